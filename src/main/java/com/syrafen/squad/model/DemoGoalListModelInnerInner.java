/*
 * Innermost level of the goal structure, holding only a name that stays null until set.
 */
package com.syrafen.squad.model;

public class DemoGoalListModelInnerInner {

    private String innerinnerName;

    public String getInnerinnerName() {
        return innerinnerName;
    }

    public void setInnerinnerName(String innerinnerName) {
        this.innerinnerName = innerinnerName;
    }
}
