/*
 * Holds the app's custom permission name as a string constant for code to reference.
 */
package com.syrafen.squad;

public final class Manifest
{

	public static final class permission 
	{
		public static final String C2D_MESSAGE = "com.syrafen.squad.permission.C2D_MESSAGE";
	}
}
