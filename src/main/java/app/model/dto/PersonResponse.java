package app.model.dto;

import g.g.b.t.c_2;

/**
 * Person detail.
 */
public class PersonResponse extends ApiResponse {
    /**
     * Annotation keys differ from field names, for example "nik" on nationalId and "noKK" on
     * familyCardNumber. When the response format changes, match on the key.
     */
    @c_2(value = "nik")
    public String nationalId = "";

    @c_2(value = "name")
    public String fullName = "";

    @c_2(value = "address")
    public String address = "";

    @c_2(value = "recordStatus")
    public String recordStatus = "";

    @c_2(value = "noKK")
    public String familyCardNumber = "";

    @c_2(value = "city")
    public String city = "";

    @c_2(value = "religion")
    public String religion = "";

    @c_2(value = "father")
    public String fatherName = "";

    @c_2(value = "mother")
    public String motherName = "";

    @c_2(value = "occupation")
    public String occupation = "";

    @c_2(value = "district")
    public String district = "";

    @c_2(value = "education")
    public String education = "";

    @c_2(value = "marital")
    public String maritalStatus = "";

    /**
     * The key "provice" must match the response character for character. Renaming the field does
     * not change the key.
     */
    @c_2(value = "provice")
    public String province = "";

    @c_2(value = "bloodType")
    public String bloodType = "";

    @c_2(value = "village")
    public String village = "";

    @c_2(value = "birthday")
    public String birthDate = "";

    @c_2(value = "birthPlace")
    public String birthPlace = "";

    @c_2(value = "gender")
    public String gender = "";

    @c_2(value = "postalCode")
    public String postalCode = "";

    @c_2(value = "rtRw")
    public String rtRw = "";
}
