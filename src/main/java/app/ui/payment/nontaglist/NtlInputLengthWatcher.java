/*
 * Text watcher that switches the input screen between two layouts based on the length of
 * numberInput. Above 11 characters it shows the submit button and hides the input button, tabs and
 * favorites. At 11 or fewer it restores them.
 */
package app.ui.payment.nontaglist;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.nontaglist.PaymentNTLInputActivity;

public class NtlInputLengthWatcher implements TextWatcher {
    public final PaymentNTLInputActivity activity;

    public NtlInputLengthWatcher(PaymentNTLInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The field's current length is read rather than the change arguments, so multi-character
        // pastes or deletions behave like typing. For example, 12 characters gives the submit
        // layout and 11 gives the default one.
        if (activity.numberInput.length() > 11) {
            activity.inputButton.setVisibility(View.GONE);
            activity.submitButton.setVisibility(View.VISIBLE);
            activity.tabsContainer.setVisibility(View.GONE);
            activity.favoritesContainer.setVisibility(View.GONE);
        } else {
            activity.inputButton.setVisibility(View.VISIBLE);
            activity.submitButton.setVisibility(View.GONE);
            activity.tabsContainer.setVisibility(View.VISIBLE);
            activity.favoritesContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
