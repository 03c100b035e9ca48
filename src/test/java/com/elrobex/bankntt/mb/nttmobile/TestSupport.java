/*
 * Shared helpers for the Robolectric tests. They set up a phone identity, poll the main looper
 * until an activity starts or a condition holds, and chain screens from login to home to menu
 * targets. Background work posts back to the main looper, which Robolectric runs only when asked.
 * Every wait therefore alternates idleMainLooper with a short real sleep and gives up after 30
 * seconds with an AssertionError. home builds on login and awaitNextStarted, and press builds on
 * follow.
 */
package com.elrobex.bankntt.mb.nttmobile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.widget.EditText;

import com.elrobex.bankntt.mb.nttmobile.activity.BerandaActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.LoginActivity;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** Waits for the work that the app's AsyncTasks hand back to the main thread. */
public final class TestSupport {

    private TestSupport() {
    }

    /**
     * What a phone has: a device id (Settings.Secure.ANDROID_ID), which the app signs its requests
     * with, and a GPS fix, which the login screen waits for.
     */
    public static void givePhoneIdentity() {
        Context app = RuntimeEnvironment.getApplication();
        // A fixed id keeps the device signature, and with it the device record that ServerRule
        // writes, the same in every run.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(-10.1772);
        fix.setLongitude(123.6070);
        fix.setTime(System.currentTimeMillis());
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Enabling the provider first lets code that checks it see GPS as on when the simulated
        // fix arrives.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).simulateLocation(fix);
    }

    /** Runs the main looper until the activity starts another one (30 s at most). */
    public static Intent awaitNextStarted(Activity activity) {
        // The deadline is wall-clock time, because the looper's own clock does not advance with
        // real time.
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            // getNextStartedActivity removes the intent it returns, so each start is handed out
            // once and a later call sees the next one.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            // The sleep gives background threads time to progress between looper runs.
            sleep();
        }
        throw new AssertionError("no activity started");
    }

    /** Runs the main looper until the condition holds (30 s at most). */
    public static void idleUntil(java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            // The condition is checked right after each looper run, so a result posted to the main
            // thread is seen in the same round.
            if (condition.getAsBoolean()) {
                return;
            }
            sleep();
        }
        throw new AssertionError("condition not reached");
    }

    /** Opens the login screen, waits for its banners, types the credentials and taps login. */
    public static LoginActivity login(String username, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent()).setup().get();
        // Same banner wait as in LoginTest, so the click only happens after the banner request is
        // done.
        idleUntil(() -> login.imageResult != null);
        ((EditText) login.findViewById(R.id.username_field)).setText(username);
        ((EditText) login.findViewById(R.id.password_field)).setText(password);
        // Returns right after the click; callers wait for whatever follows.
        login.findViewById(R.id.login_button).performClick();
        return login;
    }

    /** Logs in (the device already activated) and returns the built home screen with its menu and accounts loaded. */
    public static BerandaActivity home(String username, String password) {
        BerandaActivity beranda = Robolectric.buildActivity(BerandaActivity.class, awaitNextStarted(login(username, password))).setup().get();
        // Home counts as ready only once the fragment has a view and its portfolio result, because
        // press looks up its buttons in that view.
        idleUntil(() -> beranda.portfolioFragment.getView() != null && beranda.portfolioFragment.portfolioResult != null);
        return beranda;
    }

    /** Clicks a button of the home menu and builds the activity it starts. */
    public static <T extends Activity> T press(BerandaActivity beranda, int buttonId, Class<T> expected) {
        beranda.portfolioFragment.getView().findViewById(buttonId).performClick();
        return follow(beranda, expected);
    }

    /** Builds the activity that `from` starts next, checking its class. */
    public static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent next = awaitNextStarted(from);
        // A wrong target fails here with both class names, before anything is built.
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    /** Waits for an alert dialog (not a progress dialog) and returns its message. */
    public static String alertMessage() {
        // ProgressDialog is an AlertDialog subclass, so it is excluded to avoid returning a
        // loading dialog's message.
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
        // String.valueOf turns a missing message into "null" instead of throwing.
        return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            // Restores the interrupt flag instead of swallowing it.
            Thread.currentThread().interrupt();
        }
    }
}
