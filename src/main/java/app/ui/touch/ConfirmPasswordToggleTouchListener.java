/*
 * Routes touches on the eye icon of ChangePasswordActivity's repeated-password field to the shared
 * show-while-pressed helper in AppHelper.
 */
package app.ui.touch;

import android.view.MotionEvent;
import android.view.View;

import app.util.AppHelper;

import com.elrobex.bankntt.mb.nttmobile.activity.account.ChangePasswordActivity;

/**
 * Shows the repeated new password as plain text while the eye icon is held down, and masks it again when the
 * finger is lifted.
 */
public class ConfirmPasswordToggleTouchListener implements View.OnTouchListener {
    public final ChangePasswordActivity activity;

    public ConfirmPasswordToggleTouchListener(ChangePasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // confirmPasswordInput is read at every touch, so it must be set before the first touch;
        // the helper always returns true, which consumes the event.
        return AppHelper.showPasswordWhilePressed(activity.confirmPasswordInput, event);
    }
}
