package com.syrafen.squad.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson mapping of the reply to the program writes (SaveSquadProgram, CreateUserExercisePlan,
 * AddUpateUserFlags, CreateUserPersonalSession, UpdateUserRegistrationBodyData).
 */
public class SaveSquadProgram {

    @SerializedName("Success")
    @Expose
    private Boolean success;
    @SerializedName("ErrorMessage")
    @Expose
    private String errorMessage;

    public Boolean getSuccess() {
        return success;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
