/*
 * Drives the cash deposit flow under Robolectric against the bank server held by ServerRule.
 * openInput reaches the input form from home, fill carries it through account, branch and amount
 * to the PIN screen, and the tests build on those two helpers. Activities the app starts are not
 * launched by themselves: the tests take the started intent through Steps helpers or build the
 * next activity by hand. Before asserting, they wait with TestSupport.idleUntil for the bank's
 * replies. The tests share no state but the rule's server, whose route a test may replace, as the
 * undated-history test does.
 */
package com.elrobex.bankntt.mb.nttmobile.cash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.elrobex.bankntt.mb.nttmobile.R;
import com.elrobex.bankntt.mb.nttmobile.ServerRule;
import com.elrobex.bankntt.mb.nttmobile.TestSupport;
import com.elrobex.bankntt.mb.nttmobile.activity.BerandaActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.cashDeposit.DepositActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.cashDeposit.DepositDetailActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.cashDeposit.DepositInputActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.cashDeposit.DepositInputPINActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.cashDeposit.DepositListActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.cashDeposit.DepositStatusActivity;

import com.google.gson.Gson;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import library.PullToRefreshListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Cash deposit at a teller from home's deposit button, its status, and the deposit history tab. */
@RunWith(RobolectricTestRunner.class)
public class DepositTest {

    /**
     * Each test gets its own server; its routes answer the app's calls, and bank.server.route can
     * replace one route for a single test.
     */
    @Rule
    public ServerRule bank = new ServerRule();

    /**
     * Keypad buttons indexed by digit, so KEYS[d] is the button for digit d; Steps.touchKeys is
     * given this table to type a PIN such as "123456".
     */
    static final int[] KEYS = {R.id.btnPIN0, R.id.btnPIN1, R.id.btnPIN2, R.id.btnPIN3, R.id.btnPIN4,
            R.id.btnPIN5, R.id.btnPIN6, R.id.btnPIN7, R.id.btnPIN8, R.id.btnPIN9};

    /** Home › deposit: the tab host and its first tab, the input form with the branches loaded. */
    DepositInputActivity openInput(BerandaActivity beranda) {
        DepositActivity deposit = Steps.press(beranda, R.id.deposit_button, DepositActivity.class);
        // The tab host opens on the tab tagged "deposit"; the input form is then built as its own
        // activity from an intent whose context is the tab host, not reached through the tab.
        assertEquals("deposit", deposit.getTabHost().getCurrentTabTag());
        DepositInputActivity input = Robolectric.buildActivity(DepositInputActivity.class,
                new Intent(deposit, DepositInputActivity.class)).setup().get();
        // The branch list arrives after setup; waiting for branchAdapter means the spinner used in
        // fill already holds its entries.
        TestSupport.idleUntil(() -> input.branchAdapter != null);
        return input;
    }

    /** Picks the account and branch, types the amount and goes on to the detail screen. */
    DepositInputPINActivity fill(DepositInputActivity input, String amount) {
        Steps.pickAccount(input, input.dialogTrigger, input.portfolioDialog, 0);
        // Entry 0 of the portfolio dialog is the account whose number the rule's server returns,
        // and picking it writes that number into accountText.
        assertEquals("0011000111", input.accountText.getText().toString());
        Spinner branch = input.findViewById(R.id.spinnerBranch);
        branch.setSelection(1);
        // The listener is called directly with position 1, so the branch is recorded without
        // waiting for a layout pass; the detail screen then shows that branch, "KC Atambua".
        branch.getOnItemSelectedListener().onItemSelected(branch, null, 1, 1);
        ((EditText) input.findViewById(R.id.editTextPhone)).setText(amount);
        input.findViewById(R.id.buttonSetuju).performClick();
        // With valid input buttonSetuju starts the detail screen, which Steps.follow builds from
        // the started intent.
        DepositDetailActivity detail = Steps.follow(input, DepositDetailActivity.class);
        assertEquals("KC Atambua", ((TextView) detail.findViewById(R.id.branch)).getText().toString());
        // On this detail screen buttonCancel is the button that goes on to the PIN entry, as the
        // follow on the next line shows.
        detail.findViewById(R.id.buttonCancel).performClick();
        return Steps.follow(detail, DepositInputPINActivity.class);
    }

    @Test
    public void depositsCashAndShowsItsStatusAndHistory() {
        BerandaActivity beranda = Steps.home(bank);
        // 12000000 lies above the 10.000.000 minimum that emptySmallAmountAndWrongPinAreRefused
        // checks, and 123456 is the PIN the server accepts.
        DepositInputPINActivity pin = fill(openInput(beranda), "12000000");
        Steps.touchKeys(pin, "123456", KEYS);
        pin.findViewById(R.id.imgEnter).performClick();

        // The status screen shows "-" until the reply comes in, so the wait keys on the text
        // changing from it rather than on a fixed value.
        DepositStatusActivity status = Steps.follow(pin, DepositStatusActivity.class);
        // the screen shows "-" until the bank's reply is in
        TestSupport.idleUntil(() -> !"-".equals(status.statusText.getText().toString()));
        assertEquals("Menunggu Penjemputan AO", status.statusText.getText().toString());
        // The reference the status screen was started with must equal the one it displays; the
        // history row and the reopened status are then checked against the same value.
        String ref = status.extrasBundle.getString("depositRef");
        assertEquals(ref, status.referenceNumberText.getText().toString());

        // History tab: the deposit is listed; tapping it opens its status.
        DepositListActivity list = Robolectric.buildActivity(DepositListActivity.class,
                new Intent(beranda, DepositListActivity.class)).setup().get();
        // The history list loads asynchronously; exactly one item is expected, since only this
        // test's deposit exists on the server.
        TestSupport.idleUntil(() -> list.items.size() == 1);
        assertEquals(ref, list.items.get(0).referenceNumber);
        assertEquals("Menunggu Penjemputan AO", list.items.get(0).status);
        ListView rows = list.getListView();
        // Position 1 is the first deposit; the pull-to-refresh list puts its header at position 0.
        rows.performItemClick(null, 1, 1);
        // The row opens the status screen for a result, and its intent carries the deposit's
        // reference under depositRef.
        Intent open = Steps.startedForResult(list, DepositStatusActivity.class.getName()).intent;
        assertEquals(ref, open.getStringExtra("depositRef"));
        DepositStatusActivity again = Robolectric.buildActivity(DepositStatusActivity.class, open).setup().get();
        // amountText is empty until the deposit's details arrive; 12000000 is then shown grouped
        // with dots as "Rp 12.000.000".
        TestSupport.idleUntil(() -> again.amountText.length() > 0);
        assertEquals("Rp 12.000.000", again.amountText.getText().toString());

        // pull to refresh reloads the list
        ((PullToRefreshListView) list.findViewById(R.id.history_list)).setRefreshing();
        // The wait ends when the refresh indicator clears; the count staying at 1 shows the reload
        // replaced the list rather than appending to it.
        TestSupport.idleUntil(() -> !((PullToRefreshListView) list.findViewById(R.id.history_list)).isRefreshing());
        assertEquals(1, list.items.size());
    }

    /** A history row that the bank sends without its date is listed under an empty month heading. */
    @Test
    public void historyRowWithoutADateIsListed() {
        BerandaActivity beranda = Steps.home(bank);
        // The row carries a reference, amount and status but no date key; LinkedHashMap keeps the
        // keys in insertion order in the JSON.
        Map<String, String> row = new LinkedHashMap<>();
        row.put("referenceNumber", "CD0001");
        row.put("amount", "500000");
        row.put("status", "3");
        // The route answers with "data" holding the row list already serialized as a JSON string,
        // not as a nested array.
        bank.server.route("transfer/historyCashDepositPost",
                f -> Collections.singletonMap("data", new Gson().toJson(Collections.singletonList(row))));
        DepositListActivity list = Robolectric.buildActivity(DepositListActivity.class,
                new Intent(beranda, DepositListActivity.class)).setup().get();
        TestSupport.idleUntil(() -> list.items.size() == 1);
        ListView rows = list.getListView();
        // A ListView creates its row views only during layout, so it is measured and laid out at
        // 1080×1920 before findViewById can reach a row.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        // Status code "3" from the server is shown as "Setoran Sukses".
        assertEquals("Setoran Sukses", ((TextView) rows.findViewById(R.id.statuslist)).getText().toString());
        // With no date in the row, the month heading above it is the empty string.
        assertEquals("", ((TextView) rows.findViewById(R.id.headertab)).getText().toString());
    }

    /** An amount of ten digits, past 2.147.483.647, still shows the confirm button. */
    @Test
    public void tenDigitAmountShowsTheConfirmButton() {
        DepositInputActivity input = openInput(Steps.home(bank));
        ((EditText) input.findViewById(R.id.editTextPhone)).setText("3000000000");
        assertEquals("3.000.000.000", input.amountInput.getText().toString());
        assertEquals(View.VISIBLE, input.confirmButton.getVisibility());
    }

    @Test
    public void emptySmallAmountAndWrongPinAreRefused() {
        BerandaActivity beranda = Steps.home(bank);
        DepositInputActivity input = openInput(beranda);
        Steps.pickAccount(input, input.dialogTrigger, input.portfolioDialog, 0);
        input.findViewById(R.id.buttonSetuju).performClick();
        // An empty amount is refused before any length or minimum check.
        assertEquals("Nominal tidak boleh kosong", Steps.alertMessage());
        ((EditText) input.findViewById(R.id.editTextPhone)).setText("500000");
        input.findViewById(R.id.buttonSetuju).performClick();
        // 500000 is below the 10.000.000 minimum, so the form stays put.
        assertEquals("Minimal setoran tunai adalah Rp. 10.000.000", Steps.alertMessage());
        // Neither refusal starts another screen.
        assertNull(shadowOf(input).getNextStartedActivity());

        // A fresh input form is opened; 10000000 sits exactly at the minimum and gets through to
        // the PIN screen.
        DepositInputPINActivity pin = fill(openInput(beranda), "10000000");
        // 111111 is not the PIN the server accepts, so the bank's reply is the wrong-PIN alert and
        // no status screen follows.
        Steps.touchKeys(pin, "111111", KEYS);
        pin.findViewById(R.id.imgEnter).performClick();
        TestSupport.idleUntil(() -> "PIN yang Anda masukkan salah".equals(Steps.alertMessage()));
        assertNull(shadowOf(pin).getNextStartedActivity());
    }
}
