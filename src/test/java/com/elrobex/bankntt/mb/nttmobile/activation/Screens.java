/*
 * Test helpers for opening activities, typing into fields and pressing PIN pads under Robolectric.
 * open checks that an intent targets the expected class and then builds that activity. next and
 * the openLogin variants build on open and wait until the screen's first data has come back.
 * alertMessage waits for a real alert, leaving loading dialogs aside, reads its message and closes
 * it so that the next call waits for a new one.
 */
package com.elrobex.bankntt.mb.nttmobile.activation;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;

import com.elrobex.bankntt.mb.nttmobile.R;
import com.elrobex.bankntt.mb.nttmobile.TestSupport;
import com.elrobex.bankntt.mb.nttmobile.activity.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.robolectric.Shadows.shadowOf;

/** Steps shared by the activation and registration tests: opening screens, typing, the PIN pads. */
final class Screens {

    private Screens() {
    }

    /**
     * Asserts that the intent names cls before building it, so a test fails here when the app
     * starts a different screen than expected; setup() runs the activity through create, start and
     * resume.
     */
    static <T extends Activity> T open(Class<T> cls, Intent intent) {
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The activity that `from` starts next (waiting for a server reply if needed), opened. */
    static <T extends Activity> T next(Activity from, Class<T> cls) {
        return open(cls, TestSupport.awaitNextStarted(from));
    }

    /**
     * The login screen is only usable once imageResult is set, so both variants wait for it before
     * returning.
     */
    static LoginActivity openLogin() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent()).setup().get();
        TestSupport.idleUntil(() -> login.imageResult != null);
        return login;
    }

    /**
     * Same as openLogin(), but the intent must target LoginActivity.
     */
    static LoginActivity openLogin(Intent intent) {
        LoginActivity login = open(LoginActivity.class, intent);
        TestSupport.idleUntil(() -> login.imageResult != null);
        return login;
    }

    /**
     * The button is clicked only after both fields hold text, so the login request is built from
     * the typed values.
     */
    static void logIn(LoginActivity login, String user, String password) {
        type(login, R.id.username_field, user);
        type(login, R.id.password_field, password);
        login.findViewById(R.id.login_button).performClick();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Presses the PIN pad keys of the given ids (key ids of digits 0..9) for each digit of pin. */
    static void pressPin(Activity a, int[] keys, String pin) {
        // ch - '0' turns a digit character into an index into keys, e.g. '7' gives keys[7]. The
        // pin must hold only the digits 0 to 9, or the index falls outside the array.
        for (char ch : pin.toCharArray()) {
            long now = SystemClock.uptimeMillis();
            MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0);
            a.findViewById(keys[ch - '0']).dispatchTouchEvent(down);
            MotionEvent up = MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0);
            a.findViewById(keys[ch - '0']).dispatchTouchEvent(up);
        }
    }

    /**
     * The index into this array equals the digit the key shows, as pressPin expects.
     */
    static final int[] ACTIV_KEYS = {R.id.digit_0_key, R.id.digit_1_key, R.id.digit_2_key, R.id.digit_3_key, R.id.digit_4_key,
            R.id.digit_5_key, R.id.digit_6_key, R.id.digit_7_key, R.id.digit_8_key, R.id.digit_9_key};

    /**
     * Same digit-to-index order as ACTIV_KEYS, with the key ids of the other PIN pad.
     */
    static final int[] REGIS_KEYS = {R.id.key_0, R.id.key_1, R.id.key_2, R.id.key_3, R.id.key_4,
            R.id.key_5, R.id.key_6, R.id.key_7, R.id.key_8, R.id.key_9};

    /** Waits for an alert (not the progress dialog of a request), closes it and returns its message. */
    static String alertMessage() {
        // ProgressDialog is a subclass of AlertDialog, so without the instanceof check a request's
        // loading dialog would be taken for the alert.
        TestSupport.idleUntil(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != null && !(d instanceof ProgressDialog) && d.isShowing();
        });
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String message = shadowOf(dialog).getMessage().toString();
        // Dismissing makes isShowing() false, so a later call does not return this same dialog
        // again and waits for a new one.
        dialog.dismiss();
        return message;
    }
}
