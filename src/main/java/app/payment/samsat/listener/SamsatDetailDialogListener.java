/*
 * Click handler that opens the Samsat detail screen's portfolio dialog fragment through the
 * support fragment manager.
 */
package app.payment.samsat.listener;

import android.view.View;

import com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.samsat.PaymentSamsatDetailActivity;

public class SamsatDetailDialogListener implements View.OnClickListener {
    private final PaymentSamsatDetailActivity activity;

    public SamsatDetailDialogListener(PaymentSamsatDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The fragment's own tag is reused as the show tag, and the fragment must exist before any
        // click.
        activity.portfolioFragment.show(activity.getSupportFragmentManager(), activity.portfolioFragment.getTag());
    }
}
