/*
 * Holds one leaderboard row that Gson decodes from the server's JSON, and lets it travel between
 * Android components as a Parcelable. Gson fills the fields by their serialized names. The Parcel
 * constructor and writeToParcel move the same ten fields in one fixed order, so the two must stay
 * in step. The getters only read, and nothing sets a field after the object is built.
 */
package com.syrafen.squad.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One member's row on a finisher's leaderboard, in rank order. Status 1 marks an approved score.
 * Picturepath is a file name under Images/Members/ on the server.
 */
public class IndividualLeaderboardModel implements Parcelable {

    @SerializedName("UserID")
    private int UserID;
    @SerializedName("FirstName")
    private String FirstName;
    @SerializedName("LastName")
    private String LastName;
    @SerializedName("City")
    private String City;
    @SerializedName("Suburbs")
    private String Suburbs;
    @SerializedName("Picturepath")
    private String Picturepath;
    /**
     * Score, time taken and response count arrive as strings and are kept as sent, with no number
     * parsing here.
     */
    @SerializedName("Score")
    private String Score;
    @SerializedName("Timetaken")
    private String Timetaken;
    @SerializedName("RespCount")
    private String RespCount;
    @SerializedName("Status")
    private int Status;

    /**
     * Reads the fields back in exactly the order writeToParcel writes them: an int, eight strings,
     * then an int. Adding, removing or reordering a field on one side alone misaligns every later
     * read.
     */
    protected IndividualLeaderboardModel(Parcel in) {
        UserID = in.readInt();
        FirstName = in.readString();
        LastName = in.readString();
        City = in.readString();
        Suburbs = in.readString();
        Picturepath = in.readString();
        Score = in.readString();
        Timetaken = in.readString();
        RespCount = in.readString();
        Status = in.readInt();
    }

    /**
     * The Parcelable machinery uses this to rebuild single objects and arrays from a Parcel.
     */
    public static final Creator<IndividualLeaderboardModel> CREATOR = new Creator<IndividualLeaderboardModel>() {
        @Override
        public IndividualLeaderboardModel createFromParcel(Parcel in) {
            return new IndividualLeaderboardModel(in);
        }

        @Override
        public IndividualLeaderboardModel[] newArray(int size) {
            return new IndividualLeaderboardModel[size];
        }
    };

    public int getUserID() {
        return UserID;
    }

    public String getFirstName() {
        return FirstName;
    }

    public String getLastName() {
        return LastName;
    }

    public String getCity() {
        return City;
    }

    public String getSuburbs() {
        return Suburbs;
    }

    public String getPicturepath() {
        return Picturepath;
    }

    public String getScore() {
        return Score;
    }

    public String getTimetaken() {
        return Timetaken;
    }

    public String getRespCount() {
        return RespCount;
    }

    public int getStatus() {
        return Status;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(UserID);
        dest.writeString(FirstName);
        dest.writeString(LastName);
        dest.writeString(City);
        dest.writeString(Suburbs);
        dest.writeString(Picturepath);
        dest.writeString(Score);
        dest.writeString(Timetaken);
        dest.writeString(RespCount);
        dest.writeInt(Status);
    }
}
