/*
 * Holds one exercise entry as three int identifiers and five text fields, and implements
 * Parcelable so it can be passed between Android components. The only constructor reads from a
 * Parcel, so outside subclasses, instances come from CREATOR. writeToParcel writes the ints and
 * then the strings, and the Parcel constructor must read them in that same order.
 */
package com.syrafen.squad.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ExerciseListDetail implements Parcelable {

    private int Id;

    private int FinisherIdFk;

    private int ExerciseId;

    private String Reps;

    private String Sets;

    private String Rest;

    private String ExerciseName;

    private String ExerciseVideo;

    /**
     * Reads three ints, then five strings, in writeToParcel's order. Changing the order on one
     * side only puts values into the wrong fields and misreads everything after the first
     * mismatch.
     */
    protected ExerciseListDetail(Parcel in) {
        Id = in.readInt();
        FinisherIdFk = in.readInt();
        ExerciseId = in.readInt();
        Reps = in.readString();
        Sets = in.readString();
        Rest = in.readString();
        ExerciseName = in.readString();
        ExerciseVideo = in.readString();
    }

    /**
     * Android looks up this public static CREATOR field by name to rebuild instances from a Parcel
     * or Bundle.
     */
    public static final Creator<ExerciseListDetail> CREATOR = new Creator<ExerciseListDetail>() {
        @Override
        public ExerciseListDetail createFromParcel(Parcel in) {
            return new ExerciseListDetail(in);
        }

        @Override
        public ExerciseListDetail[] newArray(int size) {
            return new ExerciseListDetail[size];
        }
    };

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public int getFinisherIdFk() {
        return FinisherIdFk;
    }

    public void setFinisherIdFk(int finisherIdFk) {
        FinisherIdFk = finisherIdFk;
    }

    public int getExerciseId() {
        return ExerciseId;
    }

    public void setExerciseId(int exerciseId) {
        ExerciseId = exerciseId;
    }

    public String getReps() {
        return Reps;
    }

    public void setReps(String reps) {
        Reps = reps;
    }

    public String getSets() {
        return Sets;
    }

    public void setSets(String sets) {
        Sets = sets;
    }

    public String getRest() {
        return Rest;
    }

    public void setRest(String rest) {
        Rest = rest;
    }

    public String getExerciseName() {
        return ExerciseName;
    }

    public void setExerciseName(String exerciseName) {
        ExerciseName = exerciseName;
    }

    public String getExerciseVideo() {
        return ExerciseVideo;
    }

    public void setExerciseVideo(String exerciseVideo) {
        ExerciseVideo = exerciseVideo;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Order matches the Parcel constructor: Id, FinisherIdFk, ExerciseId, then Reps, Sets, Rest,
     * ExerciseName, ExerciseVideo.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(Id);
        parcel.writeInt(FinisherIdFk);
        parcel.writeInt(ExerciseId);
        parcel.writeString(Reps);
        parcel.writeString(Sets);
        parcel.writeString(Rest);
        parcel.writeString(ExerciseName);
        parcel.writeString(ExerciseVideo);
    }
}
