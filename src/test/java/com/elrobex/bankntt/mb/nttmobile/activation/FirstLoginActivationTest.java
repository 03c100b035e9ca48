/*
 * Covers a login on a device not yet activated. After the terms the app asks for an activation
 * code, then a new PIN and its confirmation, and ends on the success screen. The code is read from
 * the ledger customer. The tests then check what activation stored on both sides: the server's PIN
 * hash for this device, the local record, and a key the app recovers with the PIN. The next login
 * with the same password must reach home.
 */
package com.elrobex.bankntt.mb.nttmobile.activation;

import static com.elrobex.bankntt.mb.nttmobile.activation.Screens.ACTIV_KEYS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import app.listing.storage.LocalRecordStore;
import app.session.SessionState;
import app.util.AppUtils;

import bankserver.Ledger;

import com.elrobex.bankntt.mb.nttmobile.R;
import com.elrobex.bankntt.mb.nttmobile.ServerRule;
import com.elrobex.bankntt.mb.nttmobile.TestSupport;
import com.elrobex.bankntt.mb.nttmobile.activity.BerandaActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.EulaActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.LoginActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.activ.ActivationConfirmMobilePin;
import com.elrobex.bankntt.mb.nttmobile.activity.activ.ActivationCreateMobilePin;
import com.elrobex.bankntt.mb.nttmobile.activity.activ.RequestCodeActivation;
import com.elrobex.bankntt.mb.nttmobile.activity.activate.SetupNewAccountSuccessActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The first login on a device that is not activated activates it. */
@RunWith(RobolectricTestRunner.class)
public class FirstLoginActivationTest {

    @Rule
    public ServerRule bank = new ServerRule();

    /** Login on a new device: terms, then the activation code screen (the server has made a code). */
    private RequestCodeActivation toCodeScreen() {
        LoginActivity login = Screens.openLogin();
        // Logs in with the seeded username and password. On a device not yet activated this leads
        // to the terms instead of home.
        Screens.logIn(login, "budi", "rahasia1");
        EulaActivity eula = Screens.next(login, EulaActivity.class);
        eula.findViewById(R.id.button_submit).performClick();
        return Screens.next(eula, RequestCodeActivation.class);
    }

    @Test
    public void firstLoginActivatesTheDeviceAndTheNextLoginGoesHome() {
        RequestCodeActivation codeScreen = toCodeScreen();
        Ledger.Customer budi = bank.server.ledger.byUsername("BUDI");
        // The server must already hold a code after the login, before anything is typed.
        assertNotNull(budi.pendingActivationCode);

        Screens.type(codeScreen, R.id.et_activationCode, budi.pendingActivationCode);
        codeScreen.findViewById(R.id.btn_next).performClick();
        ActivationCreateMobilePin create = Screens.next(codeScreen, ActivationCreateMobilePin.class);
        // ACTIV_KEYS is the key set for the activation PIN screens. Both of these screens submit
        // with ic_check, not btn_submit as in the registration flow.
        Screens.pressPin(create, ACTIV_KEYS, "135790");
        create.findViewById(R.id.ic_check).performClick();
        ActivationConfirmMobilePin confirm = Screens.next(create, ActivationConfirmMobilePin.class);
        Screens.pressPin(confirm, ACTIV_KEYS, "135790");
        confirm.findViewById(R.id.ic_check).performClick();
        SetupNewAccountSuccessActivity success = Screens.next(confirm, SetupNewAccountSuccessActivity.class);

        // The device signature keys both pinHashes and devices on the server, so both maps are
        // read with it.
        String deviceId = AppUtils.getDeviceSignature(ServerRule.context());
        // The server stores md5 of the PIN followed by the device signature, so the same PIN on
        // another device gives a different hash.
        assertEquals(AppUtils.md5("135790" + deviceId), budi.pinHashes.get(deviceId));
        assertEquals(Long.valueOf(1001), new LocalRecordStore(ServerRule.context()).loadRecord().minAmount);
        // decryptKey with the new PIN must give the same digest the server derives from the device
        // id and its devices entry.
        assertEquals(AppUtils.digestKey(deviceId, budi.devices.get(deviceId)),
                AppUtils.decryptKey("135790", null, ServerRule.context()));

        success.findViewById(R.id.done_button).performClick();
        // Opening login from the intent the success screen started checks that success leads back
        // to login.
        LoginActivity login = Screens.openLogin(TestSupport.awaitNextStarted(success));
        Screens.logIn(login, "budi", "rahasia1");
        Screens.next(login, BerandaActivity.class);
        assertEquals(Long.valueOf(1001), SessionState.instance.customerId);
    }

    @Test
    public void wrongActivationCodeIsRefusedAndStays() {
        RequestCodeActivation codeScreen = toCodeScreen();
        String code = bank.server.ledger.byUsername("BUDI").pendingActivationCode;
        // Uses whichever of two fixed codes differs from the real one, so the test never types the
        // right code by chance.
        Screens.type(codeScreen, R.id.et_activationCode, code.equals("000000") ? "111111" : "000000");
        codeScreen.findViewById(R.id.btn_next).performClick();

        assertEquals("Kode aktivasi salah", Screens.alertMessage());
        assertNull(shadowOf(codeScreen).getNextStartedActivity());
    }

    @Test
    public void emptyCodeAndDifferentConfirmPinAreRefusedOnTheScreens() {
        RequestCodeActivation codeScreen = toCodeScreen();
        // Pressing next with an empty field shows the name_null string and stays on this screen.
        codeScreen.findViewById(R.id.btn_next).performClick();
        assertEquals(codeScreen.getString(R.string.name_null), Screens.alertMessage());
        assertNull(shadowOf(codeScreen).getNextStartedActivity());

        Screens.type(codeScreen, R.id.et_activationCode, bank.server.ledger.byUsername("BUDI").pendingActivationCode);
        codeScreen.findViewById(R.id.btn_next).performClick();
        ActivationCreateMobilePin create = Screens.next(codeScreen, ActivationCreateMobilePin.class);
        Screens.pressPin(create, ACTIV_KEYS, "135790");
        create.findViewById(R.id.ic_check).performClick();
        ActivationConfirmMobilePin confirm = Screens.next(create, ActivationConfirmMobilePin.class);
        // The confirm PIN differs only in its last digit; the mismatch is shown and the server
        // stores no PIN hash.
        Screens.pressPin(confirm, ACTIV_KEYS, "135791");
        confirm.findViewById(R.id.ic_check).performClick();
        assertEquals(confirm.getString(R.string.msg_pin_not_match), Screens.alertMessage());
        assertTrue(bank.server.ledger.byUsername("BUDI").pinHashes.isEmpty());
    }
}
