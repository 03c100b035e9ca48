/*
 * Walks self-registration for a seeded customer who has an account, a phone and an ATM PIN but no
 * mobile-banking user. The form takes account, phone, ATM PIN and captcha. The OTP screen is then
 * asked to resend, and the OTP the server records as sent to the phone is typed. The OTP is judged
 * only when the password screen registers, so a wrong OTP is refused there. Success is checked on
 * the ledger's new user, the stored PIN hash and key, and a login that puts the new customer and
 * account into the session. Refusals are checked to send no OTP at all.
 */
package com.elrobex.bankntt.mb.nttmobile.activation;

import static com.elrobex.bankntt.mb.nttmobile.activation.Screens.REGIS_KEYS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import app.session.SessionState;
import app.util.AppUtils;

import bankserver.ActivationEndpoints;
import bankserver.Ledger;

import com.elrobex.bankntt.mb.nttmobile.R;
import com.elrobex.bankntt.mb.nttmobile.ServerRule;
import com.elrobex.bankntt.mb.nttmobile.TestSupport;
import com.elrobex.bankntt.mb.nttmobile.activity.BerandaActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.EulaActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.LoginActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.activate.SetupNewAccountSuccessActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.registration.ActivationAccountActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.registration.ConfirmMobilePin;
import com.elrobex.bankntt.mb.nttmobile.activity.registration.CreateMobilePin;
import com.elrobex.bankntt.mb.nttmobile.activity.registration.RegistrationActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.registration.SetupNewAccount;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * "Registrasi" from the login screen. Ani Lestari (activation-seed.json) has
 * account 0051000777, phone 081355500777 and ATM PIN 112233 but no mobile-banking user yet.
 */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

    /**
     * sentOtp is keyed by this phone number, so lookups and waits use it.
     */
    private static final String PHONE = "081355500777";

    @Rule
    public ServerRule bank = new ServerRule();

    private RegistrationActivity openForm() {
        LoginActivity login = Screens.openLogin();
        login.findViewById(R.id.lay_registrasi).performClick();
        EulaActivity eula = Screens.next(login, EulaActivity.class);
        eula.findViewById(R.id.button_submit).performClick();
        return Screens.next(eula, RegistrationActivity.class);
    }

    /**
     * Each call types all four fields over any earlier text and submits once.
     */
    private static void fill(RegistrationActivity form, String account, String phone, String atmPin, String captcha) {
        Screens.type(form, R.id.edit_account_number, account);
        Screens.type(form, R.id.edit_phone, phone);
        Screens.type(form, R.id.edit_atm_pin, atmPin);
        Screens.type(form, R.id.text_captcha_input, captcha);
        form.findViewById(R.id.btn_confirmation).performClick();
    }

    /** Form, then the OTP screen (asking for the OTP again) with the OTP typed, then the password screen. */
    private SetupNewAccount toPasswordScreen(String otpTyped) {
        RegistrationActivity form = openForm();
        fill(form, "0051000777", PHONE, "112233", form.captcha.text);
        ActivationAccountActivity otp = Screens.next(form, ActivationAccountActivity.class);
        assertEquals(PHONE, ((TextView) otp.findViewById(R.id.phone_number_text)).getText().toString());
        // Clearing the record before the resend means the wait below ends only when the resend has
        // stored an OTP, not on the code from the first submit.
        ActivationEndpoints.of(bank.server).sentOtp.clear();
        otp.findViewById(R.id.resend_layout).performClick();
        TestSupport.idleUntil(() -> sentOtp() != null);
        // as a user, wait for the resend's loading dialog to close before typing
        TestSupport.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        // A null argument types the OTP actually sent; any other value is typed as given, which
        // the wrong-OTP test uses.
        Screens.type(otp, R.id.otp_input, otpTyped == null ? sentOtp() : otpTyped);
        otp.findViewById(R.id.submit_button).performClick();
        // The OTP screen moves on to the password screen even for a wrong OTP, which the wrong-OTP
        // test relies on.
        return Screens.next(otp, SetupNewAccount.class);
    }

    /**
     * Returns null until the server has recorded an OTP for PHONE; the wait in toPasswordScreen
     * polls this.
     */
    private String sentOtp() {
        return ActivationEndpoints.of(bank.server).sentOtp.get(PHONE);
    }

    @Test
    public void selfRegistrationThenLoginWithTheNewUser() {
        SetupNewAccount setup = toPasswordScreen(null);
        // The password screen shows the username the server created for the new customer.
        assertEquals("ANI0777", ((TextView) setup.findViewById(R.id.username)).getText().toString());
        Screens.type(setup, R.id.passwordField, "Rahasia77");
        Screens.type(setup, R.id.passwordConfirm, "Rahasia77");
        setup.findViewById(R.id.clickRegister).performClick();
        CreateMobilePin create = Screens.next(setup, CreateMobilePin.class);
        Screens.pressPin(create, REGIS_KEYS, "314159");
        create.findViewById(R.id.btn_submit).performClick();
        ConfirmMobilePin confirm = Screens.next(create, ConfirmMobilePin.class);
        Screens.pressPin(confirm, REGIS_KEYS, "314159");
        confirm.findViewById(R.id.btn_submit).performClick();
        SetupNewAccountSuccessActivity success = Screens.next(confirm, SetupNewAccountSuccessActivity.class);

        Ledger.Customer ani = bank.server.ledger.byUsername("ANI0777");
        String deviceId = AppUtils.getDeviceSignature(ServerRule.context());
        // As in first-login activation, the server keeps md5 of the PIN plus the device signature
        // under that signature.
        assertEquals(AppUtils.md5("314159" + deviceId), ani.pinHashes.get(deviceId));
        assertEquals(AppUtils.digestKey(deviceId, ani.devices.get(deviceId)),
                AppUtils.decryptKey("314159", null, ServerRule.context()));

        success.findViewById(R.id.done_button).performClick();
        LoginActivity login = Screens.openLogin(TestSupport.awaitNextStarted(success));
        // The username is typed in lower case although the ledger holds it in capitals, and the
        // test expects the login to succeed.
        Screens.logIn(login, "ani0777", "Rahasia77");
        Screens.next(login, BerandaActivity.class);
        assertEquals(Long.valueOf(1301), SessionState.instance.customerId);
        // field2 of the session config must hold the registered account number.
        assertEquals("0051000777", SessionState.instance.config.field2);
    }

    @Test
    public void wrongOtpIsRefusedOnThePasswordScreen() {
        SetupNewAccount setup = toPasswordScreen("000000");
        Screens.type(setup, R.id.passwordField, "Rahasia77");
        Screens.type(setup, R.id.passwordConfirm, "Rahasia77");
        setup.findViewById(R.id.clickRegister).performClick();
        // The wrong OTP only surfaces on register: the alert shows, no screen starts, and no user
        // is created.
        assertEquals("Kode OTP salah", Screens.alertMessage());
        assertNull(shadowOf(setup).getNextStartedActivity());
        assertNull(bank.server.ledger.byUsername("ANI0777"));
    }

    @Test
    public void emptyFieldsWrongCaptchaAndWrongAtmPinAreRefused() {
        RegistrationActivity form = openForm();
        // The first four refusals come from the form's own checks, in this order: empty account,
        // empty ATM PIN, a four-digit ATM PIN, wrong captcha. The empty sentOtp after them shows
        // that none reached the OTP step.
        fill(form, "", PHONE, "112233", form.captcha.text);
        assertEquals(form.getString(R.string.err_masuk_no_account), Screens.alertMessage());
        fill(form, "0051000777", PHONE, "", form.captcha.text);
        assertEquals(form.getString(R.string.err_masuk_atm_pin), Screens.alertMessage());
        fill(form, "0051000777", PHONE, "1122", form.captcha.text);
        assertEquals(form.getString(R.string.err_atm_pin), Screens.alertMessage());
        fill(form, "0051000777", PHONE, "112233", form.captcha.text + "x");
        assertEquals(form.getString(R.string.err_captcha), Screens.alertMessage());
        assertTrue(ActivationEndpoints.of(bank.server).sentOtp.isEmpty());

        // A well-formed but wrong ATM PIN, and then a short unknown account number, are refused by
        // the server. No screen starts and no OTP is sent for either.
        fill(form, "0051000777", PHONE, "445566", form.captcha.text);
        assertEquals("PIN ATM salah", Screens.alertMessage());
        fill(form, "05", PHONE, "112233", form.captcha.text);
        assertEquals("Nomor rekening atau nomor HP tidak terdaftar", Screens.alertMessage());
        assertNull(shadowOf(form).getNextStartedActivity());
        assertTrue(ActivationEndpoints.of(bank.server).sentOtp.isEmpty());
    }
}
