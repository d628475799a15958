/*
 * Gson reads a success flag and a list of sessions, each holding only its day number and its
 * title.
 */
package com.syrafen.squad.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson mapping of GetUserPersonalSessions: the user's personal sessions, each on a day from 0
 * (Monday) to 6 (Sunday).
 */
public class GetUserPersonalSessionModel {

    /**
     * Has no initializer, so a response without Obj leaves it null, while an empty array gives an
     * empty list.
     */
    @SerializedName("Obj")
    @Expose
    private List<PersonalSession> obj;
    @SerializedName("Success")
    @Expose
    private Boolean success;

    public List<PersonalSession> getObj() {
        return obj;
    }

    public Boolean getSuccess() {
        return success;
    }

    public static class PersonalSession {

        /**
         * Boxed and may be null; a day outside 0 to 6 is not rejected here.
         */
        @SerializedName("SessionDay")
        @Expose
        private Integer sessionDay;
        @SerializedName("SessionTitle")
        @Expose
        private String sessionTitle;

        public Integer getSessionDay() {
            return sessionDay;
        }

        public String getSessionTitle() {
            return sessionTitle;
        }
    }
}
