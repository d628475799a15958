/*
 * Pairs a name string with a list of CustomProgramPageTwoModel items. Both fields start null, and
 * the list is stored and returned by reference.
 */
package com.syrafen.squad.model;

import java.util.List;

public class DemoCustomModel {

    private String CustomName;
    private List<CustomProgramPageTwoModel> arrCustom;

    public String getCustomName() {
        return CustomName;
    }

    public void setCustomName(String customName) {
        CustomName = customName;
    }

    public List<CustomProgramPageTwoModel> getArrCustom() {
        return arrCustom;
    }

    public void setArrCustom(List<CustomProgramPageTwoModel> arrCustom) {
        this.arrCustom = arrCustom;
    }
}
