/*
 * Checks the app's start under Robolectric: SplashActivity opened by its launcher intent, then the
 * login screen it starts after its timer. Both tests give the phone identity first, because the
 * login screen needs the device id and a GPS fix. The second test checks that the timer does not
 * open the login form while the splash is stopped.
 */
package com.elrobex.bankntt.mb.nttmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import app.notif.SplashActivity;

import com.elrobex.bankntt.mb.nttmobile.activity.LoginActivity;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** The start job: the launcher opens the splash screen, and its timer opens the login form. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherShowsSplashThenLogin() {
        TestSupport.givePhoneIdentity();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup();
        android.view.ViewGroup content = splash.get().findViewById(android.R.id.content);
        // The layout is walked by position: the first child of the content view is the splash
        // root, and its second child holds the app name.
        android.view.ViewGroup root = (android.view.ViewGroup) content.getChildAt(0);
        assertEquals("NTT Mobile", ((android.widget.TextView) root.getChildAt(1)).getText().toString());

        // Advancing the looper clock 3 seconds lets the splash timer fire; awaitNextStarted then
        // picks up the started intent.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Intent next = TestSupport.awaitNextStarted(splash.get());
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        // The login screen is built from the intent the splash sent. It must show both input
        // fields, the button and the four link areas.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        assertTrue(login.findViewById(R.id.username_field) instanceof EditText);
        assertTrue(login.findViewById(R.id.password_field) instanceof EditText);
        assertTrue(login.findViewById(R.id.login_button) instanceof Button);
        assertNotNull(login.findViewById(R.id.lay_aktivasi));
        assertNotNull(login.findViewById(R.id.lay_registrasi));
        assertNotNull(login.findViewById(R.id.lay_lokasi));
        assertNotNull(login.findViewById(R.id.lay_info));
    }

    /** The phone's home button during the splash: nothing opens while it is away; back in front, the login form opens. */
    @Test
    public void splashLeftAndReopenedShowsLoginOnlyAfterReturn() throws InterruptedException {
        TestSupport.givePhoneIdentity();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup();
        // Pause, save state and stop reproduce the home button being pressed.
        splash.pause().saveInstanceState(new Bundle()).stop();
        // Ten rounds of one looper second plus a short real sleep give the timer and any
        // background thread time to act while the screen is stopped.
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            Thread.sleep(100);
        }
        // Nothing may start while the splash is stopped.
        assertNull(shadowOf(splash.get()).getNextStartedActivity());

        // Back in front, the login start must follow within 3 looper seconds.
        splash.restart().resume();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(LoginActivity.class.getName(), TestSupport.awaitNextStarted(splash.get()).getComponent().getClassName());
    }
}
