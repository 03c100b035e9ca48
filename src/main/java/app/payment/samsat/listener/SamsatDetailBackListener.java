/*
 * Click handler that hands a tap on its view to the Samsat detail screen's back handling, so it
 * acts like the system back key.
 */
package app.payment.samsat.listener;

import android.view.View;

import com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.samsat.PaymentSamsatDetailActivity;

public class SamsatDetailBackListener implements View.OnClickListener {
    private final PaymentSamsatDetailActivity activity;

    public SamsatDetailBackListener(PaymentSamsatDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
