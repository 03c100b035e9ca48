/*
 * Touch listener for the activation screen. On a finger-down it enables and focuses the activity's
 * code input and forces the soft keyboard open. Every event is then handed to the code container.
 */
package app.ui.activation;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.elrobex.bankntt.mb.nttmobile.activity.activate.ActivationActivity;

public class ActivationFocusListener implements View.OnTouchListener {
    public final ActivationActivity activity;

    public ActivationFocusListener(ActivationActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Memastikan input siap untuk menerima fokus
            activity.codeInput.setEnabled(true);
            activity.codeInput.requestFocus();

            // Memaksa keyboard muncul
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }

        // This runs for every action, not just ACTION_DOWN, so the container still sees moves and
        // releases, and its return value decides whether the touch is consumed.
        return activity.codeContainer.onTouchEvent(event);
    }
}
