package app.payment.tv.listener;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.tv.PaymentTVInputActivity;

/**
 * Switches the TV input screen between favorites mode and entry mode based on the customer
 * number's length.
 */
public class TvInputTextWatcher implements TextWatcher {

    public final PaymentTVInputActivity activity;


    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        // Eight or more characters hide the favorites and search icon and show the clear button;
        // seven or fewer restore them. This reads the field itself rather than charSequence.
        if (activity.customerInput.length() > 7) {

            activity.searchIcon.setVisibility(View.GONE);
            activity.clearButton.setVisibility(View.VISIBLE);
            activity.favoriteTitle.setVisibility(View.GONE);
            activity.favoriteContainer.setVisibility(View.GONE);
        } else {

            activity.searchIcon.setVisibility(View.VISIBLE);
            activity.clearButton.setVisibility(View.GONE);
            activity.favoriteTitle.setVisibility(View.VISIBLE);
            activity.favoriteContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    public TvInputTextWatcher(PaymentTVInputActivity activity) {
        this.activity = activity;
    }
}
