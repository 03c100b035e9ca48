/*
 * Walks activation by account and phone from the login screen. The steps are the terms, a form
 * with account number, phone and the captcha the form itself shows, an OTP screen, a password
 * screen, then creating and confirming a mobile PIN. Each screen is reached with Screens.next from
 * the one before. The OTP is read from the pending code the server keeps on the ledger customer.
 * The tests check the stored password, the local record and a later login after success, that a
 * resend replaces the code, and that bad input is refused before any code is made.
 */
package com.elrobex.bankntt.mb.nttmobile.activation;

import static com.elrobex.bankntt.mb.nttmobile.activation.Screens.REGIS_KEYS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import app.listing.storage.LocalRecordStore;
import app.session.SessionState;

import bankserver.Ledger;

import com.elrobex.bankntt.mb.nttmobile.R;
import com.elrobex.bankntt.mb.nttmobile.ServerRule;
import com.elrobex.bankntt.mb.nttmobile.TestSupport;
import com.elrobex.bankntt.mb.nttmobile.activity.BerandaActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.EulaActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.LoginActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.activate.SetupNewAccountSuccessActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.aktivasi.NewActivation;
import com.elrobex.bankntt.mb.nttmobile.activity.registration.ActivationAccountActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.registration.ConfirmMobilePin;
import com.elrobex.bankntt.mb.nttmobile.activity.registration.CreateMobilePin;
import com.elrobex.bankntt.mb.nttmobile.activity.registration.SetupNewAccount;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** "Aktivasi" from the login screen, with account number, phone and captcha. */
@RunWith(RobolectricTestRunner.class)
public class ActivationTest {

    @Rule
    public ServerRule bank = new ServerRule();

    /** Login screen link "Aktivasi", then the terms, then the account/phone/captcha form. */
    private NewActivation openForm() {
        // openLogin without an argument starts from a fresh login screen.
        LoginActivity login = Screens.openLogin();
        login.findViewById(R.id.lay_aktivasi).performClick();
        EulaActivity eula = Screens.next(login, EulaActivity.class);
        eula.findViewById(R.id.button_submit).performClick();
        return Screens.next(eula, NewActivation.class);
    }

    /**
     * Types all three fields and then presses done, so each call submits exactly once; text from
     * an earlier call is overwritten.
     */
    private static void fill(NewActivation form, String account, String phone, String captcha) {
        Screens.type(form, R.id.account_number_field, account);
        Screens.type(form, R.id.phone_number_field, phone);
        Screens.type(form, R.id.captcha_input_field, captcha);
        form.findViewById(R.id.done_button).performClick();
    }

    @Test
    public void activationWithAccountAndPhoneThenLoginWithTheNewPassword() {
        NewActivation form = openForm();
        // The captcha is read from the form itself, so the typed value always matches what is
        // shown.
        fill(form, "0011000111", "081234567890", form.captcha.text);
        ActivationAccountActivity otp = Screens.next(form, ActivationAccountActivity.class);
        assertEquals("081234567890", ((TextView) otp.findViewById(R.id.phone_number_text)).getText().toString());

        Ledger.Customer budi = bank.server.ledger.byUsername("BUDI");
        // pendingActivationCode is the code the server is waiting for; typing it is how this test
        // passes the OTP step.
        Screens.type(otp, R.id.otp_input, budi.pendingActivationCode);
        otp.findViewById(R.id.submit_button).performClick();
        SetupNewAccount setup = Screens.next(otp, SetupNewAccount.class);
        assertEquals("BUDI", ((TextView) setup.findViewById(R.id.username)).getText().toString());
        Screens.type(setup, R.id.passwordField, "Baru2026x");
        Screens.type(setup, R.id.passwordConfirm, "Baru2026x");
        setup.findViewById(R.id.clickRegister).performClick();
        CreateMobilePin create = Screens.next(setup, CreateMobilePin.class);
        // REGIS_KEYS is the key set passed to pressPin on the registration PIN screens. The
        // confirm screen must get the same six digits to reach the success screen.
        Screens.pressPin(create, REGIS_KEYS, "246802");
        create.findViewById(R.id.btn_submit).performClick();
        ConfirmMobilePin confirm = Screens.next(create, ConfirmMobilePin.class);
        Screens.pressPin(confirm, REGIS_KEYS, "246802");
        confirm.findViewById(R.id.btn_submit).performClick();
        SetupNewAccountSuccessActivity success = Screens.next(confirm, SetupNewAccountSuccessActivity.class);

        // Reading the ledger customer's password directly proves the password screen reached the
        // server.
        assertEquals("Baru2026x", budi.password);
        // The stored record's minAmount must be the same value that the session holds as
        // customerId after the login below.
        assertEquals(Long.valueOf(1001), new LocalRecordStore(ServerRule.context()).loadRecord().minAmount);
        success.findViewById(R.id.done_button).performClick();
        // awaitNextStarted waits for the intent the success screen starts, and login is opened
        // from it, so the path back to login is covered too.
        LoginActivity login = Screens.openLogin(TestSupport.awaitNextStarted(success));
        Screens.logIn(login, "budi", "Baru2026x");
        Screens.next(login, BerandaActivity.class);
        assertEquals(Long.valueOf(1001), SessionState.instance.customerId);
    }

    @Test
    public void resendMakesANewOtpAndShowsTheCountdown() {
        NewActivation form = openForm();
        fill(form, "0011000111", "081234567890", form.captcha.text);
        ActivationAccountActivity otp = Screens.next(form, ActivationAccountActivity.class);
        Ledger.Customer budi = bank.server.ledger.byUsername("BUDI");
        // The first code is kept so the wait below can see it replaced and the test can later type
        // the stale one.
        String first = budi.pendingActivationCode;

        otp.findViewById(R.id.resend_layout).performClick();
        // The countdown becomes visible first; only then does the test wait for the ledger to hold
        // a code different from the first.
        TestSupport.idleUntil(() -> otp.countdownText.getVisibility() == View.VISIBLE);
        TestSupport.idleUntil(() -> !first.equals(budi.pendingActivationCode));
        // as a user, wait for the resend's loading dialog to close before typing
        TestSupport.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        // The resend link stays hidden while the countdown runs.
        assertEquals(View.GONE, otp.resendLayout.getVisibility());

        // The replaced code is refused with the wrong-code message, and no next screen starts.
        Screens.type(otp, R.id.otp_input, first);
        otp.findViewById(R.id.submit_button).performClick();
        assertEquals("Kode aktivasi salah", Screens.alertMessage());
        assertNull(shadowOf(otp).getNextStartedActivity());
    }

    @Test
    public void emptyFieldsWrongCaptchaAndUnknownAccountAreRefused() {
        NewActivation form = openForm();
        // Each refusal is checked right after its own submit. The order is empty account, empty
        // phone, a wrong captcha, then an unregistered phone.
        fill(form, "", "081234567890", form.captcha.text);
        assertEquals(form.getString(R.string.lbl_input_account_product), Screens.alertMessage());
        fill(form, "0011000111", "", form.captcha.text);
        assertEquals(form.getString(R.string.lbl_input_phone_number), Screens.alertMessage());

        String shown = form.captcha.text;
        // Appending one character makes the typed captcha differ from the shown one.
        fill(form, "0011000111", "081234567890", shown + "x");
        assertEquals(form.getString(R.string.err_captcha_mistmatch), Screens.alertMessage());
        assertNull(shadowOf(form).getNextStartedActivity());

        // A known account with a phone not on record gets the server's not-registered message.
        fill(form, "0011000111", "089999999999", form.captcha.text);
        assertEquals("Nomor rekening atau nomor HP tidak terdaftar", Screens.alertMessage());
        assertNull(shadowOf(form).getNextStartedActivity());
        // None of the refused attempts left a pending code on the customer.
        assertNull(bank.server.ledger.byUsername("BUDI").pendingActivationCode);
    }
}
