/*
 * Watches the Pendidikan reference field. By its length, it swaps between the pay and next buttons
 * and hides or shows the favorites and product sections.
 */
package app.payment.pendidikan.listeners;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.pendidikan.PaymentPendidikanInputActivity;

public class PendidikanInputCustomerRefWatcher implements TextWatcher {

    public final PaymentPendidikanInputActivity activity;

    public PendidikanInputCustomerRefWatcher(PaymentPendidikanInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Not used
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // More than 6 characters shows next and hides pay, favorites and products; 6 or fewer
        // reverses this. Example: typing a seventh character switches to next, and deleting it
        // switches back.
        if (activity.numberInput.length() > 6) {
            activity.payButton.setVisibility(View.GONE);
            activity.nextButton.setVisibility(View.VISIBLE);
            activity.favoriteContainer.setVisibility(View.GONE);
            activity.productContainer.setVisibility(View.GONE);
        } else {
            activity.payButton.setVisibility(View.VISIBLE);
            activity.nextButton.setVisibility(View.GONE);
            activity.favoriteContainer.setVisibility(View.VISIBLE);
            activity.productContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Not used
    }
}
