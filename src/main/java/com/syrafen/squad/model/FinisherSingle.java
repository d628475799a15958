/*
 * Filled from JSON by Gson through the SerializedName keys, and copied between screens by writing
 * every field into a Parcel and reading them back in the same order. The only constructor reads a
 * Parcel and there are no setters, so after creation only the exercise list, reached through its
 * getter, can change.
 */
package com.syrafen.squad.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * One finisher (challenge) as the finisher list and detail calls return it. It travels between
 * screens as the "work" argument, so it is Parcelable. Priority holds digits 1 (count), 2 (time)
 * and 3 (reps) in the order the score fields are shown; a null order hides that field.
 */
public class FinisherSingle implements Parcelable {

    /**
     * SerializedName ties each field to its JSON key, so renaming a Java field does not change the
     * parsed data.
     */
    @SerializedName("FinisherID")
    private int FinisherID;
    @SerializedName("FinisherName")
    private String FinisherName;
    @SerializedName("Instruction")
    private String Instruction;
    @SerializedName("Scoring")
    private String Scoring;
    /**
     * Boxed Integer fields keep a missing JSON value as null, and writeValue/readValue carry that
     * null through the Parcel; an int would turn it into 0.
     */
    @SerializedName("Priority")
    private Integer Priority;
    @SerializedName("NumberOrder")
    private Integer NumberOrder;
    @SerializedName("UnitName")
    private String UnitName;
    @SerializedName("TimeOrder")
    private Integer TimeOrder;
    @SerializedName("RepsNumber")
    private Integer RepsNumber;
    @SerializedName("RepsUnitName")
    private String RepsUnitName;
    /**
     * Starts as an empty list; reading from a Parcel replaces it with the list read back.
     */
    @SerializedName("ExerciseListDetails")
    private List<ExerciseListDetail> ExerciseListDetails = new ArrayList<>();

    /**
     * Must read fields in exactly the order writeToParcel writes them; any mismatch shifts every
     * later field.
     */
    protected FinisherSingle(Parcel in) {
        FinisherID = in.readInt();
        FinisherName = in.readString();
        Instruction = in.readString();
        Scoring = in.readString();
        Priority = (Integer) in.readValue(Integer.class.getClassLoader());
        NumberOrder = (Integer) in.readValue(Integer.class.getClassLoader());
        UnitName = in.readString();
        TimeOrder = (Integer) in.readValue(Integer.class.getClassLoader());
        RepsNumber = (Integer) in.readValue(Integer.class.getClassLoader());
        RepsUnitName = in.readString();
        // Pairs with writeTypedList and needs ExerciseListDetail's CREATOR to rebuild each entry.
        ExerciseListDetails = in.createTypedArrayList(ExerciseListDetail.CREATOR);
    }

    /**
     * Android looks up this public static CREATOR field to rebuild the object from a Parcel.
     */
    public static final Creator<FinisherSingle> CREATOR = new Creator<FinisherSingle>() {
        @Override
        public FinisherSingle createFromParcel(Parcel in) {
            return new FinisherSingle(in);
        }

        @Override
        public FinisherSingle[] newArray(int size) {
            return new FinisherSingle[size];
        }
    };

    public int getFinisherID() {
        return FinisherID;
    }

    public String getFinisherName() {
        return FinisherName;
    }

    public String getInstruction() {
        return Instruction;
    }

    public String getScoring() {
        return Scoring;
    }

    public Integer getPriority() {
        return Priority;
    }

    public Integer getNumberOrder() {
        return NumberOrder;
    }

    public String getUnitName() {
        return UnitName;
    }

    public Integer getTimeOrder() {
        return TimeOrder;
    }

    public Integer getRepsNumber() {
        return RepsNumber;
    }

    public String getRepsUnitName() {
        return RepsUnitName;
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public List<ExerciseListDetail> getExerciseListDetails() {
        return ExerciseListDetails;
    }

    @Override
    public int describeContents() {
        // Zero: the object carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(FinisherID);
        dest.writeString(FinisherName);
        dest.writeString(Instruction);
        dest.writeString(Scoring);
        dest.writeValue(Priority);
        dest.writeValue(NumberOrder);
        dest.writeString(UnitName);
        dest.writeValue(TimeOrder);
        dest.writeValue(RepsNumber);
        dest.writeString(RepsUnitName);
        dest.writeTypedList(ExerciseListDetails);
    }
}
