/*
 * Robolectric tests of the BI-FAST screens, run against a fake bank server that holds a ledger.
 * Every test logs in, opens the BI-FAST hub once the customer's proxy data is stored in
 * SessionState, and walks the screens with click, Steps.follow and enterPin. The tests cover
 * registering, suspending and porting a proxy, and registering account and proxy payees and paying
 * them. The money tests check the server ledger balances, and the failure tests check that an
 * alert is shown and that no next screen is started.
 */
package com.elrobex.bankntt.mb.nttmobile.bifast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.session.SessionState;

import com.elrobex.bankntt.mb.nttmobile.R;
import com.elrobex.bankntt.mb.nttmobile.ServerRule;
import com.elrobex.bankntt.mb.nttmobile.TestSupport;
import com.elrobex.bankntt.mb.nttmobile.activity.BerandaActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.InputPinActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.transfer.bifast.*;
import com.elrobex.bankntt.mb.nttmobile.activity.transfer.overbooking.TransactionReceiptActivity;
import com.elrobex.bankntt.mb.nttmobile.cash.Steps;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class BiFastTest {

    /**
     * A fresh fake server for each test; balance() reads account balances from its ledger.
     */
    @Rule
    public ServerRule bank = new ServerRule();

    /**
     * SessionState.instance is shared by all tests. A proxy left from an earlier test would make
     * hub()'s wait pass before this test's customer data has arrived.
     */
    @Before
    public void clearStoredCustomerData() {
        SessionState.instance.proxy = null;
    }

    /** Home › bifastButton: the hub, once its customer data has come back. */
    private TransferBiFastMenuActivity hub() {
        // Logs in and presses the home BI-FAST button, then waits for the proxy data, because the
        // later screens read it from SessionState.
        BerandaActivity beranda = Steps.home(bank);
        TransferBiFastMenuActivity hub = Steps.press(beranda, R.id.bifast_button, TransferBiFastMenuActivity.class);
        TestSupport.idleUntil(() -> SessionState.instance.proxy != null);
        return hub;
    }

    /**
     * Clicks the view and builds the next activity that from started, checking that its class is
     * expected.
     */
    private static <T extends Activity> T click(Activity from, int id, Class<T> expected) {
        from.findViewById(id).performClick();
        return Steps.follow(from, expected);
    }

    /** The PIN step: InputPinActivity was started for a result; it answers with this PIN. */
    private static void enterPin(Activity confirm, int buttonId, String pin) {
        // The confirm button starts InputPinActivity for a result. The request is taken from the
        // for-result queue and checked by class name.
        confirm.findViewById(buttonId).performClick();
        ShadowActivity shadow = shadowOf(confirm);
        ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
        assertEquals(InputPinActivity.class.getName(), request.intent.getComponent().getClassName());
        // Also removes the PIN screen from the plain started queue, so the next Steps.follow on
        // confirm finds the screen started after the PIN reply and not InputPinActivity.
        shadow.getNextStartedActivity();
        // Hands the confirm screen RESULT_OK with the PIN in the "pin" extra, as the PIN screen
        // would, which sends the request to the server.
        shadow.receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra("pin", pin));
    }

    /**
     * Waits until the adapter holds more than position items. A RecyclerView that has not been
     * laid out has no view holders, so the list is measured and laid out at exactly 1080×1920
     * first. The row must fit in that area, or the returned holder is null.
     */
    private static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        TestSupport.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position);
    }

    private long balance(String account) {
        return bank.server.ledger.account(account).balance;
    }

    @Test
    public void hubOpensProxyManagementAndBothTransferKinds() {
        TransferBiFastMenuActivity hub = hub();
        // The stored customer data must include the account-number entry before the hub is used.
        assertTrue(SessionState.instance.proxy.contains("dataAccountNumber"));
        click(hub, R.id.registration_button, RegistrasiBiFastMenuActivity.class);
        TransferBiFastActivity menu = click(hub, R.id.transfer_button, TransferBiFastActivity.class);
        menu.findViewById(R.id.id_bt_norek).performClick();
        // These two menu buttons are checked only by the class each one starts; the activities are
        // not built.
        assertEquals(TransferRekBifastMenuActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        menu.findViewById(R.id.id_bt_alias).performClick();
        assertEquals(TransferProxyBifastMenuActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void registersEmailProxyThenSuspendsItAndTheListShowsTheState() {
        TransferBiFastMenuActivity hub = hub();
        RegistrasiBiFastMenuActivity list = click(hub, R.id.registration_button, RegistrasiBiFastMenuActivity.class);
        // Waits for the first row, which also means the list has loaded before its count is
        // checked; one proxy exists before registering.
        row(list.recyclerView, 0);
        assertEquals(1, list.recyclerView.getAdapter().getItemCount());
        InputRegistrasiBiFastActivity input = click(list, R.id.add_button, InputRegistrasiBiFastActivity.class);
        ((Spinner) input.findViewById(R.id.spin_alias_bifast)).setSelection(1);
        // The selection takes effect asynchronously, so the test waits until both the account and
        // the e-mail alias are chosen before going on.
        TestSupport.idleUntil(() -> input.selectedAccount != null && "budi@mail.test".equals(input.selectedAlias.proxyValue));
        KonfirmasiRegistrasiBiFastActivity confirm = click(input, R.id.btn_next, KonfirmasiRegistrasiBiFastActivity.class);
        enterPin(confirm, R.id.btn_confirm, "123456");
        TransactionReceiptProxyBIfastActivity receipt = Steps.follow(confirm, TransactionReceiptProxyBIfastActivity.class);
        assertEquals("Registrasi Proxy Berhasil", ((TextView) receipt.findViewById(R.id.title)).getText().toString());
        // The fourth receipt item (index 3) shows the registered proxy value.
        assertEquals("budi@mail.test", receipt.items.get(3).getValue());

        // Opening the list again from the hub builds a new list screen that reloads the proxies
        // from the server.
        list = click(hub, R.id.registration_button, RegistrasiBiFastMenuActivity.class);
        row(list.recyclerView, 0).itemView.performClick();
        DetailProxyBiFastActivity detail = Steps.follow(list, DetailProxyBiFastActivity.class);
        KonfirmDetailProxyActivity action = click(detail, R.id.btn_suspend_bifast, KonfirmDetailProxyActivity.class);
        enterPin(action, R.id.btnSubmit, "123456");
        receipt = Steps.follow(action, TransactionReceiptProxyBIfastActivity.class);
        // The sixth receipt item (index 5) shows the new state of the proxy.
        assertEquals("Blokir", receipt.items.get(5).getValue());

        list = click(hub, R.id.registration_button, RegistrasiBiFastMenuActivity.class);
        // The reloaded list row shows the same suspended state that the receipt reported.
        assertEquals("Blokir", ((TextView) row(list.recyclerView, 0).itemView.findViewById(R.id.status_text_0086)).getText().toString());
    }

    @Test
    public void portsPhoneProxyFromAnotherBankToOwnAccount() {
        TransferBiFastMenuActivity hub = hub();
        RegistrasiBiFastMenuActivity list = click(hub, R.id.registration_button, RegistrasiBiFastMenuActivity.class);
        row(list.recyclerView, 0).itemView.performClick();
        DetailProxyBiFastActivity detail = Steps.follow(list, DetailProxyBiFastActivity.class);
        // The porting button is pressed once before an account is chosen and again at the confirm
        // step below.
        detail.findViewById(R.id.btn_porting_bifast).performClick();
        ((Spinner) detail.findViewById(R.id.spin_account_bifast)).setSelection(1);
        // Selection index 1 must resolve to account 0012000222 before the test goes on.
        TestSupport.idleUntil(() -> detail.selectedAccount != null && "0012000222".equals(detail.selectedAccount.accountNumber));
        KonfirmDetailProxyActivity action = click(detail, R.id.btn_porting_bifast, KonfirmDetailProxyActivity.class);
        enterPin(action, R.id.btnSubmit, "123456");
        TransactionReceiptProxyBIfastActivity receipt = Steps.follow(action, TransactionReceiptProxyBIfastActivity.class);
        assertEquals("Porting Proxy Berhasil", receipt.items.get(0).getValue());

        list = click(hub, R.id.registration_button, RegistrasiBiFastMenuActivity.class);
        TextView detailText = (TextView) row(list.recyclerView, 0).itemView.findViewById(R.id.detail_text_0085);
        // The row's detail text must now end with the account the proxy was ported to; the text
        // itself is the failure message.
        assertTrue(detailText.getText().toString(), detailText.getText().toString().endsWith("0012000222"));
    }

    @Test
    public void registersAccountAtAnotherBankAndTransfersToIt() {
        TransferBiFastActivity menu = click(hub(), R.id.transfer_button, TransferBiFastActivity.class);
        TransferRekBifastMenuActivity payees = click(menu, R.id.id_bt_norek, TransferRekBifastMenuActivity.class);
        RegisterNorekBifastActivity register = click(payees, R.id.button_done, RegisterNorekBifastActivity.class);
        PilihBankTransferBIfast banks = click(register, R.id.btn_cari_bank, PilihBankTransferBIfast.class);
        ListView bankList = banks.getListView();
        // Taps position 2 of the bank list, which the next assertions expect to be BANK BRI.
        bankList.performItemClick(null, 2, 2);
        // Robolectric does not pass results between activities, so the bank list's result intent
        // is delivered by hand to register's pending for-result request.
        shadowOf(register).receiveResult(shadowOf(register).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, shadowOf(banks).getResultIntent());
        assertEquals("BANK BRI", register.bankNameText.getText().toString());
        ((EditText) register.findViewById(R.id.input_account_number)).setText("0987654321");
        RegisterNorekBifastConfirmActivity confirm = click(register, R.id.btn_submit, RegisterNorekBifastConfirmActivity.class);
        assertEquals("Fransiska Bere", confirm.receiverNameView.getText().toString());
        enterPin(confirm, R.id.button_action, "123456");
        RegisterNorekBifastSuccessActivity success = Steps.follow(confirm, RegisterNorekBifastSuccessActivity.class);

        payees = click(success, R.id.button_action, TransferRekBifastMenuActivity.class);
        row(payees.accountRecycler, 0).itemView.performClick();
        InputTransferNorekBiFastActivity input = Steps.follow(payees, InputTransferNorekBiFastActivity.class);
        Steps.pickAccount(input, input.findViewById(R.id.btn_pilihRek2), input.portfolioPicker, 0);
        input.amountInput.setText("250000");
        TransferByRekBiFastActivity confirmTransfer = click(input, R.id.btn_konfirm, TransferByRekBiFastActivity.class);
        enterPin(confirmTransfer, R.id.button2, "123456");
        Steps.follow(confirmTransfer, TransactionReceiptActivity.class);
        // The source account starts at 5,000,000 and is charged the amount plus 2,500: 5,000,000 −
        // 250,000 − 2,500 = 4,747,500.
        assertEquals(5000000 - 250000 - 2500, balance("0011000111"));

        // Back on the still-open transfer menu, the payee list now holds the registered receiver
        // at index 0.
        payees = click(menu, R.id.id_bt_norek, TransferRekBifastMenuActivity.class);
        row(payees.menuRecycler, 0);
        assertEquals("Fransiska Bere", payees.menuItems.get(0).title);
    }

    @Test
    public void registersProxyPayeeAndTransfersToIt() {
        TransferBiFastActivity menu = click(hub(), R.id.transfer_button, TransferBiFastActivity.class);
        TransferProxyBifastMenuActivity payees = click(menu, R.id.id_bt_alias, TransferProxyBifastMenuActivity.class);
        RegisterProxyBifastActivity register = click(payees, R.id.register_proxy_button, RegisterProxyBifastActivity.class);
        register.proxyValueInput.setText("081298765432");
        RegisterProxyBifastConfirmActivity confirm = click(register, R.id.button_confirm, RegisterProxyBifastConfirmActivity.class);
        assertEquals("Siti Aminah", confirm.receiverNameView.getText().toString());
        enterPin(confirm, R.id.button_action, "123456");
        RegisterProxyBifastSuccessActivity success = Steps.follow(confirm, RegisterProxyBifastSuccessActivity.class);

        payees = click(success, R.id.button_action, TransferProxyBifastMenuActivity.class);
        row(payees.proxyRecycler, 0).itemView.performClick();
        InputTransferProxyBiFastActivity input = Steps.follow(payees, InputTransferProxyBiFastActivity.class);
        Steps.pickAccount(input, input.findViewById(R.id.btn_pilihRek2), input.portfolioPicker, 0);
        input.amountInput.setText("100000");
        TransferConfirmByProxyActivity confirmTransfer = click(input, R.id.btn_konfirm, TransferConfirmByProxyActivity.class);
        enterPin(confirmTransfer, R.id.btn_confirm, "123456");
        Steps.follow(confirmTransfer, TransactionReceiptActivity.class);
        // 5,000,000 − 100,000 − 2,500 = 4,897,500 left on the sender's account.
        assertEquals(5000000 - 100000 - 2500, balance("0011000111"));
        // The receiving account gets only the amount: 750,000 + 100,000 = 850,000.
        assertEquals(750000 + 100000, balance("0021000555"));
    }

    @Test
    public void proxyPayeeRefusesEmptyAndUnknownProxy() {
        TransferBiFastActivity menu = click(hub(), R.id.transfer_button, TransferBiFastActivity.class);
        TransferProxyBifastMenuActivity payees = click(menu, R.id.id_bt_alias, TransferProxyBifastMenuActivity.class);
        // The list's loading dialog covers the screen until both of its requests have come back.
        TestSupport.idleUntil(() -> payees.proxies != null);
        RegisterProxyBifastActivity register = click(payees, R.id.register_proxy_button, RegisterProxyBifastActivity.class);
        // With the proxy field empty, confirm shows the warning string instead of sending a
        // request.
        register.findViewById(R.id.button_confirm).performClick();
        assertEquals(register.getString(R.string.warning_proxyvalue), Steps.alertMessage());

        register.proxyValueInput.setText("089900001111");
        register.findViewById(R.id.button_confirm).performClick();
        // alertMessage closes each dialog it reads, so this loop keeps reading alerts until the
        // server's "not found" message appears.
        TestSupport.idleUntil(() -> "Proxy tidak ditemukan".equals(Steps.alertMessage()));
        // A refused proxy starts no confirmation screen.
        assertNull(shadowOf(register).getNextStartedActivity());
    }

    @Test
    public void wrongPinRegistersNoProxy() {
        // The test device was activated with PIN 123456, so 654321 below is a wrong PIN.
        RegistrasiBiFastMenuActivity list = click(hub(), R.id.registration_button, RegistrasiBiFastMenuActivity.class);
        InputRegistrasiBiFastActivity input = click(list, R.id.add_button, InputRegistrasiBiFastActivity.class);
        TestSupport.idleUntil(() -> input.selectedAccount != null && input.selectedAlias != null);
        KonfirmasiRegistrasiBiFastActivity confirm = click(input, R.id.btn_next, KonfirmasiRegistrasiBiFastActivity.class);
        enterPin(confirm, R.id.btn_confirm, "654321");
        TestSupport.idleUntil(() -> "PIN yang Anda masukkan salah".equals(Steps.alertMessage()));
        // After the wrong-PIN alert, no receipt screen has been started.
        assertNull(shadowOf(confirm).getNextStartedActivity());
    }
}
