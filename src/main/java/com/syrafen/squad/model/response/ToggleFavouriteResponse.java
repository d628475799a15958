package com.syrafen.squad.model.response;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of api/ToggleFavoriteList: whether the finisher is now a favourite.
 */
public class ToggleFavouriteResponse {

    @SerializedName("ToggleFlag")
    private boolean ToggleFlag;

    public boolean isToggleFlag() {
        return ToggleFlag;
    }
}
