/*
 * Sends a tap on the TV success screen to the activity's saveScreenshot, which does all the work.
 */
package app.payment.tv.listener;

import android.view.View;

import com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.tv.PaymentTVSuccessActivity;

public class TvSuccessStaticListener implements View.OnClickListener {

    public final PaymentTVSuccessActivity activity;


    @Override
    public void onClick(View view) {

        activity.saveScreenshot();
    }

    public TvSuccessStaticListener(PaymentTVSuccessActivity activity) {
        this.activity = activity;
    }
}
