/*
 * Passes the owning activity to the static PaymentTelkomSuccessActivity.shareReceipt when the view
 * is tapped.
 */
package app.ui.payment.telkom.listeners;

import android.view.View;

import com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.telkom.PaymentTelkomSuccessActivity;

public class ReceiptClickListener implements View.OnClickListener {
    public final PaymentTelkomSuccessActivity activity;

    public ReceiptClickListener(PaymentTelkomSuccessActivity act) {
        this.activity = act;
    }

    @Override
    public void onClick(View view) {
        PaymentTelkomSuccessActivity.shareReceipt(activity);
    }
}
