/*
 * Drives own-bank (pindah buku) transfers end to end under Robolectric and checks the ledger of
 * the server behind ServerRule. register walks the register form, the holder screen, the PIN and
 * the done screen for any account number, and registerSiti applies it to one fixed payee. openForm
 * taps row 0 of the menu and picks the first source account, and transferOn covers once-only
 * transfers on a later date. The asserted balances show the source 0011000111 starting at
 * 5,000,000 and the payee account 0021000555 at 750,000. Saved payees live on the server, so a
 * menu opened again shows only what the server kept.
 */
package com.elrobex.bankntt.mb.nttmobile.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.ItemTouchHelper;

import app.transfer.adapter.SwipeDeleteCallback;
import android.widget.TextView;

import com.elrobex.bankntt.mb.nttmobile.R;
import com.elrobex.bankntt.mb.nttmobile.ServerRule;
import com.elrobex.bankntt.mb.nttmobile.TestSupport;
import com.elrobex.bankntt.mb.nttmobile.activity.BerandaActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.transfer.overbooking.PindahBukuMenuActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.transfer.overbooking.RegisterPindahBukuActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.transfer.overbooking.RegisterPindahBukuConfirmActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.transfer.overbooking.RegisterPindahBukuConfirmRekActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.transfer.overbooking.TransactionReceiptActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.transfer.overbooking.TransferPindahBukuActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.transfer.overbooking.TransferPindahBukuConfirmActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.Map;

/** Own-bank transfers (home › pindah buku): register a payee, transfer to it, delete it. */
@RunWith(RobolectricTestRunner.class)
public class OverbookingTest {

    /**
     * A new rule, and with it the server state the tests assert on, comes with each test instance
     * JUnit builds.
     */
    @Rule
    public ServerRule bank = new ServerRule();

    /**
     * Reads the balance from the server ledger, so a test sees what was posted, not what a screen
     * shows.
     */
    long balance(String number) {
        return bank.server.ledger.account(number).balance;
    }

    /** Home › pindah buku › register: the account number, the holder's name, PIN; back in the menu. */
    PindahBukuMenuActivity registerSiti(BerandaActivity beranda) {
        // The account number and the holder name the server must return for it are fixed together
        // here; openForm relies on this payee being first.
        return register(Flow.press(beranda, R.id.pindah_buku_button, PindahBukuMenuActivity.class), "0021000555", "Siti Aminah");
    }

    /**
     * Starts from any menu and returns the menu shown after the done screen, so calls chain to
     * save several payees. The holder name is checked on both the holder screen and the done
     * screen.
     */
    PindahBukuMenuActivity register(PindahBukuMenuActivity menu, String number, String holderName) {
        menu.findViewById(R.id.register_button_permanen).performClick();
        RegisterPindahBukuActivity register = Flow.follow(menu, RegisterPindahBukuActivity.class);
        ((EditText) register.findViewById(R.id.account_number_edit)).setText(number);
        register.findViewById(R.id.continue_btn).performClick();
        RegisterPindahBukuConfirmRekActivity holder = Flow.follow(register, RegisterPindahBukuConfirmRekActivity.class);
        assertEquals(holderName, ((TextView) holder.findViewById(R.id.receivernamevalue)).getText().toString());
        holder.findViewById(R.id.next_btn).performClick();
        // The PIN is taken on the holder screen, after next; a wrong one would not reach the done
        // screen.
        Flow.enterPin(holder, "123456");
        RegisterPindahBukuConfirmActivity done = Flow.follow(holder, RegisterPindahBukuConfirmActivity.class);
        assertEquals(holderName, ((TextView) done.findViewById(R.id.txtv_destination_name)).getText().toString());
        done.findViewById(R.id.next_btn).performClick();
        return Flow.follow(done, PindahBukuMenuActivity.class);
    }

    /** A saved payee's row › the transfer form with source account, amount and note › confirm. */
    TransferPindahBukuActivity openForm(PindahBukuMenuActivity menu) {
        // Row 0 must be the payee registerSiti saved, since the receiver name is checked against
        // it; callers register that payee first.
        Flow.tapRow(menu.transactionRecycler, 0);
        TransferPindahBukuActivity form = Flow.follow(menu, TransferPindahBukuActivity.class);
        assertEquals("Siti Aminah", ((TextView) form.findViewById(R.id.receiver_name)).getText().toString());
        // The first portfolio account, shown later on the confirm screen as 0011000111.
        Flow.pickAccount(form.findViewById(R.id.choose_portfolio), form.portfolioPicker, 0);
        return form;
    }

    @Test
    public void registersAPayeeAndTransfersToIt() {
        BerandaActivity beranda = Flow.home(bank);
        PindahBukuMenuActivity menu = registerSiti(beranda);
        TestSupport.idleUntil(() -> menu.transactions != null);
        // One registration gives exactly one saved payee.
        assertEquals(1, menu.transactions.size());

        TransferPindahBukuActivity form = openForm(menu);
        ((EditText) form.findViewById(R.id.amount)).setText("250000");
        ((EditText) form.findViewById(R.id.description)).setText("arisan");
        // The button with id pin_input moves the form on to the confirm screen; the confirm
        // screen's button of the same id opens the PIN entry.
        form.findViewById(R.id.pin_input).performClick();
        TransferPindahBukuConfirmActivity confirm = Flow.follow(form, TransferPindahBukuConfirmActivity.class);
        assertEquals("0011000111", ((TextView) confirm.findViewById(R.id.source_account)).getText().toString());
        confirm.findViewById(R.id.pin_input).performClick();
        Flow.enterPin(confirm, "123456");

        TransactionReceiptActivity receipt = Flow.follow(confirm, TransactionReceiptActivity.class);
        assertTrue(receipt.getIntent().getStringExtra("rest_result").contains("Transfer Pindah Buku Berhasil"));
        // 5,000,000 − 250,000 = 4,750,000 with no fee, and the payee gets 750,000 + 250,000 =
        // 1,000,000.
        assertEquals(4750000, balance("0011000111"));
        assertEquals(1000000, balance("0021000555"));
        // The transfer is recorded once in the user's last transactions.
        assertEquals(1, bank.server.ledger.byUsername("BUDI").lastTransactions.size());
    }

    /** Weekly on Friday until next month: the bank keeps the standing order and moves nothing today. */
    @Test
    public void weeklyTransferIsKeptAsAStandingOrder() {
        BerandaActivity beranda = Flow.home(bank);
        TransferPindahBukuActivity form = openForm(registerSiti(beranda));
        ((EditText) form.findViewById(R.id.amount)).setText("100000");
        form.findViewById(R.id.weekly_button).performClick();
        // Position 4 is kept by the server as day "5", as in the online test.
        form.weekSpinner.setSelection(4);
        LocalDate until = LocalDate.now().plusMonths(1);
        Flow.pickDate(form.findViewById(R.id.end_date), until);
        form.findViewById(R.id.pin_input).performClick();

        TransferPindahBukuConfirmActivity confirm = Flow.follow(form, TransferPindahBukuConfirmActivity.class);
        // The confirm screen shows the weekly frequency under its display label.
        assertEquals("Mingguan", confirm.frequencyText.getText().toString());
        confirm.findViewById(R.id.pin_input).performClick();
        Flow.enterPin(confirm, "123456");
        TransactionReceiptActivity receipt = Flow.follow(confirm, TransactionReceiptActivity.class);
        assertTrue(receipt.getIntent().getStringExtra("rest_result").contains("Terjadwal"));
        // Nothing leaves the source today; the order alone holds the transfer.
        assertEquals(5000000, balance("0011000111"));
        Map<String, String> order = bank.server.ledger.byUsername("BUDI").standingOrders.get(0);
        assertEquals("WEEKLY", order.get("period"));
        assertEquals("5", order.get("day"));
        assertEquals(until.toString(), order.get("until"));
    }

    /** Once, on a later date: the confirm screen's posting sends no date; the bank keeps the dated order. */
    @Test
    public void laterDateTransferIsKeptAsADatedOrder() {
        // Three days ahead, so the date is never today and the transfer cannot be posted at once.
        LocalDate on = LocalDate.now().plusDays(3);
        TransactionReceiptActivity receipt = transferOn(on, true);
        assertTrue(receipt.getIntent().getStringExtra("rest_result").contains("Terjadwal"));
        assertEquals(5000000, balance("0011000111"));
        // The payee stays at 750,000: a dated order moves nothing today on either side.
        assertEquals(750000, balance("0021000555"));
        Map<String, String> order = bank.server.ledger.byUsername("BUDI").standingOrders.get(0);
        assertEquals("ONCE", order.get("period"));
        assertEquals(on.toString(), order.get("date"));
    }

    /** A later date picked with the form's default frequency (once): kept as a dated order, nothing moves today. */
    @Test
    public void laterDateWithTheDefaultFrequencyIsKeptAsADatedOrder() {
        LocalDate on = LocalDate.now().plusDays(3);
        // false leaves the frequency as the form opened, so this path must end the same as tapping
        // once.
        transferOn(on, false);
        assertEquals(5000000, balance("0011000111"));
        assertEquals(on.toString(), bank.server.ledger.byUsername("BUDI").standingOrders.get(0).get("date"));
    }

    /** 100.000 to Siti dated {@code on}, "once" tapped or left as the form's default, through the PIN. */
    private TransactionReceiptActivity transferOn(LocalDate on, boolean tapOnce) {
        TransferPindahBukuActivity form = openForm(registerSiti(Flow.home(bank)));
        ((EditText) form.findViewById(R.id.amount)).setText("100000");
        // Once is tapped before the date is picked, in the order a user would choose.
        if (tapOnce) {
            form.findViewById(R.id.once_button).performClick();
        }
        // The date goes to start_date; the weekly test uses end_date instead.
        Flow.pickDate(form.findViewById(R.id.start_date), on);
        form.findViewById(R.id.pin_input).performClick();

        TransferPindahBukuConfirmActivity confirm = Flow.follow(form, TransferPindahBukuConfirmActivity.class);
        confirm.findViewById(R.id.pin_input).performClick();
        Flow.enterPin(confirm, "123456");
        return Flow.follow(confirm, TransactionReceiptActivity.class);
    }

    @Test
    public void swipeLeftDeletesThePayee() {
        BerandaActivity beranda = Flow.home(bank);
        PindahBukuMenuActivity menu = registerSiti(beranda);
        TestSupport.idleUntil(() -> menu.transactions != null);
        // Calls the swipe callback directly on row 0's view holder, as in the online test; the row
        // must vanish from the adapter at once.
        new SwipeDeleteCallback(0, ItemTouchHelper.LEFT, menu).onSwiped(Flow.row(menu.transactionRecycler, 0), ItemTouchHelper.LEFT);
        assertEquals(0, menu.transactionAdapter.getItemCount());

        // the server's list is empty too: the menu opened again shows no saved payee
        android.app.Dialog deleting = ShadowDialog.getLatestDialog();
        // Waits for the deleting dialog to close so the server's delete is done before the list is
        // fetched again.
        TestSupport.idleUntil(() -> !deleting.isShowing());
        PindahBukuMenuActivity again = Flow.press(beranda, R.id.pindah_buku_button, PindahBukuMenuActivity.class);
        TestSupport.idleUntil(() -> again.transactions != null);
        assertEquals(0, again.transactions.size());
        // With no payee left, the menu shows its empty text.
        assertEquals(View.VISIBLE, again.emptyText.getVisibility());
    }

    /** Two saved payees, the first swiped away: the row left opens its own payee's form. */
    @Test
    public void afterADeleteTheRowLeftOpensItsOwnPayee() {
        BerandaActivity beranda = Flow.home(bank);
        // Chains a second registration onto the menu the first returned, giving two payees.
        PindahBukuMenuActivity menu = register(registerSiti(beranda), "0012000222", "Budi Santoso");
        // Waits until both payees are listed, so the swipe below hits the first one.
        TestSupport.idleUntil(() -> menu.transactions != null && menu.transactions.size() == 2);
        new SwipeDeleteCallback(0, ItemTouchHelper.LEFT, menu).onSwiped(Flow.row(menu.transactionRecycler, 0), ItemTouchHelper.LEFT);
        // Tapped without waiting for the server delete: the local list has already dropped the
        // row, and the tap must follow it.
        Flow.tapRow(menu.transactionRecycler, 0);
        TransferPindahBukuActivity form = Flow.follow(menu, TransferPindahBukuActivity.class);
        assertEquals("Budi Santoso", ((TextView) form.findViewById(R.id.receiver_name)).getText().toString());
        // Both name and account number are checked, so a row whose label and payee data disagree
        // fails.
        assertTrue(((TextView) form.findViewById(R.id.bank_acc_number)).getText().toString().contains("0012000222"));
    }

    @Test
    public void unknownAccountNumberIsRefused() {
        BerandaActivity beranda = Flow.home(bank);
        // Stops at the register form: the number 0099999999 is not in the server's ledger, so the
        // inquiry after continue fails.
        PindahBukuMenuActivity menu = Flow.press(beranda, R.id.pindah_buku_button, PindahBukuMenuActivity.class);
        menu.findViewById(R.id.register_button_permanen).performClick();
        RegisterPindahBukuActivity register = Flow.follow(menu, RegisterPindahBukuActivity.class);
        ((EditText) register.findViewById(R.id.account_number_edit)).setText("0099999999");
        register.findViewById(R.id.continue_btn).performClick();
        // The alert shows the server's message and no holder screen starts.
        assertEquals("Rekening tujuan tidak ditemukan", Flow.alertMessage());
        assertNull(shadowOf(register).getNextStartedActivity());
    }

    @Test
    public void emptyAmountAndAmountOverTheBalanceAreRefused() {
        BerandaActivity beranda = Flow.home(bank);
        TransferPindahBukuActivity form = openForm(registerSiti(beranda));
        // The first refusal, an empty amount, uses a string resource of the app.
        form.findViewById(R.id.pin_input).performClick();
        assertEquals(form.getString(R.string.transfer_inquiry_amount_empty), Flow.alertMessage());

        // Clears the first alert so the next read shows the second refusal, not the first.
        Flow.clearDialogs();
        ((EditText) form.findViewById(R.id.amount)).setText("6000000");
        form.findViewById(R.id.pin_input).performClick();
        assertEquals("Saldo tidak mencukupi", Flow.alertMessage());
        assertNull(shadowOf(form).getNextStartedActivity());
        // The balance is unchanged after both refusals.
        assertEquals(5000000, balance("0011000111"));
    }

    @Test
    public void wrongPinMovesNoMoney() {
        BerandaActivity beranda = Flow.home(bank);
        TransferPindahBukuActivity form = openForm(registerSiti(beranda));
        ((EditText) form.findViewById(R.id.amount)).setText("250000");
        form.findViewById(R.id.pin_input).performClick();
        TransferPindahBukuConfirmActivity confirm = Flow.follow(form, TransferPindahBukuConfirmActivity.class);
        confirm.findViewById(R.id.pin_input).performClick();
        // Clears earlier dialogs so the alert read next is the PIN refusal.
        Flow.clearDialogs();
        Flow.enterPin(confirm, "654321");
        assertEquals("PIN yang Anda masukkan salah", Flow.alertMessage());
        assertNull(shadowOf(confirm).getNextStartedActivity());
        assertEquals(5000000, balance("0011000111"));
        // Neither side moved: the source stays at 5,000,000 and the payee at 750,000.
        assertEquals(750000, balance("0021000555"));
    }
}
