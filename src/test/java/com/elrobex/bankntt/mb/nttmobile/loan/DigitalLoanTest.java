/*
 * Walks a customer through the digital loan against the test server and checks the refusals on the
 * way. personalData loads the first form's lists, and calculation completes that form and reaches
 * the loan calculator. The main test then goes on through confirm, the card check, the selfie and
 * KTP photo screens, KYC confirmation, the signature document, the PIN and the status list. The
 * photo and KYC screens are started for a result, so forResult builds them and the test hands each
 * result back itself with receiveResult. DeviceSpinnerSelection keeps the form's spinners from
 * recursing under Robolectric's default shadow.
 */
package com.elrobex.bankntt.mb.nttmobile.loan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.elrobex.bankntt.mb.nttmobile.CaptureImage2Activity;
import com.elrobex.bankntt.mb.nttmobile.R;
import com.elrobex.bankntt.mb.nttmobile.ServerRule;
import com.elrobex.bankntt.mb.nttmobile.TestSupport;
import com.elrobex.bankntt.mb.nttmobile.activity.EulaDigitalLoanActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.pinjaman.LoanDigitalMenuActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.pinjamanpersonal.CekSttausLoanMenuActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.pinjamanpersonal.ConfirmTtdDigitalLoanActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.pinjamanpersonal.DataPersonalPengajuanPinjamanActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.pinjamanpersonal.DocDigitalLoanActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.pinjamanpersonal.HitungPinjamanActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.pinjamanpersonal.InputPinTtdLoan;
import com.elrobex.bankntt.mb.nttmobile.activity.pinjamanpersonal.KonfirmasiKYCActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.pinjamanpersonal.NewTakeSelfieDigitalLoanActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.pinjamanpersonal.PinjamanLoanConfirmActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.pinjamanpersonal.TakePhotoNasabahActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.pinjamanpersonal.VerifikasiLevel1Activity;
import com.elrobex.bankntt.mb.nttmobile.activity.transfer.overbooking.TransactionReceiptActivity;
import com.elrobex.bankntt.mb.nttmobile.cash.Steps;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** The digital loan from the loan menu: data, calculation, card check, selfie and KTP photos, e-signature, PIN. */
@RunWith(RobolectricTestRunner.class)
// a sandbox of its own (no class lies in that package): its shadow is not mixed with other classes' sandboxes
@Config(shadows = DeviceSpinnerSelection.class, instrumentedPackages = "com.elrobex.bankntt.mb.nttmobile.loan.sandbox")
public class DigitalLoanTest {

    /**
     * JUnit gives each test its own ServerRule, so the loan found in the status list comes from
     * this test's own run.
     */
    @Rule
    public ServerRule bank = new ServerRule();

    /** Builds the screen that `from` started for a result (both start records are taken). */
    static <T extends Activity> T forResult(Activity from, Class<T> expected, Intent[] request) {
        // request is an out-parameter: the start intent is stored in request[0] so that the caller
        // can later pass it to receiveResult.
        request[0] = shadowOf(from).getNextStartedActivityForResult().intent;
        // The same start is also recorded as a plain start; taking it here keeps a later
        // Steps.follow or getNextStartedActivity from finding it again.
        shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), request[0].getComponent().getClassName());
        return Robolectric.buildActivity(expected, request[0]).setup().get();
    }

    /** Presses the positive button of the latest alert once its message is the expected one. */
    static void pressPositive(String message) {
        // Waits until LoanTest.alert() reports this message, so a dialog left from an earlier step
        // is not pressed by mistake.
        TestSupport.idleUntil(() -> message.equals(LoanTest.alert()));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * The PIN pad's buttons in digit order, zero first, are passed to Steps.touchKeys.
     */
    static void touchPin(Activity pin, String digits) {
        Steps.touchKeys(pin, digits, R.id.ic_ten_digit_zero, R.id.ic_ten_digit_1, R.id.ic_ten_digit_2,
                R.id.ic_ten_digit_3, R.id.ic_ten_digit_4, R.id.ic_ten_digit_5, R.id.ic_ten_digit_6,
                R.id.ic_ten_digit_7, R.id.ic_ten_digit_8, R.id.ic_ten_digit_9);
    }

    /** The page at a URL, as a browser or WebView loads it. */
    static String fetch(String url) throws IOException {
        // A plain HTTP read with no WebView involved; try-with-resources closes the stream, and
        // the bytes are decoded as UTF-8.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    static DataPersonalPengajuanPinjamanActivity personalData(ServerRule bank) {
        LoanDigitalMenuActivity menu = LoanTest.loanMenu(bank);
        menu.findViewById(R.id.button_kk).performClick();
        EulaDigitalLoanActivity eula = Steps.follow(menu, EulaDigitalLoanActivity.class);
        eula.findViewById(R.id.button_submit).performClick();
        DataPersonalPengajuanPinjamanActivity data = Steps.follow(eula, DataPersonalPengajuanPinjamanActivity.class);
        // The identity number comes prefilled from the customer's data; nothing is typed into it.
        assertEquals("5371010101800001", data.idNumberInput.getText().toString());
        // The form loads its product code and city list from the server; all must be in, and
        // LoanTest.settled() true, before the caller clicks anything.
        TestSupport.idleUntil(() -> data.loanProductCode != null && data.cityList != null && !data.cityList.isEmpty() && LoanTest.settled());
        return data;
    }

    static HitungPinjamanActivity calculation(DataPersonalPengajuanPinjamanActivity data) {
        data.cityLayout.performClick();
        // The subdistrict list arrives only after the city tap, hence a second wait before the
        // subdistrict tap.
        TestSupport.idleUntil(() -> data.subDistrictList != null && !data.subDistrictList.isEmpty() && LoanTest.settled());
        data.subDistrictLayout.performClick();
        TestSupport.idleUntil(() -> data.subDistrictCode != null);
        data.villageInput.setText("Oebufu");
        data.rtRwInput.setText("003/004");
        data.emailInput.setText("budi@mail.test");
        // Income is entered as 0 and the form still submits.
        data.incomeInput.setText("0");
        data.submitButton.performClick();
        HitungPinjamanActivity hitung = Steps.follow(data, HitungPinjamanActivity.class);
        // The calculator waits for its merchant and purpose data before it can be used.
        TestSupport.idleUntil(() -> hitung.dataMerchant != null && hitung.tujuanPenggunaan != null && LoanTest.settled());
        return hitung;
    }

    @Test
    public void digitalLoanGoesThroughKycAndSignatureAndIsListed() throws IOException {
        HitungPinjamanActivity hitung = calculation(personalData(bank));
        // 10,000,000 over 12, which the agreement later shows as Rp. 10.000.000,00.
        hitung.edtNominalPinjaman.setText("10000000");
        hitung.edtJangkaWaktu.setText("12");
        hitung.btnHitung.performClick();

        PinjamanLoanConfirmActivity confirm = Steps.follow(hitung, PinjamanLoanConfirmActivity.class);
        confirm.findViewById(R.id.buttonNext).performClick();
        VerifikasiLevel1Activity card = Steps.follow(confirm, VerifikasiLevel1Activity.class);
        // Card 6011 0000 1111 2222 with expiry 12/28 is accepted; the refusal test changes only
        // the third group, to 9999.
        card.card1Input.setText("6011");
        card.card2Input.setText("0000");
        card.card3Input.setText("1111");
        card.card4Input.setText("2222");
        card.expMonthInput.setText("12");
        card.expYearInput.setText("28");
        card.findViewById(R.id.btn_send).performClick();

        Intent[] request = new Intent[1];
        // Peeks without taking the record, so forResult can still take both copies of the start.
        TestSupport.idleUntil(() -> shadowOf(card).peekNextStartedActivity() != null);
        TakePhotoNasabahActivity photos = forResult(card, TakePhotoNasabahActivity.class, request);

        photos.selfieButtonLayout.performClick();
        NewTakeSelfieDigitalLoanActivity selfie = forResult(photos, NewTakeSelfieDigitalLoanActivity.class, request);
        selfie.findViewById(R.id.loan_take_selfie_camera_image).performClick();
        // The selfie screen finishes itself after the capture; its result code and intent are then
        // read from its shadow.
        TestSupport.idleUntil(selfie::isFinishing);
        // Robolectric does not route results between separately built activities, so the result
        // goes back to photos by hand, with the original request intent.
        shadowOf(photos).receiveResult(request[0], shadowOf(selfie).getResultCode(), shadowOf(selfie).getResultIntent());
        // The captured selfie is kept in a static field of TakePhotoNasabahActivity.
        assertNotNull(TakePhotoNasabahActivity.selfieBase64);
        photos.uploadButton.performClick();
        // The upload answers with an image id, which is set asynchronously.
        TestSupport.idleUntil(() -> photos.imageId != null);

        photos.ktpButtonLayout.performClick();
        CaptureImage2Activity ktp = forResult(photos, CaptureImage2Activity.class, request);
        ktp.findViewById(R.id.loan_take_selfie_camera_image).performClick();
        TestSupport.idleUntil(ktp::isFinishing);
        shadowOf(photos).receiveResult(request[0], shadowOf(ktp).getResultCode(), shadowOf(ktp).getResultIntent());
        assertNotNull(TakePhotoNasabahActivity.ktpBase64);
        photos.nextButton.performClick();

        // Next starts KYC confirmation for a result as well.
        KonfirmasiKYCActivity kyc = forResult(photos, KonfirmasiKYCActivity.class, request);
        kyc.findViewById(R.id.bottom_menu_send_button).performClick();
        pressPositive("Registrasi tanda tangan elektronik berhasil");
        // The document screen is followed only after the registration alert has been confirmed.
        DocDigitalLoanActivity doc = Steps.follow(kyc, DocDigitalLoanActivity.class);
        doc.btnPdf.performClick();
        // The PDF button starts an intent whose data is the document URL; taking it here leaves
        // the signature screen as the next start to follow.
        String pdf = shadowOf(doc).getNextStartedActivity().getData().toString();
        doc.btnTekenAja.performClick();
        ConfirmTtdDigitalLoanActivity sign = Steps.follow(doc, ConfirmTtdDigitalLoanActivity.class);
        // the agreement page and the PDF button reach the customer's document on the bank server
        String page = shadowOf(sign.webView).getLastLoadedUrl();
        assertEquals(bank.server.url() + "/ib/rest/loan/downloadAkadPost?nik=5371010101800001", page);
        assertEquals(page, pdf);
        // Fetches the same URL the WebView loaded and checks the customer's rows in the page.
        String document = fetch(page);
        assertTrue(document.contains("<td>Nomor Identitas</td><td>5371010101800001</td>"));
        assertTrue(document.contains("<td>Nominal Pinjaman</td><td>Rp. 10.000.000,00</td>"));
        sign.confirmButton.performClick();
        // The signature confirmation alert must also be accepted before the PIN screen is
        // followed.
        pressPositive("OK");
        InputPinTtdLoan pin = Steps.follow(sign, InputPinTtdLoan.class);
        touchPin(pin, "654321");
        pin.btnConfirm.performClick();
        assertEquals("PIN yang Anda masukkan salah", LoanTest.alert());
        assertNull(shadowOf(pin).getNextStartedActivity());
        // Six presses of remove clear the six wrong digits before the PIN is typed again.
        for (int k = 0; k < 6; k++) pin.btnRemove.performClick();
        touchPin(pin, "123456");
        pin.btnConfirm.performClick();

        TransactionReceiptActivity receipt = Steps.follow(pin, TransactionReceiptActivity.class);
        assertEquals("Nomor Referensi", receipt.items.get(0).key);
        String reffNo = receipt.items.get(0).value;
        assertEquals("Dalam Proses", receipt.items.get(receipt.items.size() - 1).value);
        // The reference shown on the receipt is already in the agreement fetched before the PIN
        // was entered.
        assertTrue(document.contains("<td>Nomor Referensi</td><td>" + reffNo + "</td>"));

        LoanDigitalMenuActivity menu = LoanTest.loanMenu(bank);
        menu.findViewById(R.id.btnStatus).performClick();
        CekSttausLoanMenuActivity status = Steps.follow(menu, CekSttausLoanMenuActivity.class);
        TestSupport.idleUntil(() -> status.loanItems != null);
        // Goes through DeviceSpinnerSelection, so the listener runs once, as the framework
        // schedules it, and switches the list to type 2.
        status.loanTypeSpinner.setSelection(1);
        TestSupport.idleUntil(() -> "2".equals(status.listType));
        assertEquals(1, status.loanItems.size());
        assertEquals(reffNo, status.loanItems.get(0).token);
        // Position 0 opens the only loan listed.
        status.getListView().performItemClick(null, 0, 0);
        TransactionReceiptActivity statusReceipt = Steps.follow(status, TransactionReceiptActivity.class);
        assertEquals("001 Kantor Pusat Kupang", LoanTest.value(statusReceipt, "Cabang"));
    }

    @Test
    public void emptyFieldsAndWrongCardAreRefused() {
        DataPersonalPengajuanPinjamanActivity data = personalData(bank);
        // Submitting before a city is picked is refused with the city alert.
        data.submitButton.performClick();
        assertEquals("Kabupaten / Kota Tidak Boleh Kosong", LoanTest.alert());

        // The same screen then carries on, and calculation fills in the rest.
        HitungPinjamanActivity hitung = calculation(data);
        // An empty loan amount is refused.
        hitung.btnHitung.performClick();
        assertEquals("Nominal Pinjaman Tidak Boleh Kosong", LoanTest.alert());
        hitung.edtNominalPinjaman.setText("10000000");
        hitung.edtJangkaWaktu.setText("12");
        hitung.btnHitung.performClick();
        PinjamanLoanConfirmActivity confirm = Steps.follow(hitung, PinjamanLoanConfirmActivity.class);
        confirm.findViewById(R.id.buttonNext).performClick();
        VerifikasiLevel1Activity card = Steps.follow(confirm, VerifikasiLevel1Activity.class);
        card.card1Input.setText("6011");
        card.card2Input.setText("0000");
        // 9999 in the third group, with the rest as in the main test, fails the card check, and no
        // screen starts.
        card.card3Input.setText("9999");
        card.card4Input.setText("2222");
        card.expMonthInput.setText("12");
        card.expYearInput.setText("28");
        card.findViewById(R.id.btn_send).performClick();
        assertEquals("Nomor kartu atau masa berlaku tidak sesuai", LoanTest.alert());
        assertNull(shadowOf(card).getNextStartedActivity());

    }
}
