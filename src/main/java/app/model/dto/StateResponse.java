package app.model.dto;

import g.g.b.t.c_2;

/**
 * State response.
 */
public class StateResponse extends ApiResponse {
    /**
     * currentStep defaults to 0. currentState has no initializer and stays null when its key is
     * absent.
     */
    @c_2(value = "currentStep")
    public int currentStep = 0;

    @c_2(value = "strCurrentState")
    public String currentState;

    @c_2(value = "json")
    public String json = "";
}
