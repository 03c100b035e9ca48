/*
 * Person record from the API whose fields are all strings with empty defaults, so a key missing
 * from the JSON leaves an empty string rather than null.
 */
package app.model.dto;

import com.google.gson.annotations.SerializedName;

/**
 * Person detail.
 */
public class PersonResponse extends ApiResponse {
    /**
     * Several JSON keys differ from the field names, so match server payloads by the
     * SerializedName value, not the Java name.
     */
    @SerializedName(value = "nik")
    public String nationalId = "";

    @SerializedName(value = "name")
    public String fullName = "";

    @SerializedName(value = "address")
    public String address = "";

    @SerializedName(value = "recordStatus")
    public String recordStatus = "";

    /**
     * Key noKK is read into familyCardNumber.
     */
    @SerializedName(value = "noKK")
    public String familyCardNumber = "";

    @SerializedName(value = "city")
    public String city = "";

    @SerializedName(value = "religion")
    public String religion = "";

    @SerializedName(value = "father")
    public String fatherName = "";

    @SerializedName(value = "mother")
    public String motherName = "";

    @SerializedName(value = "occupation")
    public String occupation = "";

    @SerializedName(value = "district")
    public String district = "";

    @SerializedName(value = "education")
    public String education = "";

    @SerializedName(value = "marital")
    public String maritalStatus = "";

    /**
     * Gson matches this key exactly as spelled, provice, so a payload sending province would leave
     * this field empty.
     */
    @SerializedName(value = "provice")
    public String province = "";

    @SerializedName(value = "bloodType")
    public String bloodType = "";

    @SerializedName(value = "village")
    public String village = "";

    /**
     * The value stays an unparsed string; no date conversion happens here.
     */
    @SerializedName(value = "birthday")
    public String birthDate = "";

    @SerializedName(value = "birthPlace")
    public String birthPlace = "";

    @SerializedName(value = "gender")
    public String gender = "";

    @SerializedName(value = "postalCode")
    public String postalCode = "";

    @SerializedName(value = "rtRw")
    public String rtRw = "";
}
