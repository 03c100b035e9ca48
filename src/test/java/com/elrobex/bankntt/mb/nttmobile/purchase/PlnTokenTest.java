/*
 * Buys a PLN prepaid token from home and checks the receipt, the ledger posting and the favourite
 * it can save. The flow has more screens than a bill payment: input, a denomination list, detail
 * with account choice, confirm, a separate PIN keypad and the receipt. choose covers the first
 * three and returns the detail screen once the inquiry has been sent. The second test takes the
 * same path to show that an unknown meter and a wrong PIN each stop the flow with an alert and
 * leave the balance unchanged.
 */
package com.elrobex.bankntt.mb.nttmobile.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;

import bankserver.Ledger;

import com.elrobex.bankntt.mb.nttmobile.R;
import com.elrobex.bankntt.mb.nttmobile.ServerRule;
import com.elrobex.bankntt.mb.nttmobile.TestSupport;
import com.elrobex.bankntt.mb.nttmobile.activity.BerandaActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.pembelian.pln.PurchasePLNActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.pembelian.pln.PurchasePLNConfirmActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.pembelian.pln.PurchasePLNDetailActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.pembelian.pln.PurchasePLNInputActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.pembelian.pln.PurchasePLNInputPINActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.pembelian.pln.PurchasePLNSuccessActivity;
import com.elrobex.bankntt.mb.nttmobile.cash.Steps;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** PLN prepaid token from home's PLN purchase button. */
@RunWith(RobolectricTestRunner.class)
public class PlnTokenTest {

    @Rule
    public ServerRule bank = new ServerRule();

    /**
     * Keypad button ids in digit order from 0 to 9, so position n holds the key for digit n.
     */
    static final int[] KEYS = {R.id.btn0, R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4,
            R.id.btn5, R.id.btn6, R.id.btn7, R.id.btn8, R.id.btn9};

    /**
     * Waits for the favourites after opening so callers can count or read them at once.
     */
    PurchasePLNInputActivity openInput(BerandaActivity beranda) {
        PurchasePLNInputActivity input = Steps.press(beranda, R.id.pln_purchase_button, PurchasePLNInputActivity.class);
        TestSupport.idleUntil(() -> input.favorites != null);
        return input;
    }

    /** Meter number → denominations → the row at position → detail → account → inquiry. */
    PurchasePLNDetailActivity choose(PurchasePLNInputActivity input, String meter, int position) {
        ((EditText) input.findViewById(R.id.account_number_input)).setText(meter);
        input.nextButton.performClick();
        // The denomination screen shows the meter number that was typed, which the assertion
        // checks before a row is picked.
        PurchasePLNActivity denoms = Steps.follow(input, PurchasePLNActivity.class);
        assertEquals(meter, ((TextView) denoms.findViewById(R.id.card_no_tv)).getText().toString());
        Steps.tapRow(denoms.purchasePulsaRv, position);
        PurchasePLNDetailActivity detail = Steps.follow(denoms, PurchasePLNDetailActivity.class);
        // Row 0 of the account sheet is 0011000111. The detail screen is returned without
        // following it further, so each caller decides whether a confirm screen should open.
        Steps.pickAccount(detail, detail.changeText, detail.bottomSheet, 0);
        assertEquals("0011000111", detail.selectedNumber.getText().toString());
        detail.confirmButton.performClick();
        return detail;
    }

    @Test
    public void buysATokenAndGetsItsNumber() {
        BerandaActivity beranda = Steps.home(bank);
        PurchasePLNInputActivity input = openInput(beranda);
        // Row 1 of the denomination list is "Token 50rb", checked next; the debit below is 52500.
        PurchasePLNDetailActivity detail = choose(input, "14012345678", 1);
        assertEquals("Token 50rb", ((TextView) detail.findViewById(R.id.pulsa_selected)).getText().toString());

        PurchasePLNConfirmActivity confirm = Steps.follow(detail, PurchasePLNConfirmActivity.class);
        String rows = Steps.allText(confirm.findViewById(R.id.main_list_ll));
        assertTrue(rows, rows.contains("YOHANES NDOLU"));
        confirm.findViewById(R.id.topup_id_btn).performClick();

        PurchasePLNInputPINActivity pin = Steps.follow(confirm, PurchasePLNInputPINActivity.class);
        Steps.touchKeys(pin, "123456", KEYS);
        pin.submitButton.performClick();
        PurchasePLNSuccessActivity success = Steps.follow(pin, PurchasePLNSuccessActivity.class);
        String receipt = Steps.allText(success.findViewById(R.id.layout_plnpost));
        // The regex needs a line "Token" followed by a line of five four-digit groups joined by
        // hyphens; (?s) lets .* run across line breaks.
        assertTrue(receipt, receipt.matches("(?s).*Token\\n\\d{4}(-\\d{4}){4}\\n.*"));
        assertTrue(receipt, receipt.contains("Jumlah kWh\n34.61"));
        // 5000000 - 52500 = 4947500.
        assertEquals(5000000 - 52500, bank.server.ledger.account("0011000111").balance);
        // The last posting in the ledger is this purchase; its account, amount and name are joined
        // into one string so a single assertion checks all three.
        Ledger.Posting posted = bank.server.ledger.postings.get(bank.server.ledger.postings.size() - 1);
        assertEquals("0011000111 52500 PLN Prabayar 14012345678", posted.accountNumber + " " + posted.amount + " " + posted.name);

        // saved as a favourite, it is listed the next time the PLN screen opens; swiped away, it stays deleted
        success.onTextEntered("Rumah");
        PurchasePLNInputActivity again = openInput(beranda);
        // Waits until the saved entry is listed; its title is the meter number, while "Rumah" is
        // the label that the search below matches.
        TestSupport.idleUntil(() -> again.favorites.size() == 1);
        assertEquals("14012345678", again.favorites.get(0).title);
        again.searchInput.setText("Rumah");
        assertEquals(1, again.filteredFavorites.size());
        // Clearing the search brings back the full list, so row 0 can be tapped and then swiped.
        again.searchInput.setText("");
        Steps.tapRow(again.favoriteList, 0);
        again.onSwiped(again.favoriteList.findViewHolderForAdapterPosition(0), ItemTouchHelper.LEFT, 0);
        // A newly opened screen also lists nothing, so the deletion lasts beyond the screen it was
        // made on.
        assertEquals(0, openInput(beranda).favorites.size());
    }

    @Test
    public void unknownMeterAndWrongPinAreRefused() {
        BerandaActivity beranda = Steps.home(bank);
        PurchasePLNDetailActivity detail = choose(openInput(beranda), "99999999999", 0);
        // The unknown meter gets as far as the inquiry on the detail screen; the alert arrives
        // after the confirm click, so the test waits for it.
        TestSupport.idleUntil(() -> "Nomor meter/ID pelanggan tidak terdaftar".equals(Steps.alertMessage()));
        assertNull(shadowOf(detail).getNextStartedActivity());

        // A second, known meter from the same home screen takes the flow on to the PIN keypad.
        PurchasePLNDetailActivity ok = choose(openInput(beranda), "32198765432", 0);
        PurchasePLNConfirmActivity confirm = Steps.follow(ok, PurchasePLNConfirmActivity.class);
        confirm.findViewById(R.id.topup_id_btn).performClick();
        PurchasePLNInputPINActivity pin = Steps.follow(confirm, PurchasePLNInputPINActivity.class);
        Steps.touchKeys(pin, "000000", KEYS);
        pin.submitButton.performClick();
        TestSupport.idleUntil(() -> "PIN yang Anda masukkan salah".equals(Steps.alertMessage()));
        assertNull(shadowOf(pin).getNextStartedActivity());
        // The balance is still 5000000, so neither refusal posted a debit.
        assertEquals(5000000, bank.server.ledger.account("0011000111").balance);
    }
}
