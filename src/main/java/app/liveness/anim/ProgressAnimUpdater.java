/*
 * Copies each animation frame's value into host.progress and invalidates the host so it redraws
 * with that value. The cast requires a Float-valued animator, such as one built with
 * ValueAnimator.ofFloat.
 */
package app.liveness.anim;

import android.animation.ValueAnimator;

import com.elrobex.bankntt.mb.nttmobile.onboarding.ui.liveness_yitu.StartActivity;

public class ProgressAnimUpdater implements ValueAnimator.AnimatorUpdateListener {

    public final StartActivity.LivenessHost host;

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        host.progress = (Float) animation.getAnimatedValue();
        host.invalidate();
    }

    public ProgressAnimUpdater(final StartActivity.LivenessHost host) {
        this.host = host;
    }
}
