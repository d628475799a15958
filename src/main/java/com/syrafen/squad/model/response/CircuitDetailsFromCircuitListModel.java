/*
 * Gson reads a success flag, the circuit's name and its list of exercises, each reduced to name,
 * goal and unit, all as text.
 */
package com.syrafen.squad.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson mapping of one circuit's details (api/Exercise/GetCircuitDetails): its name and its
 * exercises in order.
 */
public class CircuitDetailsFromCircuitListModel {

    /**
     * Read from the response but given no getter, so callers cannot check it through this class.
     */
    @SerializedName("Success")
    @Expose
    private Boolean success;
    @SerializedName("CircuitName")
    @Expose
    private String circuitName;
    /**
     * Null, not empty, when the response has no Exercises key.
     */
    @SerializedName("Exercises")
    @Expose
    private List<Exercise> exercises = null;

    public String getCircuitName() {
        return circuitName;
    }

    public List<Exercise> getExercises() {
        return exercises;
    }

    /**
     * RepGoal is kept as text and is not parsed here, so a reader needing a number must convert it
     * and handle values that are not numeric.
     */
    public static class Exercise {
        @SerializedName("ExerciseName")
        @Expose
        private String exerciseName;
        @SerializedName("RepGoal")
        @Expose
        private String repGoal;
        @SerializedName("RepsUnitText")
        @Expose
        private String repsUnitText;

        public String getExerciseName() {
            return exerciseName;
        }

        public String getRepGoal() {
            return repGoal;
        }

        public String getRepsUnitText() {
            return repsUnitText;
        }
    }
}
