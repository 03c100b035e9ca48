/*
 * Drives the online interbank transfer screens end to end under Robolectric, then checks the
 * ledger of the server held by ServerRule rather than only the screens. registerFormWithBca walks
 * from the menu to the register form and through the bank picker. registerAndi finishes
 * registration through the holder screen, the PIN and the done screen. amountToAndi then taps the
 * saved payee's row and fills the source account and amount. Each test starts from one of these
 * helpers and goes on to confirm, PIN and receipt, or stops at a refusal. The balances asserted
 * show the source account 0011000111 starting at 5,000,000 in every test.
 */
package com.elrobex.bankntt.mb.nttmobile.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;

import app.transfer.adapter.SwipeDeleteCallbackBiller;

import com.elrobex.bankntt.mb.nttmobile.R;
import com.elrobex.bankntt.mb.nttmobile.ServerRule;
import com.elrobex.bankntt.mb.nttmobile.TestSupport;
import com.elrobex.bankntt.mb.nttmobile.activity.BerandaActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.transfer.PilihBankTransfer;
import com.elrobex.bankntt.mb.nttmobile.activity.transfer.online.RegisterTransferOnlineActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.transfer.online.RegisterTransferOnlineConfirmActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.transfer.online.RegisterTransferOnlineConfirmRekActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.transfer.online.TransferOnlineConfirmActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.transfer.online.TransferOnlineInputActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.transfer.online.TransferOnlineMenuActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.transfer.overbooking.TransactionReceiptActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.Map;

/** Online (interbank) transfers (home › transfer online): register a payee at another bank, transfer to it. */
@RunWith(RobolectricTestRunner.class)
public class OnlineTransferTest {

    /**
     * JUnit builds a new instance of the test class, and so a new rule, for each test; the tests
     * read bank.server.ledger directly to check balances and standing orders.
     */
    @Rule
    public ServerRule bank = new ServerRule();

    /** Menu › register › bank list (search, pick) › account number › holder's name › PIN › back in the menu. */
    RegisterTransferOnlineActivity registerFormWithBca(BerandaActivity beranda) {
        TransferOnlineMenuActivity menu = Flow.press(beranda, R.id.transfer_online_button, TransferOnlineMenuActivity.class);
        menu.findViewById(R.id.register_button_permanen).performClick();
        RegisterTransferOnlineActivity register = Flow.follow(menu, RegisterTransferOnlineActivity.class);
        register.findViewById(R.id.list_bank).performClick();
        // The picker's intent is captured here instead of followed, because the picker's answer
        // must come back as an activity result, which the test delivers to the register form by
        // hand.
        Intent toPicker = TestSupport.awaitNextStarted(register);
        assertEquals(PilihBankTransfer.class.getName(), toPicker.getComponent().getClassName());
        PilihBankTransfer picker = org.robolectric.Robolectric.buildActivity(PilihBankTransfer.class, toPicker).setup().get();
        ((EditText) picker.findViewById(R.id.search_input)).setText("bca");
        // The search text narrows the list to exactly one bank, so the click on position 0 below
        // can only pick that bank.
        assertEquals(1, picker.getListAdapter().getCount());
        picker.getListView().performItemClick(null, 0, 0);
        // A row click must finish the picker with RESULT_OK; its result intent is then handed to
        // the register form through its shadow, as the real return from the picker would be.
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        shadowOf(register).receiveResult(toPicker, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        // The label shows that the form read the chosen bank out of the returned intent.
        assertEquals("BANK BCA", ((TextView) register.findViewById(R.id.input_bank)).getText().toString());
        return register;
    }

    /**
     * Registers a payee at the picked bank: the holder screen must show the name the server looked
     * up for the typed account number, then OK, PIN and the done button lead back to the menu,
     * which is returned so callers can tap the new row.
     */
    TransferOnlineMenuActivity registerAndi(BerandaActivity beranda) {
        RegisterTransferOnlineActivity register = registerFormWithBca(beranda);
        ((EditText) register.findViewById(R.id.input_reference)).setText("1234567890");
        register.findViewById(R.id.button_submit).performClick();
        RegisterTransferOnlineConfirmRekActivity holder = Flow.follow(register, RegisterTransferOnlineConfirmRekActivity.class);
        assertEquals("Andi Wijaya", ((TextView) holder.findViewById(R.id.tvTransferOverBookingRekeningTujuanDescription)).getText().toString());
        holder.findViewById(R.id.btn_ok).performClick();
        // The PIN is asked for on the holder screen; only after it does the flow reach the done
        // screen.
        Flow.enterPin(holder, "123456");
        RegisterTransferOnlineConfirmActivity done = Flow.follow(holder, RegisterTransferOnlineConfirmActivity.class);
        done.findViewById(R.id.button_done).performClick();
        return Flow.follow(done, TransferOnlineMenuActivity.class);
    }

    /** Andi registered as a payee, then picked: the input screen with the account and amount filled. */
    TransferOnlineInputActivity amountToAndi(String amount) {
        // Starts from a new home screen each call, so the payee just registered is the only saved
        // one and sits at row 0.
        TransferOnlineMenuActivity menu = registerAndi(Flow.home(bank));
        Flow.tapRow(menu.transactionRecycler, 0);
        TransferOnlineInputActivity input = Flow.follow(menu, TransferOnlineInputActivity.class);
        // Takes the first account of the portfolio as the source; the tests below see the debit on
        // 0011000111.
        Flow.pickAccount(input.findViewById(R.id.accountTextView), input.portfolioPicker, 0);
        ((EditText) input.findViewById(R.id.amountEditText)).setText(amount);
        return input;
    }

    /**
     * 100,000 sent once, today: the receipt names the payee and the source loses amount plus fee,
     * 5,000,000 − 100,000 − 6,500 = 4,893,500.
     */
    @Test
    public void registersAnOtherBankPayeeAndTransfersWithTheFee() {
        TransferOnlineInputActivity input = amountToAndi("100000");
        input.findViewById(R.id.nextBtn).performClick();

        TransferOnlineConfirmActivity confirm = Flow.follow(input, TransferOnlineConfirmActivity.class);
        confirm.findViewById(R.id.btn_ok).performClick();
        Flow.enterPin(confirm, "123456");

        TransactionReceiptActivity receipt = Flow.follow(confirm, TransactionReceiptActivity.class);
        assertTrue(receipt.getIntent().getStringExtra("rest_result").contains("Andi Wijaya"));
        // amount and the online fee (6,500) quoted by the inquiry
        assertEquals(5000000 - 100000 - 6500, bank.server.ledger.account("0011000111").balance);
    }

    /** Weekly on Friday until next month: kept as a standing order with its fee, nothing debited today. */
    @Test
    public void weeklyTransferIsKeptAsAStandingOrder() {
        TransferOnlineInputActivity input = amountToAndi("100000");
        input.findViewById(R.id.weeklyButton).performClick();
        // Spinner position 4 is the Friday of the test's own comment; the server records it as day
        // "5", one more than the position.
        input.dayOfWeekSpinner.setSelection(4);
        // The end date moves with today, so the expected "until" is taken from the same value and
        // compared as LocalDate.toString text.
        LocalDate until = LocalDate.now().plusMonths(1);
        Flow.pickDate(input.findViewById(R.id.endDateView), until);
        input.findViewById(R.id.nextBtn).performClick();

        TransferOnlineConfirmActivity confirm = Flow.follow(input, TransferOnlineConfirmActivity.class);
        confirm.findViewById(R.id.btn_ok).performClick();
        Flow.enterPin(confirm, "123456");
        TransactionReceiptActivity receipt = Flow.follow(confirm, TransactionReceiptActivity.class);
        assertTrue(receipt.getIntent().getStringExtra("rest_result").contains("Terjadwal"));
        // Still 5,000,000: a scheduled order debits neither the amount nor the fee today.
        assertEquals(5000000, bank.server.ledger.account("0011000111").balance);
        Map<String, String> order = bank.server.ledger.byUsername("BUDI").standingOrders.get(0);
        assertEquals("WEEKLY", order.get("period"));
        assertEquals("5", order.get("day"));
        assertEquals(until.toString(), order.get("until"));
        // The order must point at the registered account number, so it is tied to the saved payee.
        assertEquals("1234567890", order.get("to"));
    }

    /** Weekly chosen, then once again: a transfer today, not a standing order. */
    @Test
    public void onceAfterWeeklyIsTransferredToday() {
        TransferOnlineInputActivity input = amountToAndi("100000");
        input.findViewById(R.id.weeklyButton).performClick();
        // Once pressed after weekly must drop the weekly choice; if it stayed, the transfer would
        // be kept as an order and nothing would be debited.
        input.findViewById(R.id.onceButton).performClick();
        input.findViewById(R.id.nextBtn).performClick();

        TransferOnlineConfirmActivity confirm = Flow.follow(input, TransferOnlineConfirmActivity.class);
        confirm.findViewById(R.id.btn_ok).performClick();
        Flow.enterPin(confirm, "123456");
        Flow.follow(confirm, TransactionReceiptActivity.class);
        assertEquals(5000000 - 100000 - 6500, bank.server.ledger.account("0011000111").balance);
        // The discarded weekly choice must not leave a standing order behind.
        assertTrue(bank.server.ledger.byUsername("BUDI").standingOrders.isEmpty());
    }

    /**
     * An account number the other bank does not know is refused at the register step: the server's
     * message appears in an alert and no next screen starts.
     */
    @Test
    public void unknownAccountAtTheOtherBankIsRefused() {
        BerandaActivity beranda = Flow.home(bank);
        RegisterTransferOnlineActivity register = registerFormWithBca(beranda);
        ((EditText) register.findViewById(R.id.input_reference)).setText("1111111111");
        register.findViewById(R.id.button_submit).performClick();
        assertEquals("Rekening tujuan tidak ditemukan", Flow.alertMessage());
        assertNull(shadowOf(register).getNextStartedActivity());
    }

    /**
     * With no amount typed, the refusal uses a string resource of the app, and the input screen
     * starts nothing.
     */
    @Test
    public void emptyAmountIsRefused() {
        BerandaActivity beranda = Flow.home(bank);
        // The same steps as amountToAndi, except that the amount field is left empty.
        TransferOnlineMenuActivity menu = registerAndi(beranda);
        Flow.tapRow(menu.transactionRecycler, 0);
        TransferOnlineInputActivity input = Flow.follow(menu, TransferOnlineInputActivity.class);
        Flow.pickAccount(input.findViewById(R.id.accountTextView), input.portfolioPicker, 0);
        input.findViewById(R.id.nextBtn).performClick();
        assertEquals(input.getString(R.string.error_nominal_empty), Flow.alertMessage());
        assertNull(shadowOf(input).getNextStartedActivity());
    }

    /**
     * Swiping a saved payee left removes its row at once; opening the menu again shows the server
     * no longer holds it.
     */
    @Test
    public void swipeLeftDeletesThePayee() {
        BerandaActivity beranda = Flow.home(bank);
        TransferOnlineMenuActivity menu = registerAndi(beranda);
        // Waits for the list to load, since before that there is no row to swipe.
        TestSupport.idleUntil(() -> menu.transactions != null);
        // Calls the callback directly with row 0's view holder instead of simulating a drag; the
        // flags give no drag directions and a left swipe.
        new SwipeDeleteCallbackBiller(0, ItemTouchHelper.LEFT, menu).onSwiped(Flow.row(menu.transactionRecycler, 0), ItemTouchHelper.LEFT);
        assertEquals(0, menu.transactionAdapter.getItemCount());
        // The latest dialog is the one shown while deleting; waiting for it to close lets the
        // delete request finish before the menu is opened again.
        android.app.Dialog deleting = ShadowDialog.getLatestDialog();
        TestSupport.idleUntil(() -> !deleting.isShowing());

        // A new menu opened from home loads the saved list again, so an empty list here comes from
        // the server.
        TransferOnlineMenuActivity again = Flow.press(beranda, R.id.transfer_online_button, TransferOnlineMenuActivity.class);
        TestSupport.idleUntil(() -> again.transactions != null);
        assertEquals(0, again.transactions.size());
    }
}
