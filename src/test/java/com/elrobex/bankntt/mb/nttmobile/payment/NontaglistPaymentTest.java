/*
 * Pays a PLN Nontaglist bill from the home screen. Unlike the other payments, the account sheet
 * here is a recycler-based PortfolioSheet, and the PIN is typed on its own activity's keypad
 * rather than returned as a result.
 */
package com.elrobex.bankntt.mb.nttmobile.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elrobex.bankntt.mb.nttmobile.R;
import com.elrobex.bankntt.mb.nttmobile.ServerRule;
import com.elrobex.bankntt.mb.nttmobile.TestSupport;
import com.elrobex.bankntt.mb.nttmobile.activity.BerandaActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.nontaglist.PaymentNTLDetailActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.nontaglist.PaymentNTLInputActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.nontaglist.PaymentNTLInputPINActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.nontaglist.PaymentNTLSuccessActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Home › PLN Nontaglist: registration number, inquiry rows, source account, keypad PIN, receipt. */
@RunWith(RobolectricTestRunner.class)
public class NontaglistPaymentTest {

    @Rule
    public ServerRule bank = new ServerRule();

    @Test
    public void paysANontaglistBillFromHome() {
        BerandaActivity beranda = Pay.home(bank);
        PaymentNTLInputActivity input = Pay.press(beranda, R.id.ntl_button, PaymentNTLInputActivity.class);
        // Instead of settle, the test waits for the favourites list the screen loads on opening.
        TestSupport.idleUntil(() -> input.favorites != null);
        input.numberInput.setText("532200011122");
        input.submitButton.performClick();

        PaymentNTLDetailActivity detail = Pay.follow(input, PaymentNTLDetailActivity.class);
        assertTrue(Pay.shows(detail, "ROSA FALLO"));
        // pickPortfolio is used for this screen's recycler sheet; row 1 is account 0012000222 in
        // the balance check.
        Pay.pickPortfolio(detail, detail.changeLink, 1);
        detail.confirmButton.performClick();

        // The PIN screen is a plain start, not a start for a result, so follow builds it.
        PaymentNTLInputPINActivity pin = Pay.follow(detail, PaymentNTLInputPINActivity.class);
        // The dot views are passed in digit order, because keypad indexes them by digit.
        Pay.keypad("123456", pin.confirmButton, pin.dot0, pin.dot1, pin.dot2, pin.dot3, pin.dot4, pin.dot5, pin.dot6,
                pin.dot7, pin.dot8, pin.dot9);
        PaymentNTLSuccessActivity success = Pay.follow(pin, PaymentNTLSuccessActivity.class);
        assertTrue(Pay.shows(success, "Berhasil"));
        // 12500000 − 982500 = 11517500.
        assertEquals(12500000 - 982500, Pay.balance(bank, "0012000222"));
    }
}
