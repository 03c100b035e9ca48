/*
 * Reusable user steps for the account tests, built on TestSupport and ServerRule. home logs the
 * seeded customer in on an activated device, and portfolio goes on to the accounts list. pickDate,
 * typePin, awaitAlertMessage and texts then act on or read the screens that follow. Each step
 * waits or idles the looper itself, so tests can chain them directly.
 */
package com.elrobex.bankntt.mb.nttmobile.accounts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.elrobex.bankntt.mb.nttmobile.R;
import com.elrobex.bankntt.mb.nttmobile.ServerRule;
import com.elrobex.bankntt.mb.nttmobile.TestSupport;
import com.elrobex.bankntt.mb.nttmobile.activity.BerandaActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.InputPinActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.LoginActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.PortfolioActivity;

import app.portfolio.home.HomeFragment;

import java.util.Calendar;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Steps of the accounts jobs as a user takes them: log in, open screens, pick dates, type a PIN. */
final class AccountFlow {

    private AccountFlow() {
    }

    /** BUDI logged in on an activated device, on the home screen. */
    static BerandaActivity home(ServerRule bank) {
        bank.activateDevice("BUDI", "123456");
        BerandaActivity beranda = TestSupport.home("budi", "rahasia1");
        HomeFragment fragment = beranda.portfolioFragment;
        TestSupport.idleUntil(() -> fragment.portfolioResult != null);
        return beranda;
    }

    /** The next screen the activity starts, built and shown. */
    static <T extends Activity> T follow(Activity from, Class<T> cls) {
        return TestSupport.follow(from, cls);
    }

    /** Home's portfolio link: the accounts list. */
    static PortfolioActivity portfolio(ServerRule bank) {
        BerandaActivity beranda = home(bank);
        beranda.portfolioFragment.portfolioLink.performClick();
        return follow(beranda, PortfolioActivity.class);
    }

    /** Picks a date in the DatePickerDialog that the click opens. */
    static void pickDate(View opener, int daysAgo) {
        opener.performClick();
        // The click must open the dialog synchronously, because the latest dialog is read right
        // after it.
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar day = Calendar.getInstance();
        // Counts back from today: daysAgo 0 is today and 7 is a week ago. Calendar carries over
        // month and year, so 3 days before the 2nd lands in the previous month.
        day.add(Calendar.DAY_OF_MONTH, -daysAgo);
        // updateDate takes a 0-based month, just as Calendar.MONTH gives it.
        dialog.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles so the date listener's work is done before the caller reads the screen.
        ShadowLooper.idleMainLooper();
    }

    /** Types the PIN on the pad and confirms; returns the screen's result data. */
    static Intent typePin(InputPinActivity pad, String pin) {
        // The array index equals the digit, so keys[c - '0'] maps '7' to digit7; the PIN must
        // consist of digits only.
        View[] keys = {pad.digit0, pad.digit1, pad.digit2, pad.digit3, pad.digit4, pad.digit5, pad.digit6, pad.digit7, pad.digit8, pad.digit9};
        for (char c : pin.toCharArray()) {
            long t = SystemClock.uptimeMillis();
            // Each key gets only a touch-down event, no click, so the pad has to react to the down
            // event for the digit to register.
            MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0);
            keys[c - '0'].dispatchTouchEvent(down);
        }
        pad.confirmButton.performClick();
        // The pad must have set RESULT_OK on confirm; its result intent carries what the pad hands
        // back to its caller.
        assertEquals(Activity.RESULT_OK, shadowOf(pad).getResultCode());
        return shadowOf(pad).getResultIntent();
    }

    /** Waits for the message dialog (not the progress dialog) and returns its message. */
    static String awaitAlertMessage() {
        TestSupport.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** All texts under the view, each followed by "|". */
    static String texts(View v) {
        // Depth-first walk that stops at any TextView, so a Button or EditText is read once as a
        // whole, e.g. "Saldo|Rp 1.000,00|". Views that are neither text nor group add nothing.
        if (v instanceof TextView) return ((TextView) v).getText() + "|";
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }
}
