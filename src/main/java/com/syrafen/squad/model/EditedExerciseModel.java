/*
 * Carries one exercise edit as three ints, Id, SequenceNo and newExerciseId. Each reads 0 until
 * set, so 0 is also what an unset value looks like.
 */
package com.syrafen.squad.model;

public class EditedExerciseModel {

    private int Id = 0;
    private int SequenceNo = 0;
    private int newExerciseId = 0;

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

    public int getNewExerciseId() {
        return newExerciseId;
    }

    public void setNewExerciseId(int newExerciseId) {
        this.newExerciseId = newExerciseId;
    }
}
