/*
 * Shows the portfolio sheet held by the TV detail activity when its control is tapped.
 */
package app.payment.tv.listener;

import android.view.View;

import com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.tv.PaymentTVDetailActivity;

public class TvDetailDialogListener implements View.OnClickListener {

    public final PaymentTVDetailActivity activity;


    @Override
    public void onClick(View view) {

        // The activity's single portfolioFragment instance is shown each time, while the PDAM flow
        // builds a new sheet on each tap.
        activity.portfolioFragment.show(activity.getSupportFragmentManager(), activity.portfolioFragment.getTag());
    }

    public TvDetailDialogListener(PaymentTVDetailActivity activity) {
        this.activity = activity;
    }
}
