/*
 * Click handler that passes its PLN success activity to the static saveScreenshotFromActivity
 * method on each click and ignores the clicked view.
 */
package app.purchase.pln.listener;

import android.view.View;

import com.elrobex.bankntt.mb.nttmobile.activity.pembelian.pln.PurchasePLNSuccessActivity;

public class PlnSuccessConfirmListener implements View.OnClickListener {
    public final PurchasePLNSuccessActivity activity;

    public PlnSuccessConfirmListener(PurchasePLNSuccessActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        PurchasePLNSuccessActivity.saveScreenshotFromActivity(activity);
    }
}
