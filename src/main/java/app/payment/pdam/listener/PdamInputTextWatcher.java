/*
 * Switches the PDAM input screen between search mode and ready-to-continue mode as the customer
 * number is typed, based only on the field's length.
 */
package app.payment.pdam.listener;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.water.PaymentPDAMInputActivity;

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
        // More than six characters, so seven or more, counts as complete: "1234567" shows the next
        // button and hides the favorites search, group and footer, while "123456" brings them
        // back.
        if (activity.etinputnowater.length() > 6) {

            activity.searchfav.setVisibility(View.GONE);
            activity.btnnext.setVisibility(View.VISIBLE);
            activity.containerGrup.setVisibility(View.GONE);
            activity.containerFooter.setVisibility(View.GONE);
        } else {

            activity.searchfav.setVisibility(View.VISIBLE);
            activity.btnnext.setVisibility(View.GONE);
            activity.containerGrup.setVisibility(View.VISIBLE);
            activity.containerFooter.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }
}
