/*
 * Shared test steps: log BUDI in to the home screen, open the screens that home buttons start, and
 * work on the views those screens contain. home activates the device on the fake server, logs in
 * and waits for home's own portfolio reply. The other steps press PIN keys, pick from account
 * sheets, tap list rows, and find or read text in a view tree. They also search the queue of
 * activities started for a result, and those searches take the entries they pass over out of the
 * queue.
 */
package com.elrobex.bankntt.mb.nttmobile.cash;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import app.fragments.AccountPickerSheet;

import com.elrobex.bankntt.mb.nttmobile.R;
import com.elrobex.bankntt.mb.nttmobile.ServerRule;
import com.elrobex.bankntt.mb.nttmobile.TestSupport;
import com.elrobex.bankntt.mb.nttmobile.activity.BerandaActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** Steps that the withdraw, deposit, QRIS and purchase tests share: log in to home, press a home button, PIN pads. */
public final class Steps {

    private Steps() {
    }

    /** Logs BUDI in (device activated with PIN 123456) and returns the built home screen. */
    public static BerandaActivity home(ServerRule bank) {
        // Activation must come before login, so that the device is known to the server with PIN
        // 123456.
        bank.activateDevice("BUDI", "123456");
        BerandaActivity beranda = TestSupport.home("budi", "rahasia1");
        // home's own portfolio request has come back (its reply would otherwise meet a QR scan)
        TestSupport.idleUntil(() -> beranda.lastRestResult != null);
        return beranda;
    }

    /** Clicks a button of the home fragment and builds the activity it starts. */
    public static <T extends Activity> T press(BerandaActivity beranda, int buttonId, Class<T> expected) {
        return TestSupport.press(beranda, buttonId, expected);
    }

    /** Builds the activity that `from` starts next, checking its class. */
    public static <T extends Activity> T follow(Activity from, Class<T> expected) {
        return TestSupport.follow(from, expected);
    }

    /** Touches (ACTION_DOWN then ACTION_UP) each key of a PIN pad, as a finger does. */
    public static void touchKeys(Activity a, String pin, int... digitIds) {
        // Digit characters index digitIds, e.g. "123456" touches digitIds[1] to digitIds[6]; each
        // key gets a down and then an up event at (1, 1), inside its bounds.
        for (char ch : pin.toCharArray()) {
            View key = a.findViewById(digitIds[ch - '0']);
            long t = SystemClock.uptimeMillis();
            MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0);
            MotionEvent up = MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0);
            key.dispatchTouchEvent(down);
            key.dispatchTouchEvent(up);
        }
    }

    /** Opens an account sheet with its trigger and taps the row at position. */
    public static void pickAccount(Activity a, View trigger, AccountPickerSheet sheet, int position) {
        trigger.performClick();
        // The sheet's list and adapter exist only after the trigger has opened the sheet and its
        // data has loaded, so the tap waits for both.
        TestSupport.idleUntil(() -> sheet.listView != null && sheet.listView.getAdapter() != null);
        sheet.listView.performItemClick(null, position, position);
        TestSupport.idleUntil(() -> true);
    }

    /** Taps the row at position of a list, as a finger on the laid-out row does. */
    public static void tapRow(androidx.recyclerview.widget.RecyclerView list, int position) {
        TestSupport.idleUntil(() -> list.getAdapter() != null);
        // The list is laid out at 1080×1920 only when the row has no holder yet; the position must
        // be one that fits in that area, or the click below meets null.
        if (list.findViewHolderForAdapterPosition(position) == null) {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
        }
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** All the text that the views under root show, one line per TextView. */
    public static String allText(View root) {
        StringBuilder out = new StringBuilder();
        if (root instanceof android.widget.TextView) {
            out.append(((android.widget.TextView) root).getText()).append('\n');
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) out.append(allText(g.getChildAt(i)));
        }
        return out.toString();
    }

    /**
     * Waits until an activity of this class (or, for null, one with this action) is started for a
     * result and returns its request. Robolectric lists plain starts there too; those are passed over.
     */
    public static org.robolectric.shadows.ShadowActivity.IntentForResult startedForResult(Activity a, String className) {
        // A one-element array because the lambda cannot assign a local variable.
        org.robolectric.shadows.ShadowActivity.IntentForResult[] found = new org.robolectric.shadows.ShadowActivity.IntentForResult[1];
        TestSupport.idleUntil(() -> {
            org.robolectric.shadows.ShadowActivity.IntentForResult next;
            // Each check drains the for-result queue; entries that do not match are dropped, so a
            // later search will not see them.
            while ((next = shadowOf(a).getNextStartedActivityForResult()) != null) {
                // An intent with no component is matched by its action, so className may be an
                // action string; className itself must not be null.
                String name = next.intent.getComponent() != null ? next.intent.getComponent().getClassName() : next.intent.getAction();
                if (className.equals(name)) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** True when nothing of this class (or action) is waiting among the activities started for a result. */
    public static boolean noneStartedForResult(Activity a, String className) {
        org.robolectric.shadows.ShadowActivity.IntentForResult next;
        // Stops at the first match and leaves the later entries in the queue, but entries passed
        // over before it are removed.
        while ((next = shadowOf(a).getNextStartedActivityForResult()) != null) {
            String name = next.intent.getComponent() != null ? next.intent.getComponent().getClassName() : next.intent.getAction();
            if (className.equals(name)) return false;
        }
        return true;
    }

    /** Clicks the view under root that shows exactly this text (a button with a word). */
    public static void clickText(Activity a, String text) {
        // Searches from the activity's content view and clicks the first view, in depth-first
        // order, whose whole text equals text.
        View v = findText(a.findViewById(android.R.id.content), text);
        if (v == null) throw new AssertionError("no view shows " + text);
        v.performClick();
    }

    static View findText(View root, String text) {
        // The match is on the full text, so a label that only contains text is not found.
        if (root instanceof android.widget.TextView && text.equals(((android.widget.TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = findText(g.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Waits for an alert dialog and returns its message. */
    public static String alertMessage() {
        return TestSupport.alertMessage();
    }
}
