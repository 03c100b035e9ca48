/*
 * Click handler that passes its activity and the value fixed at construction to the static
 * PurchasePulsaActivity.startDenomRequest, so each listener instance carries one value.
 */
package app.ui.purchase.listeners;

import android.view.View;

import com.elrobex.bankntt.mb.nttmobile.activity.pembelian.PurchasePulsaActivity;

public class PulsaOperatorListener implements View.OnClickListener {

    public final PurchasePulsaActivity activity;
    public final String value;

    public PulsaOperatorListener(PurchasePulsaActivity activity, String value) {
        this.activity = activity;
        this.value = value;
    }

    @Override
    public void onClick(View view) {
        PurchasePulsaActivity.startDenomRequest(activity, value);
    }
}
