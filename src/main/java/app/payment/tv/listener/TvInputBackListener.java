/*
 * Sends a tap on the TV input screen's back control to the activity's own back handling, so both
 * paths behave the same.
 */
package app.payment.tv.listener;

import android.view.View;

import com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.tv.PaymentTVInputActivity;

public class TvInputBackListener implements View.OnClickListener {

    public final PaymentTVInputActivity activity;


    public TvInputBackListener(PaymentTVInputActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onClick(View view) {

        activity.onBackPressed();
    }
}
