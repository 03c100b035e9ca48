/*
 * Collects the steps the bill-payment tests repeat: logging in to the home screen, pressing its
 * buttons, following each started activity into a built one, picking accounts, typing PINs, and
 * reading alerts, screen text and ledger balances. Lists, sheets and dialogs appear only after the
 * main looper runs, so most helpers poll through TestSupport.idleUntil. Each screen is built from
 * the intent its predecessor started. The started-activity queue must therefore hold only screens
 * a test expects, which is why enterPin pops the PIN intent from both queues.
 */
package com.elrobex.bankntt.mb.nttmobile.payment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.fragments.AccountPickerSheet;

import com.elrobex.bankntt.mb.nttmobile.R;
import com.elrobex.bankntt.mb.nttmobile.ServerRule;
import com.elrobex.bankntt.mb.nttmobile.TestSupport;
import com.elrobex.bankntt.mb.nttmobile.activity.BerandaActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.InputPinActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity;

/** Steps the bill-payment tests share: home after login, home buttons, account sheet, PIN screen, dialogs. */
final class Pay {

    private Pay() {
    }

    /** Logs BUDI in (device activated with PIN 123456) and returns the built home screen. */
    static BerandaActivity home(ServerRule bank) {
        // The device is activated with PIN 123456 first; this is the PIN the tests then type.
        bank.activateDevice("BUDI", "123456");
        return TestSupport.home("budi", "rahasia1");
    }

    /** Clicks a button of the home fragment and builds the activity it starts. */
    static <T extends Activity> T press(BerandaActivity beranda, int buttonId, Class<T> expected) {
        // The home buttons are looked up in the portfolio fragment's view, not the activity's own
        // layout.
        beranda.portfolioFragment.getView().findViewById(buttonId).performClick();
        return follow(beranda, expected);
    }

    /** Builds the activity that `from` starts next (plain or for a result), checking its class. */
    static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent next;
        try {
            next = TestSupport.awaitNextStarted(from);
        } catch (AssertionError e) {
            AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
            throw new AssertionError("no " + expected.getSimpleName() + "; last alert: "
                    + (alert == null ? null : shadowOf(alert).getMessage()), e);
        }
        // Class names are compared, so an unexpected screen fails here instead of being built.
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    /** Opens an account sheet with its trigger and taps the row at position. */
    static void pickAccount(View trigger, AccountPickerSheet sheet, int position) {
        trigger.performClick();
        // The sheet fills its list asynchronously, so the click waits for both the list view and
        // its adapter.
        TestSupport.idleUntil(() -> sheet.listView != null && sheet.listView.getAdapter() != null);
        sheet.listView.performItemClick(null, position, position);
        TestSupport.idleUntil(() -> true);
    }

    /** Taps the row at position of a list once it has loaded, scrolled into view. */
    static void tapRow(RecyclerView list, int position) {
        TestSupport.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > position);
        // The list is measured and laid out at a fixed 1080 × 1920 so it binds view holders;
        // without that, the holder lookup returns null.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /**
     * The confirm screen's PIN step: the PIN screen (InputPinActivity) that it started for a result is
     * built, the PIN typed on its keys and confirmed, and its result handed back to the confirm screen.
     */
    static void enterPin(Activity confirm, String pin) {
        ShadowActivity shadow = shadowOf(confirm);
        // Peeks instead of popping, so nothing is consumed while waiting for the PIN screen's
        // request.
        TestSupport.idleUntil(() -> shadow.peekNextStartedActivityForResult() != null
                && String.valueOf(shadow.peekNextStartedActivityForResult().intent.getComponent()).contains(InputPinActivity.class.getName()));
        ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
        // A start for a result is also recorded as a plain start; popping it keeps a later follow
        // from picking up the PIN screen.
        shadow.getNextStartedActivity();
        assertEquals(InputPinActivity.class.getName(), request.intent.getComponent().getClassName());
        InputPinActivity pad = Robolectric.buildActivity(InputPinActivity.class, request.intent).setup().get();
        keypad(pin, pad.confirmButton, pad.digit0, pad.digit1, pad.digit2, pad.digit3, pad.digit4, pad.digit5, pad.digit6,
                pad.digit7, pad.digit8, pad.digit9);
        // The PIN screen's result code and intent reach the confirm screen's result handling, as
        // they would once it finished.
        shadow.receiveResult(request.intent, shadowOf(pad).getResultCode(), shadowOf(pad).getResultIntent());
    }

    /** Waits for an alert dialog and returns its message. */
    static String alertMessage() {
        settle();
        // ProgressDialog is itself an AlertDialog, so a loading dialog is skipped instead of being
        // read as the alert.
        TestSupport.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return String.valueOf(shadowOf(dialog).getMessage());
    }

    /** True when a TextView of the activity's window shows exactly this text. */
    static boolean shows(Activity activity, String text) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return shows(root, text);
    }

    private static boolean shows(View view, String text) {
        // Depth-first search in which the whole text must match, so "Berhasil" does not match a
        // longer label that contains it.
        if (view instanceof android.widget.TextView && text.equals(String.valueOf(((android.widget.TextView) view).getText()))) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (shows(group.getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    static long balance(ServerRule bank, String number) {
        // Reads the server's ledger, so the tests check the amount actually debited rather than
        // what a screen shows.
        return bank.server.ledger.account(number).balance;
    }

    /** Types a PIN on a keypad screen (digit keys react to touch-down) and presses accept. */
    static void keypad(String pin, View accept, View... digits) {
        for (char ch : pin.toCharArray()) {
            // Each character indexes digits, so keys must be passed in order 0 to 9 and the PIN
            // must hold only digits; for "123456", keys 1 to 6 are pressed.
            View key = digits[ch - '0'];
            // performClick does not reach a touch listener, so a down event and an up event go
            // straight to each key's listener.
            View.OnTouchListener touch = shadowOf(key).getOnTouchListener();
            touch.onTouch(key, android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 0, 0, 0));
            touch.onTouch(key, android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 0, 0, 0));
        }
        accept.performClick();
    }

    /** Opens the account sheet (PortfolioSheet, made anew by the trigger) and taps the row at position. */
    static void pickPortfolio(androidx.fragment.app.FragmentActivity activity, View trigger, int position) {
        trigger.performClick();
        // The trigger makes a new sheet each time, so the sheet is looked up through the fragment
        // manager rather than kept.
        TestSupport.idleUntil(() -> sheet(activity) != null && sheet(activity).recyclerView != null);
        tapRow(sheet(activity).recyclerView, position);
        TestSupport.idleUntil(() -> true);
    }

    /**
     * The first PortfolioSheet among the attached fragments, or null if none is attached yet.
     */
    private static app.fragments.PortfolioSheet sheet(androidx.fragment.app.FragmentActivity activity) {
        for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof app.fragments.PortfolioSheet) return (app.fragments.PortfolioSheet) f;
        }
        return null;
    }

    /** Success screen › "save favourite": the name sheet (TextInputSheet) is filled and confirmed. */
    static void saveFavourite(androidx.fragment.app.FragmentActivity activity, View trigger, String name) {
        trigger.performClick();
        // As in pickPortfolio, the name sheet is found through the fragment manager once the
        // trigger has added it.
        TestSupport.idleUntil(() -> nameSheet(activity) != null && nameSheet(activity).inputField != null);
        app.fragments.TextInputSheet sheet = nameSheet(activity);
        sheet.inputField.setText(name);
        sheet.onClick(sheet.getView().findViewById(2131362093));
    }

    private static app.fragments.TextInputSheet nameSheet(androidx.fragment.app.FragmentActivity activity) {
        for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof app.fragments.TextInputSheet) return (app.fragments.TextInputSheet) f;
        }
        return null;
    }

    /** Runs the main looper until the latest request's progress dialog has closed. */
    static void settle() {
        // getShownDialogs also returns dialogs already dismissed, so only a progress dialog still
        // showing keeps the loop waiting; with none, it returns at once.
        TestSupport.idleUntil(() -> {
            for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
                if (d instanceof android.app.ProgressDialog && d.isShowing()) return false;
            }
            return true;
        });
    }
}
