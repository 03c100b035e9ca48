/*
 * A JUnit rule around each test. before() gives the host a phone identity, starts a BankServer on
 * port 0 with the seeded ledger, and publishes its url. after() stops the server, clears the
 * property, and resets the SessionState fields a login sets, so the next test starts logged out.
 * activateDevice writes the state that a finished activation leaves, so tests can log in straight
 * away.
 */
package com.elrobex.bankntt.mb.nttmobile;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import app.session.SessionState;
import app.util.AppUtils;

import bankserver.BankServer;
import bankserver.Ledger;

import org.junit.rules.ExternalResource;

/**
 * Starts the bank-server stand-in on a free loopback port for one test, points the app at it
 * (system property bank.server) and gives the host the id and GPS fix that a phone has.
 */
public class ServerRule extends ExternalResource {

    public BankServer server;

    @Override
    protected void before() throws Throwable {
        TestSupport.givePhoneIdentity();
        server = new BankServer(Ledger.fromSeed(), 0).start();
        System.setProperty("bank.server", server.url());
    }

    @Override
    protected void after() {
        server.stop();
        System.clearProperty("bank.server");
        SessionState.instance.customerId = null;
        SessionState.instance.sessionId = null;
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** The customer, as an earlier activation of this device left it (on the phone and the server). */
    public Ledger.Customer activateDevice(String username, String pin) {
        Ledger.Customer c = server.ledger.byUsername(username);
        // The server ledger gets the device id with its code and the PIN hash md5(pin + deviceId).
        // The phone saves the key derived from device id and code, under the PIN and customer id.
        // Both sides use the same getDeviceSignature value, which depends on the id that
        // givePhoneIdentity set in before().
        String deviceId = AppUtils.getDeviceSignature(context());
        String code = "246810";
        c.devices.put(deviceId, code);
        c.pinHashes.put(deviceId, AppUtils.md5(pin + deviceId));
        AppUtils.saveEncryptedKey(AppUtils.digestKey(deviceId, code), pin, c.customerId, context());
        return c;
    }
}
