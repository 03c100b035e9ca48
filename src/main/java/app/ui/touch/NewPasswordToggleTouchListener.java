package app.ui.touch;

import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;

import com.elrobex.bankntt.mb.nttmobile.activity.account.ChangePasswordActivity;

/**
 * Shows the new password as plain text while the eye icon is held down, and masks it again when the
 * finger is lifted.
 */
public class NewPasswordToggleTouchListener implements View.OnTouchListener {
    public final ChangePasswordActivity activity;

    public NewPasswordToggleTouchListener(ChangePasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                activity.newPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                activity.newPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                break;
        }
        // The cursor stays at the end of the entry after the input type changes.
        activity.newPasswordInput.setSelection(activity.newPasswordInput.length());
        return true;
    }
}
