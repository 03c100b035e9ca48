/*
 * Holds the fixed identity of a joined call, plus the changeable signaling task that leave() ends.
 */
package app.tallevia.session;

import android.view.ViewGroup;

import com.elrobex.bankntt.mb.nttmobile.video_fcm.view.main.MainActivity;

import app.tallevia.signaling.SignalingTask;

/**
 * One joined video-call session: its id, the connection token given by the media server, the view
 * group the call is shown in, and the signaling task that keeps the session open.
 */
public class SessionConnection {
    public final String sessionId;
    public final String token;
    public final ViewGroup viewsContainer;
    public final MainActivity activity;
    /**
     * Not set by the constructor; it must be assigned before leave() can do anything.
     */
    public SignalingTask signalingTask;

    public SessionConnection(String sessionId, String token, ViewGroup viewsContainer, MainActivity activity) {
        this.sessionId = sessionId;
        this.token = token;
        this.viewsContainer = viewsContainer;
        this.activity = activity;
    }

    /**
     * Leaves the session on the media server and closes the signaling connection.
     */
    public void leave() {
        // Clearing the field after leaving turns later calls into no-ops, so leave() can run more
        // than once.
        if (signalingTask != null) {
            signalingTask.leave();
            signalingTask = null;
        }
    }
}
