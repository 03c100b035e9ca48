/*
 * Hands a click on the postpaid success screen's action control to the activity's captureReceipt
 * method.
 */
package app.ui.payment;

import android.view.View;

import com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.PaymentPascabayarSuccessActivity;

public class PaymentPascabayarSuccessActionListener implements View.OnClickListener{
    public final PaymentPascabayarSuccessActivity activity;

    public PaymentPascabayarSuccessActionListener(PaymentPascabayarSuccessActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.captureReceipt();
    }
}
