/*
 * Click handler that saves the Pendidikan receipt by calling the success activity's static
 * takeScreenshot with that activity instance.
 */
package app.payment.pendidikan.listeners;

import android.view.View;

import com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.pendidikan.PaymentPendidikanSuccessActivity;

public class PendidikanSuccessReceiptClickListener implements View.OnClickListener {
    public final PaymentPendidikanSuccessActivity activity;

    public PendidikanSuccessReceiptClickListener(PaymentPendidikanSuccessActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        PaymentPendidikanSuccessActivity.takeScreenshot(activity);
    }
}
