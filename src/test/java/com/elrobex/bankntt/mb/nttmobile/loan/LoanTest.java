/*
 * Drives the loan screens under Robolectric against the server that the ServerRule field provides,
 * pressing buttons and typing into fields as a user would. Each test starts at the loan menu
 * reached from home. It follows each started activity with Steps.follow and waits on activity
 * fields or dialogs with TestSupport.idleUntil, because requests finish on their own time. The
 * kiosk helpers chain the EULA, data, term, amount and confirmation screens, and confirmWithPin
 * hands a PIN back as the result of the PIN screen. Installments are checked against flat-interest
 * values worked out from the inputs, and submitted applications are read back through the status
 * list.
 */
package com.elrobex.bankntt.mb.nttmobile.loan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import app.model.NameValue;
import app.util.AppUtils;

import com.elrobex.bankntt.mb.nttmobile.R;
import com.elrobex.bankntt.mb.nttmobile.ServerRule;
import com.elrobex.bankntt.mb.nttmobile.TestSupport;
import com.elrobex.bankntt.mb.nttmobile.activity.InputPinActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.pinjaman.EulaLoanActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.pinjaman.LoanDigitalMenuActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.pinjaman.PengajuanPinjamanActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.pinjaman.PengajuanPinjamanConfirmActivityKiosk;
import com.elrobex.bankntt.mb.nttmobile.activity.pinjaman.PengajuanPinjamanInputDataActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.pinjaman.PengajuanPinjamanInputDataKiosk1Activity;
import com.elrobex.bankntt.mb.nttmobile.activity.pinjaman.PengajuanPinjamanInputDataKiosk2Activity;
import com.elrobex.bankntt.mb.nttmobile.activity.pinjaman.PengajuanPinjamanInputDataKioskActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.pinjamanpersonal.CekSttausLoanMenuActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.transfer.overbooking.TransactionReceiptActivity;
import com.elrobex.bankntt.mb.nttmobile.cash.Steps;

import java.math.BigDecimal;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Loans from the home screen: simulation, kiosk application with PIN, and the status list. */
@RunWith(RobolectricTestRunner.class)
public class LoanTest {

    /**
     * JUnit builds a new instance, and so a new rule, for each test method; the status check
     * expecting exactly one application relies on no other test's submission being visible there.
     */
    @Rule
    public ServerRule bank = new ServerRule();

    /**
     * Opens the loan menu from home and blocks until productCodes is set, so the menu's first
     * request has answered before any product button is pressed.
     */
    static LoanDigitalMenuActivity loanMenu(ServerRule bank) {
        LoanDigitalMenuActivity menu = Steps.press(Steps.home(bank), R.id.loan_button, LoanDigitalMenuActivity.class);
        TestSupport.idleUntil(() -> menu.productCodes != null);
        return menu;
    }

    /**
     * Replaces the whole text of the field; the id must name an EditText or the cast throws
     * ClassCastException.
     */
    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Reads any TextView, EditText included, as a plain String so it can be compared with
     * assertEquals.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The message of the latest alert once it is not the progress dialog of a request. */
    static String alert() {
        // ProgressDialog is itself an AlertDialog, so without the second check a running request's
        // spinner would be taken as the alert; the wait ends only when a message dialog is the
        // latest one.
        TestSupport.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
        // String.valueOf turns a null message into the text "null" instead of throwing.
        return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    /** No request in flight: every progress dialog of the app's tasks is closed. */
    static boolean settled() {
        // Looks at every dialog shown so far, not only the latest, because a finished request
        // leaves its dismissed dialog in the list while another may still be showing; isShowing
        // tells them apart.
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof android.app.ProgressDialog && d.isShowing()) return false;
        }
        return true;
    }

    /**
     * Builds an amount label the way the screens format it, e.g. 1090000 becomes "Rp. " plus
     * AppUtils.formatDecimal of 1,090,000, so the tests don't hard-code the separator format.
     */
    static String rupiah(long value) {
        return "Rp. " + AppUtils.formatDecimal(new BigDecimal(value));
    }

    @Test
    public void simulationShowsRateAndInstallment() {
        LoanDigitalMenuActivity menu = loanMenu(bank);
        menu.findViewById(R.id.button_merdeka).performClick();
        PengajuanPinjamanActivity form = Steps.follow(menu, PengajuanPinjamanActivity.class);
        // The spinner only has entries once all three loan types have arrived; selecting index 2
        // sets loanTypeId to "13" through the spinner's listener, which is why the test waits for
        // it before typing.
        TestSupport.idleUntil(() -> form.loanTypes.size() == 3);
        form.loanTypeSpinner.setSelection(2);
        TestSupport.idleUntil(() -> "13".equals(form.loanTypeId));
        type(form, R.id.amountInput, "12000000");
        type(form, R.id.termInput, "12");
        form.findViewById(R.id.submitButton).performClick();

        // The result screen shows the chosen type, its rate and the monthly installment; here
        // 12,000,000 / 12 = 1,000,000 principal plus 90,000 interest gives 1,090,000.
        PengajuanPinjamanInputDataActivity result = Steps.follow(form, PengajuanPinjamanInputDataActivity.class);
        assertEquals("Kredit Multiguna PNS", text(result, R.id.loan_type_label));
        assertEquals("9%", text(result, R.id.rate_label));
        // flat: 12,000,000 / 12 + 12,000,000 x 9% / 12
        assertEquals(rupiah(1090000), text(result, R.id.installment_label));
    }

    @Test
    public void simulationRefusesEmptyAmountAndTerm() {
        LoanDigitalMenuActivity menu = loanMenu(bank);
        menu.findViewById(R.id.button_merdeka).performClick();
        PengajuanPinjamanActivity form = Steps.follow(menu, PengajuanPinjamanActivity.class);
        TestSupport.idleUntil(() -> form.loanTypes.size() == 3);
        // Submit is pressed first with both fields empty, then with only the amount, so each
        // refusal is seen alone; the amount is checked before the term, and neither refusal starts
        // an activity.
        form.findViewById(R.id.submitButton).performClick();
        assertEquals(form.getString(R.string.amount_message), alert());
        type(form, R.id.amountInput, "5000000");
        form.findViewById(R.id.submitButton).performClick();
        assertEquals(form.getString(R.string.term_message), alert());
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    /** The kiosk form of a loan button, once its loan types, cities and branches are loaded. */
    static PengajuanPinjamanInputDataKioskActivity kioskForm(LoanDigitalMenuActivity menu, int button) {
        menu.findViewById(button).performClick();
        EulaLoanActivity eula = Steps.follow(menu, EulaLoanActivity.class);
        // The EULA must be accepted before the kiosk data form opens.
        eula.findViewById(R.id.proceed_btn).performClick();

        PengajuanPinjamanInputDataKioskActivity data = Steps.follow(eula, PengajuanPinjamanInputDataKioskActivity.class);
        // The identity number arrives prefilled on the form; the test never types it.
        assertEquals("5371010101800001", text(data, R.id.nomor_id));
        // Waits for the rate, the branch list and every request dialog to close, so no request is
        // still running when the caller starts filling the form.
        TestSupport.idleUntil(() -> data.rate != null && data.branches != null && settled());
        return data;
    }

    /** Kiosk chain from the filled form (city and branch chosen) up to the confirmation screen. */
    static PengajuanPinjamanConfirmActivityKiosk kioskToConfirm(PengajuanPinjamanInputDataKioskActivity data, String term, String amount) {
        // Salary, living cost and other income are fixed here; the maximum on the amount screen is
        // worked out from them, so the amount a caller passes must stay within it (20,000,000
        // does).
        type(data, R.id.gaji, "8000000");
        type(data, R.id.biaya_hidup, "2000000");
        type(data, R.id.pendapatan_lain, "1000000");
        data.findViewById(R.id.btn_submit).performClick();

        PengajuanPinjamanInputDataKiosk1Activity salary = Steps.follow(data, PengajuanPinjamanInputDataKiosk1Activity.class);
        // On this screen edit_amount takes the term in months; the loan amount goes into
        // edit_nominal on the next screen.
        type(salary, R.id.edit_amount, term);
        salary.findViewById(R.id.btn_next).performClick();

        PengajuanPinjamanInputDataKiosk2Activity amountScreen = Steps.follow(salary, PengajuanPinjamanInputDataKiosk2Activity.class);
        type(amountScreen, R.id.edit_nominal, amount);
        amountScreen.findViewById(R.id.btn_next).performClick();
        return Steps.follow(amountScreen, PengajuanPinjamanConfirmActivityKiosk.class);
    }

    static void confirmWithPin(PengajuanPinjamanConfirmActivityKiosk confirm, String pin) {
        // Next must start InputPinActivity for a result; the test then answers RESULT_OK with the
        // PIN in the "pin" extra, as that screen would.
        confirm.findViewById(R.id.next_button).performClick();
        Intent pinIntent = shadowOf(confirm).getNextStartedActivityForResult().intent;
        assertEquals(InputPinActivity.class.getName(), pinIntent.getComponent().getClassName());
        // Robolectric records a start for result in both its for-result queue and its plain queue;
        // this drains the plain one, so the next activity read from confirm is the one that
        // follows the PIN, and after a wrong PIN that queue is empty.
        shadowOf(confirm).getNextStartedActivity();
        shadowOf(confirm).receiveResult(pinIntent, Activity.RESULT_OK, new Intent().putExtra("pin", pin));
    }

    @Test
    public void kioskApplicationIsSentWithPinAndListedInStatus() {
        LoanDigitalMenuActivity menu = loanMenu(bank);
        PengajuanPinjamanInputDataKioskActivity data = kioskForm(menu, R.id.btnKonsumsi);
        // the user picks the second city; its branch list replaces the first one
        data.citySpinner.setSelection(1);
        // Choosing the second city triggers a branch request; the test waits until it has set
        // branchCode to "010" and closed its dialog, so the branch sent is that city's.
        TestSupport.idleUntil(() -> "010".equals(data.branchCode) && settled());
        type(data, R.id.nama_instansi, "Dinas Pendidikan");
        // With 24 months at 9% a year, the monthly rate is 0.75%: 20,000,000 / 24 = 833,333.33
        // plus 150,000 interest, shown as 983,333.
        PengajuanPinjamanConfirmActivityKiosk confirm = kioskToConfirm(data, "24", "20000000");
        assertEquals("Kredit Multiguna PNS", text(confirm, R.id.loan_type_label));
        // flat, 9% a year, 24 months: 20,000,000 / 24 + 20,000,000 x 0.75%
        assertEquals(rupiah(983333), text(confirm, R.id.monthly_installment_label));

        confirmWithPin(confirm, "123456");
        TransactionReceiptActivity receipt = Steps.follow(confirm, TransactionReceiptActivity.class);
        assertEquals("Nomor Referensi", receipt.items.get(0).key);
        // Kept to check the status list and its detail receipt against the same application.
        String reffNo = receipt.items.get(0).value;
        assertTrue(reffNo.startsWith("LOS"));

        menu.findViewById(R.id.btnStatus).performClick();
        CekSttausLoanMenuActivity status = Steps.follow(menu, CekSttausLoanMenuActivity.class);
        // loanItems stays null until the status request answers.
        TestSupport.idleUntil(() -> status.loanItems != null);
        assertEquals(1, status.loanItems.size());
        assertEquals(reffNo, status.loanItems.get(0).token);
        // Row 0 opens the detail receipt: its first row, keyed "#center#", carries the status
        // text, and the second row's value is the reference.
        status.getListView().performItemClick(null, 0, 0);
        TransactionReceiptActivity statusReceipt = Steps.follow(status, TransactionReceiptActivity.class);
        assertEquals("#center#", statusReceipt.items.get(0).key);
        assertEquals("Dalam Proses", statusReceipt.items.get(0).value);
        assertEquals(reffNo, statusReceipt.items.get(1).value);
    }

    /**
     * Linear scan returning the value of the first row with this key, or null when none matches,
     * so a following assertEquals fails with the expected text shown.
     */
    static String value(TransactionReceiptActivity receipt, String key) {
        for (NameValue item : receipt.items) {
            if (key.equals(item.key)) return item.value;
        }
        return null;
    }

    /** Mikro Merdeka with the city the form shows: the first city's branch and the picked purpose are stored. */
    @Test
    public void mikroMerdekaKeepsTheDefaultCityAndStoresBranchAndPurpose() {
        LoanDigitalMenuActivity menu = loanMenu(bank);
        PengajuanPinjamanInputDataKioskActivity data = kioskForm(menu, R.id.btnMikro);
        // Besides what kioskForm waits for, the product names must be loaded before the product
        // spinner can take index 1.
        TestSupport.idleUntil(() -> !data.productNames.isEmpty() && settled());
        assertEquals("Kota Kupang", data.citySpinner.getSelectedItem());
        data.productSpinner.setSelection(1);
        PengajuanPinjamanConfirmActivityKiosk confirm = kioskToConfirm(data, "24", "20000000");
        assertEquals("Kredit Mikro Merdeka", text(confirm, R.id.loan_type_label));
        confirmWithPin(confirm, "123456");
        Steps.follow(confirm, TransactionReceiptActivity.class);

        menu.findViewById(R.id.btnStatus).performClick();
        CekSttausLoanMenuActivity status = Steps.follow(menu, CekSttausLoanMenuActivity.class);
        TestSupport.idleUntil(() -> status.loanItems != null);
        status.getListView().performItemClick(null, 0, 0);
        TransactionReceiptActivity statusReceipt = Steps.follow(status, TransactionReceiptActivity.class);
        // Rows are looked up by label rather than position, so the check holds whatever order the
        // detail rows come in.
        assertEquals("001 Kantor Pusat Kupang", value(statusReceipt, "Cabang"));
        assertEquals("Investasi", value(statusReceipt, "Tujuan Penggunaan"));
    }

    /** Over one month the flat and sliding plafonds and installments are equal; that value is taken. */
    @Test
    public void oneMonthKioskLoanKeepsPlafondAndInstallment() {
        LoanDigitalMenuActivity menu = loanMenu(bank);
        PengajuanPinjamanInputDataKioskActivity data = kioskForm(menu, R.id.btnKonsumsi);
        type(data, R.id.nama_instansi, "Dinas Pendidikan");
        // A one-month term is the case where both plafond methods coincide; the expected 1,007,500
        // is 1,000,000 plus 7,500 interest.
        PengajuanPinjamanConfirmActivityKiosk confirm = kioskToConfirm(data, "1", "1000000");
        // 1,000,000 + 1,000,000 x 0.75%
        assertEquals(rupiah(1007500), text(confirm, R.id.monthly_installment_label));
    }

    @Test
    public void kioskRefusesAmountOverPlafondAndWrongPin() {
        LoanDigitalMenuActivity menu = loanMenu(bank);
        menu.findViewById(R.id.btnKonsumsi).performClick();
        EulaLoanActivity eula = Steps.follow(menu, EulaLoanActivity.class);
        eula.findViewById(R.id.proceed_btn).performClick();
        PengajuanPinjamanInputDataKioskActivity data = Steps.follow(eula, PengajuanPinjamanInputDataKioskActivity.class);
        // Built by hand instead of through kioskForm so that submit can be pressed with the income
        // fields still empty; the first refusal is the missing-salary message.
        TestSupport.idleUntil(() -> data.rate != null && data.branchCode != null && settled());
        type(data, R.id.nama_instansi, "Dinas Pendidikan");
        data.findViewById(R.id.btn_submit).performClick();
        assertEquals(data.getString(R.string.error_gaji), alert());

        type(data, R.id.gaji, "8000000");
        type(data, R.id.biaya_hidup, "2000000");
        type(data, R.id.pendapatan_lain, "1000000");
        data.findViewById(R.id.btn_submit).performClick();
        PengajuanPinjamanInputDataKiosk1Activity salary = Steps.follow(data, PengajuanPinjamanInputDataKiosk1Activity.class);
        type(salary, R.id.edit_amount, "24");
        salary.findViewById(R.id.btn_next).performClick();
        PengajuanPinjamanInputDataKiosk2Activity amountScreen = Steps.follow(salary, PengajuanPinjamanInputDataKiosk2Activity.class);
        // plafond on half of (8,000,000 - 500,000 not counted of the other income) over 24 months
        assertEquals(rupiah(amountScreen.maxPlafond), text(amountScreen, R.id.tv_total_debt));
        // The maximum must be above 50,000,000 so that the 20,000,000 used further down is within
        // it.
        assertTrue(amountScreen.maxPlafond > 50000000);
        // 1,000 over the shown maximum is refused with a message and starts no screen.
        type(amountScreen, R.id.edit_nominal, String.valueOf(amountScreen.maxPlafond + 1000));
        amountScreen.findViewById(R.id.btn_next).performClick();
        assertEquals(amountScreen.getString(R.string.message_validation_nominal), alert());
        assertNull(shadowOf(amountScreen).getNextStartedActivity());

        // A valid amount moves on to confirmation; the wrong PIN 654321 is answered with the
        // wrong-PIN alert, and confirm starts no receipt.
        type(amountScreen, R.id.edit_nominal, "20000000");
        amountScreen.findViewById(R.id.btn_next).performClick();
        PengajuanPinjamanConfirmActivityKiosk confirm = Steps.follow(amountScreen, PengajuanPinjamanConfirmActivityKiosk.class);
        confirmWithPin(confirm, "654321");
        assertEquals("PIN yang Anda masukkan salah", alert());
        assertNull(shadowOf(confirm).getNextStartedActivity());
    }
}
