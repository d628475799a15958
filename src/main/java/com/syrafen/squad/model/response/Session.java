/*
 * A read-only Gson target for one search result: an id, a title, a length, a type and a set of
 * yes/no tags, each filled from the JSON key in its annotation.
 */
package com.syrafen.squad.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One session of the session search (api/exercise/SearchExerciseSessions). A key missing from
 * the JSON leaves its field null.
 */
public class Session {

    @SerializedName("ExerciseSessionId")
    @Expose
    private Integer exerciseSessionId;
    @SerializedName("SessionTitle")
    @Expose
    private String sessionTitle;
    /**
     * Minutes.
     */
    @SerializedName("Duration")
    @Expose
    private Integer duration;
    /**
     * SessionType is free text from the server, and no set of values is enforced here.
     */
    @SerializedName("SessionType")
    @Expose
    private String sessionType;
    /**
     * Equipment and the four body-area values are separate Booleans, so one session can be tagged
     * with several body areas at once.
     */
    @SerializedName("EquipmentRequired")
    @Expose
    private Boolean equipmentRequired;
    @SerializedName("Lowerbody")
    @Expose
    private Boolean lowerbody;
    @SerializedName("Upperbody")
    @Expose
    private Boolean upperbody;
    @SerializedName("Fullbody")
    @Expose
    private Boolean fullbody;
    @SerializedName("Core")
    @Expose
    private Boolean core;

    /**
     * The getters return the stored boxed values as they are, so callers that unbox them must
     * handle null.
     */
    public Integer getExerciseSessionId() {
        return exerciseSessionId;
    }

    public String getSessionTitle() {
        return sessionTitle;
    }

    public Integer getDuration() {
        return duration;
    }

    public String getSessionType() {
        return sessionType;
    }

    public Boolean getEquipmentRequired() {
        return equipmentRequired;
    }

    public Boolean getLowerbody() {
        return lowerbody;
    }

    public Boolean getUpperbody() {
        return upperbody;
    }

    public Boolean getFullbody() {
        return fullbody;
    }

    public Boolean getCore() {
        return core;
    }
}
