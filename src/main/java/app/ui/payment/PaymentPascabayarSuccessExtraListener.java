/*
 * Calls the static captureRootScreen with the postpaid success activity as its argument when the
 * extra control is clicked.
 */
package app.ui.payment;

import android.view.View;

import com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.PaymentPascabayarSuccessActivity;

public class PaymentPascabayarSuccessExtraListener implements View.OnClickListener{
    public final PaymentPascabayarSuccessActivity activity;

    public PaymentPascabayarSuccessExtraListener(PaymentPascabayarSuccessActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        PaymentPascabayarSuccessActivity.captureRootScreen(activity);
    }
}
