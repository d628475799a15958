/*
 * Builds one outgoing score row through setters alone, and Gson reads the private fields under
 * their annotated names. The matching row read back is ScoreFinisherModel.
 */
package com.syrafen.squad.model.request;

import com.google.gson.annotations.SerializedName;

/**
 * One score row inside SaveScore. Fields left unset are not sent.
 */
public class ScoreFinishReq {

    /**
     * Count is text here although ScoreFinisherModel reads it as a number, so a count must be
     * turned into a string before setCount.
     */
    @SerializedName("Count")
    private String Count;
    @SerializedName("TaskTime")
    private String TaskTime;
    /**
     * RepsCount is boxed so it can stay unset, but setRepsCount takes an int, so once called the
     * row always carries a number and cannot be cleared back.
     */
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

    public void setCount(String count) {
        Count = count;
    }

    public void setTaskTime(String taskTime) {
        TaskTime = taskTime;
    }

    public void setRepsCount(int repsCount) {
        RepsCount = repsCount;
    }

    public void setTaskDate(String taskDate) {
        TaskDate = taskDate;
    }

    public void setVideoFileName(String videoFileName) {
        VideoFileName = videoFileName;
    }

    public void setVideoLink(String videoLink) {
        VideoLink = videoLink;
    }

    public void setMobilePath(String mobilePath) {
        MobilePath = mobilePath;
    }
}
