/*
 * Opens the portfolio list of four products and checks that its rows lead to two kinds of detail
 * screen. The deposit at position 2 shows labelled detail rows and hides the statement form. The
 * savings account at position 0 shows its name and balance, and its statement form is visible.
 */
package com.elrobex.bankntt.mb.nttmobile.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.elrobex.bankntt.mb.nttmobile.R;
import com.elrobex.bankntt.mb.nttmobile.ServerRule;
import com.elrobex.bankntt.mb.nttmobile.activity.PortfolioActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.PortfolioDetailActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PortfolioTest {

    @Rule
    public ServerRule bank = new ServerRule();

    @Test
    public void depositShowsDetailRowsAndSavingsShowsStatementForm() {
        PortfolioActivity list = AccountFlow.portfolio(bank);
        assertEquals(4, list.getListAdapter().getCount());

        // Position 2 is the deposit whose account number and interest rate are checked below.
        list.getListView().performItemClick(null, 2, 2);
        PortfolioDetailActivity deposit = AccountFlow.follow(list, PortfolioDetailActivity.class);
        String rows = AccountFlow.texts(deposit.findViewById(R.id.detail_layout_baru));
        assertTrue(rows, rows.contains("Nomor Rekening|0013000333|"));
        assertTrue(rows, rows.contains("Suku Bunga|5,25 % p.a.|"));
        assertEquals(View.GONE, deposit.findViewById(R.id.form_detail_layout).getVisibility());

        list.getListView().performItemClick(null, 0, 0);
        // The savings detail is built by hand from the intent the list started for a result, read
        // straight from that queue.
        PortfolioDetailActivity savings = Robolectric.buildActivity(PortfolioDetailActivity.class,
                shadowOf(list).getNextStartedActivityForResult().intent).setup().get();
        assertEquals("Tabungan Sirih (IDR)", ((TextView) savings.findViewById(R.id.name)).getText().toString());
        assertEquals("Rp 5.000.000,00", ((TextView) savings.findViewById(R.id.currentValue)).getText().toString());
        // The statement form is visible for the savings account but GONE for the deposit above.
        assertEquals(View.VISIBLE, savings.findViewById(R.id.form_detail_layout).getVisibility());
    }
}
