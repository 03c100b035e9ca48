/*
 * Ends the liveness intro animation by calling handleAnimationEnd and then proceed on the host
 * activity, in that order. The start, cancel and repeat events are ignored, so a cancelled
 * animation never proceeds.
 */
package app.liveness.anim;

import android.animation.Animator;

import com.elrobex.bankntt.mb.nttmobile.onboarding.ui.liveness_yitu.StartActivity;

public class LivenessAnimListener implements Animator.AnimatorListener {

    public final StartActivity.LivenessHost host;

    public LivenessAnimListener(final StartActivity.LivenessHost host) {
        this.host = host;
    }

    @Override
    public void onAnimationStart(Animator animation) {}

    @Override
    public void onAnimationEnd(Animator animation) {
        host.activity.handleAnimationEnd();
        host.activity.proceed();
    }

    @Override
    public void onAnimationCancel(Animator animation) {}

    @Override
    public void onAnimationRepeat(Animator animation) {}
}
