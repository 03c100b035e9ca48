/*
 * Click handler that hands the clicked view to showBottomSheet on the purchase success activity,
 * the same pattern PdamSuccessMenuListener uses for the PDAM screen.
 */
package app.ui.purchase.listeners;

import android.view.View;

import com.elrobex.bankntt.mb.nttmobile.activity.pembelian.PurchaseSuccessActivity;

/**
 * Opens the bottom sheet of the success screen.
 */
public class PurchaseSuccessMenuListener implements View.OnClickListener {

    public final PurchaseSuccessActivity activity;

    public PurchaseSuccessMenuListener(PurchaseSuccessActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.showBottomSheet(view);
    }
}
