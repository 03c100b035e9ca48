/*
 * Robolectric tests drive the two links on the login screen: one opens the soft-token PIN screen
 * and the other opens the location screen with its ATM and branch tabs. Each test builds a fresh
 * LoginActivity, clicks a link, and takes the activity that click started, while the ServerRule
 * field supplies the bank backend and its routes. The soft-token tests rebuild the expected
 * one-time code on their own and compare it with the screen. The locator tests poll with
 * TestSupport.idleUntil until the fragments are filled, and the back-press test holds the server
 * reply on a latch to show that a late reply installs no fragment.
 */
package com.elrobex.bankntt.mb.nttmobile.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.widget.EditText;
import android.widget.TextView;

import app.locator.ui.AtmLocationFragment;
import app.locator.ui.BranchLocationFragment;
import app.util.AppUtils;

import com.elrobex.bankntt.mb.nttmobile.R;
import com.elrobex.bankntt.mb.nttmobile.ServerRule;
import com.elrobex.bankntt.mb.nttmobile.TestSupport;
import com.elrobex.bankntt.mb.nttmobile.activity.LoginActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.lokasi.LokasiActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.melvaVo.GenerateLoginMelvaVoActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.melvaVo.GenerateMelvaVoActivity;
import com.elrobex.bankntt.mb.nttmobile.inbox.Flows;

import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** The soft token and the ATM/branch locator from the login screen's links. */
@RunWith(RobolectricTestRunner.class)
public class SoftTokenAndLocatorTest {

    /**
     * JUnit builds a new instance of this class, and so of this rule, for every test method, so
     * activations and routes set in one test do not carry into the next.
     */
    @Rule
    public ServerRule bank = new ServerRule();

    /**
     * Starts LoginActivity with an empty intent through setup(), so it is created, started and
     * resumed before the click, and returns the PIN screen that the info link opens.
     */
    private GenerateLoginMelvaVoActivity openSoftToken() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new android.content.Intent()).setup().get();
        login.findViewById(R.id.lay_info).performClick();
        return Flows.follow(login, GenerateLoginMelvaVoActivity.class);
    }

    @Test
    public void softTokenShowsTheOneTimeCodeForThePin() {
        // The second argument is the activation code that the first field is checked against:
        // typing it succeeds here, and typing "654321" fails in the wrong-code test.
        bank.activateDevice("BUDI", "123456");
        GenerateLoginMelvaVoActivity pinScreen = openSoftToken();
        ((EditText) pinScreen.findViewById(R.id.activation_code)).setText("123456");
        ((EditText) pinScreen.findViewById(R.id.activation_code_repeat)).setText("778899");
        // The first field holds the activation code and the second holds the PIN that feeds the
        // generated code.
        pinScreen.findViewById(R.id.generateButton).performClick();

        GenerateMelvaVoActivity codeScreen = Flows.follow(pinScreen, GenerateMelvaVoActivity.class);
        // The expected value is computed apart from the app: the device signature is digested with
        // the fixed string into a key, and TokenGenerator then combines that key with the PIN
        // "778899" and a last argument of 0.
        String key = AppUtils.digestKey(AppUtils.getDeviceSignature(ServerRule.context()), "246810");
        assertEquals(token.TokenGenerator.generateToken(key, "778899", 0),
                ((TextView) codeScreen.findViewById(R.id.token_result)).getText().toString());
    }

    @Test
    public void wrongPinGivesNoCode() {
        bank.activateDevice("BUDI", "123456");
        GenerateLoginMelvaVoActivity pinScreen = openSoftToken();
        ((EditText) pinScreen.findViewById(R.id.activation_code)).setText("654321");
        ((EditText) pinScreen.findViewById(R.id.activation_code_repeat)).setText("778899");
        pinScreen.findViewById(R.id.generateButton).performClick();
        // A code that does not match raises this alert and stays on the PIN screen.
        assertEquals("Kode aktivasi tidak valid", Flows.alertMessage());
        assertNull(shadowOf(pinScreen).getNextStartedActivity());
        // The activation code field is emptied after the failure, so a retry starts blank.
        assertEquals("", ((EditText) pinScreen.findViewById(R.id.activation_code)).getText().toString());
    }

    /**
     * Same path as openSoftToken, but through the location link.
     */
    private LokasiActivity openLocator() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new android.content.Intent()).setup().get();
        login.findViewById(R.id.lay_lokasi).performClick();
        return Flows.follow(login, LokasiActivity.class);
    }

    @Test
    public void findsTheNearestAtmsAndBranches() {
        LokasiActivity lokasi = openLocator();
        // Polls until the first tab's ATM fragment is current and its adapter is set, because the
        // assertions below read both.
        TestSupport.idleUntil(() -> lokasi.contentFragment instanceof AtmLocationFragment
                && ((AtmLocationFragment) lokasi.contentFragment).adapter != null);
        AtmLocationFragment atms = (AtmLocationFragment) lokasi.contentFragment;
        // Four ATMs in this order, with the nearest one first at 1.7 (within 0.1).
        assertEquals(4, atms.adapter.getItemCount());
        assertEquals("ATM Kantor Pusat", atms.allLocations.get(0).description);
        assertEquals("ATM Pasar Oeba", atms.allLocations.get(1).description);
        assertEquals("ATM Bandara El Tari", atms.allLocations.get(2).description);
        assertEquals("ATM Maumere", atms.allLocations.get(3).description);
        assertEquals(1.7, atms.allLocations.get(0).distance, 0.1);

        // Typing into the search box filters at once: lowercase "bandara" still matches "ATM
        // Bandara El Tari", the adapter drops to 1 item, and allLocations keeps all four entries.
        atms.searchInput.setText("bandara");
        assertEquals(1, atms.adapter.getItemCount());
        assertEquals("ATM Bandara El Tari", atms.filteredLocations.get(0).description);

        // Selecting the second tab swaps in the branch fragment, which needs its own wait for its
        // adapter.
        lokasi.tabLayout.getTabAt(1).select();
        TestSupport.idleUntil(() -> lokasi.contentFragment instanceof BranchLocationFragment
                && ((BranchLocationFragment) lokasi.contentFragment).adapter != null);
        BranchLocationFragment branches = (BranchLocationFragment) lokasi.contentFragment;
        assertEquals(3, branches.adapter.getItemCount());
        assertEquals("Kantor Pusat Kupang", branches.allLocations.get(0).description);
        assertEquals("Cabang Oesapa", branches.allLocations.get(1).description);
        assertEquals("Cabang Soe", branches.allLocations.get(2).description);
    }

    /** Back during the lookup returns to the login screen; the reply that comes after is dropped. */
    @Test
    public void backDuringTheLookupReturnsToLogin() throws InterruptedException {
        // The latch keeps the server handler blocked, so the lookup is still pending when Back is
        // pressed.
        CountDownLatch reply = new CountDownLatch(1);
        // The handler waits up to 30 seconds for the latch, restores the interrupt flag if
        // interrupted, and then replies with an empty list.
        bank.server.route("location/nearestPost", f -> {
            try {
                reply.await(30, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return Collections.emptyList();
        });
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new android.content.Intent()).setup().get();
        login.findViewById(R.id.lay_lokasi).performClick();
        // The screen is built from the intent the login started, and the controller is kept so the
        // test can later pause, stop and destroy it.
        ActivityController<LokasiActivity> screen = Robolectric.buildActivity(LokasiActivity.class,
                TestSupport.awaitNextStarted(login)).setup();
        // The first Back closes the progress dialog and the second leaves the screen, which must
        // start LoginActivity.
        screen.get().progressDialog.onBackPressed();
        screen.get().onBackPressed();
        assertEquals(LoginActivity.class.getName(), shadowOf(screen.get()).getNextStartedActivity().getComponent().getClassName());
        // The screen is torn down before the reply is released, so the reply reaches a destroyed
        // activity.
        screen.pause().stop().destroy();

        reply.countDown();
        CountDownLatch lookupDone = new CountDownLatch(1);
        // SERIAL_EXECUTOR runs its tasks one at a time in order, so this marker runs only after
        // every task queued ahead of it, such as the lookup's background work, has finished.
        AsyncTask.SERIAL_EXECUTOR.execute(lookupDone::countDown);
        assertTrue(lookupDone.await(30, TimeUnit.SECONDS));
        // Runs the main-thread callbacks posted by the finished lookup before the check.
        ShadowLooper.idleMainLooper();
        // The late reply is dropped: no content fragment was installed after destroy.
        assertNull(screen.get().contentFragment);
    }
}
