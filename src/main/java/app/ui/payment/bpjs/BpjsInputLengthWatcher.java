/*
 * Text watcher that switches the input screen between two layouts based on how many characters
 * customerRefInput holds. Above six characters it shows the inquiry button and hides the pay
 * button and both panels. At six or fewer it restores the pay button and panels.
 */
package app.ui.payment.bpjs;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.bpjs.PaymentBPJSInputActivity;

public class BpjsInputLengthWatcher implements TextWatcher {
    public final PaymentBPJSInputActivity activity;

    public BpjsInputLengthWatcher(PaymentBPJSInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The current length of the field is read, not the change arguments, so pasting or
        // deleting several characters gives the same result as typing. For example, 7 characters
        // shows the inquiry layout and 6 shows the default one.
        if (activity.customerRefInput.length() > 6) {
            activity.payButton.setVisibility(View.GONE);
            activity.inquiryButton.setVisibility(View.VISIBLE);
            activity.inquiryPanel.setVisibility(View.GONE);
            activity.favoritesPanel.setVisibility(View.GONE);
        } else {
            activity.payButton.setVisibility(View.VISIBLE);
            activity.inquiryButton.setVisibility(View.GONE);
            activity.inquiryPanel.setVisibility(View.VISIBLE);
            activity.favoritesPanel.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
