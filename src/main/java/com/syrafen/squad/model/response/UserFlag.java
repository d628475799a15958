/*
 * A Gson target for one flag entry, keyed by category and title, with an Integer value.
 */
package com.syrafen.squad.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One user flag as the server sends it, for example UI_PREFERENCES / UNIT_PREFERENCE = 0.
 */
public class UserFlag {

    @SerializedName("FlagCategory")
    @Expose
    private String flagCategory;
    @SerializedName("FlagTitle")
    @Expose
    private String flagTitle;
    @SerializedName("Value")
    @Expose
    private Integer value;

    public String getFlagCategory() {
        return flagCategory;
    }

    public String getFlagTitle() {
        return flagTitle;
    }

    public Integer getValue() {
        return value;
    }

    /**
     * The one setter: it changes only this in-memory object, and the value may be set to null.
     */
    public void setValue(Integer value) {
        this.value = value;
    }
}
