/*
 * Gson-mapped fields shared by the response types that extend it; each keeps its empty-string
 * default when the key is missing from the JSON.
 */
package app.model.dto;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

/**
 * Basic api response.
 */
public class ApiResponse implements Serializable{

    @SerializedName(value = "errorCode")
    public String errorCode = "";

    @SerializedName(value = "fullMessage")
    public String fullMessage = "";

    @SerializedName(value = "message")
    public String message = "";
}
