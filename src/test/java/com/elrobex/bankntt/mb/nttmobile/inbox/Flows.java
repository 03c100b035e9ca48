/*
 * Gives the inbox and settings tests short names for the shared login and navigation steps, each
 * forwarding its arguments unchanged to TestSupport, plus a reader for the latest alert's message.
 * Since the work lives in TestSupport, changing a step there changes it for every caller here too.
 */
package com.elrobex.bankntt.mb.nttmobile.inbox;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

import com.elrobex.bankntt.mb.nttmobile.R;
import com.elrobex.bankntt.mb.nttmobile.ServerRule;
import com.elrobex.bankntt.mb.nttmobile.TestSupport;
import com.elrobex.bankntt.mb.nttmobile.activity.BerandaActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** Steps the inbox and settings tests share: log in to the home screen, follow started screens. */
public final class Flows {

    /**
     * Static helpers only; never instantiated.
     */
    private Flows() {
    }

    /** Logs in through the login screen (the device already activated) and returns the built home screen. */
    public static BerandaActivity home(String username, String password) {
        return TestSupport.home(username, password);
    }

    /** Opens the login screen, waits for its banners, types the credentials and taps login. */
    public static LoginActivity login(String username, String password) {
        return TestSupport.login(username, password);
    }

    /** Builds the activity that `from` starts next, checking its class. */
    public static <T extends Activity> T follow(Activity from, Class<T> expected) {
        return TestSupport.follow(from, expected);
    }

    /** Waits for an alert dialog and returns its message. */
    public static String alertMessage() {
        // Idles the looper until some alert dialog exists, so a dialog shown after asynchronous
        // work is still found.
        TestSupport.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // String.valueOf turns a null message into the text "null" instead of throwing.
        return String.valueOf(shadowOf(dialog).getMessage());
    }
}
