package com.elrobex.bankntt.mb.nttmobile.firebase;

import android.media.Ringtone;

/**
 * The app's push-message side (Firebase messaging is not part of this build). It keeps the
 * ringtone of an incoming video call, which the screens stop when they close or when the call is
 * answered or declined.
 */
public class FirebaseMessaging {
    public static Ringtone ringtone;
}
