/*
 * Seeds one payment of every type code for the seeded customer, logs in through AccountFlow.home,
 * then hosts each biller recent-list fragment alone in a fresh activity and reads its public
 * transactions field by reflection. Each fragment is paired with the one type code it must show.
 * The ledger holds exactly one row per code, so a correctly filtered list has size one and that
 * row carries the paired code.
 */
package com.elrobex.bankntt.mb.nttmobile.accounts;

import static org.junit.Assert.assertEquals;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.elrobex.bankntt.mb.nttmobile.ServerRule;
import com.elrobex.bankntt.mb.nttmobile.TestSupport;

import app.billing.history.LastTransaction82Fragment;
import app.billing.history.LastTransaction87Fragment;
import app.billing.history.LastTransaction8AFragment;
import app.billing.history.LastTransaction8sFragment;
import app.billing.history.LatestPaymentFragment;
import app.billing.history.LatestPurchaseFragment;
import app.billing.history.LatestTransactionFragment;
import app.billing.history.LatestTransactionListFragment;
import app.billing.history.LatestTransferFragment;
import app.billing.history.PlnLastPaymentFragment;
import app.billing.history.PostpaidTransactionFragment;
import app.billing.history.PrepaidTransactionFragment;
import app.model.TransactionItem;

import bankserver.Ledger;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The per-biller "recent" lists, each as the payment input screens (payments area) host it: it
 * shows the customer's last payments of its own transaction type only.
 */
@RunWith(RobolectricTestRunner.class)
public class BillerRecentListTest {

    @Rule
    public ServerRule bank = new ServerRule();

    /**
     * These codes must match the second column of the lists table below; every fragment must
     * filter out the rows of the other eleven codes.
     */
    private static final String[] TYPES = {"80", "81", "82", "87", "89", "8A", "8c", "8d", "8l", "8s", "8z", "p2"};

    @Test
    public void eachBillerListShowsOnlyItsOwnType() throws Exception {
        Ledger ledger = bank.server.ledger;
        Ledger.Customer budi = ledger.byUsername("BUDI");
        for (String type : TYPES) {
            // Each call appends to the customer's last transactions, so the row just added sits at
            // index size minus one, which the following put relies on.
            ledger.addLastTransaction(budi, "PAYMENT", type, "Biller " + type, "ID-" + type, "IDR 50.000");
            // the PLN list also reads the customer reference of each row
            budi.lastTransactions.get(budi.lastTransactions.size() - 1).put("customerReference", "ID-" + type);
        }
        // Login happens once, before any fragment is attached, so whatever state home leaves
        // behind is in place when each list loads.
        AccountFlow.home(bank);

        Object[][] lists = {
                {new PrepaidTransactionFragment(), "80"}, {new PlnLastPaymentFragment(), "81"},
                {new LastTransaction82Fragment(), "82"}, {new LastTransaction87Fragment(), "87"},
                {new PostpaidTransactionFragment(), "89"}, {new LastTransaction8AFragment(), "8A"},
                {new LatestPurchaseFragment(), "8c"}, {new LatestTransactionFragment(), "8d"},
                {new LatestTransferFragment(), "8l"}, {new LastTransaction8sFragment(), "8s"},
                {new LatestTransactionListFragment(), "8z"}, {new LatestPaymentFragment(), "p2"}};
        for (Object[] list : lists) {
            Fragment fragment = (Fragment) list[0];
            // A new host per fragment keeps each list alone in android.R.id.content, so one list's
            // views or data never count for another.
            FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            // commitNow attaches synchronously, so the fragment has started its lifecycle before
            // the polling begins.
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
            // getField finds only public fields, so every fragment class must expose a public
            // field named transactions; otherwise NoSuchFieldException fails the test.
            java.lang.reflect.Field field = fragment.getClass().getField("transactions");
            // A non-null field is taken as the load having finished; the checked
            // IllegalAccessException is rethrown as AssertionError so the lambda can serve as a
            // condition.
            TestSupport.idleUntil(() -> {
                try {
                    return field.get(fragment) != null;
                } catch (IllegalAccessException e) {
                    throw new AssertionError(e);
                }
            });
            @SuppressWarnings("unchecked")
            List<TransactionItem> shown = (List<TransactionItem>) field.get(fragment);
            // The simple class name as the message tells which fragment failed; a list that did no
            // filtering would report 12 against 1.
            assertEquals(fragment.getClass().getSimpleName(), 1, shown.size());
            assertEquals(fragment.getClass().getSimpleName(), list[1], shown.get(0).transactionType);
        }
    }
}
