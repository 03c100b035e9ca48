/*
 * Tests PLN postpaid bills from home: a paid bill, a second inquiry on the same number, a saved
 * favourite, and refusals for an unknown number, a number that is too short and a wrong PIN. The
 * helpers open, inquire and pay link the screens in the order the app needs. Each test calls them
 * up to the point it wants to check. All balances are read from the server held by bank, which is
 * new for each test.
 */
package com.elrobex.bankntt.mb.nttmobile.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;

import com.elrobex.bankntt.mb.nttmobile.R;
import com.elrobex.bankntt.mb.nttmobile.ServerRule;
import com.elrobex.bankntt.mb.nttmobile.TestSupport;
import com.elrobex.bankntt.mb.nttmobile.activity.BerandaActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.pln.PaymentPLNDetailActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.pln.PaymentPLNInputActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.pln.PaymentPLNSuccessActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Home › Tagihan PLN: number, inquiry rows, source account, PIN, receipt; favourites; refusals. */
@RunWith(RobolectricTestRunner.class)
public class PlnPaymentTest {

    @Rule
    public ServerRule bank = new ServerRule();

    /**
     * Presses the home button and waits until the favourites are loaded, so callers can read
     * favorites without racing the load.
     */
    PaymentPLNInputActivity open(BerandaActivity beranda) {
        PaymentPLNInputActivity input = Pay.press(beranda, R.id.pln_payment_button, PaymentPLNInputActivity.class);
        TestSupport.idleUntil(() -> input.favorites != null);
        return input;
    }

    /**
     * Types the customer number and starts the inquiry by clicking clearButton, which is the
     * control this screen shows once the number is long enough. The visibility check fails early
     * if it is not shown. Returns the detail screen that opens.
     */
    PaymentPLNDetailActivity inquire(PaymentPLNInputActivity input, String number) {
        input.accountNumberInput.setText(number);
        assertEquals(View.VISIBLE, input.clearButton.getVisibility());
        input.clearButton.performClick();
        return Pay.follow(input, PaymentPLNDetailActivity.class);
    }

    /** Confirms the inquiry with the first account and PIN 123456; returns the receipt screen. */
    PaymentPLNSuccessActivity pay(PaymentPLNDetailActivity detail) {
        // Row 0 of the sheet opened from btnConfirm is 0011000111; the assertion catches a sheet
        // that did not update tvAccount.
        Pay.pickAccount(detail.btnConfirm, detail.portfolioFragment, 0);
        assertEquals("0011000111", detail.tvAccount.getText().toString());
        detail.btnPay.performClick();
        Pay.enterPin(detail, "123456");
        return Pay.follow(detail, PaymentPLNSuccessActivity.class);
    }

    @Test
    public void paysAPostpaidBillFromHome() {
        BerandaActivity beranda = Pay.home(bank);
        PaymentPLNDetailActivity detail = inquire(open(beranda), "531234567890");
        // Rows are read by position: row 2 holds the name and row 6 the amount, which matches the
        // 352500 debited below.
        assertEquals("YOHANES LADO", detail.nameValues.get(2).value);
        assertEquals("IDR 352.500,00", detail.nameValues.get(6).value);

        PaymentPLNSuccessActivity success = pay(detail);
        assertEquals("Berhasil", success.detailItems.get(1).value);
        assertTrue(Pay.shows(success, "YOHANES LADO"));
        assertEquals(5000000 - 352500, Pay.balance(bank, "0011000111"));

        // the same number again: the bill is paid
        PaymentPLNInputActivity again = open(beranda);
        again.accountNumberInput.setText("531234567890");
        // The inquire helper is not used here because it would wait for a detail screen, and a
        // paid bill never opens one.
        again.clearButton.performClick();
        assertEquals("Tagihan sudah dibayar", Pay.alertMessage());
    }

    @Test
    public void savedFavouriteFillsTheNumberAndSwipeDeletesIt() {
        BerandaActivity beranda = Pay.home(bank);
        PaymentPLNSuccessActivity success = pay(inquire(open(beranda), "531234567890"));
        Pay.saveFavourite(success, success.closeLayout, "Rumah Oesapa");

        PaymentPLNInputActivity input = open(beranda);
        // Because the server is new for each test, the one favourite saved above is the only
        // entry.
        assertEquals(1, input.favorites.size());
        assertEquals("Rumah Oesapa", input.favorites.get(0).message);
        Pay.tapRow(input.favoriteList, 0);
        assertEquals("531234567890", input.accountNumberInput.getText().toString());

        // Calls the swipe callback directly with a left swipe on row 0 instead of simulating a
        // gesture. The list shrinks at once, and reopening the screen shows that the deletion
        // lasts beyond this screen.
        input.onSwiped(input.favoriteList.findViewHolderForAdapterPosition(0), ItemTouchHelper.LEFT, 0);
        assertEquals(0, input.favorites.size());
        PaymentPLNInputActivity reopened = open(beranda);
        TestSupport.idleUntil(() -> reopened.favorites != null);
        assertEquals(0, reopened.favorites.size());
    }

    @Test
    public void unknownNumberIsRefused() {
        PaymentPLNInputActivity input = open(Pay.home(bank));
        input.accountNumberInput.setText("539999999999");
        input.clearButton.performClick();
        // The refusal comes as an alert, and the null next activity shows that no detail screen
        // was started.
        assertEquals("Nomor pelanggan tidak ditemukan", Pay.alertMessage());
        assertNull(shadowOf(input).getNextStartedActivity());
    }

    @Test
    public void shortNumberKeepsTheInquiryHidden() {
        PaymentPLNInputActivity input = open(Pay.home(bank));
        // An 11-digit number keeps clearButton GONE and checkButton VISIBLE, while the 12-digit
        // numbers above make clearButton visible; so no inquiry can start.
        input.accountNumberInput.setText("53123456789");
        assertEquals(View.GONE, input.clearButton.getVisibility());
        assertEquals(View.VISIBLE, input.checkButton.getVisibility());
    }

    @Test
    public void wrongPinIsRefusedAndNothingIsDebited() {
        PaymentPLNDetailActivity detail = inquire(open(Pay.home(bank)), "531234567890");
        Pay.pickAccount(detail.btnConfirm, detail.portfolioFragment, 0);
        detail.btnPay.performClick();
        Pay.enterPin(detail, "654321");
        assertEquals("PIN yang Anda masukkan salah", Pay.alertMessage());
        assertNull(shadowOf(detail).getNextStartedActivity());
        // The balance is still the opening 5000000, so the wrong PIN posted nothing.
        assertEquals(5000000, Pay.balance(bank, "0011000111"));
    }
}
