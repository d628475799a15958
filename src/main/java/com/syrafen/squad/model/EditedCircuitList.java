/*
 * Carries one circuit edit as three int values plus restComment and circuitRepeat kept as strings.
 * Before any setter runs, the ints read 0 and the strings read empty rather than null, so 0 and ""
 * also mean never set.
 */
package com.syrafen.squad.model;

public class EditedCircuitList {

    private int Id = 0;
    private int SequenceNo = 0;
    private int newCircuitId = 0;
    private String restComment = "";
    private String circuitRepeat = "";

    public String getRestComment() {
        return restComment;
    }

    public void setRestComment(String restComment) {
        this.restComment = restComment;
    }

    public String getCircuitRepeat() {
        return circuitRepeat;
    }

    public void setCircuitRepeat(String circuitRepeat) {
        this.circuitRepeat = circuitRepeat;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public int getSequenceNo() {
        return SequenceNo;
    }

    public void setSequenceNo(int sequenceNo) {
        SequenceNo = sequenceNo;
    }

    public int getNewCircuitId() {
        return newCircuitId;
    }

    public void setNewCircuitId(int newCircuitId) {
        this.newCircuitId = newCircuitId;
    }
}
