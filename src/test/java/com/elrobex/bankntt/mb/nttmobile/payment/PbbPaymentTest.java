/*
 * Drives the PBB land-tax payment through the app's own screens against a bank server that belongs
 * to this test, then checks the ledger. Each test goes through the input screen, the inquiry
 * detail, the account choice and the PIN in that order, because each screen is reached only from
 * the one before it. The first test pays and checks both the receipt and the debit. The second
 * enters a wrong PIN and checks that no screen opens and no money moves.
 */
package com.elrobex.bankntt.mb.nttmobile.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elrobex.bankntt.mb.nttmobile.R;
import com.elrobex.bankntt.mb.nttmobile.ServerRule;
import com.elrobex.bankntt.mb.nttmobile.TestSupport;
import com.elrobex.bankntt.mb.nttmobile.activity.BerandaActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.pbb.PaymentPBBDetailActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.pbb.PaymentPBBInputActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.pbb.PaymentPBBSuccessActivity;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Home › PBB: region, year, tax object number, inquiry rows, source account, PIN, receipt. */
@RunWith(RobolectricTestRunner.class)
public class PbbPaymentTest {

    /**
     * JUnit builds a new test instance, and so a new ServerRule, for every test method, which is
     * why both tests can expect the account to start at 5000000.
     */
    @Rule
    public ServerRule bank = new ServerRule();

    @Test
    public void paysLastYearsLandTaxFromHome() {
        BerandaActivity beranda = Pay.home(bank);
        PaymentPBBInputActivity input = Pay.press(beranda, R.id.pbb_button, PaymentPBBInputActivity.class);
        // The year spinner and the favourites are filled after the screen starts, so the test
        // waits for both before it reads the default year.
        TestSupport.idleUntil(() -> input.spinnerTahun != null && input.favorites != null);
        assertEquals("2026", input.spinnerTahun.getSelectedItem());
        // Position 1 is the year before the default "2026", which is why the receipt is later
        // expected to show "2025".
        input.spinnerTahun.setSelection(1);
        input.editPhone.setText("537101000100200300");
        input.inputLabel.performClick();

        PaymentPBBDetailActivity detail = Pay.follow(input, PaymentPBBDetailActivity.class);
        assertTrue(Pay.shows(detail, "SIMON TAMELAN"));
        Pay.pickAccount(detail.changeLink, detail.bottomSheetFragment, 0);
        detail.confirmButton.performClick();
        Pay.enterPin(detail, "123456");

        PaymentPBBSuccessActivity success = Pay.follow(detail, PaymentPBBSuccessActivity.class);
        assertTrue(Pay.shows(success, "Berhasil"));
        assertTrue(Pay.shows(success, "2025"));
        // Two amounts leave 0011000111, the account in row 0 of the sheet: 5000000 - 398000 - 2500
        // = 4599500.
        assertEquals(5000000 - 398000 - 2500, Pay.balance(bank, "0011000111"));
    }

    @Test
    public void wrongPinIsRefusedAndNothingIsDebited() {
        PaymentPBBInputActivity input = Pay.press(Pay.home(bank), R.id.pbb_button, PaymentPBBInputActivity.class);
        TestSupport.idleUntil(() -> input.spinnerTahun != null && input.favorites != null);
        input.editPhone.setText("537101000100200300");
        input.inputLabel.performClick();
        PaymentPBBDetailActivity detail = Pay.follow(input, PaymentPBBDetailActivity.class);
        Pay.pickAccount(detail.changeLink, detail.bottomSheetFragment, 0);
        detail.confirmButton.performClick();
        Pay.enterPin(detail, "111111");
        assertEquals("PIN yang Anda masukkan salah", Pay.alertMessage());
        // The refused PIN leaves the detail screen in place: a null next activity means no receipt
        // opened, and the unchanged 5000000 shows that nothing was posted.
        assertNull(shadowOf(detail).getNextStartedActivity());
        assertEquals(5000000, Pay.balance(bank, "0011000111"));
    }
}
