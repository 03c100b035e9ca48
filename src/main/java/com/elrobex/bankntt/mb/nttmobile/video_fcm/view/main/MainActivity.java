/*
 * Hosts an incoming video call. onCreate reads the caller and session id from the intent, builds a
 * status line, a hang-up button and the local video surface, and shows IncomingCallDialog once.
 * The dialog reports through callListener: accepting stops the ringtone kept in FirebaseMessaging
 * and calls joinSession, which posts the session id to the media server with a ConnectionCallback
 * bound to this activity. onSessionCreated and onConnectionFailed are the two outcomes of that
 * request. sessionConnection and talleViaSession are never assigned a value in this class; here
 * they are only released and cleared.
 */
package com.elrobex.bankntt.mb.nttmobile.video_fcm.view.main;

import android.media.Ringtone;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.view.SurfaceView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.elrobex.bankntt.mb.nttmobile.firebase.FirebaseMessaging;

import app.marker.Marker;
import app.tallevia.api.ApiClient;
import app.tallevia.session.SessionConnection;
import app.tallevia.session.TalleViaSession;
import app.tallevia.ui.call.IncomingCallDialog;
import app.tallevia.ui.connection.ConnectionCallback;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The video-call screen. It is opened by a "SESSION_DATA" broadcast with the extras session_from
 * (who calls) and session_to (the session to join). The call is offered in IncomingCallDialog;
 * accepting it creates the session on the media server (ConnectionCallback asks for the
 * connection token and starts the local media and the signaling).
 */
public class MainActivity extends AppCompatActivity {
    public static final String MEDIA_SERVER_URL = "https://media-server.example/";
    /**
     * Basic credentials of the media server's REST API (placeholder, like the host).
     */
    public static final String MEDIA_SERVER_CREDENTIALS = "TALLEVIAAPP:MY_SECRET";

    public ApiClient apiClient;
    public SessionConnection sessionConnection;
    public TalleViaSession talleViaSession;
    public LinearLayout views_container;
    public SurfaceView localVideoView;
    public TextView statusText;
    public String participantName;
    public String sessionFrom;
    public String sessionTo;

    /**
     * Both choices stop the ringtone first. Declining only closes the screen, because no request
     * to the media server has been sent at that point.
     */
    public Marker callListener = new Marker() {
        @Override
        public void onClickAcceptCall(String callData) {
            stopRingtone();
            joinSession(callData);
        }

        @Override
        public void onClickDeclineCall(String callData) {
            stopRingtone();
            finish();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sessionFrom = getIntent().getStringExtra("session_from");
        sessionTo = getIntent().getStringExtra("session_to");
        participantName = Build.MODEL;

        views_container = new LinearLayout(this);
        views_container.setOrientation(LinearLayout.VERTICAL);
        statusText = new TextView(this);
        statusText.setText("Panggilan video dari " + sessionFrom);
        views_container.addView(statusText);
        Button hangUpButton = new Button(this);
        hangUpButton.setText("Tutup");
        hangUpButton.setOnClickListener(v -> leaveSession());
        views_container.addView(hangUpButton);
        localVideoView = new SurfaceView(this);
        // Height 0 with weight 1 lets the video surface take all vertical space left after the
        // status text and the button.
        views_container.addView(localVideoView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(views_container);

        // Only on a first start: after a recreation the fragment manager restores the shown dialog
        // itself, so showing it again would stack a second copy.
        if (savedInstanceState == null) {
            IncomingCallDialog dialog = new IncomingCallDialog();
            Bundle arguments = new Bundle();
            // The session id travels as callData; callListener passes the callData it receives
            // straight to joinSession.
            arguments.putString("callData", sessionTo);
            dialog.setArguments(arguments);
            dialog.show(getSupportFragmentManager(), "incoming_call");
        }
    }

    /**
     * Creates (or reuses) the session on the media server; ConnectionCallback continues with the
     * connection token.
     */
    public void joinSession(String sessionId) {
        statusText.setText("Menghubungkan...");
        // Basic auth header value: the user:password text is Base64-encoded with NO_WRAP, because
        // the default encoding appends a line break that would corrupt the header.
        String credentials = Base64.encodeToString(MEDIA_SERVER_CREDENTIALS.getBytes(), Base64.NO_WRAP);
        apiClient = new ApiClient(MEDIA_SERVER_URL, "Basic " + credentials);
        try {
            String body = new JSONObject().put("customSessionId", sessionId).toString();
            apiClient.request("/tallevia/api/sessions", "POST", "application/json",
                    RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body),
                    new ConnectionCallback(this, sessionId));
        } catch (IOException | JSONException e) {
            // A failure before the request is under way ends the screen the same way as a failed
            // connection.
            onConnectionFailed(this);
        }
    }

    /**
     * Runs on the UI thread once the session is joined and the local camera started.
     */
    public void onSessionCreated() {
        statusText.setText("Terhubung dengan " + sessionFrom);
    }

    /**
     * Static and posted to the UI thread, so it can be called from a network callback thread. It
     * shows the toast and then leaveSession, which finishes the screen.
     */
    public static void onConnectionFailed(MainActivity activity) {
        activity.runOnUiThread(() -> {
            Toast.makeText(activity, "Gagal terhubung ke layanan video call", Toast.LENGTH_SHORT).show();
            activity.leaveSession();
        });
    }

    /**
     * Each handle is released at most once and then nulled, so onDestroy, which follows finish,
     * does not leave or stop it a second time.
     */
    public void leaveSession() {
        if (sessionConnection != null) {
            sessionConnection.leave();
            sessionConnection = null;
        }
        if (talleViaSession != null) {
            talleViaSession.stop();
            talleViaSession = null;
        }
        finish();
    }

    public void stopRingtone() {
        // The ringtone is a static field shared with FirebaseMessaging. It is null when none was
        // started, hence the check.
        Ringtone ringtone = FirebaseMessaging.ringtone;
        if (ringtone != null) {
            ringtone.stop();
        }
    }

    @Override
    public void onDestroy() {
        // Stopping here also covers the screen going away before accept or decline was pressed.
        stopRingtone();
        if (sessionConnection != null) {
            sessionConnection.leave();
        }
        if (talleViaSession != null) {
            talleViaSession.stop();
        }
        super.onDestroy();
    }
}
