/*
 * Gson reads a success flag and one plan object with its plan ids, session count, FBW count and
 * fitness rating id. Both levels have getters only, and every value is boxed, so any of them may
 * be null.
 */
package com.syrafen.squad.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson mapping of GetUserExercisePlan. Pages three and five send the plan back with one value
 * changed.
 */
public class GetUserExercisePlanModel {

    /**
     * Null when the response has no Obj key, so check it before calling its getters.
     */
    @SerializedName("Obj")
    @Expose
    private Obj obj;
    @SerializedName("Success")
    @Expose
    private Boolean success;

    public Obj getObj() {
        return obj;
    }

    public Boolean getSuccess() {
        return success;
    }

    public static class Obj {

        /**
         * All ids and counts are boxed Integers, so each may be null when its key is missing, and
         * unboxing such a value into an int throws NullPointerException.
         */
        @SerializedName("UserExercisePlanId")
        @Expose
        private Integer userExercisePlanId;
        @SerializedName("ExercisePlanId")
        @Expose
        private Integer exercisePlanId;
        @SerializedName("UserProgramId")
        @Expose
        private Integer userProgramId;
        @SerializedName("SessionCount")
        @Expose
        private Integer sessionCount;
        /**
         * The field is fBWCount while the getter is getFBWCount and the key is FBWCount; only the
         * SerializedName ties the field to the response.
         */
        @SerializedName("FBWCount")
        @Expose
        private Integer fBWCount;
        @SerializedName("FitnessRatingId")
        @Expose
        private Integer fitnessRatingId;

        public Integer getUserExercisePlanId() {
            return userExercisePlanId;
        }

        public Integer getExercisePlanId() {
            return exercisePlanId;
        }

        public Integer getUserProgramId() {
            return userProgramId;
        }

        public Integer getSessionCount() {
            return sessionCount;
        }

        public Integer getFBWCount() {
            return fBWCount;
        }

        public Integer getFitnessRatingId() {
            return fitnessRatingId;
        }
    }
}
