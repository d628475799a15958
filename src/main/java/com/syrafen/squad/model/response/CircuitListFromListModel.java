/*
 * Gson reads a success flag and a list of circuits, each reduced to its id, its session id and its
 * name.
 */
package com.syrafen.squad.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson mapping of the circuit lists and searches (api/exercise/GetCircuits, GetMyCircuits,
 * api/Exercise/SearchCircuits). A missing "Circuits" key leaves the list null.
 */
public class CircuitListFromListModel {

    /**
     * Has no getter, so a failed request can only be noticed here through a null or empty circuit
     * list.
     */
    @SerializedName("Success")
    @Expose
    private Boolean success;
    @SerializedName("Circuits")
    @Expose
    private List<Circuit> circuits = null;

    public List<Circuit> getCircuits() {
        return circuits;
    }

    public static class Circuit {
        /**
         * Both ids are boxed, so a circuit missing either key yields null, and passing that
         * getter's result to an int parameter throws NullPointerException.
         */
        @SerializedName("CircuitId")
        @Expose
        private Integer circuitId;
        @SerializedName("ExerciseSessionId")
        @Expose
        private Integer exerciseSessionId;
        @SerializedName("CircuitName")
        @Expose
        private String circuitName;

        public Integer getCircuitId() {
            return circuitId;
        }

        public Integer getExerciseSessionId() {
            return exerciseSessionId;
        }

        public String getCircuitName() {
            return circuitName;
        }
    }
}
