/*
 * Drives the history feature from the home screen: the history screen opens from the bottom
 * navigation, an account and a start date are picked, the search runs, and its list leads to a
 * receipt and the receipt's save action. openHistory and search each act on the screen the step
 * before returned. The tests check the success path and two refusals: no account chosen, and a
 * range with no postings.
 */
package com.elrobex.bankntt.mb.nttmobile.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.elrobex.bankntt.mb.nttmobile.R;
import com.elrobex.bankntt.mb.nttmobile.ServerRule;
import com.elrobex.bankntt.mb.nttmobile.activity.BerandaActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.history.HistoryActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.history.HistoryListActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.transfer.overbooking.TransactionReceiptActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    @Rule
    public ServerRule bank = new ServerRule();

    /**
     * Each call logs in afresh through AccountFlow.home and returns the HistoryActivity that the
     * navigation click started.
     */
    private HistoryActivity openHistory() {
        BerandaActivity beranda = AccountFlow.home(bank);
        beranda.findViewById(R.id.navigation_history_layout).performClick();
        return AccountFlow.follow(beranda, HistoryActivity.class);
    }

    /** Picks the first account in the sheet and the range daysAgo(from) .. today, then searches. */
    private void search(HistoryActivity history, int from) {
        history.findViewById(R.id.tv_account_number).performClick();
        // Idling after opening the sheet lets its list exist before row 0 is clicked, and idling
        // after the pick lets the chosen account be shown before the date is set.
        ShadowLooper.idleMainLooper();
        history.accountSheet.listView.performItemClick(null, 0, 0);
        ShadowLooper.idleMainLooper();
        // from counts days before today, so 6 spans seven days including today and 0 spans only
        // today.
        AccountFlow.pickDate(history.findViewById(R.id.btn_start), from);
        history.findViewById(R.id.btn_balance_inquiry).performClick();
    }

    @Test
    public void historyRowOpensItsReceiptWhichCanBeSaved() {
        HistoryActivity history = openHistory();
        search(history, 6);
        // The number shown is that of the first row in the sheet, checked before following to the
        // result list.
        assertEquals("0011000111", history.accountNumberView.getText().toString());

        HistoryListActivity list = AccountFlow.follow(history, HistoryListActivity.class);
        // Four postings fall in the range from six days ago to today; row 1 is the transfer that
        // is opened next.
        assertEquals(4, list.getListAdapter().getCount());
        assertEquals("Transfer ke SITI AMINAH", list.transactions.get(1).channel);

        // Clicking position 1 opens the receipt for that transfer, whose status, reference and
        // amount are checked below.
        list.getListView().performItemClick(null, 1, 1);
        TransactionReceiptActivity receipt = AccountFlow.follow(list, TransactionReceiptActivity.class);
        // The checks expect each label to be followed by its value, with a | after each, so one
        // contains check matches a label and its value together.
        String rows = AccountFlow.texts(receipt.findViewById(R.id.parentGroupRequest));
        assertTrue(rows, rows.contains("Berhasil|"));
        assertTrue(rows, rows.contains("No. Referensi|PB2612100017|"));
        assertTrue(rows, rows.contains("Nominal|IDR 250.000,00|"));

        receipt.findViewById(R.id.button_save).performClick();
        // Saving is verified through the next started intent: an ACTION_VIEW whose data is a
        // content URI of the app's provider authority with a path ending in .jpg.
        Intent view = shadowOf(receipt).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        Uri image = view.getData();
        assertEquals("com.elrobex.bankntt.mb.nttmobile.provider", image.getAuthority());
        assertTrue(image.getPath(), image.getPath().endsWith(".jpg"));

    }

    @Test
    public void searchWithoutAccountOrWithoutTransactionsIsRefused() {
        HistoryActivity history = openHistory();
        // Searching before any account is picked must be refused with the select-portfolio
        // message.
        history.findViewById(R.id.btn_balance_inquiry).performClick();
        assertEquals(history.getString(R.string.msg_select_portfolio), AccountFlow.awaitAlertMessage());

        // A range of only today has no postings; the refusal arrives as the Error_Logout string
        // and no list screen starts.
        search(history, 0);
        assertEquals(history.getString(R.string.Error_Logout), AccountFlow.awaitAlertMessage());
        assertNull(shadowOf(history).getNextStartedActivity());
    }
}
