package com.syrafen.squad.model;

/**
 * One selectable row of the custom program pages: the text shown and the value sent to the server
 * for it.
 */
public class CustomProgramPageTwoModel {

    private String name;
    private int value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
