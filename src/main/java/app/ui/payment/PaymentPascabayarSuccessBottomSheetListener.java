/*
 * Passes the clicked view to the postpaid success activity's showBottomSheet, so the activity
 * receives the view that was tapped.
 */
package app.ui.payment;

import android.view.View;

import com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.PaymentPascabayarSuccessActivity;

public class PaymentPascabayarSuccessBottomSheetListener implements View.OnClickListener{
    public final PaymentPascabayarSuccessActivity activity;

    public PaymentPascabayarSuccessBottomSheetListener(PaymentPascabayarSuccessActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showBottomSheet(v);
    }
}
