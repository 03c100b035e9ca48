/*
 * Turns push events into local app state. A new token is written to the preferences supplied by
 * the application's network component. A call message plays the default ringtone and is re-sent as
 * an in-process broadcast.
 */
package com.elrobex.bankntt.mb.nttmobile.firebase;

import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.network.di.NetworkComponent;

import com.elrobex.bankntt.mb.nttmobile.onboarding.Application;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

/**
 * The app's push-message service. It stores the push token under "token", which the interview
 * booking sends as notifToken. A video call (a message with session_to) rings and goes out as the
 * "SESSION_DATA" broadcast that opens MainActivity; the screens stop the ringtone when they close
 * or when the call is answered or declined.
 */
public class FirebaseMessaging extends FirebaseMessagingService {
    /**
     * Static so that the call screens can reach the ringtone and stop it; each call message
     * replaces it with a new one.
     */
    public static Ringtone ringtone;

    @Override
    public void onNewToken(String token) {
        ((NetworkComponent) ((Application) getApplication()).networkComponent).preferencesProvider.get()
                .edit().putString("token", token).apply();
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        // Messages without session_to are ignored. session_from is forwarded as it is and may be
        // null.
        if (data.get("session_to") != null) {
            ringtone = RingtoneManager.getRingtone(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
            ringtone.play();
            Intent intent = new Intent("SESSION_DATA");
            intent.putExtra("session_from", data.get("session_from"));
            intent.putExtra("session_to", data.get("session_to"));
            // LocalBroadcastManager keeps the broadcast inside this process, so only receivers
            // registered in the app see it.
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
    }
}
