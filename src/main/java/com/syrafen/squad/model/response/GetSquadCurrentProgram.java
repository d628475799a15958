package com.syrafen.squad.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson mapping of GetSquadCurrentProgram. The pages copy it through a Bundle as JSON, so the same
 * names go out and come back.
 */
public class GetSquadCurrentProgram {

    @SerializedName("SquadProgram")
    @Expose
    private SquadProgram squadProgram;
    @SerializedName("Success")
    @Expose
    private Boolean success;

    public SquadProgram getSquadProgram() {
        return squadProgram;
    }

    public Boolean getSuccess() {
        return success;
    }

    /**
     * The user's program (1 to 5) and weight-loss range (1 to 5).
     */
    public static class SquadProgram {

        @SerializedName("ProgramId")
        @Expose
        private Integer programId;
        @SerializedName("WeightLossRange")
        @Expose
        private Integer weightLossRange;
        @SerializedName("IsPersonalised")
        @Expose
        private Boolean isPersonalised;
        @SerializedName("IsDiffToHoldMuscle")
        @Expose
        private Boolean isDiffToHoldMuscle;

        public Integer getProgramId() {
            return programId;
        }

        public Integer getWeightLossRange() {
            return weightLossRange;
        }

        public Boolean getIsPersonalised() {
            return isPersonalised;
        }

        public Boolean getIsDiffToHoldMuscle() {
            return isDiffToHoldMuscle;
        }
    }
}
