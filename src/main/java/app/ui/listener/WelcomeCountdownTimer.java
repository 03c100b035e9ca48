/*
 * Splash-screen countdown that does nothing on each tick and, when it finishes, starts a new
 * SplashNavigateTask on the activity.
 */
package app.ui.listener;

import android.os.CountDownTimer;

import app.notif.SplashActivity;

public class WelcomeCountdownTimer extends CountDownTimer {
    public final SplashActivity activity;

    @Override
    public void onTick(long l) {
    }

    @Override
    public void onFinish() {
        activity.new SplashNavigateTask().execute(new Object[]{null});
    }

    /**
     * l is the total duration and i the tick interval, both in milliseconds, in CountDownTimer's
     * order.
     */
    public WelcomeCountdownTimer(SplashActivity activity, long l, long i) {
        super(l, i);
        this.activity = activity;
    }
}
