/*
 * Holds one saved score row as Gson reads it from the score board response, with getters only. The
 * outgoing row type is ScoreFinishReq, which uses the same JSON names but sends Count as text
 * where this class reads it as a number.
 */
package com.syrafen.squad.model;

import com.google.gson.annotations.SerializedName;

/**
 * One saved score of the user for a finisher (api/GetScoreBoard, api/SaveScoreBoard). Status 1 is
 * approved; TaskDate is "yyyy-MM-dd'T'HH:mm:ss" and TaskTime "HH:mm:ss".
 */
public class ScoreFinisherModel {

    /**
     * Id and Status are primitives, so a row without these keys reads as 0.
     */
    @SerializedName("Id")
    private int Id;
    @SerializedName("Status")
    private int Status;
    /**
     * Count and RepsCount are boxed, so a row without them gives null rather than 0, and unboxing
     * such a value into an int throws NullPointerException.
     */
    @SerializedName("Count")
    private Integer Count;
    @SerializedName("TaskTime")
    private String TaskTime;
    @SerializedName("RepsCount")
    private Integer RepsCount;
    @SerializedName("TaskDate")
    private String TaskDate;
    @SerializedName("VideoFileName")
    private String VideoFileName;
    @SerializedName("VideoLink")
    private String VideoLink;
    @SerializedName("MobilePath")
    private String MobilePath;

    public int getId() {
        return Id;
    }

    public int getStatus() {
        return Status;
    }

    public Integer getCount() {
        return Count;
    }

    public String getTaskTime() {
        return TaskTime;
    }

    public Integer getRepsCount() {
        return RepsCount;
    }

    public String getTaskDate() {
        return TaskDate;
    }

    public String getVideoFileName() {
        return VideoFileName;
    }

    public String getVideoLink() {
        return VideoLink;
    }

    public String getMobilePath() {
        return MobilePath;
    }
}
