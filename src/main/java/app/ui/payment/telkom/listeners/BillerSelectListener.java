/*
 * Keeps the input activity's selectedProduct in step with the spinner.
 */
package app.ui.payment.telkom.listeners;

import android.view.View;
import android.widget.AdapterView;

import com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.telkom.PaymentTelkomInputActivity;

public class BillerSelectListener implements AdapterView.OnItemSelectedListener {
    public final PaymentTelkomInputActivity activity;

    public BillerSelectListener(PaymentTelkomInputActivity act) {
        this.activity = act;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // The selected position indexes directly into activity.products, so the spinner's items
        // must follow that list's order.
        this.activity.selectedProduct = activity.products.get(i);
    }

    /**
     * Nothing changes here, so the previous selectedProduct stays in place.
     */
    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
