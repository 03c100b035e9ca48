package app.ui.listener;

import android.os.CountDownTimer;

import com.elrobex.bankntt.mb.nttmobile.activity.WelcomeActivity;

public class WelcomeCountdownTimer extends CountDownTimer {
    public final WelcomeActivity activity;

    /**
     * No work happens per tick. Only the end of the countdown matters.
     */
    @Override
    public void onTick(long l) {
    }

    @Override
    public void onFinish() {
        // A new LaunchTask runs each time the countdown finishes, with a single null argument.
        activity.new LaunchTask().execute(new Object[]{null});
    }

    public WelcomeCountdownTimer(WelcomeActivity activity, long l, long i) {
        super(l, i);
        this.activity = activity;
    }
}
