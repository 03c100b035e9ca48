/*
 * Passes a click on the input screen straight to that activity's onBackPressed, so the view acts
 * like the back key.
 */
package app.ui.payment.telkom.listeners;

import android.view.View;

import com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.telkom.PaymentTelkomInputActivity;

public class BackToInputClickListener implements View.OnClickListener {
    public final PaymentTelkomInputActivity activity;

    public BackToInputClickListener(PaymentTelkomInputActivity act) {
        this.activity = act;
    }

    @Override
    public void onClick(View view) {
        this.activity.onBackPressed();
    }
}
