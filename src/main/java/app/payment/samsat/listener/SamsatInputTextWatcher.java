/*
 * Watches the Samsat customer field and, on every edit, flips the screen between two layouts using
 * only the field's current length. Above 6 characters the inquiry button is shown and the
 * favorites button, input layout and favorites layout are hidden. At 6 or fewer the reverse holds.
 */
package app.payment.samsat.listener;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.samsat.PaymentSamsatInputActivity;

public class SamsatInputTextWatcher implements TextWatcher {
    private final PaymentSamsatInputActivity activity;

    public SamsatInputTextWatcher(PaymentSamsatInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // For example, a 7-character number shows the inquiry button, and deleting back to 6
        // restores the favorites views.
        if (activity.customerInput.length() > 6) {
            activity.favButton.setVisibility(View.GONE);
            activity.inquiryButton.setVisibility(View.VISIBLE);
            activity.inputLayout.setVisibility(View.GONE);
            activity.favListLayout.setVisibility(View.GONE);
        } else {
            activity.favButton.setVisibility(View.VISIBLE);
            activity.inquiryButton.setVisibility(View.GONE);
            activity.inputLayout.setVisibility(View.VISIBLE);
            activity.favListLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only onTextChanged acts; the other two callbacks are empty because the interface requires
     * them.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void afterTextChanged(Editable s) {}
}
