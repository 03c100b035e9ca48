/*
 * Click handler for sharing the PBB receipt. It prints a trace line and leaves the work to the
 * success activity's captureReceipt.
 */
package app.payment.pbb.listeners;

import android.view.View;

import com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.pbb.PaymentPBBSuccessActivity;

public class PbbSuccessShareClickListener implements View.OnClickListener {
    public final PaymentPBBSuccessActivity activity;

    public PbbSuccessShareClickListener(PaymentPBBSuccessActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        System.out.println("MASUK BUTTON SHARE");
        activity.captureReceipt();
    }
}
