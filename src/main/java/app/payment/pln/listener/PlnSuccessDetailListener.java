/*
 * Click handler that asks the PLN success screen to capture its receipt, leaving all the work to
 * the activity's captureReceipt method.
 */
package app.payment.pln.listener;

import android.view.View;

import com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.pln.PaymentPLNSuccessActivity;

public class PlnSuccessDetailListener implements View.OnClickListener {
    private final PaymentPLNSuccessActivity activity;

    public PlnSuccessDetailListener(PaymentPLNSuccessActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.captureReceipt();
    }
}
