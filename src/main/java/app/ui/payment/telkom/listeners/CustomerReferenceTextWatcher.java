/*
 * Switches the input screen between its empty and filled layouts as the customer reference is
 * typed.
 */
package app.ui.payment.telkom.listeners;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.telkom.PaymentTelkomInputActivity;

public class CustomerReferenceTextWatcher implements TextWatcher {
    public final PaymentTelkomInputActivity activity;

    public CustomerReferenceTextWatcher(PaymentTelkomInputActivity act) {
        this.activity = act;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // More than 7 characters counts as filled. The info text and the top and bottom layouts
        // hide, and the clear button shows. For example, typing an 8th character hides them, and
        // deleting back to 7 restores them. The length is read from accountInput, not from
        // charSequence.
        if ( this.activity.accountInput.length() > 7) {
            this.activity.infoText.setVisibility(View.GONE);
            this.activity.clearButton.setVisibility(View.VISIBLE);
            this.activity.topLayout.setVisibility(View.GONE);
            this.activity.bottomLayout.setVisibility(View.GONE);
        }
        else {
            this.activity.infoText.setVisibility(View.VISIBLE);
            this.activity.clearButton.setVisibility(View.GONE);
            this.activity.topLayout.setVisibility(View.VISIBLE);
            this.activity.bottomLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {}
}
