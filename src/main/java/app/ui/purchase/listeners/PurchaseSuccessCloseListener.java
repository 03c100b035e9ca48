/*
 * Click handler that passes its held activity to the static
 * PurchaseSuccessActivity.saveActivityScreenshot. It keeps no other state.
 */
package app.ui.purchase.listeners;

import android.view.View;

import com.elrobex.bankntt.mb.nttmobile.activity.pembelian.PurchaseSuccessActivity;

public class PurchaseSuccessCloseListener implements View.OnClickListener {

    public final PurchaseSuccessActivity activity;

    public PurchaseSuccessCloseListener(PurchaseSuccessActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        PurchaseSuccessActivity.saveActivityScreenshot(activity);
    }
}
