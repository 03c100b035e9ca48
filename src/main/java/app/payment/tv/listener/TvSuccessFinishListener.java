package app.payment.tv.listener;

import android.view.View;

import com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.tv.PaymentTVSuccessActivity;

/**
 * Delegates to the success activity's captureReceipt, which shares the receipt as an image.
 */
public class TvSuccessFinishListener implements View.OnClickListener {

    public final PaymentTVSuccessActivity activity;


    @Override
    public void onClick(View view) {

        activity.captureReceipt();
    }

    public TvSuccessFinishListener(PaymentTVSuccessActivity activity) {
        this.activity = activity;
    }
}
