/*
 * Pays a regional tax from the home screen and checks that a payment code entered under another
 * tax type is refused. The tax type comes from a spinner filled once the screen's lists have
 * loaded.
 */
package com.elrobex.bankntt.mb.nttmobile.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.elrobex.bankntt.mb.nttmobile.R;
import com.elrobex.bankntt.mb.nttmobile.ServerRule;
import com.elrobex.bankntt.mb.nttmobile.TestSupport;
import com.elrobex.bankntt.mb.nttmobile.activity.BerandaActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.PajakDaerah.PaymentDetailPajakDaerahActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.PajakDaerah.PaymentInputPajakDaerahActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.pbb.PaymentPBBSuccessActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Home › Pajak Daerah: region, tax type, payment code, inquiry rows, source account, PIN, receipt. */
@RunWith(RobolectricTestRunner.class)
public class PajakDaerahPaymentTest {

    @Rule
    public ServerRule bank = new ServerRule();

    @Test
    public void paysRegionalTaxFromHome() {
        BerandaActivity beranda = Pay.home(bank);
        PaymentInputPajakDaerahActivity input = Pay.press(beranda, R.id.pajak_daerah_button, PaymentInputPajakDaerahActivity.class);
        TestSupport.idleUntil(() -> input.favorites != null);
        // The first tax type is selected by default once loading finishes.
        assertEquals("HTL - Pajak Hotel", input.pajakSpinner.getSelectedItem());
        input.customerNumberInput.setText("PD2026000456");
        // editButton submits the code on this screen and confirms on the detail screen.
        input.editButton.performClick();

        PaymentDetailPajakDaerahActivity detail = Pay.follow(input, PaymentDetailPajakDaerahActivity.class);
        assertTrue(Pay.shows(detail, "HOTEL SASANDO"));
        // Row 0, checked below as account 0011000111.
        Pay.pickAccount(detail.changeButton, detail.portfolioFragment, 0);
        detail.editButton.performClick();
        Pay.enterPin(detail, "123456");

        PaymentPBBSuccessActivity success = Pay.follow(detail, PaymentPBBSuccessActivity.class);
        assertTrue(Pay.shows(success, "Berhasil"));
        // 5000000 − 1252500 = 3747500.
        assertEquals(5000000 - 1252500, Pay.balance(bank, "0011000111"));
    }

    @Test
    public void codeOfAnotherTaxTypeIsRefused() {
        PaymentInputPajakDaerahActivity input = Pay.press(Pay.home(bank), R.id.pajak_daerah_button, PaymentInputPajakDaerahActivity.class);
        TestSupport.idleUntil(() -> input.favorites != null);
        // Position 1 changes selectedPajak asynchronously, so the next line waits for its code to
        // become RST.
        input.pajakSpinner.setSelection(1);
        TestSupport.idleUntil(() -> "RST".equals(input.selectedPajak.pajakCode));
        input.customerNumberInput.setText("PD2026000456");
        input.editButton.performClick();
        // The code accepted under the default type is not found under RST, and an alert appears
        // instead of the detail screen.
        assertEquals("Nomor pelanggan tidak ditemukan", Pay.alertMessage());
        assertNull(shadowOf(input).getNextStartedActivity());
    }
}
