/*
 * Click handler that routes any click to the PLN input activity's onBackPressed, so the view
 * behaves as a back button.
 */
package app.purchase.pln.listener;

import android.view.View;

import com.elrobex.bankntt.mb.nttmobile.activity.pembelian.pln.PurchasePLNInputActivity;

public class PlnInputBackListener implements View.OnClickListener {
    public final PurchasePLNInputActivity activity;

    public PlnInputBackListener(PurchasePLNInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
