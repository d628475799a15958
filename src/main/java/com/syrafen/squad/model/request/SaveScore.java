/*
 * Gathers the finisher id, the user's id, session id and key, and the rows to save into one
 * request object. There are only setters, so Gson reads the private fields directly when it
 * serializes the body under the annotated names.
 */
package com.syrafen.squad.model.request;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Body of api/SaveScoreBoard: every score row of the user for one finisher.
 */
public class SaveScore {

    /**
     * FinisherId and UserID are primitives, so one that is never set is still sent, as 0.
     */
    @SerializedName("FinisherId")
    private int FinisherId;
    @SerializedName("UserID")
    private int UserID;
    @SerializedName("UserSessionID")
    private String UserSessionID;
    @SerializedName("Key")
    private String Key;
    /**
     * Holds the list reference passed to setTaskDetail, so rows added to that list before the
     * request is serialized are sent as well.
     */
    @SerializedName("TaskDetail")
    private ArrayList<ScoreFinishReq> TaskDetail;

    public void setFinisherId(int finisherId) {
        FinisherId = finisherId;
    }

    public void setUserID(int userID) {
        UserID = userID;
    }

    public void setUserSessionID(String userSessionID) {
        UserSessionID = userSessionID;
    }

    public void setKey(String key) {
        Key = key;
    }

    public void setTaskDetail(ArrayList<ScoreFinishReq> taskDetail) {
        TaskDetail = taskDetail;
    }
}
