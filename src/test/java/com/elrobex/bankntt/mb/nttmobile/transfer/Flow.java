/*
 * Holds the steps the transfer tests share: log in to home, press home buttons, follow started
 * activities, choose accounts from the account sheet, tap list rows, answer the PIN screen and
 * pick dates. Most helpers delegate to TestSupport or wait through its idleUntil until the view
 * they need has loaded, so callers can chain them without waits of their own. alertMessage returns
 * the latest alert recorded, so when an older alert is still recorded, clearDialogs must be called
 * before a step whose alert is to be read.
 */
package com.elrobex.bankntt.mb.nttmobile.transfer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.LocalDate;

/** Steps the transfer tests share: home after login, home buttons, account sheet, PIN screen, dialogs. */
final class Flow {

    private Flow() {
    }

    /** Logs BUDI in (device activated with PIN 123456) and returns the built home screen. */
    static BerandaActivity home(ServerRule bank) {
        // Activates the device before logging in, so the PIN used later in these flows is 123456.
        bank.activateDevice("BUDI", "123456");
        return TestSupport.home("budi", "rahasia1");
    }

    /** Clicks a button of the home fragment and builds the activity it starts. */
    static <T extends Activity> T press(BerandaActivity beranda, int buttonId, Class<T> expected) {
        return TestSupport.press(beranda, buttonId, expected);
    }

    /** Builds the activity that `from` starts next (plain or for a result), checking its class. */
    static <T extends Activity> T follow(Activity from, Class<T> expected) {
        return TestSupport.follow(from, expected);
    }

    /** Opens an account sheet with its trigger and taps the row at position. */
    static void pickAccount(View trigger, AccountPickerSheet sheet, int position) {
        trigger.performClick();
        // The sheet fills its list only after the click, so the tap waits until the list and its
        // adapter exist; the position is also passed as the item id.
        TestSupport.idleUntil(() -> sheet.listView != null && sheet.listView.getAdapter() != null);
        sheet.listView.performItemClick(null, position, position);
        TestSupport.idleUntil(() -> true);
    }

    /** The row at position of a list, once it has loaded and been laid out. */
    static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        TestSupport.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > position);
        // Measuring and laying out at 1080×1920 makes the list bind the rows that fit on screen;
        // findViewHolderForAdapterPosition returns null for rows that were never laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position);
    }

    /** Taps the row at position of a list once it has loaded. */
    static void tapRow(RecyclerView list, int position) {
        row(list, position).itemView.performClick();
    }

    /** The confirm screen's PIN step: InputPinActivity was started for a result; it answers with this PIN. */
    static void enterPin(Activity confirm, String pin) {
        // The PIN screen itself is never built; the test checks that it was requested, then
        // answers with RESULT_OK and the PIN in a "pin" extra.
        Intent request = TestSupport.awaitNextStarted(confirm);
        assertEquals(InputPinActivity.class.getName(), request.getComponent().getClassName());
        shadowOf(confirm).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("pin", pin));
    }

    /** Opens a date picker with its trigger and sets the date. */
    static void pickDate(View trigger, LocalDate date) {
        trigger.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0 and LocalDate months from 1, so March, month 3, is passed
        // as 2.
        picker.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The main looper is idled so that work posted by the click has run before the caller
        // checks the chosen date.
        ShadowLooper.idleMainLooper();
    }

    /** Forgets the dialogs shown so far, so that alertMessage waits for the next one. */
    static void clearDialogs() {
        org.robolectric.shadows.ShadowDialog.reset();
    }

    /** Waits for an alert dialog (not a request's progress dialog) and returns its message. */
    static String alertMessage() {
        // ProgressDialog is a subclass of AlertDialog, so a request's loading dialog can be the
        // latest alert; the wait goes on until a dialog of another kind is shown.
        TestSupport.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // String.valueOf turns a null message into "null" rather than throwing.
        return String.valueOf(shadowOf(dialog).getMessage());
    }
}
