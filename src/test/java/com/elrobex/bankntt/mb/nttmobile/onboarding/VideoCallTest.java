package com.elrobex.bankntt.mb.nttmobile.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.tallevia.ui.call.IncomingCallDialog;

import com.elrobex.bankntt.mb.nttmobile.ServerRule;
import com.elrobex.bankntt.mb.nttmobile.TestSupport;
import com.elrobex.bankntt.mb.nttmobile.activity.NewOptionActivity;
import com.elrobex.bankntt.mb.nttmobile.video_fcm.view.main.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class VideoCallTest {

    @Rule
    public ServerRule bank = new ServerRule();

    /** The bank's video-call invitation (a "SESSION_DATA" broadcast) opens the call screen from the options. */
    static MainActivity incomingCall() {
        NewOptionActivity options = Robolectric.buildActivity(NewOptionActivity.class).setup().get();
        Intent call = new Intent("SESSION_DATA");
        call.putExtra("session_from", "CS Kantor Pusat");
        call.putExtra("session_to", "OB20260101");
        LocalBroadcastManager.getInstance(options).sendBroadcast(call);
        ShadowLooper.idleMainLooper();

        Intent next = shadowOf(options).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("OB20260101", next.getStringExtra("session_to"));

        MainActivity screen = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals("Panggilan video dari CS Kantor Pusat", screen.statusText.getText().toString());
        return screen;
    }

    static IncomingCallDialog dialog(MainActivity screen) {
        return (IncomingCallDialog) screen.getSupportFragmentManager().findFragmentByTag("incoming_call");
    }

    @Test
    public void declinedCallClosesTheScreen() {
        MainActivity screen = incomingCall();
        assertEquals("OB20260101", dialog(screen).callData);
        dialog(screen).declineButton.performClick();
        assertTrue(screen.isFinishing());
    }

    /** Accepting joins the session on the media server until the officer ends the call. */
    @Test
    public void acceptedCallStaysConnectedUntilTheOfficerLeaves() {
        MainActivity screen = incomingCall();
        dialog(screen).acceptButton.performClick();
        TestSupport.idleUntil(() -> bank.server.media.joined.containsKey("OB20260101"));
        assertEquals("Terhubung dengan CS Kantor Pusat", screen.statusText.getText().toString());
        assertFalse(screen.isFinishing());

        bank.server.media.hangUp("OB20260101");
        TestSupport.idleUntil(screen::isFinishing);
    }
}
