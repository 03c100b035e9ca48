/*
 * Click handler that shows the detail activity's portfolioFragment through the support fragment
 * manager.
 */
package app.ui.purchase.listeners;

import android.view.View;

import com.elrobex.bankntt.mb.nttmobile.activity.pembelian.PurchasePulsaDetailActivity;

/**
 * Shows the activity's dialog fragment from the pulsa detail screen.
 */
public class PulsaDetailDialogListener implements View.OnClickListener {

    public final PurchasePulsaDetailActivity activity;

    public PulsaDetailDialogListener(PurchasePulsaDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The fragment's own current tag is reused as the transaction tag. Before the fragment has
        // ever been added, getTag returns null.
        activity.portfolioFragment.show(activity.getSupportFragmentManager(), activity.portfolioFragment.getTag());
    }
}
