package com.syrafen.squad.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson mapping of the GetSquadDailyMeal response: the meals of the user's plan, in date order.
 */
public class SquadDailyMealList {

    @SerializedName("Success")
    @Expose
    private Boolean success;
    @SerializedName("ErrorMessage")
    @Expose
    private String errorMessage;
    @SerializedName("SquadDailyMeals")
    @Expose
    private List<SquadDailyMeal> squadDailyMeals = null;

    public Boolean getSuccess() {
        return success;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public List<SquadDailyMeal> getSquadDailyMeals() {
        return squadDailyMeals;
    }
}
