/*
 * Click handler that calls the static PurchasePLNDetailActivity.confirm, passing the detail
 * activity given to its constructor; the clicked view is not used.
 */
package app.purchase.pln.listener;

import android.view.View;

import com.elrobex.bankntt.mb.nttmobile.activity.pembelian.pln.PurchasePLNDetailActivity;

public class PlnDetailConfirmListener implements View.OnClickListener {
    public final PurchasePLNDetailActivity activity;

    public PlnDetailConfirmListener(PurchasePLNDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        PurchasePLNDetailActivity.confirm(activity);
    }
}
