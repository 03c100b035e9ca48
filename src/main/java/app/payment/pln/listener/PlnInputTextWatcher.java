/*
 * Watches the PLN customer number field and, on every edit, flips the screen between two layouts
 * using only the field's current length. Above 11 characters the check button, content and footer
 * are hidden and the clear button is shown; at 11 or fewer the reverse holds.
 */
package app.payment.pln.listener;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.pln.PaymentPLNInputActivity;

public class PlnInputTextWatcher implements TextWatcher {
    private final PaymentPLNInputActivity activity;

    public PlnInputTextWatcher(PaymentPLNInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The field's length is read directly rather than from the change arguments. For example,
        // typing a 12th character switches the layout, and deleting back to 11 switches it back.
        if (activity.accountNumberInput.length() > 11) {
            activity.checkButton.setVisibility(View.GONE);
            activity.clearButton.setVisibility(View.VISIBLE);
            activity.contentLayout.setVisibility(View.GONE);
            activity.footerLayout.setVisibility(View.GONE);
        } else {
            activity.checkButton.setVisibility(View.VISIBLE);
            activity.clearButton.setVisibility(View.GONE);
            activity.contentLayout.setVisibility(View.VISIBLE);
            activity.footerLayout.setVisibility(View.VISIBLE);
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
