/*
 * Click handler that forwards the clicked view to the success activity's showBottomSheet, which
 * decides what to show.
 */
package app.purchase.pln.listener;

import android.view.View;

import com.elrobex.bankntt.mb.nttmobile.activity.pembelian.pln.PurchasePLNSuccessActivity;

public class PlnSuccessSheetListener implements View.OnClickListener {
    public final PurchasePLNSuccessActivity activity;

    public PlnSuccessSheetListener(PurchasePLNSuccessActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showBottomSheet(v);
    }
}
