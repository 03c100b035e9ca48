/*
 * Sends a tap on the TV detail screen's back control to the activity's own back handling, so both
 * paths behave the same.
 */
package app.payment.tv.listener;

import android.view.View;

import com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.tv.PaymentTVDetailActivity;

public class TvDetailBackListener implements View.OnClickListener {

    public final PaymentTVDetailActivity activity;


    public TvDetailBackListener(PaymentTVDetailActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onClick(View view) {

        activity.onBackPressed();
    }
}
