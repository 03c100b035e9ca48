/*
 * Seeds one transfer and one purchase in the customer's last transactions, logs in, and checks the
 * three home tabs. The transfer and purchase tabs each hold their single row. The payment tab has
 * nothing seeded and shows its empty card instead.
 */
package com.elrobex.bankntt.mb.nttmobile.accounts;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.elrobex.bankntt.mb.nttmobile.ServerRule;
import com.elrobex.bankntt.mb.nttmobile.TestSupport;
import com.elrobex.bankntt.mb.nttmobile.activity.BerandaActivity;

import app.fragments.LastTransactionFragment;
import app.fragments.PaymentHistoryFragment;
import app.fragments.PurchaseHistoryFragment;
import app.portfolio.home.HomeFragment;

import bankserver.Ledger;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LastTransactionTabsTest {

    @Rule
    public ServerRule bank = new ServerRule();

    @Test
    public void homeTabsShowTheLastTransactionsOfTheirType() {
        Ledger ledger = bank.server.ledger;
        Ledger.Customer budi = ledger.byUsername("BUDI");
        ledger.addLastTransaction(budi, "TRANSFER", "80", "SITI AMINAH", "0021000555", "IDR 250.000");
        ledger.addLastTransaction(budi, "PURCHASE", "8l", "Pulsa", "081234567890", "IDR 100.000");

        BerandaActivity beranda = AccountFlow.home(bank);
        HomeFragment home = beranda.portfolioFragment;
        // The adapter's listFragments order is fixed: 0 transfers, 1 purchases, 2 payments. The
        // casts below fail if that order changes.
        HomeFragment.TabPagerAdapter tabs = (HomeFragment.TabPagerAdapter) home.tabViewPager.getAdapter();
        LastTransactionFragment transfers = (LastTransactionFragment) tabs.listFragments.get(0);
        PurchaseHistoryFragment purchases = (PurchaseHistoryFragment) tabs.listFragments.get(1);
        PaymentHistoryFragment payments = (PaymentHistoryFragment) tabs.listFragments.get(2);
        // Switching to the payment tab makes it build its view, including emptyCard, which the
        // wait below polls.
        home.tabViewPager.setCurrentItem(2);

        // Loading is asynchronous, so this waits for both lists and the visible empty card. The
        // null test on emptyCard comes before its visibility is read.
        TestSupport.idleUntil(() -> transfers.transactions != null && purchases.transactions != null
                && payments.emptyCard != null && payments.emptyCard.getVisibility() == View.VISIBLE);
        assertEquals(1, transfers.transactions.size());
        assertEquals("SITI AMINAH", transfers.transactions.get(0).title);
        // Checking the adapter count proves the row reached the RecyclerView, not only the field.
        assertEquals(1, transfers.recyclerView.getAdapter().getItemCount());
        assertEquals(1, purchases.transactions.size());
        assertEquals("8l", purchases.transactions.get(0).transactionType);
        assertEquals("IDR 100.000", purchases.transactions.get(0).description);
    }
}
