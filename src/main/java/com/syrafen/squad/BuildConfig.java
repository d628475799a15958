package com.syrafen.squad;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.syrafen.squad";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "withExtensions";
  public static final int VERSION_CODE = 6;
  public static final String VERSION_NAME = "1.5";
}
