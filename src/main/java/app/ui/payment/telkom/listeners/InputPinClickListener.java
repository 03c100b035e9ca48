/*
 * Opens InputPinActivity for a result with request code 0.
 */
package app.ui.payment.telkom.listeners;

import android.content.Intent;
import android.view.View;

import com.elrobex.bankntt.mb.nttmobile.activity.InputPinActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.telkom.PaymentTelkomDetailActivity;

public class InputPinClickListener implements View.OnClickListener {
    public final PaymentTelkomDetailActivity activity;

    public InputPinClickListener(PaymentTelkomDetailActivity act) {
        this.activity = act;
    }

    @Override
    public void onClick(View view) {
        Intent myIntent = new Intent(activity, InputPinActivity.class);
        // The PIN screen's answer arrives in the detail activity's onActivityResult under request
        // code 0.
        activity.startActivityForResult(myIntent, 0);
    }
}
