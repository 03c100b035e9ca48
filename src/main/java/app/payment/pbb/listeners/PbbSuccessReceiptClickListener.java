/*
 * Click handler that saves the PBB payment receipt by calling the success activity's static
 * captureAndSave with that activity.
 */
package app.payment.pbb.listeners;

import android.view.View;

import com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.pbb.PaymentPBBSuccessActivity;

public class PbbSuccessReceiptClickListener implements View.OnClickListener {
    public final PaymentPBBSuccessActivity activity;

    public PbbSuccessReceiptClickListener(PaymentPBBSuccessActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        PaymentPBBSuccessActivity.captureAndSave(activity);
    }
}
