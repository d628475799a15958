/*
 * Maps the workout-details response into a success flag, an error text and a list of entries. An
 * entry with IsCircuit true carries its members in circuitExercises, and both levels carry
 * superset data, set count, unit, goal and rest as read from the JSON. Server values are read
 * through getters; only the unit text, the circuit list, the header index, and a circuit member's
 * index and group can be set afterwards. Both nested types support clone, so an entry can be
 * copied before it is changed.
 */
package com.syrafen.squad.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson mapping of GET api/values/GetWorkoutDetails: the workout of one session, entry by entry.
 * An entry is a plain exercise or a circuit holding its own exercises.
 */
public class SessionOverViewModel {

    /**
     * Boxed, so it is null when the response has no Success key, and unboxing it then throws
     * NullPointerException.
     */
    @SerializedName("Success")
    @Expose
    private Boolean success;
    @SerializedName("ErrorMessage")
    @Expose
    private String errorMessage;
    /**
     * Stays null, not empty, when the response has no Exercises key, so check it before iterating.
     */
    @SerializedName("Exercises")
    @Expose
    private List<Exercise> exercises = null;

    public Boolean getSuccess() {
        return success;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public List<Exercise> getExercises() {
        return exercises;
    }

    /**
     * One workout entry. RepsUnitText is "Reps", "Seconds", "Reps Each Side" or "Seconds Each
     * Side"; the goal and rest are numbers held as text. HeaderIndex is set by the player.
     */
    public static class Exercise implements Cloneable {

        @SerializedName("Name")
        @Expose
        private String name;
        /**
         * When true, the entry's own exercises are listed in circuitExercises.
         */
        @SerializedName("IsCircuit")
        @Expose
        private boolean isCircuit;
        /**
         * IsSuperSet is read as an int while IsCircuit is a boolean, so the server must send a
         * number for this key; Gson fails on a true or false value here.
         */
        @SerializedName("IsSuperSet")
        @Expose
        private int isSuperSet;
        @SerializedName("SuperSetPosition")
        @Expose
        private int superSetPosition;
        @SerializedName("SetCount")
        @Expose
        private int setCount;
        @SerializedName("RepsUnitText")
        @Expose
        private String repsUnitText;
        @SerializedName("ExerciseRepGoal")
        @Expose
        private String exerciseRepGoal;
        @SerializedName("RestComment")
        @Expose
        private String restComment;
        /**
         * Null for an entry whose JSON has no CircuitExercises key, so check it before looping.
         */
        @SerializedName("CircuitExercises")
        @Expose
        private List<Circuit> circuitExercises = null;
        /**
         * HeaderIndex is annotated like the server fields, so if the entry is serialized again
         * Gson writes the value set here under that key; this class has no getter for it.
         */
        @SerializedName("HeaderIndex")
        @Expose
        private String headerIndex;

        public String getName() {
            return name;
        }

        public boolean getIsCircuit() {
            return isCircuit;
        }

        public int getIsSuperSet() {
            return isSuperSet;
        }

        public int getSuperSetPosition() {
            return superSetPosition;
        }

        public int getSetCount() {
            return setCount;
        }

        public String getRepsUnitText() {
            return repsUnitText;
        }

        public void setRepsUnitText(String repsUnitText) {
            this.repsUnitText = repsUnitText;
        }

        public String getExerciseRepGoal() {
            return exerciseRepGoal;
        }

        public String getRestComment() {
            return restComment;
        }

        public List<Circuit> getCircuitExercises() {
            return circuitExercises;
        }

        public void setCircuitExercises(List<Circuit> circuitExercises) {
            this.circuitExercises = circuitExercises;
        }

        public void setHeaderIndex(String headerIndex) {
            this.headerIndex = headerIndex;
        }

        @Override
        public Object clone() throws CloneNotSupportedException {
            // Object.clone makes a shallow copy, so the clone shares the same circuitExercises
            // list and a change to that list's members shows in both entries; give the clone its
            // own list through setCircuitExercises before editing its circuits. Exercise
            // implements Cloneable, so this call does not throw, though callers must still handle
            // the checked exception.
            return super.clone();
        }
    }

    /**
     * One exercise of a circuit. Index ("a. ") and Group ("f", "m", "e" inside a superset) are
     * set by the player.
     */
    public static class Circuit implements Cloneable {

        @SerializedName("ExerciseName")
        @Expose
        private String exerciseName;
        @SerializedName("IsSuperSet")
        @Expose
        private int isSuperSet;
        @SerializedName("SuperSetPosition")
        @Expose
        private int superSetPosition;
        @SerializedName("SetCount")
        @Expose
        private int setCount;
        @SerializedName("RepsUnitText")
        @Expose
        private String repsUnitText;
        @SerializedName("RepGoal")
        @Expose
        private String repGoal;
        @SerializedName("RestComment")
        @Expose
        private String restComment;
        @SerializedName("Index")
        @Expose
        private String index;
        @SerializedName("Group")
        @Expose
        private String group;

        public String getExerciseName() {
            return exerciseName;
        }

        public int getIsSuperSet() {
            return isSuperSet;
        }

        public int getSuperSetPosition() {
            return superSetPosition;
        }

        public int getSetCount() {
            return setCount;
        }

        public String getRepsUnitText() {
            return repsUnitText;
        }

        public void setRepsUnitText(String repsUnitText) {
            this.repsUnitText = repsUnitText;
        }

        public String getRepGoal() {
            return repGoal;
        }

        public String getRestComment() {
            return restComment;
        }

        public String getIndex() {
            return index;
        }

        public void setIndex(String index) {
            this.index = index;
        }

        public String getGroup() {
            return group;
        }

        public void setGroup(String group) {
            this.group = group;
        }

        @Override
        public Object clone() throws CloneNotSupportedException {
            // Every field of Circuit is an int or a String, so this shallow copy is independent:
            // setIndex or setGroup on the clone leaves the source unchanged.
            return super.clone();
        }
    }
}
