/*
 * Face-check response adding a numeric status (0 when absent), the nik and name keys read into
 * nationalId and fullName, and faceImage as a string.
 */
package app.model.dto;

import com.google.gson.annotations.SerializedName;

/**
 * Face response.
 */
public class FaceResponse extends ApiResponse {
    @SerializedName(value = "status")
    public int status = 0;

    @SerializedName(value = "nik")
    public String nationalId = "";

    @SerializedName(value = "name")
    public String fullName = "";

    @SerializedName(value = "faceImage")
    public String faceImage = "";
}
