/*
 * Watches the BPHTB payment code field and switches the screen between two states on every edit.
 * While the code is short, the favorites list shows; once the code is long enough, the screen is
 * ready to submit.
 */
package app.ui.listener.bphtb;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.bphtb.PaymentBphtpInputActivity;

public class BphtbCodeWatcher implements TextWatcher {
    public final PaymentBphtpInputActivity activity;

    public BphtbCodeWatcher(PaymentBphtpInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Uses the length of the field's whole current text from the activity, not the callback
        // arguments. For example, 7 characters passes the check below while 6 does not.
        int codeLength = activity.phoneInput.length();
        if (codeLength > 6) {
            activity.infoText.setVisibility(View.GONE);
            activity.submitButton.setVisibility(View.VISIBLE);
            activity.listContainer.setVisibility(View.GONE);
            activity.headerContainer.setVisibility(View.GONE);
        } else {
            activity.infoText.setVisibility(View.VISIBLE);
            activity.submitButton.setVisibility(View.GONE);
            activity.listContainer.setVisibility(View.VISIBLE);
            activity.headerContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only onTextChanged reacts. This callback and afterTextChanged are required by the interface
     * and do nothing.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
