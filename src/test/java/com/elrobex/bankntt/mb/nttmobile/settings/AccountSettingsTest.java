/*
 * Tests the Account screen's password and mobile PIN changes through the real activities against
 * the rule's bank server, checking both the messages shown and what the server's ledger holds
 * afterwards. Each test first activates a device with PIN 123456; openAccount then logs in and
 * follows the Account button, and each later step follows the screen the previous one starts. The
 * PIN screens use two different keypads, so PAD and KEYS map digits to each pad's ids, and touch
 * presses them with raw touch events. The PIN tests also check the device-side key that AppUtils
 * decrypts with the PIN.
 */
package com.elrobex.bankntt.mb.nttmobile.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.util.AppUtils;

import com.elrobex.bankntt.mb.nttmobile.R;
import com.elrobex.bankntt.mb.nttmobile.ServerRule;
import com.elrobex.bankntt.mb.nttmobile.TestSupport;
import com.elrobex.bankntt.mb.nttmobile.activity.BerandaActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.LoginActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.account.AccountActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.account.ChangePasswordActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.account.ChangePinActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.account.ChangePinConfirmActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.account.ChangePinInputActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.account.ConfirmActivity;
import com.elrobex.bankntt.mb.nttmobile.inbox.Flows;

import bankserver.Ledger;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Change password and change mobile PIN from the home screen's Account button. */
@RunWith(RobolectricTestRunner.class)
public class AccountSettingsTest {

    @Rule
    public ServerRule bank = new ServerRule();

    /**
     * PAD[d] is the button for digit d on the old-PIN and confirm screens; btnPin10 sits at index
     * 0 as the zero key.
     */
    private static final int[] PAD = {R.id.btnPin10, R.id.btnPin1, R.id.btnPin2, R.id.btnPin3, R.id.btnPin4,
            R.id.btnPin5, R.id.btnPin6, R.id.btnPin7, R.id.btnPin8, R.id.btnPin9};
    /**
     * The same digit-to-id mapping for the keypad on the new-PIN screen.
     */
    private static final int[] KEYS = {R.id.digit_0_key, R.id.digit_1_key, R.id.digit_2_key, R.id.digit_3_key,
            R.id.digit_4_key, R.id.digit_5_key, R.id.digit_6_key, R.id.digit_7_key, R.id.digit_8_key, R.id.digit_9_key};

    private AccountActivity openAccount() {
        // Logs in with the password the ledger starts with; after a successful change, the
        // password test logs in again itself.
        BerandaActivity home = Flows.home("budi", "rahasia1");
        home.findViewById(R.id.navigation_account_layout).performClick();
        return Flows.follow(home, AccountActivity.class);
    }

    /** A finger on each key of a PIN pad. */
    static void touch(Activity a, String pin, int[] keys) {
        for (char ch : pin.toCharArray()) {
            // The character's digit value indexes the key map, so '0' selects keys[0]; any
            // non-digit character would fall outside the array.
            View key = a.findViewById(keys[ch - '0']);
            long t = SystemClock.uptimeMillis();
            // A down and an up at the same time and point form one complete press, so touch
            // listeners on the key see it as a finger's tap.
            key.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
            key.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
        }
    }

    private static void fill(ChangePasswordActivity screen, String old, String fresh, String repeat) {
        ((EditText) screen.findViewById(R.id.edittext_old_password)).setText(old);
        ((EditText) screen.findViewById(R.id.edittext_new_password)).setText(fresh);
        ((EditText) screen.findViewById(R.id.edittext_repeat_new_password)).setText(repeat);
        // Continue runs the form's checks; the caller then reads the alert or follows the next
        // screen.
        screen.findViewById(R.id.button_continue).performClick();
    }

    @Test
    public void changesThePasswordAndOnlyTheNewOneLogsIn() {
        bank.activateDevice("BUDI", "123456");
        AccountActivity account = openAccount();
        // The header shows the customer's full name, and a second view shows the first two letters
        // of it.
        assertEquals("Budi Santoso", ((TextView) account.findViewById(R.id.text_terakhir_login)).getText().toString());
        assertEquals("Bu", ((TextView) account.findViewById(R.id.text_char)).getText().toString());

        account.findViewById(R.id.linearChangePassword).performClick();
        ChangePasswordActivity screen = Flows.follow(account, ChangePasswordActivity.class);
        fill(screen, "rahasia1", "Rahasia99", "Rahasia99");
        ConfirmActivity done = Flows.follow(screen, ConfirmActivity.class);
        assertEquals("Password Anda berhasil diubah. Gunakan password baru pada login berikutnya.",
                ((TextView) done.findViewById(R.id.notification)).getText().toString());
        // The server now stores the new password exactly as typed.
        assertEquals("Rahasia99", bank.server.ledger.byUsername("BUDI").password);

        // The old password must get the failure alert and start nothing, while the new one reaches
        // home.
        LoginActivity old = Flows.login("budi", "rahasia1");
        TestSupport.idleUntil(() -> "Username atau password salah".equals(Flows.alertMessage()));
        assertNull(shadowOf(old).getNextStartedActivity());
        LoginActivity fresh = Flows.login("budi", "Rahasia99");
        assertEquals(BerandaActivity.class.getName(), TestSupport.awaitNextStarted(fresh).getComponent().getClassName());
    }

    @Test
    public void passwordFormRefusesEmptyMismatchedAndWrongOldValues() {
        bank.activateDevice("BUDI", "123456");
        AccountActivity account = openAccount();
        account.findViewById(R.id.linearChangePassword).performClick();
        ChangePasswordActivity screen = Flows.follow(account, ChangePasswordActivity.class);

        // Invalid forms are caught on the device and alert at once, checked in this order: empty
        // old password, a repeat that differs, then the strength rule of at least 8 characters
        // with upper case, lower case and a digit.
        fill(screen, "", "Rahasia99", "Rahasia99");
        assertEquals("Password lama harus diisi", Flows.alertMessage());
        fill(screen, "rahasia1", "Rahasia99", "Rahasia98");
        assertEquals("Konfirmasi password baru tidak sama", Flows.alertMessage());
        fill(screen, "rahasia1", "pendek", "pendek");
        assertEquals("Password minimal 8 karakter, berisi huruf besar, huruf kecil dan angka", Flows.alertMessage());
        // A well-formed form with the wrong old password is refused only by the server, so its
        // alert is awaited; idling the looper afterwards lets any pending start happen before
        // asserting that none did.
        fill(screen, "salah123", "Rahasia99", "Rahasia99");
        TestSupport.idleUntil(() -> "Password lama salah".equals(Flows.alertMessage()));
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals("rahasia1", bank.server.ledger.byUsername("BUDI").password);
    }

    @Test
    public void changesTheMobilePinAndTheNewPinOpensTheKey() {
        Ledger.Customer budi = bank.activateDevice("BUDI", "123456");
        // The device id and the key opened with the old PIN are captured before the change, to
        // compare with the state after it.
        String deviceId = AppUtils.getDeviceSignature(ServerRule.context());
        String key = AppUtils.decryptKey("123456", null, ServerRule.context());
        AccountActivity account = openAccount();
        account.findViewById(R.id.linearChangePin).performClick();

        ChangePinActivity oldPin = Flows.follow(account, ChangePinActivity.class);
        // The old PIN goes on PAD, the new one on KEYS, and the confirmation on PAD again; each
        // screen's button starts the next one.
        touch(oldPin, "123456", PAD);
        oldPin.findViewById(R.id.btnLanjut).performClick();
        ChangePinInputActivity newPin = Flows.follow(oldPin, ChangePinInputActivity.class);
        touch(newPin, "654321", KEYS);
        newPin.findViewById(R.id.ic_check).performClick();
        ChangePinConfirmActivity confirm = Flows.follow(newPin, ChangePinConfirmActivity.class);
        touch(confirm, "654321", PAD);
        confirm.findViewById(R.id.btnLanjut).performClick();

        ConfirmActivity done = Flows.follow(confirm, ConfirmActivity.class);
        assertEquals("Mobile PIN Anda berhasil diubah.", ((TextView) done.findViewById(R.id.notification)).getText().toString());
        // The server keeps one PIN hash per device: md5 of the new PIN followed by the device
        // signature.
        assertEquals(AppUtils.md5("654321" + deviceId), budi.pinHashes.get(deviceId));
        // The new PIN now opens the same key, and the old PIN yields null.
        assertEquals(key, AppUtils.decryptKey("654321", null, ServerRule.context()));
        assertNull(AppUtils.decryptKey("123456", null, ServerRule.context()));
    }

    @Test
    public void pinChangeRefusesAMismatchedConfirmationAndAWrongOldPin() {
        Ledger.Customer budi = bank.activateDevice("BUDI", "123456");
        String deviceId = AppUtils.getDeviceSignature(ServerRule.context());
        AccountActivity account = openAccount();
        account.findViewById(R.id.linearChangePin).performClick();

        ChangePinActivity oldPin = Flows.follow(account, ChangePinActivity.class);
        // Continue with no digits alerts on the device; a wrong old PIN is not checked on this
        // screen, so the flow goes on.
        oldPin.findViewById(R.id.btnLanjut).performClick();
        assertEquals("PIN lama harus diisi", Flows.alertMessage());
        touch(oldPin, "111111", PAD);
        oldPin.findViewById(R.id.btnLanjut).performClick();
        ChangePinInputActivity newPin = Flows.follow(oldPin, ChangePinInputActivity.class);
        touch(newPin, "654321", KEYS);
        newPin.findViewById(R.id.ic_check).performClick();
        ChangePinConfirmActivity confirm = Flows.follow(newPin, ChangePinConfirmActivity.class);

        // The confirmation differs from the new PIN in its last digit and is refused on the device
        // before any request.
        touch(confirm, "654320", PAD);
        confirm.findViewById(R.id.btnLanjut).performClick();
        assertEquals("Konfirmasi PIN tidak sama dengan PIN baru", Flows.alertMessage());
        // Six deletes clear the six typed digits, so the confirmation can be typed again.
        for (int i = 0; i < 6; i++) confirm.findViewById(R.id.btnHapus).performClick();
        touch(confirm, "654321", PAD);
        confirm.findViewById(R.id.btnLanjut).performClick();
        // Now the confirmation matches and only the server finds the old PIN wrong; the stored
        // hash stays that of 123456.
        TestSupport.idleUntil(() -> "PIN yang Anda masukkan salah".equals(Flows.alertMessage()));
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(confirm).getNextStartedActivity());
        assertEquals(AppUtils.md5("123456" + deviceId), budi.pinHashes.get(deviceId));
    }
}
