/*
 * Click handler that calls captureReceipt on the PLN success activity it holds, whatever view was
 * clicked.
 */
package app.purchase.pln.listener;

import android.view.View;

import com.elrobex.bankntt.mb.nttmobile.activity.pembelian.pln.PurchasePLNSuccessActivity;

public class PlnSuccessBackListener implements View.OnClickListener {
    public final PurchasePLNSuccessActivity activity;

    public PlnSuccessBackListener(PurchasePLNSuccessActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.captureReceipt();
    }
}
