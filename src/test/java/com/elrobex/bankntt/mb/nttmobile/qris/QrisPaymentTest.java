/*
 * Drives a QRIS payment through the app's real screens under Robolectric, against the bank server
 * held by the rule, and checks both what the screens show and what the server's ledger holds
 * afterwards. payload builds merchant QR strings, and qrImage turns one into a PNG for the gallery
 * path. startScan, awaitInput, confirmAndPay and receipt then carry a payment from home to the
 * receipt in that order, each taking the activity the previous step returned. Native graphics mode
 * makes Bitmap pixels and PNG compression work for real, so that the scanner can decode a
 * generated image. The assertions start the debited account at 5000000, and balance reads it back
 * after each flow.
 */
package com.elrobex.bankntt.mb.nttmobile.qris;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import bankserver.Ledger;

import com.elrobex.bankntt.mb.nttmobile.R;
import com.elrobex.bankntt.mb.nttmobile.ServerRule;
import com.elrobex.bankntt.mb.nttmobile.TestSupport;
import com.elrobex.bankntt.mb.nttmobile.activity.BerandaActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.InputPinActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.LoginActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.qris.CustomScannerQrisActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.qris.PaymentQrisConfirm;
import com.elrobex.bankntt.mb.nttmobile.activity.qris.PaymentQrisInputActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.transfer.overbooking.TransactionReceiptActivity;
import com.elrobex.bankntt.mb.nttmobile.cash.Steps;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.client.android.Intents;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** QRIS payment from home's scan button: a scanned code, or a QR image picked from the gallery. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrisPaymentTest {

    /**
     * JUnit creates a new test instance for each test method, and so a new ServerRule; every test
     * reaches the server's ledger through bank.server.
     */
    @Rule
    public ServerRule bank = new ServerRule();

    /**
     * Indexed by digit, so KEYS[d] is the key for digit d and Steps.touchKeys can map each PIN
     * character to its view; the zero key sits at index 0 even though its id is named differently.
     */
    static final int[] KEYS = {R.id.number_0, R.id.digit1, R.id.digit2, R.id.digit3, R.id.digit4,
            R.id.digit5, R.id.digit6, R.id.digit7, R.id.digit8, R.id.digit9};

    /** A merchant-presented QRIS payload: EMV tag-length-value fields closed by their CRC-16. */
    static String payload(String... tagValues) {
        // Each pair becomes tag, two-digit length, then value: ("53", "360") gives "5303360". The
        // arguments must come in pairs, or the loop reads past the array; values must stay under
        // 100 characters, or the length takes three digits.
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < tagValues.length; i += 2) {
            s.append(tagValues[i]).append(String.format("%02d", tagValues[i + 1].length())).append(tagValues[i + 1]);
        }
        // The CRC field's own tag and length, "63" and "04", are appended before the checksum is
        // computed, because they are part of the text it covers.
        s.append("6304");
        // CRC-16 with polynomial 0x1021 and start value 0xFFFF, feeding each character into the
        // high byte and shifting out one bit at a time; every character is treated as one byte, so
        // payloads here must be ASCII.
        int crc = 0xFFFF;
        for (char ch : s.toString().toCharArray()) {
            crc ^= ch << 8;
            // Shift left, and XOR in the polynomial when the top bit was set before the shift; the
            // mask keeps crc to 16 bits between steps.
            for (int k = 0; k < 8; k++) crc = ((crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1) & 0xFFFF;
        }
        // Four uppercase hex digits close the payload, filling the "04" length declared for tag
        // 63.
        return s.append(String.format("%04X", crc)).toString();
    }

    /**
     * Tag 54 fixes the amount at 50000, and tag 55 "02" with 56 "2000" adds a fixed fee, so 52000
     * must be shown and debited, as paysAScannedMerchantCode asserts.
     */
    static final String FIXED = payload("00", "01", "01", "12", "26", "0016ID.CO.QRIS.WWW0215ID10200000001",
            "52", "5812", "53", "360", "54", "50000", "55", "02", "56", "2000", "58", "ID",
            "59", "WARUNG SEI BABI", "60", "KUPANG");
    /**
     * There is no tag 54, and tag 55 is "01", so the amount and the tip are typed on the payment
     * screen; paysFromAQrImageInTheGallery enters 75000 and 5000.
     */
    static final String OPEN = payload("00", "01", "01", "11", "26", "0016ID.CO.QRIS.WWW0215ID10200000002",
            "52", "5499", "53", "360", "55", "01", "58", "ID", "59", "TOKO TENUN IKAT", "60", "SOE");

    /** Home › scan button: the zxing scanner with the app's capture screen. */
    static ShadowActivity.IntentForResult startScan(BerandaActivity beranda) {
        // The scan button must start the capture activity for a result with zxing's request code;
        // the returned intent is what receiveResult needs in order to deliver a scan back to home.
        beranda.findViewById(R.id.fab_scan_qr_qris).performClick();
        ShadowActivity.IntentForResult scan = Steps.startedForResult(beranda, CustomScannerQrisActivity.class.getName());
        assertEquals(IntentIntegrator.REQUEST_CODE, scan.requestCode);
        // the scanner start is also kept among the plain starts: take it off, so that the next one read is what follows
        shadowOf(beranda).getNextStartedActivity();
        return scan;
    }

    /** The payment screen that `from` opens (for a result) once the inquiry has come back. */
    static PaymentQrisInputActivity awaitInput(Activity from) {
        // setup() runs create, start and resume, so merchantText and qrType are filled before the
        // caller reads them.
        Intent next = Steps.startedForResult(from, PaymentQrisInputActivity.class.getName()).intent;
        return Robolectric.buildActivity(PaymentQrisInputActivity.class, next).setup().get();
    }

    /** Pay › confirm with the first account › PIN; returns the confirm screen after the PIN went back to it. */
    static PaymentQrisConfirm confirmAndPay(PaymentQrisInputActivity input, String pin) {
        input.findViewById(R.id.payment_button).performClick();
        PaymentQrisConfirm confirm = Steps.follow(input, PaymentQrisConfirm.class);
        // Row 0 of the confirm screen's portfolio sheet is the account the tests see debited, the
        // one balance() reads.
        Steps.pickAccount(confirm, confirm.findViewById(R.id.button_change), confirm.portfolioSheet, 0);
        confirm.findViewById(R.id.button_confirm).performClick();
        ShadowActivity.IntentForResult ask = Steps.startedForResult(confirm, InputPinActivity.class.getName());
        InputPinActivity pad = Robolectric.buildActivity(InputPinActivity.class, ask.intent).setup().get();
        Steps.touchKeys(pad, pin, KEYS);
        pad.findViewById(R.id.image_confirmed).performClick();
        // The PIN pad was built by hand from the confirm screen's request, so its result code and
        // data are handed back here; without this the confirm screen never gets the PIN and sends
        // no payment.
        shadowOf(confirm).receiveResult(ask.intent, shadowOf(pad).getResultCode(), shadowOf(pad).getResultIntent());
        return confirm;
    }

    static String receipt(PaymentQrisConfirm confirm) {
        // The receipt start must carry the "PaymentQris" header extra; its whole visible text is
        // returned so that tests can search it for the merchant name.
        Intent next = Steps.startedForResult(confirm, TransactionReceiptActivity.class.getName()).intent;
        assertEquals("PaymentQris", next.getStringExtra("headertext"));
        TransactionReceiptActivity receipt = Robolectric.buildActivity(TransactionReceiptActivity.class, next).setup().get();
        return Steps.allText(receipt.findViewById(android.R.id.content));
    }

    long balance() {
        // The customer account the payments debit; tests compare it with 5000000 minus the total
        // shown on the confirm screen.
        return bank.server.ledger.account("0011000111").balance;
    }

    @Test
    public void paysAScannedMerchantCode() {
        BerandaActivity beranda = Steps.home(bank);
        ShadowActivity.IntentForResult scan = startScan(beranda);
        Intent scanned = new Intent(Intents.Scan.ACTION)
                .putExtra(Intents.Scan.RESULT, FIXED)
                .putExtra(Intents.Scan.RESULT_FORMAT, "QR_CODE");
        // Delivers the scan as zxing returns it: the payload text in RESULT and the format name
        // beside it.
        shadowOf(beranda).receiveResult(scan.intent, Activity.RESULT_OK, scanned);

        PaymentQrisInputActivity input = awaitInput(beranda);
        assertEquals("WARUNG SEI BABI", input.merchantText.getText().toString());
        assertEquals("QRIS1", input.qrType);
        PaymentQrisConfirm confirm = confirmAndPay(input, "123456");
        // 50000 plus the fixed 2000 fee gives 52000 on the confirm screen, and the same figure is
        // both debited and posted.
        assertEquals(AppTotals.rupiah(52000), confirm.totalText.getText().toString());
        String rows = receipt(confirm);
        assertTrue(rows, rows.contains("WARUNG SEI BABI"));
        assertEquals(5000000 - 52000, balance());
        // The latest posting must carry the debited account, the total including the fee, and
        // "QRIS" followed by the merchant name.
        Ledger.Posting posted = bank.server.ledger.postings.get(bank.server.ledger.postings.size() - 1);
        assertEquals("0011000111 52000 QRIS WARUNG SEI BABI", posted.accountNumber + " " + posted.amount + " " + posted.name);
    }

    /** A fixed amount with a 5% fee (tag 57): the total shown before the PIN is what is debited. */
    @Test
    public void percentageFeeOnAFixedAmountIsInTheTotalShown() {
        BerandaActivity beranda = Steps.home(bank);
        ShadowActivity.IntentForResult scan = startScan(beranda);
        // Amount 80000, tag 55 "03" and a 5 percent fee in tag 57: 80000 × 5 / 100 = 4000, so
        // 84000 must be shown and debited.
        shadowOf(beranda).receiveResult(scan.intent, Activity.RESULT_OK, new Intent(Intents.Scan.ACTION).putExtra(Intents.Scan.RESULT,
                payload("00", "01", "01", "12", "26", "0016ID.CO.QRIS.WWW0215ID10200000003", "52", "5812", "53", "360",
                        "54", "80000", "55", "03", "57", "5", "58", "ID", "59", "RUMAH MAKAN SEI", "60", "KUPANG")));
        PaymentQrisConfirm confirm = confirmAndPay(awaitInput(beranda), "123456");
        assertEquals(AppTotals.rupiah(84000), confirm.totalText.getText().toString());
        // Only its waits and header check are needed here; the balance is read after the receipt
        // screen has started.
        receipt(confirm);
        assertEquals(5000000 - 84000, balance());
    }

    /** A PNG of the QR code for text, as a phone's gallery holds it. */
    static byte[] qrImage(String text) throws Exception {
        // QRCodeWriter returns a 400×400 matrix of modules, and each module is copied into a black
        // or white pixel, because the scanner reads an image file rather than a matrix.
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 400, 400);
        Bitmap b = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 400; x++) {
            for (int y = 0; y < 400; y++) b.setPixel(x, y, m.get(x, y) ? Color.BLACK : Color.WHITE);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // PNG is lossless, so the decoded text matches the payload exactly; the quality argument
        // has no effect for PNG.
        b.compress(Bitmap.CompressFormat.PNG, 100, png);
        return png.toByteArray();
    }

    /** Home › scan › the scanner's gallery button › the picked image. */
    static CustomScannerQrisActivity pickFromGallery(BerandaActivity beranda, byte[] image) {
        ShadowActivity.IntentForResult scan = startScan(beranda);
        CustomScannerQrisActivity scanner = Robolectric.buildActivity(CustomScannerQrisActivity.class, scan.intent).setup().get();
        // The gallery button is found by its visible label and must start a chooser for a result.
        Steps.clickText(scanner, "Galeri");
        ShadowActivity.IntentForResult pick = Steps.startedForResult(scanner, Intent.ACTION_CHOOSER);
        // Any content URI works, as long as the same one is registered with the shadow content
        // resolver, which then serves the image bytes when the scanner opens that URI.
        Uri picked = Uri.parse("content://media/external/images/media/77");
        shadowOf(scanner.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(image));
        // Delivering the picked URI makes the scanner read and decode the image itself; awaitInput
        // then waits for the payment screen that it starts.
        shadowOf(scanner).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        return scanner;
    }

    @Test
    public void paysFromAQrImageInTheGallery() throws Exception {
        BerandaActivity beranda = Steps.home(bank);
        CustomScannerQrisActivity scanner = pickFromGallery(beranda, qrImage(OPEN));

        // On the gallery path the payment screen is started from the scanner, not from home, so
        // the wait runs on the scanner activity.
        PaymentQrisInputActivity input = awaitInput(scanner);
        assertEquals("TOKO TENUN IKAT", input.merchantText.getText().toString());
        assertEquals("QRIS4", input.qrType);
        ((EditText) input.findViewById(R.id.amount_edit_text)).setText("75000");
        ((EditText) input.findViewById(R.id.tips_edit_text)).setText("5000");
        PaymentQrisConfirm confirm = confirmAndPay(input, "123456");
        // The typed 75000 plus the 5000 tip gives 80000; no fee tag is present.
        assertEquals(AppTotals.rupiah(80000), confirm.totalText.getText().toString());
        String rows = receipt(confirm);
        assertTrue(rows, rows.contains("TOKO TENUN IKAT"));
        assertEquals(5000000 - 80000, balance());
    }

    @Test
    public void imageWithoutACodeAndUnreadablePayloadAreRefused() throws Exception {
        BerandaActivity beranda = Steps.home(bank);
        // An all-white image contains no code, so decoding fails and the scanner must only show
        // the toast.
        Bitmap blank = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        blank.eraseColor(Color.WHITE);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        blank.compress(Bitmap.CompressFormat.PNG, 100, png);
        CustomScannerQrisActivity scanner = pickFromGallery(beranda, png.toByteArray());
        // The toast is awaited with idleUntil rather than checked at once, since it may appear
        // only after queued work has run.
        TestSupport.idleUntil(() -> "QR Code Tidak Terbaca".equals(ShadowToast.getTextOfLatestToast()));
        // no inquiry went out: the scanner never opened a loading dialog
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> ((ContextWrapper) d.getContext()).getBaseContext() == scanner));
        assertTrue(Steps.noneStartedForResult(scanner, PaymentQrisInputActivity.class.getName()));

        // a scanned text that is not a QRIS payload
        ShadowActivity.IntentForResult scan = startScan(beranda);
        shadowOf(beranda).receiveResult(scan.intent, Activity.RESULT_OK,
                new Intent(Intents.Scan.ACTION).putExtra(Intents.Scan.RESULT, "https://example.com/menu"));
        TestSupport.idleUntil(() -> "QR Code tidak valid".equals(Steps.alertMessage()));
        assertTrue(Steps.noneStartedForResult(beranda, PaymentQrisInputActivity.class.getName()));
    }

    /** After a code the server refuses, logging out from home still returns to the login screen. */
    @Test
    public void logoutAfterARefusedCodeReturnsToLogin() {
        BerandaActivity beranda = Steps.home(bank);
        ShadowActivity.IntentForResult scan = startScan(beranda);
        shadowOf(beranda).receiveResult(scan.intent, Activity.RESULT_OK,
                new Intent(Intents.Scan.ACTION).putExtra(Intents.Scan.RESULT, "https://example.com/menu"));
        TestSupport.idleUntil(() -> "QR Code tidak valid".equals(Steps.alertMessage()));

        // Back on home opens a dialog whose submit button logs out; after the refused-code alert,
        // this must still start the login screen.
        beranda.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_submit).performClick();
        Intent next = TestSupport.awaitNextStarted(beranda);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void wrongPinLeavesTheBalance() {
        BerandaActivity beranda = Steps.home(bank);
        ShadowActivity.IntentForResult scan = startScan(beranda);
        shadowOf(beranda).receiveResult(scan.intent, Activity.RESULT_OK,
                new Intent(Intents.Scan.ACTION).putExtra(Intents.Scan.RESULT, FIXED));
        PaymentQrisConfirm confirm = confirmAndPay(awaitInput(beranda), "999999");
        // The server refuses PIN 999999, so no receipt screen starts and the balance stays at
        // 5000000.
        TestSupport.idleUntil(() -> "PIN yang Anda masukkan salah".equals(Steps.alertMessage()));
        assertTrue(Steps.noneStartedForResult(confirm, TransactionReceiptActivity.class.getName()));
        assertEquals(5000000, balance());
    }

    /** Totals as the confirm screen writes them. */
    static final class AppTotals {
        /**
         * Uses the app's own formatter, so the expected text matches whatever grouping and
         * currency mark the confirm screen writes.
         */
        static String rupiah(int value) {
            return app.util.AppUtils.formatRupiah(Integer.valueOf(value));
        }
    }
}
