/*
 * Pays tuition from home, with the school picked from a separate biller list that is opened for a
 * result. The test runs that list by hand with Robolectric. It takes the launch intent, builds
 * PembayaranBiller from it, filters the list and taps a row, then hands the picker's result code
 * and intent back to the input screen. The usual inquiry, account, keypad PIN and receipt steps
 * follow.
 */
package com.elrobex.bankntt.mb.nttmobile.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.elrobex.bankntt.mb.nttmobile.R;
import com.elrobex.bankntt.mb.nttmobile.ServerRule;
import com.elrobex.bankntt.mb.nttmobile.TestSupport;
import com.elrobex.bankntt.mb.nttmobile.activity.BerandaActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.PembayaranBiller;
import com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.pendidikan.PaymentPendidikanDetailActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.pendidikan.PaymentPendidikanInputActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.pendidikan.PaymentPendidikanPINActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.pendidikan.PaymentPendidikanSuccessActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Home › Pendidikan: school picked from the biller list, student number, inquiry, account, keypad PIN, receipt. */
@RunWith(RobolectricTestRunner.class)
public class PendidikanPaymentTest {

    @Rule
    public ServerRule bank = new ServerRule();

    @Test
    public void paysTuitionFromHome() {
        BerandaActivity beranda = Pay.home(bank);
        PaymentPendidikanInputActivity input = Pay.press(beranda, R.id.education_button, PaymentPendidikanInputActivity.class);
        // The product list and the favourites both load after the screen starts, so the search
        // icon is pressed only once both are set.
        TestSupport.idleUntil(() -> input.productListJson != null && input.favoriteItems != null);

        input.searchIcon.performClick();
        // Takes the pending launch of the biller list; its intent is used both to build the picker
        // and to route its result back to input.
        ShadowActivity.IntentForResult request = shadowOf(input).getNextStartedActivityForResult();
        // Robolectric also records a launch-for-result among the plain started activities, so this
        // clears that entry. Without it, the later look for the next started activity would find
        // the biller list instead of the detail screen.
        shadowOf(input).getNextStartedActivity();
        PembayaranBiller billers = Robolectric.buildActivity(PembayaranBiller.class, request.intent).setup().get();
        ((EditText) billers.findViewById(R.id.searchBox)).setText("Nusa");
        // After filtering by "Nusa", row 0 is the entry that the input screen then shows as
        // "Universitas Nusa Cendana".
        billers.getListView().performItemClick(null, 0, 0);
        // Tapping a row finishes the list, which means its result code and intent are set and can
        // be delivered.
        assertTrue(billers.isFinishing());
        shadowOf(input).receiveResult(request.intent, shadowOf(billers).getResultCode(), shadowOf(billers).getResultIntent());
        assertEquals("Universitas Nusa Cendana", input.productNameText.getText().toString());

        input.numberInput.setText("2201456");
        input.nextButton.performClick();
        PaymentPendidikanDetailActivity detail = Pay.follow(input, PaymentPendidikanDetailActivity.class);
        assertTrue(Pay.shows(detail, "KRISTOFORUS BERE"));
        // Row 1 of the portfolio picker selects 0012000222, the account checked at the end.
        Pay.pickPortfolio(detail, detail.changeLink, 1);
        detail.saveButton.performClick();

        PaymentPendidikanPINActivity pin = Pay.follow(detail, PaymentPendidikanPINActivity.class);
        Pay.keypad("123456", pin.submitButton, pin.digit0Button, pin.digit1Button, pin.digit2Button, pin.digit3Button,
                pin.digit4Button, pin.digit5Button, pin.digit6Button, pin.digit7Button, pin.digit8Button, pin.digit9Button);
        PaymentPendidikanSuccessActivity success = Pay.follow(pin, PaymentPendidikanSuccessActivity.class);
        assertTrue(Pay.shows(success, "Berhasil"));
        // 12500000 - 2503000 = 9997000 remains on the chosen account.
        assertEquals(12500000 - 2503000, Pay.balance(bank, "0012000222"));
    }
}
