/*
 * Switches the TV input screen between search mode and ready-to-inquire mode as the customer
 * number is typed, based only on the field's length.
 */
package app.payment.tv.listener;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.tv.PaymentTVInputActivity;

public class TvInputTextWatcher implements TextWatcher {

    public final PaymentTVInputActivity activity;


    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        // More than seven characters counts as complete: "12345678" shows the inquiry button and
        // hides the hint, spinner and favorites list, while "1234567" brings them back; the PDAM
        // threshold is six.
        if (activity.numberInput.length() > 7) {

            activity.inquiryHint.setVisibility(View.GONE);
            activity.inquiryButton.setVisibility(View.VISIBLE);
            activity.spinnerLayout.setVisibility(View.GONE);
            activity.listLayout.setVisibility(View.GONE);
        } else {

            activity.inquiryHint.setVisibility(View.VISIBLE);
            activity.inquiryButton.setVisibility(View.GONE);
            activity.spinnerLayout.setVisibility(View.VISIBLE);
            activity.listLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    public TvInputTextWatcher(PaymentTVInputActivity activity) {
        this.activity = activity;
    }
}
