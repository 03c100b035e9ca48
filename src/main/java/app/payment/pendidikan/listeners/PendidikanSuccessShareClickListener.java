/*
 * Click handler for sharing the Pendidikan receipt. It leaves all of the work to the success
 * activity's captureReceipt method.
 */
package app.payment.pendidikan.listeners;

import android.view.View;

import com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.pendidikan.PaymentPendidikanSuccessActivity;

public class PendidikanSuccessShareClickListener implements View.OnClickListener {
    public final PaymentPendidikanSuccessActivity activity;

    public PendidikanSuccessShareClickListener(PaymentPendidikanSuccessActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.captureReceipt();
    }
}
