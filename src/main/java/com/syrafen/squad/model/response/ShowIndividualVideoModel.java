/*
 * Gson maps the reply's ExerciseDetail object into the nested class, which holds the exercise
 * name, a public URL and three string lists. The outer class only wraps it.
 */
package com.syrafen.squad.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson mapping of one exercise (api/exercise/GetExercise), shown in the exercise dialog.
 */
public class ShowIndividualVideoModel {

    @SerializedName("ExerciseDetail")
    @Expose
    private ExerciseDetail exerciseDetail;

    public ExerciseDetail getExerciseDetail() {
        return exerciseDetail;
    }

    /**
     * Declared static so Gson can build it without an instance of the outer class.
     */
    public static class ExerciseDetail {
        @SerializedName("ExerciseName")
        @Expose
        private String exerciseName;
        @SerializedName("PublicUrl")
        @Expose
        private String publicUrl;
        /**
         * The lists start as null and stay null when their key is absent. Gson replaces them with
         * new lists when the key is present.
         */
        @SerializedName("Photos")
        @Expose
        private List<String> photos = null;
        @SerializedName("Equipments")
        @Expose
        private List<String> equipments = null;
        @SerializedName("SubstituteEquipments")
        @Expose
        private List<String> substituteEquipments = null;

        public String getExerciseName() {
            return exerciseName;
        }

        public String getPublicUrl() {
            return publicUrl;
        }

        public List<String> getPhotos() {
            return photos;
        }

        public List<String> getEquipments() {
            return equipments;
        }

        public List<String> getSubstituteEquipments() {
            return substituteEquipments;
        }
    }
}
