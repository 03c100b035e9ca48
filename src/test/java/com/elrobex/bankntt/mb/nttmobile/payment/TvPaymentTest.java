/*
 * Pays a pay-TV bill from home: number, inquiry, account from the sheet, PIN entered on the detail
 * screen, and receipt, then checks the debit on the first account.
 */
package com.elrobex.bankntt.mb.nttmobile.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elrobex.bankntt.mb.nttmobile.R;
import com.elrobex.bankntt.mb.nttmobile.ServerRule;
import com.elrobex.bankntt.mb.nttmobile.TestSupport;
import com.elrobex.bankntt.mb.nttmobile.activity.BerandaActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.tv.PaymentTVDetailActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.tv.PaymentTVInputActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.tv.PaymentTVSuccessActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Home › TV Berbayar: provider, number, inquiry rows, source account, PIN, receipt. */
@RunWith(RobolectricTestRunner.class)
public class TvPaymentTest {

    @Rule
    public ServerRule bank = new ServerRule();

    @Test
    public void paysAPayTvBillFromHome() {
        BerandaActivity beranda = Pay.home(bank);
        PaymentTVInputActivity input = Pay.press(beranda, R.id.tv_button, PaymentTVInputActivity.class);
        // Waits for favoriteList to be set before typing the number, since the screen fills it
        // after it starts.
        TestSupport.idleUntil(() -> input.favoriteList != null);
        input.numberInput.setText("401234567");
        input.inquiryButton.performClick();

        PaymentTVDetailActivity detail = Pay.follow(input, PaymentTVDetailActivity.class);
        assertTrue(Pay.shows(detail, "ANTON TAEK"));
        // changeLabel opens the sheet, and row 0 is 0011000111.
        Pay.pickAccount(detail.changeLabel, detail.portfolioFragment, 0);
        // editButton is the control that submits the payment here, which leads to the PIN prompt.
        detail.editButton.performClick();
        Pay.enterPin(detail, "123456");

        PaymentTVSuccessActivity success = Pay.follow(detail, PaymentTVSuccessActivity.class);
        assertTrue(Pay.shows(success, "Berhasil"));
        // 5000000 - 191500 = 4808500.
        assertEquals(5000000 - 191500, Pay.balance(bank, "0011000111"));
    }
}
