/*
 * Carries one exercise challenge's text fields and two counters, all as strings, and implements
 * Parcelable so it can be passed in a Bundle or Intent. writeToParcel and the Parcel constructor,
 * reached through CREATOR, must write and read the eight fields in the same order.
 */
package com.syrafen.squad.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ChallengerModel implements Parcelable {
    private String exercise_title = "";
    private String exercise = "";
    private String instructions = "";
    private String scoring = "";
    private String variations = "";
    private String completed = "";
    /**
     * Both counters are kept as text starting at "0", so any arithmetic needs a parse to a number
     * and a conversion back to a string.
     */
    private String counter = "0";
    private String pbCount = "0";

    public ChallengerModel() {}

    /**
     * Reads fields in exactly writeToParcel's order. A field added to one side and not the other
     * shifts every later value. The "" and "0" defaults do not apply here: a null that was written
     * is read back as null.
     */
    protected ChallengerModel(Parcel in) {
        exercise_title = in.readString();
        exercise = in.readString();
        instructions = in.readString();
        scoring = in.readString();
        variations = in.readString();
        completed = in.readString();
        counter = in.readString();
        pbCount = in.readString();
    }

    /**
     * Android looks up this public static CREATOR field to rebuild instances from a Parcel.
     */
    public static final Creator<ChallengerModel> CREATOR = new Creator<ChallengerModel>() {
        @Override
        public ChallengerModel createFromParcel(Parcel in) {
            return new ChallengerModel(in);
        }

        @Override
        public ChallengerModel[] newArray(int size) {
            return new ChallengerModel[size];
        }
    };

    public String getPbCount() {
        return pbCount;
    }

    public void setPbCount(String pbCount) {
        this.pbCount = pbCount;
    }

    public String getCompleted() {
        return completed;
    }

    public void setCompleted(String completed) {
        this.completed = completed;
    }

    public String getCounter() {
        return counter;
    }

    public void setCounter(String counter) {
        this.counter = counter;
    }

    /**
     * This order is the layout that the Parcel constructor expects.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(exercise_title);
        dest.writeString(exercise);
        dest.writeString(instructions);
        dest.writeString(scoring);
        dest.writeString(variations);
        dest.writeString(completed);
        dest.writeString(counter);
        dest.writeString(pbCount);
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getExercise_title() {
        return exercise_title;
    }

    public void setExercise_title(String exercise_title) {
        this.exercise_title = exercise_title;
    }

    public String getExercise() {
        return exercise;
    }

    public void setExercise(String exercise) {
        this.exercise = exercise;
    }

    public String getInstructions() {
        return instructions;
    }

    public void setInstructions(String instructions) {
        this.instructions = instructions;
    }

    public String getScoring() {
        return scoring;
    }

    public void setScoring(String scoring) {
        this.scoring = scoring;
    }

    public String getVariations() {
        return variations;
    }

    public void setVariations(String variations) {
        this.variations = variations;
    }
}
