package app.tallevia.ui.connection;

import com.elrobex.bankntt.mb.nttmobile.video_fcm.view.main.MainActivity;

import app.tallevia.session.TalleViaSession;
import app.tallevia.session.SessionConnection;
import app.tallevia.signaling.SignalingTask;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ConnectionCallback implements Callback {

	public final MainActivity activity;
	public final String sessionId;

	public ConnectionCallback(MainActivity activity, String sessionId) {
		this.activity = activity;
		this.sessionId = sessionId;
	}

	@Override
	public void onFailure(Call call, IOException e) {
		// A failure of either request goes to the same handler.
		MainActivity.onConnectionFailed(activity);
	}

	@Override
	public void onResponse(Call call, Response response)
			throws IOException {
		// The session response body is consumed but not used
		response.body().string();

		// Empty JSON object: the connection is created with no extra options.
		RequestBody connRequestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), "{}");

		// Request to create a connection for user
		activity.apiClient.request(
				"/tallevia/api/sessions/" + sessionId + "/connection", "POST", "application/json", connRequestBody,
				new Callback() {
					@Override
					public void onFailure(Call call, IOException e) {
						MainActivity.onConnectionFailed(activity);
					}

					@Override
					public void onResponse(Call call, Response response) {
						String responseString2 = null;
						try {
							responseString2 = response.body().string();
						} catch (IOException e) {
							// Reported as a failed connection when the body cannot be read
							MainActivity.onConnectionFailed(activity);
							return;
						}

						// When the body is not JSON or has no "token", the connection is
						// reported as failed and no session is built.
						String token2 = null;
						try {
							JSONObject tokenJson = new JSONObject(responseString2);
							token2 = tokenJson.getString("token");
						} catch (JSONException e) {
							e.printStackTrace();
							MainActivity.onConnectionFailed(activity);
							return;
						}
						// sessionConnection must be assigned first, since the TalleViaSession and
						// the signaling task both use it.
						activity.sessionConnection = new SessionConnection(sessionId, token2, activity.views_container, activity);
						activity.talleViaSession = new TalleViaSession(activity.participantName, activity.sessionConnection,
								activity.getApplicationContext(), activity.localVideoView);
						activity.talleViaSession.start();
						// This callback runs on an OkHttp background thread, so UI work is posted
						// to the main thread.
						activity.runOnUiThread(() -> activity.onSessionCreated());

						SignalingTask signalingTask = new SignalingTask(activity.sessionConnection, "https://media-server.example/", activity);
						signalingTask.execute();
						// The task is stored only after execute() has started it.
						activity.sessionConnection.signalingTask = signalingTask;
					}
				});
	}
}
