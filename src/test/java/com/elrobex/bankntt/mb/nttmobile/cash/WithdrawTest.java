/*
 * Drives the cardless withdrawal through the app against ServerRule's bank server. The path runs
 * from the home screen to the withdraw tab host, then an amount picker, a confirm screen for the
 * receiver's phone, a PIN pad and a success screen with a voucher code. Account 0011000111 starts
 * each test at 5,000,000, as the refused cases assert. openAmounts and confirm are the shared
 * legs, chained in that order, and balance reads the server's ledger directly to check what was
 * posted.
 */
package com.elrobex.bankntt.mb.nttmobile.cash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import bankserver.Ledger;

import com.elrobex.bankntt.mb.nttmobile.R;
import com.elrobex.bankntt.mb.nttmobile.ServerRule;
import com.elrobex.bankntt.mb.nttmobile.TestSupport;
import com.elrobex.bankntt.mb.nttmobile.activity.BerandaActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.withdraw.WithdrawActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.withdraw.WithdrawConfirmActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.withdraw.WithdrawHelpActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.withdraw.WithdrawInputAmountActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.withdraw.WithdrawInputPINActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.withdraw.WithdrawListActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.withdraw.WithdrawPilihNominalActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.withdraw.WithdrawSuccessActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Cardless withdraw from home's withdraw button, and the voucher history tab. */
@RunWith(RobolectricTestRunner.class)
public class WithdrawTest {

    /**
     * JUnit makes a new test instance, and so a new ServerRule, for every test method, so each
     * test sees its own server and ledger.
     */
    @Rule
    public ServerRule bank = new ServerRule();

    /**
     * PIN pad buttons indexed by the digit they type, zero first: KEYS[3] is threeButton, so the
     * order must stay 0 to 9.
     */
    static final int[] KEYS = {R.id.zeroButton, R.id.oneButton, R.id.twoButton, R.id.threeButton, R.id.fourButton,
            R.id.fiveButton, R.id.sixButton, R.id.sevenButton, R.id.eightButton, R.id.nineButton};

    /** Home › withdraw: the tab host, its first tab's amount picker. */
    WithdrawPilihNominalActivity openAmounts(BerandaActivity beranda) {
        // Pressing the home screen's withdraw button leads to the WithdrawActivity tab host, whose
        // current tab must be the one tagged withdraw.
        WithdrawActivity withdraw = Steps.press(beranda, R.id.withdraw_button, WithdrawActivity.class);
        // the first tab's content: the amount picker, started through the tab host's intent
        assertEquals("withdraw", withdraw.getTabHost().getCurrentTabTag());
        // The amount picker is built on its own from a fresh intent rather than taken from the
        // host, so the following steps can click on it and follow what it starts.
        Intent tab = new Intent(withdraw, WithdrawPilihNominalActivity.class);
        return Robolectric.buildActivity(WithdrawPilihNominalActivity.class, tab).setup().get();
    }

    /**
     * Taps a preset amount, checks that the confirm screen shows the source account 0011000111,
     * types the receiver's phone and continues; it returns the PIN screen, on which the caller
     * types and submits.
     */
    WithdrawInputPINActivity confirm(WithdrawPilihNominalActivity amounts, int amountButton, String phone) {
        amounts.findViewById(amountButton).performClick();
        WithdrawConfirmActivity confirm = Steps.follow(amounts, WithdrawConfirmActivity.class);
        assertEquals("0011000111", ((TextView) confirm.findViewById(R.id.field2)).getText().toString());
        ((EditText) confirm.findViewById(R.id.vNoHandphone)).setText(phone);
        confirm.findViewById(R.id.lanjutButton).performClick();
        return Steps.follow(confirm, WithdrawInputPINActivity.class);
    }

    /**
     * Reads the balance straight from the server's ledger, not through the app.
     */
    long balance(String number) {
        return bank.server.ledger.account(number).balance;
    }

    @Test
    public void withdrawsWithAVoucherAndListsIt() {
        BerandaActivity beranda = Steps.home(bank);
        WithdrawPilihNominalActivity amounts = openAmounts(beranda);
        // The 200k preset for phone 081299990000, then the PIN the server accepts; the third test
        // shows 654321 being refused.
        WithdrawInputPINActivity pin = confirm(amounts, R.id.nominal200kButton, "081299990000");
        Steps.touchKeys(pin, "123456", KEYS);
        pin.findViewById(R.id.submitButton).performClick();

        WithdrawSuccessActivity success = Steps.follow(pin, WithdrawSuccessActivity.class);
        String code = ((TextView) success.findViewById(R.id.voucherText)).getText().toString();
        // The voucher code is exactly six digits; it is kept to match against the history tab
        // below.
        assertTrue(code.matches("\\d{6}"));
        assertTrue(((TextView) success.findViewById(R.id.expiryText)).getText().length() > 0);
        // 5,000,000 less the 200,000 withdrawn gives 4,800,000.
        assertEquals(4800000, balance("0011000111"));
        // The last ledger posting is the withdrawal, checked as account, amount and transaction
        // name joined by spaces.
        Ledger.Posting posted = bank.server.ledger.postings.get(bank.server.ledger.postings.size() - 1);
        assertEquals("0011000111 200000 Tarik Tunai Tanpa Kartu", posted.accountNumber + " " + posted.amount + " " + posted.name);

        // History tab: pick the account, the voucher made is listed.
        WithdrawListActivity list = Robolectric.buildActivity(WithdrawListActivity.class,
                new Intent(beranda, WithdrawListActivity.class)).setup().get();
        // Picks the first account, index 0, from the list's account dialog; the vouchers then load
        // asynchronously, hence the wait for a non-null list.
        Steps.pickAccount(list, list.selectButton, list.portfolioDialog, 0);
        TestSupport.idleUntil(() -> list.vouchers != null);
        assertEquals(1, list.vouchers.size());
        // The voucher code from the success screen comes back in the row's bankName field.
        assertEquals(code, list.vouchers.get(0).bankName);
        RecyclerView rv = list.findViewById(R.id.recyclerView);
        assertEquals(1, rv.getAdapter().getItemCount());
    }

    @Test
    public void otherAmountAndHelpScreens() {
        BerandaActivity beranda = Steps.home(bank);
        WithdrawPilihNominalActivity amounts = openAmounts(beranda);
        // The help link opens WithdrawHelpActivity while the picker is kept, so the other-amount
        // button is clicked on that same picker next.
        amounts.findViewById(R.id.helpLayout).performClick();
        Steps.follow(amounts, WithdrawHelpActivity.class);

        amounts.findViewById(R.id.otherAmountButton).performClick();
        WithdrawInputAmountActivity other = Steps.follow(amounts, WithdrawInputAmountActivity.class);
        ((EditText) other.findViewById(R.id.amount_input_0067)).setText("750000");
        other.findViewById(R.id.btnLanjutkan).performClick();
        WithdrawConfirmActivity confirm = Steps.follow(other, WithdrawConfirmActivity.class);
        assertEquals("Rp 750.000", ((TextView) confirm.findViewById(R.id.vAvail)).getText().toString());
    }

    @Test
    public void wrongPinEmptyPhoneAndTooLargeAmountAreRefused() {
        BerandaActivity beranda = Steps.home(bank);
        WithdrawPilihNominalActivity amounts = openAmounts(beranda);

        // empty receiver phone: the confirm screen stays
        amounts.findViewById(R.id.nominal100kButton).performClick();
        WithdrawConfirmActivity confirm = Steps.follow(amounts, WithdrawConfirmActivity.class);
        // No phone is typed, so the tap stops at the alert and starts no activity.
        confirm.findViewById(R.id.lanjutButton).performClick();
        assertEquals("Nomor Handphone Penerima tidak boleh kosong", Steps.alertMessage());
        assertNull(shadowOf(confirm).getNextStartedActivity());

        // wrong PIN
        WithdrawInputPINActivity pin = confirm(openAmounts(beranda), R.id.nominal100kButton, "081299990000");
        Steps.touchKeys(pin, "654321", KEYS);
        pin.findViewById(R.id.submitButton).performClick();
        // The refusal comes back after the server call, so the test waits until an alert with that
        // message shows rather than reading it at once.
        TestSupport.idleUntil(() -> "PIN yang Anda masukkan salah".equals(Steps.alertMessage()));
        assertNull(shadowOf(pin).getNextStartedActivity());
        // Nothing was posted: the balance is still the starting 5,000,000.
        assertEquals(5000000, balance("0011000111"));

        // an other amount of 6,000,000 is more than the balance
        WithdrawPilihNominalActivity again = openAmounts(beranda);
        again.findViewById(R.id.otherAmountButton).performClick();
        WithdrawInputAmountActivity other = Steps.follow(again, WithdrawInputAmountActivity.class);
        ((EditText) other.findViewById(R.id.amount_input_0067)).setText("6000000");
        other.findViewById(R.id.btnLanjutkan).performClick();
        WithdrawConfirmActivity big = Steps.follow(other, WithdrawConfirmActivity.class);
        ((EditText) big.findViewById(R.id.vNoHandphone)).setText("081299990000");
        big.findViewById(R.id.lanjutButton).performClick();
        WithdrawInputPINActivity pin2 = Steps.follow(big, WithdrawInputPINActivity.class);
        Steps.touchKeys(pin2, "123456", KEYS);
        pin2.findViewById(R.id.submitButton).performClick();
        // 6,000,000 is more than the 5,000,000 balance, yet the screens let it through to the PIN;
        // the refusal comes only after the PIN is submitted.
        TestSupport.idleUntil(() -> "Saldo tidak mencukupi".equals(Steps.alertMessage()));
        assertNull(shadowOf(pin2).getNextStartedActivity());
        assertNotNull(pin2);
        // The refused withdrawal leaves the balance untouched.
        assertEquals(5000000, balance("0011000111"));
    }
}
