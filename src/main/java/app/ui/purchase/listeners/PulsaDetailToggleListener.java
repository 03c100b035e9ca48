/*
 * The activity's initialized field is the only state read here and serves as the expanded flag.
 * Each click inverts it together with the layout's visibility and the arrow.
 */
package app.ui.purchase.listeners;

import android.view.View;
import android.widget.LinearLayout;

import com.elrobex.bankntt.mb.nttmobile.R;
import com.elrobex.bankntt.mb.nttmobile.activity.pembelian.PurchasePulsaDetailActivity;

/**
 * Shows or hides the detail panel and switches its arrow icon.
 */
public class PulsaDetailToggleListener implements View.OnClickListener {

    public final PurchasePulsaDetailActivity activity;

    public PulsaDetailToggleListener(PurchasePulsaDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        boolean expanded = activity.initialized;
        LinearLayout layout = activity.secondaryLayout;
        // If initialized is false while the layout is already visible, the first click leaves the
        // layout visible and only sets the flag and the up arrow. The flag and the visibility
        // therefore need to start in agreement.
        if (expanded) {
            layout.setVisibility(View.GONE);
            activity.providerIcon.setImageResource(R.drawable.ic_arrow_down);
            activity.initialized = false;
        } else {
            layout.setVisibility(View.VISIBLE);
            activity.providerIcon.setImageResource(R.drawable.ic_arrow_up);
            activity.initialized = true;
        }
    }
}
