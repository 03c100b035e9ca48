/*
 * Click handler that calls captureReceipt on the purchase success activity it was built with,
 * ignoring the clicked view.
 */
package app.ui.purchase.listeners;

import android.view.View;

import com.elrobex.bankntt.mb.nttmobile.activity.pembelian.PurchaseSuccessActivity;

public class PurchaseSuccessDoneListener implements View.OnClickListener {

    public final PurchaseSuccessActivity activity;

    public PurchaseSuccessDoneListener(PurchaseSuccessActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.captureReceipt();
    }
}
