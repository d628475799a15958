package com.syrafen.squad.model.response;

import com.google.gson.annotations.SerializedName;
import com.syrafen.squad.model.ScoreFinisherModel;

import java.util.List;

/**
 * Answer of api/SaveScoreBoard: the saved rows in request order, with their ids.
 */
public class SaveScoreResponse {

    @SerializedName("TaskDetail")
    private List<ScoreFinisherModel> TaskDetail;

    public List<ScoreFinisherModel> getTaskDetail() {
        return TaskDetail;
    }
}
