/*
 * Media-server stand-in of the video calls (not part of the app; it carries no audio or video):
 * the session REST calls under /tallevia/api/ and the JSON-RPC signaling socket at /tallevia, on
 * the bank server's address. A session is opened under its customSessionId; each connection gets a
 * token that the socket's joinRoom must show. The bank officer's side is the caller of call,
 * which opens the session of a booked interview and makes the push message that rings the
 * applicant's phone (Google's push servers are not to be had here: the caller delivers it), and of
 * hangUp, which tells the joined participant that the other side left.
 */
package bankserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

public class MediaEndpoints {

    private static final Pattern SESSION_PATHS = Pattern.compile("^/tallevia/api/sessions(?:/([^/]+)/connection)?$");

    private final Set<String> sessions = new HashSet<>();
    private final Map<String, String> sessionOfToken = new HashMap<>();
    /** The participant's socket per session, from joinRoom until it leaves or is hung up on. */
    public final Map<String, WebSocket> joined = new ConcurrentHashMap<>();
    private int counter;

    synchronized MockResponse handle(RecordedRequest request) {
        if (request.getRequestUrl().encodedPath().equals("/tallevia")) {
            return new MockResponse().withWebSocketUpgrade(new Signaling());
        }
        String authorization = request.getHeader("Authorization");
        if (authorization == null || !authorization.startsWith("Basic ")) {
            return reply(401, "{\"message\":\"Unauthorized\"}");
        }
        Matcher m = SESSION_PATHS.matcher(request.getRequestUrl().encodedPath());
        if (!m.matches() || !"POST".equals(request.getMethod())) {
            return reply(404, "{\"message\":\"Not found\"}");
        }
        Map<String, String> reply = new LinkedHashMap<>();
        if (m.group(1) == null) {
            JsonObject body = JsonParser.parseString(request.getBody().readString(StandardCharsets.UTF_8)).getAsJsonObject();
            String sessionId = body.has("customSessionId") ? body.get("customSessionId").getAsString() : "ses_" + ++counter;
            reply.put("id", sessionId);
            sessions.add(sessionId);
        } else {
            if (!sessions.contains(m.group(1))) {
                return reply(404, "{\"message\":\"Session not found\"}");
            }
            String token = "tok_" + ++counter;
            sessionOfToken.put(token, m.group(1));
            reply.put("id", "con_" + counter);
            reply.put("token", token);
        }
        return reply(200, new Gson().toJson(reply));
    }

    private static MockResponse reply(int code, String json) {
        return new MockResponse().setResponseCode(code).setHeader("Content-Type", "application/json").setBody(json);
    }

    /** A push message: the device token it is addressed to and its data. */
    public static class Push {
        public final String token;
        public final Map<String, String> data;

        Push(String token, Map<String, String> data) {
            this.token = token;
            this.data = data;
        }
    }

    /**
     * The officer calls the applicant of a booked interview: the application's session is opened
     * and the call goes to the notifToken that the booking sent, with the caller (session_from)
     * and the session to join (session_to).
     */
    public synchronized Push call(OnboardingEndpoints.Application booked, String officer) {
        if (booked.interview == null) {
            throw new IllegalStateException("no interview booked for " + booked.applicationId);
        }
        String token = JsonParser.parseString(booked.interview).getAsJsonObject().get("notifToken").getAsString();
        sessions.add(booked.applicationId);
        Map<String, String> data = new LinkedHashMap<>();
        data.put("session_from", officer);
        data.put("session_to", booked.applicationId);
        return new Push(token, data);
    }

    /** The officer ends the call: the participant of this session is told that the other side left. */
    public synchronized void hangUp(String sessionId) {
        WebSocket socket = joined.remove(sessionId);
        if (socket != null) {
            socket.send("{\"jsonrpc\":\"2.0\",\"method\":\"participantLeft\",\"params\":{\"connectionId\":\"officer\",\"reason\":\"disconnect\"}}");
        }
    }

    private synchronized String join(WebSocket socket, JsonObject params) {
        String session = sessionOfToken.get(params.has("token") ? params.get("token").getAsString() : "");
        if (session == null || !params.has("session") || !session.equals(params.get("session").getAsString())) {
            return "\"error\":{\"code\":401,\"message\":\"Invalid token\"}";
        }
        joined.put(session, socket);
        return "\"result\":{\"sessionId\":\"" + session + "\"}";
    }

    private synchronized void leave(WebSocket socket) {
        joined.values().remove(socket);
    }

    private class Signaling extends WebSocketListener {
        @Override
        public void onMessage(WebSocket socket, String text) {
            JsonObject message = JsonParser.parseString(text).getAsJsonObject();
            String method = message.has("method") ? message.get("method").getAsString() : "";
            String outcome;
            if (method.equals("joinRoom")) {
                outcome = join(socket, message.getAsJsonObject("params"));
            } else if (method.equals("leaveRoom")) {
                leave(socket);
                outcome = "\"result\":{}";
            } else {
                outcome = "\"error\":{\"code\":-32601,\"message\":\"Method not found\"}";
            }
            socket.send("{\"jsonrpc\":\"2.0\",\"id\":" + message.get("id") + "," + outcome + "}");
        }

        @Override
        public void onClosing(WebSocket socket, int code, String reason) {
            leave(socket);
            socket.close(1000, null);
        }

        @Override
        public void onFailure(WebSocket socket, Throwable t, Response response) {
            leave(socket);
        }
    }
}
