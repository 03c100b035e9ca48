/*
 * Robolectric tests walk a virtual-account transfer from the home screen: number input, inquiry,
 * amount, confirmation, PIN, and receipt. The inquire helper takes the flow up to a finished
 * inquiry and is shared by the open-amount and fixed-amount tests, while the unknown-number test
 * stops at the input screen. Each test then checks what the user sees and the balance of account
 * "0011000111" in the ServerRule server's ledger.
 */
package com.elrobex.bankntt.mb.nttmobile.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.elrobex.bankntt.mb.nttmobile.R;
import com.elrobex.bankntt.mb.nttmobile.ServerRule;
import com.elrobex.bankntt.mb.nttmobile.TestSupport;
import com.elrobex.bankntt.mb.nttmobile.activity.BerandaActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.transfer.overbooking.TransactionReceiptActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.transfer.va.TransferVaConfirmActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.transfer.va.TransferVaInputActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.transfer.va.TransferVaInputAmountActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Transfers to a virtual account (home › VA): open amount typed by the payer. */
@RunWith(RobolectricTestRunner.class)
public class VirtualAccountTest {

    @Rule
    public ServerRule bank = new ServerRule();

    /**
     * Presses the VA button, types the number, follows to the amount screen, picks the first
     * source account, and polls until inquiryResult is set, so callers always get a screen with a
     * completed inquiry.
     */
    TransferVaInputAmountActivity inquire(BerandaActivity beranda, String va) {
        TransferVaInputActivity input = Flow.press(beranda, R.id.va_button, TransferVaInputActivity.class);
        ((EditText) input.findViewById(R.id.customer_reference_number)).setText(va);
        input.findViewById(R.id.next_button).performClick();
        TransferVaInputAmountActivity amount = Flow.follow(input, TransferVaInputAmountActivity.class);
        Flow.pickAccount(amount.findViewById(R.id.tvPortfolioPicker), amount.portfolioDialog, 0);
        TestSupport.idleUntil(() -> amount.inquiryResult != null);
        return amount;
    }

    @Test
    public void paysAnOpenAmountVirtualAccount() {
        BerandaActivity beranda = Flow.home(bank);
        // An open-amount number: the payer types the amount.
        TransferVaInputAmountActivity amount = inquire(beranda, "8808009876543210");
        ((EditText) amount.findViewById(R.id.et_amount)).setText("125000");
        amount.findViewById(R.id.btn_next).performClick();

        TransferVaConfirmActivity confirm = Flow.follow(amount, TransferVaConfirmActivity.class);
        assertEquals("Konfirmasi Transfer Virtual Account", ((android.widget.TextView) confirm.findViewById(R.id.header_title)).getText().toString());
        confirm.findViewById(R.id.button_next).performClick();
        Flow.enterPin(confirm, "123456");

        TransactionReceiptActivity receipt = Flow.follow(confirm, TransactionReceiptActivity.class);
        // The receipt gets the raw server reply in the "rest_result" extra, and that reply names
        // the merchant.
        assertTrue(receipt.getIntent().getStringExtra("rest_result").contains("TOKO SEJAHTERA"));
        // The balance is the 5,000,000 still seen after the failed PIN test, minus the typed
        // 125,000, which gives 4,875,000, so the exact match also shows that no other charge is
        // taken.
        assertEquals(4875000, bank.server.ledger.account("0011000111").balance);
    }

    @Test
    public void unknownVirtualAccountIsRefused() {
        BerandaActivity beranda = Flow.home(bank);
        TransferVaInputActivity input = Flow.press(beranda, R.id.va_button, TransferVaInputActivity.class);
        ((EditText) input.findViewById(R.id.customer_reference_number)).setText("8808000000000000");
        input.findViewById(R.id.next_button).performClick();
        // An unknown number is refused at the input screen with this alert, and no next activity
        // is started.
        assertEquals("Nomor virtual account tidak ditemukan", Flow.alertMessage());
        assertNull(shadowOf(input).getNextStartedActivity());
    }

    @Test
    public void fixedAmountBillWithAWrongPinMovesNoMoney() {
        BerandaActivity beranda = Flow.home(bank);
        TransferVaInputAmountActivity amount = inquire(beranda, "8808001234567890");
        // For a fixed-amount bill the amount field is hidden, so Next goes on without a typed
        // amount.
        assertEquals(android.view.View.GONE, amount.findViewById(R.id.et_amount).getVisibility());
        amount.findViewById(R.id.btn_next).performClick();
        TransferVaConfirmActivity confirm = Flow.follow(amount, TransferVaConfirmActivity.class);
        confirm.findViewById(R.id.button_next).performClick();
        // Clears dialogs left open earlier, so that alertMessage below reads the PIN error.
        Flow.clearDialogs();
        Flow.enterPin(confirm, "000000");
        assertEquals("PIN yang Anda masukkan salah", Flow.alertMessage());
        // The wrong PIN leaves the balance at its starting 5,000,000.
        assertEquals(5000000, bank.server.ledger.account("0011000111").balance);
    }
}
