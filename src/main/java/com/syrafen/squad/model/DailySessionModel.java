/*
 * Gson mapping for a daily session response. The top-level object has Success, ErrorMessage and a
 * DailySessionModels object, and that object holds Month, PageCount and a DailySessionModels array
 * of session entries. Fields are matched by their @SerializedName keys, so renaming a Java field
 * leaves the mapping intact, while changing a key string breaks it. @Expose only matters when the
 * Gson instance excludes fields that lack it.
 */
package com.syrafen.squad.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DailySessionModel {

    /**
     * The key "DailySessionModels" appears twice: here it names an object, and inside
     * DailySessionModelList it names the array of entries.
     */
    @SerializedName("DailySessionModels")
    @Expose
    private DailySessionModelList dailySessionModelsList;
    /**
     * This boxed Boolean stays null when Success is absent, and unboxing it then throws a
     * NullPointerException.
     */
    @SerializedName("Success")
    @Expose
    private Boolean success;
    @SerializedName("ErrorMessage")
    @Expose
    private String errorMessage;

    public DailySessionModelList getDailySessionModelsList() {
        return dailySessionModelsList;
    }

    public void setDailySessionModelsList(DailySessionModelList dailySessionModels) {
        this.dailySessionModelsList = dailySessionModels;
    }

    public Boolean getSuccess() {
        return success;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    /**
     * A non-static inner class, so Java code can only construct it with an enclosing
     * DailySessionModel instance.
     */
    public class DailySessionModelList {

        /**
         * Typed as Object, so Gson yields whatever JSON type arrives: a string, a Double for a
         * number, a map for an object, or null.
         */
        @SerializedName("Month")
        @Expose
        private Object month;
        @SerializedName("PageCount")
        @Expose
        private Integer pageCount;
        @SerializedName("DailySessionModels")
        @Expose
        private List<DailySessionModelEach> dailySessionModelsEach = null;

        public Integer getPageCount() {
            return pageCount;
        }

        public void setPageCount(Integer pageCount) {
            this.pageCount = pageCount;
        }

        public Object getMonth() {
            return month;
        }

        public void setMonth(Object month) {
            this.month = month;
        }

        public List<DailySessionModelEach> getDailySessionModelsEach() {
            return dailySessionModelsEach;
        }

        public void setDailySessionModelsEach(List<DailySessionModelEach> dailySessionModels) {
            this.dailySessionModelsEach = dailySessionModels;
        }

    }

    /**
     * One session entry. Date is kept as the server's string and is never parsed here.
     */
    public class DailySessionModelEach {

        @SerializedName("BodyType")
        @Expose
        private String bodyType;
        @SerializedName("Date")
        @Expose
        private String date;
        @SerializedName("ExerciseBodyType")
        @Expose
        private String exerciseBodyType;
        /**
         * An Integer, so a missing ExerciseSessionId reads as null rather than 0.
         */
        @SerializedName("ExerciseSessionId")
        @Expose
        private Integer exerciseSessionId;
        @SerializedName("ExerciseSessionTitle")
        @Expose
        private String exerciseSessionTitle;
        @SerializedName("ExerciseSessionType")
        @Expose
        private String exerciseSessionType;

        public String getBodyType() {
            return bodyType;
        }

        public void setBodyType(String bodyType) {
            this.bodyType = bodyType;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public Integer getExerciseSessionId() {
            return exerciseSessionId;
        }

        public void setExerciseSessionId(Integer exerciseSessionId) {
            this.exerciseSessionId = exerciseSessionId;
        }

        public String getExerciseSessionTitle() {
            return exerciseSessionTitle;
        }

        public void setExerciseSessionTitle(String exerciseSessionTitle) {
            this.exerciseSessionTitle = exerciseSessionTitle;
        }

        public String getExerciseBodyType() {
            return exerciseBodyType;
        }

        public void setExerciseBodyType(String exerciseBodyType) {
            this.exerciseBodyType = exerciseBodyType;
        }

        public String getExerciseSessionType() {
            return exerciseSessionType;
        }

        public void setExerciseSessionType(String exerciseSessionType) {
            this.exerciseSessionType = exerciseSessionType;
        }

    }

}
