/*
 * Pays BPJS from the home screen, then saves and reuses a favourite, and checks that a bill
 * already paid is refused with an alert. Balances and saved favourites are read from the test
 * server's ledger rather than the screen.
 */
package com.elrobex.bankntt.mb.nttmobile.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elrobex.bankntt.mb.nttmobile.R;
import com.elrobex.bankntt.mb.nttmobile.ServerRule;
import com.elrobex.bankntt.mb.nttmobile.TestSupport;
import com.elrobex.bankntt.mb.nttmobile.activity.BerandaActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.PaymentSuccessActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.bpjs.PaymentBPJSDetailActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.bpjs.PaymentBPJSInputActivity;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import android.view.View;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Home › BPJS: participant number, months, inquiry rows, source account, PIN, receipt, favourite. */
@RunWith(RobolectricTestRunner.class)
public class BpjsPaymentTest {

    @Rule
    public ServerRule bank = new ServerRule();

    @Test
    public void paysThreeMonthsOfBpjsHealthFromHomeAndSavesAFavourite() {
        BerandaActivity beranda = Pay.home(bank);
        PaymentBPJSInputActivity input = Pay.press(beranda, R.id.bpjs_button, PaymentBPJSInputActivity.class);
        Pay.settle();
        input.customerRefInput.setText("0001234567890");
        // Position 2 is the third entry, which the test name and the 3 × 150000 below take as
        // three months.
        input.monthSpinner.setSelection(2);
        input.inquiryButton.performClick();

        PaymentBPJSDetailActivity detail = Pay.follow(input, PaymentBPJSDetailActivity.class);
        assertTrue(Pay.shows(detail, "AGNES LAKA"));
        // Row 0 is checked below as account 0011000111.
        Pay.pickAccount(detail.changeText, detail.portfolioFragment, 0);
        detail.confirmButton.performClick();
        Pay.enterPin(detail, "123456");

        PaymentSuccessActivity success = Pay.follow(detail, PaymentSuccessActivity.class);
        assertTrue(Pay.shows(success, "Berhasil"));
        // 5000000 − 450000 − 2500 = 4547500.
        assertEquals(5000000 - 3 * 150000 - 2500, Pay.balance(bank, "0011000111"));

        // the saved favourite is listed when the BPJS screen opens again; a tap fills the number
        Pay.saveFavourite(success, success.homeLayout, "Ibu");
        // Saving goes to the server, so the test waits until its ledger holds exactly one
        // favourite before reopening the screen.
        TestSupport.idleUntil(() -> bank.server.ledger.favourites.size() == 1);
        // The earlier home screen is reused, and its button starts a fresh input screen.
        PaymentBPJSInputActivity again = Pay.press(beranda, R.id.bpjs_button, PaymentBPJSInputActivity.class);
        // favorites stays null until the list has loaded.
        TestSupport.idleUntil(() -> again.favorites != null);
        assertEquals("Ibu", again.favorites.get(0).message);
        // Tapping the saved row must fill the participant number and leave the inquiry button
        // visible.
        Pay.tapRow(again.favoritesRecycler, 0);
        assertEquals("0001234567890", again.customerRefInput.getText().toString());
        assertEquals(View.VISIBLE, again.inquiryButton.getVisibility());
    }

    @Test
    public void paidBillIsRefused() {
        PaymentBPJSInputActivity input = Pay.press(Pay.home(bank), R.id.bpjs_button, PaymentBPJSInputActivity.class);
        Pay.settle();
        // A participant number the server treats as already paid.
        input.customerRefInput.setText("0001234500000");
        input.inquiryButton.performClick();
        assertEquals("Tagihan sudah dibayar", Pay.alertMessage());
        // After the refusal no detail screen has been started.
        assertNull(shadowOf(input).getNextStartedActivity());
    }
}
