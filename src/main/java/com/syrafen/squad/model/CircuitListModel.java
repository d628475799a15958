/*
 * Empty class: it declares no fields, constructors or methods of its own.
 */
package com.syrafen.squad.model;

public class CircuitListModel {
}
