/*
 * Pays a Telkom home-phone bill from home from the second account. It checks that the default
 * product "Telepon Rumah" reaches the detail screen as code "TELP" and that the debit lands on the
 * account picked in the sheet.
 */
package com.elrobex.bankntt.mb.nttmobile.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elrobex.bankntt.mb.nttmobile.R;
import com.elrobex.bankntt.mb.nttmobile.ServerRule;
import com.elrobex.bankntt.mb.nttmobile.TestSupport;
import com.elrobex.bankntt.mb.nttmobile.activity.BerandaActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.telkom.PaymentTelkomDetailActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.telkom.PaymentTelkomInputActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.telkom.PaymentTelkomSuccessActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Home › Telkom: product, number, inquiry rows, source account, PIN, receipt. */
@RunWith(RobolectricTestRunner.class)
public class TelkomPaymentTest {

    @Rule
    public ServerRule bank = new ServerRule();

    @Test
    public void paysATelkomBillFromHome() {
        BerandaActivity beranda = Pay.home(bank);
        PaymentTelkomInputActivity input = Pay.press(beranda, R.id.telkom_button, PaymentTelkomInputActivity.class);
        TestSupport.idleUntil(() -> input.favorites != null);
        assertEquals("Telepon Rumah", input.productSpinner.getSelectedItem());
        input.accountInput.setText("0380821234");
        // As in the PLN bill flow, clicking clearButton is what starts the inquiry.
        input.clearButton.performClick();

        PaymentTelkomDetailActivity detail = Pay.follow(input, PaymentTelkomDetailActivity.class);
        // The product chosen on the input screen is carried into the detail screen as
        // selectedProduct.
        assertEquals("TELP", detail.selectedProduct.productCode);
        assertTrue(Pay.shows(detail, "PETRUS NDOEN"));
        // Row 1 of the sheet is 0012000222, the account checked at the end.
        Pay.pickAccount(detail.changeLink, detail.portfolioFragment, 1);
        detail.payButton.performClick();
        Pay.enterPin(detail, "123456");

        PaymentTelkomSuccessActivity success = Pay.follow(detail, PaymentTelkomSuccessActivity.class);
        assertTrue(Pay.shows(success, "Berhasil"));
        // 12500000 - 277500 = 12222500.
        assertEquals(12500000 - 277500, Pay.balance(bank, "0012000222"));
    }
}
