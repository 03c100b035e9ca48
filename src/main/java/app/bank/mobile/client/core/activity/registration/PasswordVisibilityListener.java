/*
 * Works like ConfirmPasswordVisibilityListener, except that it hands the main password field to
 * the shared helper.
 */
package app.bank.mobile.client.core.activity.registration;

import android.view.MotionEvent;
import android.view.View;

import app.util.AppHelper;

import com.elrobex.bankntt.mb.nttmobile.activity.registration.SetupNewAccount;

/**
 * Shows the password as plain text while the eye icon is held down, and masks it again when the
 * finger is lifted.
 */
public class PasswordVisibilityListener implements View.OnTouchListener {
    public final SetupNewAccount activity;

    public PasswordVisibilityListener(SetupNewAccount activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // activity.passwordField is read on every touch rather than cached, so the listener
        // follows whatever field the activity holds at that moment.
        return AppHelper.showPasswordWhilePressed(activity.passwordField, event);
    }
}
