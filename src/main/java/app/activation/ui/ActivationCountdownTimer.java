/*
 * Drives the resend countdown on the account activation screen. Each tick copies the remaining
 * milliseconds into the activity and has it redraw the countdown. On finish it zeroes the value,
 * redraws once more, then sets the stored time back to 60000 ms and swaps the countdown text for
 * the resend layout.
 */
package app.activation.ui;

import android.os.CountDownTimer;
import android.view.View;

import com.elrobex.bankntt.mb.nttmobile.activity.registration.ActivationAccountActivity;

public class ActivationCountdownTimer extends CountDownTimer {

    public final ActivationAccountActivity activity;

    public ActivationCountdownTimer(ActivationAccountActivity activity, long c, long d) {
        super(c, d);

        this.activity = activity;
    }

    @Override
    public void onTick(long c) {
        activity.countdownMillis = c;
        ActivationAccountActivity.showCountdown(activity);
    }

    @Override
    public void onFinish() {
        activity.countdownMillis = 0;
        ActivationAccountActivity.showCountdown(activity);

        if (activity.countdownMillis == 0) {
            activity.canResend = true;
            activity.countdownMillis = 60000L;
            activity.countdownText.setVisibility(View.GONE);
            activity.resendLayout.setVisibility(View.VISIBLE);
        }
    }
}
