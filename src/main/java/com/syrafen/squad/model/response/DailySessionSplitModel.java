package com.syrafen.squad.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One option of a daily session. EquipmentRequired: 1 equipment needed, 2 body weight, 3 squad
 * straps; ExerciseSessionId is the workout to train for that option.
 */
public class DailySessionSplitModel {

    @SerializedName("EquipmentRequired")
    @Expose
    private int equipmentRequired;
    @SerializedName("ExerciseSessionId")
    @Expose
    private int exerciseSessionId;
    @SerializedName("SessionTitle")
    @Expose
    private String sessionTitle;

    public int getEquipmentRequired() {
        return equipmentRequired;
    }

    public int getExerciseSessionId() {
        return exerciseSessionId;
    }

    public String getSessionTitle() {
        return sessionTitle;
    }
}
