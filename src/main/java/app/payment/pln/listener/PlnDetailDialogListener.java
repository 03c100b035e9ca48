/*
 * Click handler that opens the PLN detail screen's portfolio dialog fragment through the
 * activity's support fragment manager.
 */
package app.payment.pln.listener;

import android.view.View;

import com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.pln.PaymentPLNDetailActivity;

public class PlnDetailDialogListener implements View.OnClickListener {
    private final PaymentPLNDetailActivity activity;

    public PlnDetailDialogListener(PaymentPLNDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The fragment's own tag is reused as the show tag, and the fragment must exist before any
        // click arrives.
        activity.portfolioFragment.show(activity.getSupportFragmentManager(), activity.portfolioFragment.getTag());
    }
}
