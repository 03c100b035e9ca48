/*
 * Click handler that shows the PBB detail activity's bottom sheet fragment through the activity's
 * support fragment manager.
 */
package app.payment.pbb.listeners;

import android.view.View;

import com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.pbb.PaymentPBBDetailActivity;

public class PbbDetailBottomSheetClickListener implements View.OnClickListener {
    public final PaymentPBBDetailActivity activity;

    public PbbDetailBottomSheetClickListener(PaymentPBBDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The same fragment instance held by the activity is shown on every click. Its getTag() is
        // null until the fragment has been added once.
        activity.bottomSheetFragment.show(activity.getSupportFragmentManager(),
                activity.bottomSheetFragment.getTag());
    }
}
