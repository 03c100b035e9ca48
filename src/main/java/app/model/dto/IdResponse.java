package app.model.dto;

import g.g.b.t.c_2;

/**
 * Id Response.
 */
public class IdResponse extends ApiResponse {
    /**
     * Key "id" is paired with recordId. Both fields default to "".
     */
    @c_2(value = "id")
    public String recordId = "";

    @c_2(value = "applicationId")
    public String applicationId = "";
}
