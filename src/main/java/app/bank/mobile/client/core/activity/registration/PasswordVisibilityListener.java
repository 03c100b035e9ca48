package app.bank.mobile.client.core.activity.registration;

import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;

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
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                activity.passwordField.setInputType(InputType.TYPE_CLASS_TEXT);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                activity.passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                break;
        }
        // The cursor stays at the end of the entry after the input type changes.
        activity.passwordField.setSelection(activity.passwordField.length());
        return true;
    }
}
