/*
 * Sends a tap straight to the detail activity's onBackPressed, so the view behaves like the system
 * back key on that screen.
 */
package app.ui.payment.telkom.listeners;

import android.view.View;

import com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.telkom.PaymentTelkomDetailActivity;

public class BackToDetailClickListener implements View.OnClickListener {
    public final PaymentTelkomDetailActivity activity;

    public BackToDetailClickListener(PaymentTelkomDetailActivity act) {
        this.activity = act;
    }

    @Override
    public void onClick(View view) {
        activity.onBackPressed();
    }
}
