/*
 * Hands a tap on the success screen to the activity's captureReceipt. All receipt work happens in
 * that method.
 */
package app.ui.payment.telkom.listeners;

import android.view.View;

import com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.telkom.PaymentTelkomSuccessActivity;

public class DoneClickListener implements View.OnClickListener {
    public final PaymentTelkomSuccessActivity activity;

    public DoneClickListener(PaymentTelkomSuccessActivity act) {
        this.activity = act;
    }

    @Override
    public void onClick(View view) {
        activity.captureReceipt();
    }
}
