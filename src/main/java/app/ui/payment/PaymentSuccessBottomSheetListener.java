/*
 * Passes the clicked view to the payment success activity's showBottomSheet, so the activity
 * receives the tapped view.
 */
package app.ui.payment;

import android.view.View;

import com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.PaymentSuccessActivity;

public class PaymentSuccessBottomSheetListener implements View.OnClickListener{
    public final PaymentSuccessActivity activity;

    public PaymentSuccessBottomSheetListener(PaymentSuccessActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showBottomSheet(v);
    }
}
