/*
 * A read-only Gson target: each field is filled from the JSON key named in its annotation, and the
 * class offers getters only.
 */
package com.syrafen.squad.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One ingredient of a meal, with its metric and imperial amounts and its conversion details.
 */
public class Ingredient {

    @SerializedName("IngredientName")
    @Expose
    private String ingredientName;
    @SerializedName("UnitMetric")
    @Expose
    private String unitMetric;
    @SerializedName("UnitImperial")
    @Expose
    private String unitImperial;
    /**
     * The quantities are boxed Doubles, so a key missing from the JSON leaves them null, and
     * unboxing such a value throws NullPointerException.
     */
    @SerializedName("QuantityMetric")
    @Expose
    private Double quantityMetric;
    @SerializedName("QuantityImperial")
    @Expose
    private Double quantityImperial;
    /**
     * Decoded as its own object, and null when the entry carries no IngredientDetails key.
     */
    @SerializedName("IngredientDetails")
    @Expose
    private IngredientDetails ingredientDetails;

    public String getIngredientName() {
        return ingredientName;
    }

    public String getUnitMetric() {
        return unitMetric;
    }

    public String getUnitImperial() {
        return unitImperial;
    }

    public Double getQuantityMetric() {
        return quantityMetric;
    }

    public Double getQuantityImperial() {
        return quantityImperial;
    }

    public IngredientDetails getIngredientDetails() {
        return ingredientDetails;
    }
}
