/*
 * Click handler for the PBB input screen's back control; it calls the activity's onBackPressed, so
 * the button acts like the system back key.
 */
package app.payment.pbb.listeners;

import android.view.View;

import com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.pbb.PaymentPBBInputActivity;

public class PbbInputBackClickListener implements View.OnClickListener {
    public final PaymentPBBInputActivity activity;

    public PbbInputBackClickListener(PaymentPBBInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
