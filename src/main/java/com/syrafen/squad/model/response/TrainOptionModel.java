package com.syrafen.squad.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson mapping of api/SquadDailySession/SquadDailySessionSplit: the ways one daily session can be
 * trained.
 */
public class TrainOptionModel {

    @SerializedName("Success")
    @Expose
    private Boolean success;
    @SerializedName("DailySessionSplitModels")
    @Expose
    private List<DailySessionSplitModel> dailySessionSplitModels = null;

    public List<DailySessionSplitModel> getDailySessionSplitModels() {
        return dailySessionSplitModels;
    }
}
