/*
 * Calls the static saveActivityScreenshot with the payment success activity when the extra control
 * is clicked.
 */
package app.ui.payment;

import android.view.View;

import com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.PaymentSuccessActivity;

public class PaymentSuccessExtraListener implements View.OnClickListener{
    public final PaymentSuccessActivity activity;

    public PaymentSuccessExtraListener(PaymentSuccessActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        PaymentSuccessActivity.saveActivityScreenshot(activity);
    }
}
