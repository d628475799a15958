package com.syrafen.squad.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson mapping of GetSquadUserData: the user's unit preference (0 or 1 metric, 2 imperial) and
 * body data, height in centimetres and weight in kilograms.
 */
public class GetSquadUserDataModel {

    @SerializedName("UnitPreference")
    @Expose
    private Integer unitPreference;
    @SerializedName("Height")
    @Expose
    private Double height;
    @SerializedName("Weight")
    @Expose
    private Double weight;
    @SerializedName("BodyFatPercent")
    @Expose
    private Double bodyFatPercent;

    public Integer getUnitPreference() {
        return unitPreference;
    }

    public Double getHeight() {
        return height;
    }

    public Double getWeight() {
        return weight;
    }

    public Double getBodyFatPercent() {
        return bodyFatPercent;
    }
}
