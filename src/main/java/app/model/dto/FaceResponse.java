package app.model.dto;

import g.g.b.t.c_2;

/**
 * Face response.
 */
public class FaceResponse extends ApiResponse {
    /**
     * status defaults to 0 when its key is absent. The string fields default to "".
     */
    @c_2(value = "status")
    public int status = 0;

    @c_2(value = "nik")
    public String nationalId = "";

    @c_2(value = "name")
    public String fullName = "";

    @c_2(value = "faceImage")
    public String faceImage = "";
}
