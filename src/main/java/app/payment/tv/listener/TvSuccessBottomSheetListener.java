/*
 * Passes a tap on the TV success screen, with the tapped view, to the activity's showBottomSheet,
 * which holds the actual behavior.
 */
package app.payment.tv.listener;

import android.view.View;

import com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.tv.PaymentTVSuccessActivity;

public class TvSuccessBottomSheetListener implements View.OnClickListener {

    public final PaymentTVSuccessActivity activity;


    @Override
    public void onClick(View view) {

        activity.showBottomSheet(view);
    }

    public TvSuccessBottomSheetListener(PaymentTVSuccessActivity activity) {
        this.activity = activity;
    }
}
