/*
 * Drives SKN and RTGS clearing transfers under Robolectric against the server behind ServerRule.
 * registerPetrus goes from the menu to the register form and then through the bank, city and
 * branch pickers, each starting the next. The branch picker returns to the form, which is then
 * filled and taken through the holder screen, the PIN and the done screen back to the menu.
 * openForm taps the saved payee and picks the first source account. The tests check the debit with
 * its fee, and the refusals, against the ledger.
 */
package com.elrobex.bankntt.mb.nttmobile.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.elrobex.bankntt.mb.nttmobile.R;
import com.elrobex.bankntt.mb.nttmobile.ServerRule;
import com.elrobex.bankntt.mb.nttmobile.TestSupport;
import com.elrobex.bankntt.mb.nttmobile.activity.BerandaActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.transfer.PilihBankTransfer;
import com.elrobex.bankntt.mb.nttmobile.activity.transfer.PilihCabangTransfer;
import com.elrobex.bankntt.mb.nttmobile.activity.transfer.PilihKotaTransfer;
import com.elrobex.bankntt.mb.nttmobile.activity.transfer.overbooking.TransactionReceiptActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.transfer.skn.RegisterTransferSkn;
import com.elrobex.bankntt.mb.nttmobile.activity.transfer.skn.RegisterTransferSknConfirm;
import com.elrobex.bankntt.mb.nttmobile.activity.transfer.skn.RegisterTransferSknConfirmRekActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.transfer.skn.TransferSknMenu;
import com.elrobex.bankntt.mb.nttmobile.activity.transfer.skn.TransferSknRtgsConfirm;
import com.elrobex.bankntt.mb.nttmobile.activity.transfer.skn.TransferSknRtgsInput;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** SKN/RTGS transfers (home › SKN): register a payee with bank, city and branch pickers, transfer to it. */
@RunWith(RobolectricTestRunner.class)
public class SknTransferTest {

    /**
     * A new rule comes with each test instance, so every test starts from the same balances.
     */
    @Rule
    public ServerRule bank = new ServerRule();

    /** Menu › register › bank › city › branch › back in the form › holder › PIN › success › menu. */
    TransferSknMenu registerPetrus(BerandaActivity beranda) {
        TransferSknMenu menu = Flow.press(beranda, R.id.skn_button, TransferSknMenu.class);
        menu.findViewById(R.id.button_transfer).performClick();
        RegisterTransferSkn form = Flow.follow(menu, RegisterTransferSkn.class);
        form.findViewById(R.id.btn_bank_list).performClick();
        PilihBankTransfer banks = Flow.follow(form, PilihBankTransfer.class);
        // The bank list is not searched here: it holds two banks and the first one is taken.
        assertEquals(2, banks.getListAdapter().getCount());
        banks.getListView().performItemClick(null, 0, 0);
        // Each picker starts the next one itself; the branch picker leads back to the register
        // form, which must show the bank picked at the start.
        PilihKotaTransfer cities = Flow.follow(banks, PilihKotaTransfer.class);
        cities.getListView().performItemClick(null, 0, 0);
        PilihCabangTransfer offices = Flow.follow(cities, PilihCabangTransfer.class);
        offices.getListView().performItemClick(null, 0, 0);
        RegisterTransferSkn filled = Flow.follow(offices, RegisterTransferSkn.class);
        assertEquals("BANK BCA", ((TextView) filled.findViewById(R.id.bank_name)).getText().toString());

        ((EditText) filled.findViewById(R.id.rekening_number)).setText("5550001111");
        ((EditText) filled.findViewById(R.id.editText3)).setText("Petrus Lado");
        ((RadioButton) filled.findViewById(R.id.ya_penduduk)).setChecked(true);
        ((RadioButton) filled.findViewById(R.id.ya_wna)).setChecked(true);
        // The ok button sends the account number and name to the server, which answers with the
        // holder screen.
        filled.findViewById(R.id.buttonok).performClick();
        RegisterTransferSknConfirmRekActivity holder = Flow.follow(filled, RegisterTransferSknConfirmRekActivity.class);
        holder.findViewById(R.id.btnnext).performClick();
        Flow.enterPin(holder, "123456");
        RegisterTransferSknConfirm done = Flow.follow(holder, RegisterTransferSknConfirm.class);
        done.findViewById(R.id.buttonok).performClick();
        return Flow.follow(done, TransferSknMenu.class);
    }

    TransferSknRtgsInput openForm(TransferSknMenu menu) {
        // Row 0 of resultList is the payee just registered.
        Flow.tapRow(menu.resultList, 0);
        TransferSknRtgsInput input = Flow.follow(menu, TransferSknRtgsInput.class);
        Flow.pickAccount(input.findViewById(R.id.select_portfolio), input.portfolioDialog, 0);
        return input;
    }

    @Test
    public void registersAClearingPayeeAndTransfersWithTheFee() {
        BerandaActivity beranda = Flow.home(bank);
        TransferSknRtgsInput input = openForm(registerPetrus(beranda));
        ((EditText) input.findViewById(R.id.amount_edittext)).setText("300000");
        ((RadioButton) input.findViewById(R.id.radio_SKN)).setChecked(true);
        input.findViewById(R.id.button_continue_transfer).performClick();

        TransferSknRtgsConfirm confirm = Flow.follow(input, TransferSknRtgsConfirm.class);
        confirm.findViewById(R.id.btn_ok_skn_rtgs_confirmation).performClick();
        Flow.enterPin(confirm, "123456");

        TransactionReceiptActivity receipt = Flow.follow(confirm, TransactionReceiptActivity.class);
        // The receipt names the payee; the balance then works out to 5,000,000 − 300,000 − 2,900 =
        // 4,697,100.
        assertTrue(receipt.getIntent().getStringExtra("rest_result").contains("Petrus Lado"));
        // amount and the SKN fee (2,900) the inquiry quoted
        assertEquals(5000000 - 300000 - 2900, bank.server.ledger.account("0011000111").balance);
    }

    @Test
    public void emptyAmountAndWrongPinAreRefused() {
        BerandaActivity beranda = Flow.home(bank);
        TransferSknRtgsInput input = openForm(registerPetrus(beranda));
        ((RadioButton) input.findViewById(R.id.radio_SKN)).setChecked(true);
        // With no amount typed, the refusal uses a string resource of the app, and no confirm
        // screen starts.
        input.findViewById(R.id.button_continue_transfer).performClick();
        assertEquals(input.getString(R.string.error_transfer_dialog_empty_amount), Flow.alertMessage());
        assertNull(shadowOf(input).getNextStartedActivity());

        ((EditText) input.findViewById(R.id.amount_edittext)).setText("300000");
        // The same input screen is used again: once the amount is typed, continue goes through, so
        // the first refusal left the form usable.
        input.findViewById(R.id.button_continue_transfer).performClick();
        TransferSknRtgsConfirm confirm = Flow.follow(input, TransferSknRtgsConfirm.class);
        confirm.findViewById(R.id.btn_ok_skn_rtgs_confirmation).performClick();
        // Clears earlier dialogs so the alert read next is the PIN refusal.
        Flow.clearDialogs();
        Flow.enterPin(confirm, "111111");
        assertEquals("PIN yang Anda masukkan salah", Flow.alertMessage());
        // Nothing is debited, not even the fee.
        assertEquals(5000000, bank.server.ledger.account("0011000111").balance);
    }
}
