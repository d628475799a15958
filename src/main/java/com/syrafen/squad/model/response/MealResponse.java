/*
 * A top-level reply that carries a success flag and one nested Meal.
 */
package com.syrafen.squad.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson mapping of the GetMealDetails response.
 */
public class MealResponse {

    /**
     * Boxed, so an absent Success key reads as null rather than false.
     */
    @SerializedName("Success")
    @Expose
    private Boolean success;
    @SerializedName("Meal")
    @Expose
    private Meal meal;

    public Boolean getSuccess() {
        return success;
    }

    public Meal getMeal() {
        return meal;
    }
}
