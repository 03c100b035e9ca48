/*
 * Leaves the TV success screen for BerandaActivity and finishes the success screen, so back does
 * not return to it.
 */
package app.payment.tv.listener;

import android.content.Intent;
import android.view.View;

import com.elrobex.bankntt.mb.nttmobile.activity.BerandaActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.tv.PaymentTVSuccessActivity;

public class TvSuccessHomeListener implements View.OnClickListener {

    public final PaymentTVSuccessActivity activity;


    @Override
    public void onClick(View view) {

        // Unlike the PDAM flow, no extras are passed to the home screen.
        Intent intent = new Intent(activity, BerandaActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }

    public TvSuccessHomeListener(PaymentTVSuccessActivity activity) {
        this.activity = activity;
    }
}
