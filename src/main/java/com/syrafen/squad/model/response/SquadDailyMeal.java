/*
 * Gson fills the three fields from JSON. The Parcel constructor and writeToParcel copy them in one
 * fixed order: id, then date, then name.
 */
package com.syrafen.squad.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One meal of the daily meal list. Parcelable, because the list hands it to the detail screen in
 * a Bundle. MealDate is "yyyy-MM-dd'T'HH:mm:ss".
 */
public class SquadDailyMeal implements Parcelable {

    @SerializedName("MealId")
    @Expose
    private Integer mealId;
    @SerializedName("MealDate")
    @Expose
    private String mealDate;
    @SerializedName("MealName")
    @Expose
    private String mealName;

    protected SquadDailyMeal(Parcel in) {
        // readValue pairs with writeValue so that a null mealId survives the round trip, which
        // readInt could not carry.
        mealId = (Integer) in.readValue(Integer.class.getClassLoader());
        mealDate = in.readString();
        mealName = in.readString();
    }

    /**
     * Lets the Parcelable machinery rebuild single meals and arrays of them.
     */
    public static final Creator<SquadDailyMeal> CREATOR = new Creator<SquadDailyMeal>() {
        @Override
        public SquadDailyMeal createFromParcel(Parcel in) {
            return new SquadDailyMeal(in);
        }

        @Override
        public SquadDailyMeal[] newArray(int size) {
            return new SquadDailyMeal[size];
        }
    };

    public Integer getMealId() {
        return mealId;
    }

    public String getMealDate() {
        return mealDate;
    }

    public String getMealName() {
        return mealName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the constructor: the boxed id first, then date and name as strings.
        // A change on one side alone breaks reading.
        dest.writeValue(mealId);
        dest.writeString(mealDate);
        dest.writeString(mealName);
    }
}
