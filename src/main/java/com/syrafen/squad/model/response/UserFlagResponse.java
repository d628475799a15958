package com.syrafen.squad.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson mapping of the GetUserFlags response: the user's flags as category/title/value entries.
 */
public class UserFlagResponse {

    @SerializedName("Success")
    @Expose
    private Boolean success;
    @SerializedName("UserFlags")
    @Expose
    private List<UserFlag> userFlags = null;

    public Boolean getSuccess() {
        return success;
    }

    public List<UserFlag> getUserFlags() {
        return userFlags;
    }
}
