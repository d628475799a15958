/*
 * Top level of a three-level goal structure: a goal name plus a list of DemoGoalListModelInner
 * entries, stored by reference and null until set.
 */
package com.syrafen.squad.model;

import java.util.List;

public class DemoGoalListModel {

    private String goalName;
    private List<DemoGoalListModelInner> arrInnerList;

    public List<DemoGoalListModelInner> getArrInnerList() {
        return arrInnerList;
    }

    public void setArrInnerList(List<DemoGoalListModelInner> arrInnerList) {
        this.arrInnerList = arrInnerList;
    }

    public String getGoalName() {
        return goalName;
    }

    public void setGoalName(String goalName) {
        this.goalName = goalName;
    }

}
