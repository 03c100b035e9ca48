/*
 * Opens a web socket to the media server and talks JSON-RPC 2.0 over it. When the socket opens it
 * sends joinRoom, when a participantLeft message arrives it leaves the call on the UI thread, and
 * when the socket fails it reports to the activity. send() numbers each request, and leave() sends
 * leaveRoom and closes the socket.
 */
package app.tallevia.signaling;

import android.os.AsyncTask;

import com.elrobex.bankntt.mb.nttmobile.video_fcm.view.main.MainActivity;

import app.tallevia.session.SessionConnection;
import app.util.AppUtils;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Signaling of a call: a JSON-RPC web socket to the media server. It joins the session with the
 * connection token, keeps it alive with pings and ends the call when the other side leaves or the
 * socket fails.
 */
public class SignalingTask extends AsyncTask<Void, Void, Void> {
    public final SessionConnection sessionConnection;
    public final String mediaServerUrl;
    public final MainActivity activity;
    public WebSocket webSocket;
    public int requestId = 0;

    public SignalingTask(SessionConnection sessionConnection, String mediaServerUrl, MainActivity activity) {
        this.sessionConnection = sessionConnection;
        this.mediaServerUrl = mediaServerUrl;
        this.activity = activity;
    }

    @Override
    public Void doInBackground(Void... voids) {
        String address = AppUtils.serverUrl(mediaServerUrl).replaceFirst("^https://", "wss://").replaceFirst("^http://", "ws://");
        OkHttpClient client = new OkHttpClient.Builder()
                .pingInterval(5, TimeUnit.SECONDS)
                .build();
        // tallevia is appended directly to the converted address, with no separator added.
        Request request = new Request.Builder().url(address + "tallevia").build();
        // newWebSocket connects asynchronously, so doInBackground returns at once and the listener
        // callbacks below run on OkHttp threads.
        webSocket = client.newWebSocket(request, new WebSocketListener() {
            @Override
            public void onOpen(WebSocket socket, Response response) {
                try {
                    JSONObject params = new JSONObject();
                    params.put("token", sessionConnection.token);
                    params.put("session", sessionConnection.sessionId);
                    params.put("platform", "Android");
                    // metadata is sent as a JSON string that holds clientData, not as a nested
                    // object.
                    params.put("metadata", new JSONObject().put("clientData", activity.participantName).toString());
                    send("joinRoom", params);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onMessage(WebSocket socket, String text) {
                try {
                    JSONObject message = new JSONObject(text);
                    // Only participantLeft is acted on; replies and other notifications are
                    // ignored.
                    if ("participantLeft".equals(message.optString("method"))) {
                        activity.runOnUiThread(activity::leaveSession);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(WebSocket socket, Throwable t, Response response) {
                MainActivity.onConnectionFailed(activity);
            }
        });
        return null;
    }

    /**
     * synchronized so that reading and incrementing requestId and sending the message happen
     * together, which gives ids 0, 1, 2 in send order.
     */
    public synchronized void send(String method, JSONObject params) throws JSONException {
        JSONObject message = new JSONObject();
        message.put("jsonrpc", "2.0");
        message.put("method", method);
        message.put("params", params);
        message.put("id", requestId++);
        webSocket.send(message.toString());
    }

    public void leave() {
        if (webSocket != null) {
            try {
                send("leaveRoom", new JSONObject());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // 1000 is the WebSocket normal-closure code. leaveRoom is queued before the close, so
            // the server sees the leave first.
            webSocket.close(1000, "leave");
        }
    }
}
