/*
 * Routes touches on the eye icon of SetupNewAccountActivity's password field to the shared
 * show-while-pressed helper in AppHelper.
 */
package app.ui.activation;

import android.view.MotionEvent;
import android.view.View;

import app.util.AppHelper;

import com.elrobex.bankntt.mb.nttmobile.activity.activate.SetupNewAccountActivity;

/**
 * Shows the password as plain text while the eye icon is held down, and masks it again when the
 * finger is lifted.
 */
public class PasswordToggleTouchListener implements View.OnTouchListener {
    public final SetupNewAccountActivity activity;

    public PasswordToggleTouchListener(SetupNewAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // passwordField is read at every touch, so it must be set before the first touch; the
        // helper always returns true, which consumes the event.
        return AppHelper.showPasswordWhilePressed(activity.passwordField, event);
    }
}
