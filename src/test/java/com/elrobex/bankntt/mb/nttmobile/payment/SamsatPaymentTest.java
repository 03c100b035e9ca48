/*
 * Pays vehicle tax from home and checks how the vehicle-type spinner shapes the request. One test
 * pays with the default type and checks the debit. One checks that the type's name is passed to
 * the detail screen in the "nama" extra. One switches the type and expects the same plate to be
 * refused, so on this server the plate matches only under the default type.
 */
package com.elrobex.bankntt.mb.nttmobile.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elrobex.bankntt.mb.nttmobile.R;
import com.elrobex.bankntt.mb.nttmobile.ServerRule;
import com.elrobex.bankntt.mb.nttmobile.TestSupport;
import com.elrobex.bankntt.mb.nttmobile.activity.BerandaActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.PaymentSuccessActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.samsat.PaymentNewSamsatInputActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.samsat.PaymentSamsatDetailActivity;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Home › Samsat: vehicle type, plate number, inquiry rows, source account, PIN, receipt. */
@RunWith(RobolectricTestRunner.class)
public class SamsatPaymentTest {

    @Rule
    public ServerRule bank = new ServerRule();

    @Test
    public void paysVehicleTaxFromHome() {
        BerandaActivity beranda = Pay.home(bank);
        PaymentNewSamsatInputActivity input = Pay.press(beranda, R.id.samsat_button, PaymentNewSamsatInputActivity.class);
        TestSupport.idleUntil(() -> input.favorites != null);
        // The spinner starts on "Kendaraan Roda 2", so the paying test uses that type without
        // touching the spinner.
        assertEquals("Kendaraan Roda 2", input.billerSpinner.getSelectedItem());
        input.numberEdit.setText("DH1234AB");
        input.inquiryButton.performClick();

        PaymentSamsatDetailActivity detail = Pay.follow(input, PaymentSamsatDetailActivity.class);
        assertTrue(Pay.shows(detail, "FRANS KOLO"));
        // Row 0 of the sheet opened from editButton is 0011000111, the account checked at the end.
        Pay.pickAccount(detail.editButton, detail.portfolioFragment, 0);
        detail.payButton.performClick();
        Pay.enterPin(detail, "123456");

        PaymentSuccessActivity success = Pay.follow(detail, PaymentSuccessActivity.class);
        assertTrue(Pay.shows(success, "Berhasil"));
        // 5000000 - 768000 = 4232000.
        assertEquals(5000000 - 768000, Pay.balance(bank, "0011000111"));
    }

    @Test
    public void detailGetsTheChosenVehicleTypeName() {
        PaymentNewSamsatInputActivity input = Pay.press(Pay.home(bank), R.id.samsat_button, PaymentNewSamsatInputActivity.class);
        TestSupport.idleUntil(() -> input.favorites != null);
        input.numberEdit.setText("DH1234AB");
        input.inquiryButton.performClick();
        PaymentSamsatDetailActivity detail = Pay.follow(input, PaymentSamsatDetailActivity.class);
        // The name comes from the spinner's default selection and is carried in the intent under
        // the key "nama".
        assertEquals("Kendaraan Roda 2", detail.getIntent().getStringExtra("nama"));
    }

    @Test
    public void plateOfAnotherVehicleTypeIsRefused() {
        PaymentNewSamsatInputActivity input = Pay.press(Pay.home(bank), R.id.samsat_button, PaymentNewSamsatInputActivity.class);
        TestSupport.idleUntil(() -> input.favorites != null);
        input.billerSpinner.setSelection(1);
        // The spinner delivers its selection to the listener later, so the test waits until
        // selectedBiller's code is "2" before typing the plate. Without the wait, the inquiry
        // could still go out under the default type.
        TestSupport.idleUntil(() -> "2".equals(input.selectedBiller.getCode()));
        input.numberEdit.setText("DH1234AB");
        input.inquiryButton.performClick();
        // The plate that was paid in the first test is not found under the other type, and no
        // detail screen starts.
        assertEquals("Nomor pelanggan tidak ditemukan", Pay.alertMessage());
        assertNull(shadowOf(input).getNextStartedActivity());
    }
}
