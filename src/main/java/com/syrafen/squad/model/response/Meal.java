package com.syrafen.squad.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A meal's data with its ingredients and method steps, in the order they are shown.
 */
public class Meal {

    @SerializedName("MealData")
    @Expose
    private MealData mealData;
    @SerializedName("Ingredients")
    @Expose
    private List<Ingredient> ingredients = null;
    @SerializedName("Instructions")
    @Expose
    private List<Instruction> instructions = null;

    public MealData getMealData() {
        return mealData;
    }

    public List<Ingredient> getIngredients() {
        return ingredients;
    }

    public List<Instruction> getInstructions() {
        return instructions;
    }
}
