/*
 * A read-only Gson target for a meal's details. Each field is filled from the JSON key in its
 * annotation and exposed through a matching getter, with no logic of its own.
 */
package com.syrafen.squad.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A meal's own data: name, photo, serves, preparation time, energy and macros, the plans (A, B, C)
 * it belongs to and its dietary flags. IsVegetarian is 3 for vegan, 2 for vegetarian, 4 for
 * pescatarian.
 */
public class MealData {

    @SerializedName("MealName")
    @Expose
    private String mealName;
    @SerializedName("PhotoPath")
    @Expose
    private String photoPath;
    /**
     * Every numeric and flag field is a boxed type, so a key missing from the JSON leaves it null,
     * and unboxing such a getter result into a primitive throws NullPointerException.
     */
    @SerializedName("TotalCalories")
    @Expose
    private Double totalCalories;
    @SerializedName("Serves")
    @Expose
    private Double serves;
    /**
     * An Integer, so preparation time is held as a whole number.
     */
    @SerializedName("PreparationMinutes")
    @Expose
    private Integer preparationMinutes;
    /**
     * Protein, carbohydrates and fat are plain amounts. The three Percentage fields and the three
     * Cals fields are separate values from the server, not computed here from these amounts.
     */
    @SerializedName("Protein")
    @Expose
    private Double protein;
    @SerializedName("Carbohydrates")
    @Expose
    private Double carbohydrates;
    @SerializedName("Fat")
    @Expose
    private Double fat;
    @SerializedName("ProteinPercentage")
    @Expose
    private Double proteinPercentage;
    @SerializedName("CarbPercentage")
    @Expose
    private Double carbPercentage;
    @SerializedName("FatPercentage")
    @Expose
    private Double fatPercentage;
    /**
     * Calories per macro arrive ready-made, and nothing in this class checks that they add up to
     * TotalCalories.
     */
    @SerializedName("ProtCals")
    @Expose
    private Double protCals;
    @SerializedName("CarbCals")
    @Expose
    private Double carbCals;
    @SerializedName("FatCals")
    @Expose
    private Double fatCals;
    /**
     * There is one Boolean per plan, so a meal can sit in several plans at once, or in none.
     */
    @SerializedName("BBPA")
    @Expose
    private Boolean bbpA;
    @SerializedName("BBPB")
    @Expose
    private Boolean bbpB;
    @SerializedName("BBPC")
    @Expose
    private Boolean bbpC;
    /**
     * An Integer code rather than a Boolean, so it can tell apart more than two kinds of diet.
     */
    @SerializedName("IsVegetarian")
    @Expose
    private Integer isVegetarian;
    /**
     * The remaining dietary flags are independent Booleans, and a null means the key was absent,
     * which callers must tell apart from false.
     */
    @SerializedName("IsDairyFree")
    @Expose
    private Boolean isDairyFree;
    @SerializedName("IsFodmapFriendly")
    @Expose
    private Boolean isFodmapFriendly;
    @SerializedName("IsGlutenFree")
    @Expose
    private Boolean isGlutenFree;
    @SerializedName("IsPaleo")
    @Expose
    private Boolean isPaleo;
    @SerializedName("HasWhiteMeat")
    @Expose
    private Boolean hasWhiteMeat;
    @SerializedName("IsAntiInflam")
    @Expose
    private Boolean isAntiInflam;
    @SerializedName("IsAntiOx")
    @Expose
    private Boolean isAntiOx;
    @SerializedName("IsKETO")
    @Expose
    private Boolean isKETO;
    /**
     * NoSeaFood is phrased in the negative: true marks a meal without seafood.
     */
    @SerializedName("NoSeaFood")
    @Expose
    private Boolean noSeaFood;

    public String getMealName() {
        return mealName;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public Double getTotalCalories() {
        return totalCalories;
    }

    public Double getServes() {
        return serves;
    }

    public Integer getPreparationMinutes() {
        return preparationMinutes;
    }

    public Double getProtein() {
        return protein;
    }

    public Double getCarbohydrates() {
        return carbohydrates;
    }

    public Double getFat() {
        return fat;
    }

    public Double getProteinPercentage() {
        return proteinPercentage;
    }

    public Double getCarbPercentage() {
        return carbPercentage;
    }

    public Double getFatPercentage() {
        return fatPercentage;
    }

    public Double getProtCals() {
        return protCals;
    }

    public Double getCarbCals() {
        return carbCals;
    }

    public Double getFatCals() {
        return fatCals;
    }

    /**
     * The getter names keep the upper-case plan letters of the JSON keys.
     */
    public Boolean getBBPA() {
        return bbpA;
    }

    public Boolean getBBPB() {
        return bbpB;
    }

    public Boolean getBBPC() {
        return bbpC;
    }

    public Integer getIsVegetarian() {
        return isVegetarian;
    }

    public Boolean getIsDairyFree() {
        return isDairyFree;
    }

    public Boolean getIsFodmapFriendly() {
        return isFodmapFriendly;
    }

    public Boolean getIsGlutenFree() {
        return isGlutenFree;
    }

    public Boolean getIsPaleo() {
        return isPaleo;
    }

    public Boolean getHasWhiteMeat() {
        return hasWhiteMeat;
    }

    public Boolean getIsAntiInflam() {
        return isAntiInflam;
    }

    public Boolean getIsAntiOx() {
        return isAntiOx;
    }

    public Boolean getIsKETO() {
        return isKETO;
    }

    public Boolean getNoSeaFood() {
        return noSeaFood;
    }
}
