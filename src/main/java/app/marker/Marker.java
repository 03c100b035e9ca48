package app.marker;

/**
 * Listener of the incoming-call dialog: it is told which of its two buttons the user pressed, with
 * the call data the dialog was opened with.
 */
public interface Marker {
    void onClickAcceptCall(String callData);

    void onClickDeclineCall(String callData);
}
