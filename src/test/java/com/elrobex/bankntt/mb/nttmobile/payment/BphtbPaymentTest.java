/*
 * Pays a BPHTB bill from the home screen against the test server and checks the debit in the
 * server's ledger. The payment code leads to a detail screen, where the source account is chosen,
 * confirmed and authorised with the PIN.
 */
package com.elrobex.bankntt.mb.nttmobile.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elrobex.bankntt.mb.nttmobile.R;
import com.elrobex.bankntt.mb.nttmobile.ServerRule;
import com.elrobex.bankntt.mb.nttmobile.TestSupport;
import com.elrobex.bankntt.mb.nttmobile.activity.BerandaActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.bphtb.PaymentBphtpInputActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.bphtb.PaymentDetailBphtpActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.pbb.PaymentPBBSuccessActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Home › BPHTB: region, payment code, inquiry rows, source account, PIN, receipt. */
@RunWith(RobolectricTestRunner.class)
public class BphtbPaymentTest {

    @Rule
    public ServerRule bank = new ServerRule();

    @Test
    public void paysBphtbFromHome() {
        BerandaActivity beranda = Pay.home(bank);
        PaymentBphtpInputActivity input = Pay.press(beranda, R.id.bphtb_button, PaymentBphtpInputActivity.class);
        // Lets the progress dialog of any request the screen starts on opening close before the
        // form is filled.
        Pay.settle();
        // The payment code goes into the field named phoneInput.
        input.phoneInput.setText("BPHTB2026000123");
        input.submitButton.performClick();

        PaymentDetailBphtpActivity detail = Pay.follow(input, PaymentDetailBphtpActivity.class);
        assertTrue(Pay.shows(detail, "YAKOB NENO"));
        // Row 1 of the account sheet; the balance check below expects it to be account 0012000222.
        Pay.pickAccount(detail.changeButton, detail.portfolioSheet, 1);
        detail.confirmButton.performClick();
        Pay.enterPin(detail, "123456");

        // The BPHTB flow is expected to end on PaymentPBBSuccessActivity.
        PaymentPBBSuccessActivity success = Pay.follow(detail, PaymentPBBSuccessActivity.class);
        assertTrue(Pay.shows(success, "Berhasil"));
        // 12500000 − 4752500 = 7747500 must be left on the chosen account.
        assertEquals(12500000 - 4752500, Pay.balance(bank, "0012000222"));
    }
}
