/*
 * On the first event of a touch gesture (ACTION_DOWN), enables and focuses the OTP input and
 * forces the soft keyboard open through InputMethodManager. Every event, the first one included,
 * is then passed to the OTP box layout's own onTouchEvent, and its result decides whether the
 * touch is consumed.
 */
package app.activation.ui;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.elrobex.bankntt.mb.nttmobile.activity.registration.ActivationAccountActivity;

public class ActivationTouchListener implements View.OnTouchListener {

    public final ActivationAccountActivity activity;

    public ActivationTouchListener(ActivationAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            activity.otpInput.setEnabled(true);
            activity.otpInput.requestFocus();
            InputMethodManager imm = (InputMethodManager)
                    activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
        return activity.otpBoxLayout.onTouchEvent(motionEvent);
    }
}
