package app.model.dto;

import java.io.Serializable;

import g.g.b.t.c_2;

/**
 * Basic api response.
 */
public class ApiResponse implements Serializable{

    /**
     * Fields start as "" so a key missing from the response leaves an empty string rather than
     * null. Subclasses inherit these defaults.
     */
    @c_2(value = "errorCode")
    public String errorCode = "";

    @c_2(value = "fullMessage")
    public String fullMessage = "";

    @c_2(value = "message")
    public String message = "";
}
