package app.payment.pdam.listener;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.water.PaymentPDAMInputActivity;

/**
 * Shows the primary button once the customer number has seven or more characters and hides the
 * header, content and footer; six or fewer restore them.
 */
public class PdamInputTextWatcher implements TextWatcher {

    public final PaymentPDAMInputActivity activity;

    public PdamInputTextWatcher(PaymentPDAMInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        if (activity.customerNumberInput.length() > 6) {

            activity.headerLabel.setVisibility(View.GONE);
            activity.primaryButton.setVisibility(View.VISIBLE);
            activity.contentLayout.setVisibility(View.GONE);
            activity.footerLayout.setVisibility(View.GONE);
        } else {

            activity.headerLabel.setVisibility(View.VISIBLE);
            activity.primaryButton.setVisibility(View.GONE);
            activity.contentLayout.setVisibility(View.VISIBLE);
            activity.footerLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }
}
