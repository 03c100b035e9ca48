/*
 * Response adding two identifiers: JSON key id is read into recordId, applicationId keeps its
 * name, and both default to empty strings.
 */
package app.model.dto;

import com.google.gson.annotations.SerializedName;

/**
 * Id Response.
 */
public class IdResponse extends ApiResponse {
    @SerializedName(value = "id")
    public String recordId = "";

    @SerializedName(value = "applicationId")
    public String applicationId = "";
}
