package com.syrafen.squad.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson mapping of the session search (api/exercise/SearchExerciseSessions). A missing
 * "Sessions" key leaves the list null.
 */
public class GetSessionList {

    @SerializedName("Success")
    @Expose
    private Boolean success;
    @SerializedName("Sessions")
    @Expose
    private List<Session> sessions = null;

    public List<Session> getSessions() {
        return sessions;
    }
}
