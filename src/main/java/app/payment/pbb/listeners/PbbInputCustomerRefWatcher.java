/*
 * Watches the PBB customer reference field and switches the screen between its favorites layout
 * and its entry layout by the length of the text.
 */
package app.payment.pbb.listeners;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.pbb.PaymentPBBInputActivity;

public class PbbInputCustomerRefWatcher implements TextWatcher {

    public final PaymentPBBInputActivity activity;

    public PbbInputCustomerRefWatcher(PaymentPBBInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Not used
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // More than 17 characters hides the favorites label, header and form and shows the input
        // label; 17 or fewer reverses this. Example: an 18-character reference hides the form, and
        // deleting one character brings it back.
        if (activity.editPhone.length() > 17) {
            activity.favLabel.setVisibility(View.GONE);
            activity.inputLabel.setVisibility(View.VISIBLE);
            activity.layoutHeader.setVisibility(View.GONE);
            activity.layoutForm.setVisibility(View.GONE);
        } else {
            activity.favLabel.setVisibility(View.VISIBLE);
            activity.inputLabel.setVisibility(View.GONE);
            activity.layoutHeader.setVisibility(View.VISIBLE);
            activity.layoutForm.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Not used
    }
}
