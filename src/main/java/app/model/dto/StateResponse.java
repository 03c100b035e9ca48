/*
 * Progress response: currentStep defaults to 0 and json carries a raw string payload.
 */
package app.model.dto;

import com.google.gson.annotations.SerializedName;

/**
 * State response.
 */
public class StateResponse extends ApiResponse {
    @SerializedName(value = "currentStep")
    public int currentStep = 0;

    /**
     * Unlike the other fields this has no default, so a missing key leaves it null.
     */
    @SerializedName(value = "strCurrentState")
    public String currentState;

    @SerializedName(value = "json")
    public String json = "";
}
