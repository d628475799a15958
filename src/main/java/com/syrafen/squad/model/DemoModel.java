/*
 * Holds one string, SdfTimeZone, which stays null until set.
 */
package com.syrafen.squad.model;

public class DemoModel {

    String SdfTimeZone;

    public String getSdfTimeZone() {
        return SdfTimeZone;
    }

    public void setSdfTimeZone(String sdfTimeZone) {
        SdfTimeZone = sdfTimeZone;
    }
}
