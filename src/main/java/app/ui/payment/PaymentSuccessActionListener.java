/*
 * Forwards a click on the payment success screen's action control to the activity's
 * captureContentLayout method.
 */
package app.ui.payment;

import android.view.View;

import com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.PaymentSuccessActivity;

public class PaymentSuccessActionListener implements View.OnClickListener{
    public final PaymentSuccessActivity activity;

    public PaymentSuccessActionListener(PaymentSuccessActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.captureContentLayout();
    }
}
