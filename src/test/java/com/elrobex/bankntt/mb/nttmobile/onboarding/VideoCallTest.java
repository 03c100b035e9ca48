/*
 * Drives an incoming video call end to end under Robolectric. The test server's media endpoint
 * produces a push message, which is handed straight to the app's messaging service. The call
 * screen that the front activity then starts is built and driven through decline, accept and
 * hang-up. officerCalls is the shared ring step and checks the push target, the ringtone and the
 * caller text on every call. onNewToken must run before any call, because each push's token is
 * checked against PHONE_TOKEN.
 */
package com.elrobex.bankntt.mb.nttmobile.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.RingtoneManager;

import app.tallevia.ui.call.IncomingCallDialog;

import bankserver.MediaEndpoints;
import bankserver.OnboardingEndpoints;

import com.elrobex.bankntt.mb.nttmobile.ServerRule;
import com.elrobex.bankntt.mb.nttmobile.TestSupport;
import com.elrobex.bankntt.mb.nttmobile.firebase.FirebaseMessaging;
import com.elrobex.bankntt.mb.nttmobile.video_fcm.view.main.MainActivity;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class VideoCallTest {

    @Rule
    public ServerRule bank = new ServerRule();

    /** The push token that Play services gives this phone. */
    static final String PHONE_TOKEN = "fcm-a1b2c3d4e5f60718";

    /**
     * The officer calls: the media server's push message, addressed to this phone, is handed to
     * the app's push-message service as Play services would; the phone rings and the screen in
     * front opens the call screen.
     */
    MainActivity officerCalls(FirebaseMessaging service, OnboardingEndpoints.Application booked, Activity front) {
        // The returned push holds both the token it is addressed to and the data map the app
        // reads.
        MediaEndpoints.Push push = bank.server.media.call(booked, "CS Kantor Pusat");
        assertEquals(PHONE_TOKEN, push.token);
        // The service method is called directly with a message built from the push's token and
        // data.
        service.onMessageReceived(new RemoteMessage.Builder(push.token).setData(push.data).build());
        // ringtone is a static field of the service class, so it is checked without the service
        // instance and both calls read the same field.
        assertTrue(FirebaseMessaging.ringtone.isPlaying());
        MainActivity screen = TestSupport.follow(front, MainActivity.class);
        assertEquals("Panggilan video dari CS Kantor Pusat", screen.statusText.getText().toString());
        return screen;
    }

    /**
     * Looked up by tag on every use, so each caller gets the fragment attached now; null when no
     * fragment has that tag.
     */
    static IncomingCallDialog dialog(MainActivity screen) {
        return (IncomingCallDialog) screen.getSupportFragmentManager().findFragmentByTag("incoming_call");
    }

    /**
     * The booked applicant's phone rings; a declined call closes the call screen, and when the
     * officer calls again, accepting joins the interview's session until the officer leaves.
     */
    @Test
    public void bookedInterviewCallRingsAndJoinsTheSession() {
        // Robolectric's shadow media player only plays a data source it has media info for, so the
        // default ringtone is registered with a 30000 ms duration and no preparation delay before
        // anything rings.
        Context app = ServerRule.context();
        // The phone: a ringtone (a 30 s sound its media player can play) and the ring volume up.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)),
                new ShadowMediaPlayer.MediaInfo(30000, 0));
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        // Play services finds the app's push-message service by its action and gives it the phone's token.
        assertEquals(FirebaseMessaging.class.getName(), app.getPackageManager().resolveService(
                new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName()), 0).serviceInfo.name);
        // One created service instance receives the token and both calls.
        FirebaseMessaging service = Robolectric.buildService(FirebaseMessaging.class).create().get();
        service.onNewToken(PHONE_TOKEN);
        Activity front = OnboardingTest.bookInterview();
        OnboardingEndpoints.Application booked = OnboardingEndpoints.last.byPhone(OnboardingTest.PHONE);

        MainActivity screen = officerCalls(service, booked, front);
        // The dialog's call data is the booked application's id, carried in the push data.
        assertEquals(booked.applicationId, dialog(screen).callData);
        // Back is pressed on the ringing dialog, which must stay showing; only its buttons end the
        // call.
        dialog(screen).getDialog().onBackPressed();
        assertTrue(dialog(screen).getDialog().isShowing());
        dialog(screen).declineButton.performClick();
        assertTrue(screen.isFinishing());
        assertFalse(FirebaseMessaging.ringtone.isPlaying());

        screen = officerCalls(service, booked, front);
        dialog(screen).acceptButton.performClick();
        assertFalse(FirebaseMessaging.ringtone.isPlaying());
        // Joining completes asynchronously, so the looper runs until the server lists this
        // application as joined.
        TestSupport.idleUntil(() -> bank.server.media.joined.containsKey(booked.applicationId));
        assertEquals("Terhubung dengan CS Kantor Pusat", screen.statusText.getText().toString());
        assertFalse(screen.isFinishing());

        // The hang-up starts on the server, and the call screen has to finish on its own in
        // response.
        bank.server.media.hangUp(booked.applicationId);
        TestSupport.idleUntil(screen::isFinishing);
    }
}
