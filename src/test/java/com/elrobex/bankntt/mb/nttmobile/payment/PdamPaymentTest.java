/*
 * Pays a PDAM water bill from home and checks that only the account chosen in the picker is
 * debited. Here the PIN is entered on its own screen by pressing digit buttons, so the test
 * follows the detail screen to the PIN screen before it reaches the receipt.
 */
package com.elrobex.bankntt.mb.nttmobile.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elrobex.bankntt.mb.nttmobile.R;
import com.elrobex.bankntt.mb.nttmobile.ServerRule;
import com.elrobex.bankntt.mb.nttmobile.TestSupport;
import com.elrobex.bankntt.mb.nttmobile.activity.BerandaActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.water.PaymentPDAMDetailActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.water.PaymentPDAMInputActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.water.PaymentPDAMInputPINActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.water.PaymentPDAMSuccessActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Home › PDAM: region, number, inquiry rows, a source account other than the default, keypad PIN, receipt. */
@RunWith(RobolectricTestRunner.class)
public class PdamPaymentTest {

    @Rule
    public ServerRule bank = new ServerRule();

    @Test
    public void paysAWaterBillFromHome() {
        BerandaActivity beranda = Pay.home(bank);
        PaymentPDAMInputActivity input = Pay.press(beranda, R.id.pdam_button, PaymentPDAMInputActivity.class);
        // The favourites response arrives after the screen starts, so the number is typed only
        // once respfavwater is set.
        TestSupport.idleUntil(() -> input.respfavwater != null);
        input.etinputnowater.setText("1002345");
        input.btnnext.performClick();

        PaymentPDAMDetailActivity detail = Pay.follow(input, PaymentPDAMDetailActivity.class);
        assertTrue(Pay.shows(detail, "LUSIA MANU"));
        // Row 1 of the portfolio picker is 0012000222, not 0011000111; the two balance checks at
        // the end prove that this choice reached the payment.
        Pay.pickPortfolio(detail, detail.changeAccountView, 1);
        detail.payButton.performClick();

        PaymentPDAMInputPINActivity pin = Pay.follow(detail, PaymentPDAMInputPINActivity.class);
        // The keypad is given the accept button first, then the ten digit buttons in digit order
        // from 0 to 9.
        Pay.keypad("123456", pin.btnAccept, pin.b0, pin.b1, pin.b2, pin.b3, pin.b4, pin.b5, pin.b6, pin.b7, pin.b8, pin.b9);
        PaymentPDAMSuccessActivity success = Pay.follow(pin, PaymentPDAMSuccessActivity.class);
        assertTrue(Pay.shows(success, "Berhasil"));
        // The chosen account ends at 12500000 - 88500 = 12411500, while 0011000111 keeps its
        // 5000000.
        assertEquals(12500000 - 88500, Pay.balance(bank, "0012000222"));
        assertEquals(5000000, Pay.balance(bank, "0011000111"));
    }
}
