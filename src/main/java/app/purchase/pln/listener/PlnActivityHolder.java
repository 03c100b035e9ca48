/*
 * Holds a reference to the PLN purchase activity, typed as the PLN product adapter's selection
 * listener.
 */
package app.purchase.pln.listener;

import com.elrobex.bankntt.mb.nttmobile.activity.pembelian.pln.PurchasePLNActivity;

import app.transfer.adapter.PlnProductAdapter;

public class PlnActivityHolder implements PlnProductAdapter.OnPlnProductSelectedListener {
    public final PurchasePLNActivity activity;

    public PlnActivityHolder(PurchasePLNActivity activity) {
        this.activity = activity;
    }
}
