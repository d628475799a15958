/*
 * Middle level of the goal structure: a name, a date kept as an unparsed string, and a list of
 * DemoGoalListModelInnerInner entries, all null until their setters run.
 */
package com.syrafen.squad.model;

import java.util.List;

public class DemoGoalListModelInner {

    private String InnerName;
    private String InnerDate;
    private List<DemoGoalListModelInnerInner> arrInnerInner;

    public String getInnerName() {
        return InnerName;
    }

    public void setInnerName(String innerName) {
        InnerName = innerName;
    }

    public String getInnerDate() {
        return InnerDate;
    }

    public void setInnerDate(String innerDate) {
        InnerDate = innerDate;
    }

    public List<DemoGoalListModelInnerInner> getArrInnerInner() {
        return arrInnerInner;
    }

    public void setArrInnerInner(List<DemoGoalListModelInnerInner> arrInnerInner) {
        this.arrInnerInner = arrInnerInner;
    }
}
