/*
 * Click handler that hands a tap on its view to the PLN detail screen's back handling, so the
 * button behaves like the system back key.
 */
package app.payment.pln.listener;

import android.view.View;

import com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.pln.PaymentPLNDetailActivity;

public class PlnDetailBackListener implements View.OnClickListener {
    private final PaymentPLNDetailActivity activity;

    public PlnDetailBackListener(PaymentPLNDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
