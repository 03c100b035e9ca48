/*
 * Requests account statements from the savings account detail. The helper picks a date range,
 * submits, builds the PIN pad, types the PIN and hands the pad's result back by hand, then returns
 * the detail screen. Each test then either follows to the statement screen or reads the alert. The
 * cases are a seven-day range with opening and closing balances, a debit made through the server
 * just before, a wrong PIN, and a range with no postings.
 */
package com.elrobex.bankntt.mb.nttmobile.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.elrobex.bankntt.mb.nttmobile.R;
import com.elrobex.bankntt.mb.nttmobile.ServerRule;
import com.elrobex.bankntt.mb.nttmobile.activity.InputPinActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.MutasiActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.PortfolioActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.PortfolioDetailActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class StatementTest {

    @Rule
    public ServerRule bank = new ServerRule();

    /** Savings account detail with the range daysAgo(from) .. daysAgo(to) picked, PIN typed and sent. */
    private PortfolioDetailActivity requestStatement(int from, int to, String pin) {
        PortfolioActivity list = AccountFlow.portfolio(bank);
        list.getListView().performItemClick(null, 0, 0);
        PortfolioDetailActivity detail = AccountFlow.follow(list, PortfolioDetailActivity.class);
        // Both ends count days before today; for example (6, 0) spans six days ago through today,
        // and (20, 14) is a week ending two weeks ago.
        AccountFlow.pickDate(detail.findViewById(R.id.startdatebtn), from);
        AccountFlow.pickDate(detail.findViewById(R.id.enddatebtn), to);
        detail.findViewById(R.id.submit).performClick();
        // Submitting starts the PIN pad for a result. Its intent is also drained from the plain
        // started queue on the next line, so later follow and null checks see only what comes
        // after the PIN.
        ShadowActivity.IntentForResult pinRequest = shadowOf(detail).getNextStartedActivityForResult();
        shadowOf(detail).getNextStartedActivity();
        assertEquals(InputPinActivity.class.getName(), pinRequest.intent.getComponent().getClassName());
        // The pad is built from the same intent, so typePin returns the result data this request
        // expects.
        InputPinActivity pad = Robolectric.buildActivity(InputPinActivity.class, pinRequest.intent).setup().get();
        Intent typed = AccountFlow.typePin(pad, pin);
        // receiveResult hands RESULT_OK and the typed intent back as if the pad had finished; this
        // is what leads to the statement request or its alert.
        shadowOf(detail).receiveResult(pinRequest.intent, Activity.RESULT_OK, typed);
        return detail;
    }

    @Test
    public void statementShowsPostingsWithOpeningAndClosingBalance() {
        PortfolioDetailActivity detail = requestStatement(6, 0, "123456");
        MutasiActivity mutasi = AccountFlow.follow(detail, MutasiActivity.class);

        // Four postings fall within the last seven days; rows 0 and 1 are identified by their code
        // text.
        assertEquals(4, ((ListView) mutasi.findViewById(R.id.history_list)).getAdapter().getCount());
        assertEquals("Setoran Tunai", mutasi.statementItems.get(0).code);
        assertEquals("Transfer ke SITI AMINAH", mutasi.statementItems.get(1).code);
        String begin = ((TextView) mutasi.findViewById(R.id.beginning_balance)).getText().toString();
        String end = ((TextView) mutasi.findViewById(R.id.ending_balance)).getText().toString();
        // contains allows for any text around the figure in the balance views.
        assertTrue(begin, begin.contains("1.100.000"));
        assertTrue(end, end.contains("5.000.000"));
    }

    @Test
    public void statementListsAPostingMadeThroughTheLedger() {
        // Debits 200000 from the first account through the server. Today's statement then holds
        // only this posting, and the closing balance drops from 5.000.000 to 4.800.000.
        bank.server.debit(bank.server.ledger.account("0011000111"), 200000, "Tarik Tunai Tanpa Kartu", "TT0001");
        // (0, 0) limits the range to today, so only the debit above appears and none of the seeded
        // postings.
        PortfolioDetailActivity detail = requestStatement(0, 0, "123456");
        MutasiActivity mutasi = AccountFlow.follow(detail, MutasiActivity.class);

        assertEquals(1, mutasi.statementItems.size());
        assertEquals("Tarik Tunai Tanpa Kartu", mutasi.statementItems.get(0).code);
        String end = ((TextView) mutasi.findViewById(R.id.ending_balance)).getText().toString();
        assertTrue(end, end.contains("4.800.000"));
    }

    @Test
    public void wrongPinIsRefused() {
        PortfolioDetailActivity detail = requestStatement(6, 0, "654321");
        assertEquals("PIN yang Anda masukkan salah", AccountFlow.awaitAlertMessage());
        // The pad's intent was already drained in the helper, so null here means no statement
        // screen started after the refusal.
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void rangeWithoutPostingsShowsNoData() {
        PortfolioDetailActivity detail = requestStatement(20, 14, "123456");
        // A week ending two weeks ago has no postings, so the server answers with its no-data
        // message instead of opening a statement.
        assertEquals("Data tidak ditemukan.", AccountFlow.awaitAlertMessage());
        assertNull(shadowOf(detail).getNextStartedActivity());
    }
}
