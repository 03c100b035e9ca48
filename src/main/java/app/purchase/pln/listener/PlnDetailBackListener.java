/*
 * Click handler that forwards any click to the PLN detail activity's onBackPressed, leaving back
 * handling to that activity.
 */
package app.purchase.pln.listener;

import android.view.View;

import com.elrobex.bankntt.mb.nttmobile.activity.pembelian.pln.PurchasePLNDetailActivity;

public class PlnDetailBackListener implements View.OnClickListener {
    public final PurchasePLNDetailActivity activity;

    public PlnDetailBackListener(PurchasePLNDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
