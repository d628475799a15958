/*
 * A read-only Gson target for one method step, holding a step number and its text.
 */
package com.syrafen.squad.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One method step of a meal.
 */
public class Instruction {

    /**
     * A boxed Integer, so an absent InstructionNo stays null instead of becoming 0.
     */
    @SerializedName("InstructionNo")
    @Expose
    private Integer instructionNo;
    @SerializedName("InstructionText")
    @Expose
    private String instructionText;

    public Integer getInstructionNo() {
        return instructionNo;
    }

    public String getInstructionText() {
        return instructionText;
    }
}
