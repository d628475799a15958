/*
 * Reads one finisher's leaderboard from JSON through Gson and carries it between screens as a
 * Parcelable. The protected constructor and writeToParcel form a pair: they handle the same fields
 * in the same order, ints as ints, strings as strings, the nullable Integers through writeValue
 * and readValue, and the members as a typed list. Only IsFavourite, Count and Userdetail can be
 * changed after reading.
 */
package com.syrafen.squad.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * One finisher's leaderboard (api/IndividualLeaderBoard, api/GetAllLeaderBoard). Priority digits
 * order the score lines as in FinisherSingle; Userdetail holds the members in rank order. It is
 * Parcelable because the list of all leaderboards travels as an argument.
 */
public class FinalLeaderBoardModel implements Parcelable {

    @SerializedName("FinisherID")
    private int FinisherID;
    @SerializedName("FinisherName")
    private String FinisherName;
    /**
     * Lavel and LederboardType keep the spelling of the JSON keys, which these annotations must
     * match for the values to be read.
     */
    @SerializedName("Lavel")
    private Integer Lavel;
    @SerializedName("FinisherTypeName")
    private String FinisherTypeName;
    @SerializedName("LederboardType")
    private String LederboardType;
    @SerializedName("IsFavourite")
    private Integer IsFavourite;
    @SerializedName("Priority")
    private Integer Priority;
    @SerializedName("NumberOrder")
    private Integer NumberOrder;
    @SerializedName("UnitName")
    private String UnitName;
    @SerializedName("TimeOrder")
    private Integer TimeOrder;
    @SerializedName("NumberResp")
    private Integer NumberResp;
    @SerializedName("RespUnitname")
    private String RespUnitname;
    /**
     * A primitive, so it reads 0 when the key is absent.
     */
    @SerializedName("Count")
    private int Count;
    /**
     * The class has no no-argument constructor, so Gson builds it without running this
     * initializer, and a response without Userdetail leaves the field null; the empty list only
     * applies to objects made another way.
     */
    @SerializedName("Userdetail")
    private List<IndividualLeaderboardModel> Userdetail = new ArrayList<>();

    /**
     * Reads the fields in exactly the order writeToParcel writes them; a new field must go at the
     * same place in both, or every later value is read from the wrong position.
     */
    protected FinalLeaderBoardModel(Parcel in) {
        FinisherID = in.readInt();
        FinisherName = in.readString();
        // readValue gives back null when writeValue wrote null, so each boxed Integer keeps its
        // null across the parcel.
        Lavel = (Integer) in.readValue(Integer.class.getClassLoader());
        FinisherTypeName = in.readString();
        LederboardType = in.readString();
        IsFavourite = (Integer) in.readValue(Integer.class.getClassLoader());
        Priority = (Integer) in.readValue(Integer.class.getClassLoader());
        NumberOrder = (Integer) in.readValue(Integer.class.getClassLoader());
        UnitName = in.readString();
        TimeOrder = (Integer) in.readValue(Integer.class.getClassLoader());
        NumberResp = (Integer) in.readValue(Integer.class.getClassLoader());
        RespUnitname = in.readString();
        Count = in.readInt();
        // Builds a new ArrayList with IndividualLeaderboardModel.CREATOR; a list that was written
        // as null comes back as null.
        Userdetail = in.createTypedArrayList(IndividualLeaderboardModel.CREATOR);
    }

    /**
     * Android finds this static field by the name CREATOR when it rebuilds the object from a
     * Parcel, so it must stay public, static and named so.
     */
    public static final Creator<FinalLeaderBoardModel> CREATOR = new Creator<FinalLeaderBoardModel>() {
        @Override
        public FinalLeaderBoardModel createFromParcel(Parcel in) {
            return new FinalLeaderBoardModel(in);
        }

        @Override
        public FinalLeaderBoardModel[] newArray(int size) {
            return new FinalLeaderBoardModel[size];
        }
    };

    public int getFinisherID() {
        return FinisherID;
    }

    public String getFinisherName() {
        return FinisherName;
    }

    public Integer getLavel() {
        return Lavel;
    }

    public String getFinisherTypeName() {
        return FinisherTypeName;
    }

    public String getLederboardType() {
        return LederboardType;
    }

    public Integer getIsFavourite() {
        return IsFavourite;
    }

    /**
     * Boxes the int, so after a call the value is never null, even if the server sent none.
     */
    public void setIsFavourite(int isFavourite) {
        IsFavourite = isFavourite;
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

    public Integer getNumberResp() {
        return NumberResp;
    }

    public String getRespUnitname() {
        return RespUnitname;
    }

    public int getCount() {
        return Count;
    }

    public void setCount(int count) {
        Count = count;
    }

    public List<IndividualLeaderboardModel> getUserdetail() {
        return Userdetail;
    }

    public void setUserdetail(List<IndividualLeaderboardModel> userdetail) {
        Userdetail = userdetail;
    }

    @Override
    public int describeContents() {
        // 0, as no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(FinisherID);
        dest.writeString(FinisherName);
        // writeValue is used for the Integer fields because writeInt cannot take null.
        dest.writeValue(Lavel);
        dest.writeString(FinisherTypeName);
        dest.writeString(LederboardType);
        dest.writeValue(IsFavourite);
        dest.writeValue(Priority);
        dest.writeValue(NumberOrder);
        dest.writeString(UnitName);
        dest.writeValue(TimeOrder);
        dest.writeValue(NumberResp);
        dest.writeString(RespUnitname);
        dest.writeInt(Count);
        // Each member is written through its own writeToParcel, so IndividualLeaderboardModel's
        // write and read must stay in step too.
        dest.writeTypedList(Userdetail);
    }
}
