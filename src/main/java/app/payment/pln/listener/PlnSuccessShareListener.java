/*
 * Click handler that shares a screenshot of the PLN success screen by calling the activity class's
 * static share method with this activity.
 */
package app.payment.pln.listener;

import android.view.View;

import com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.pln.PaymentPLNSuccessActivity;

public class PlnSuccessShareListener implements View.OnClickListener {
    private final PaymentPLNSuccessActivity activity;

    public PlnSuccessShareListener(PaymentPLNSuccessActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        PaymentPLNSuccessActivity.shareScreenshot(activity);
    }
}
