/*
 * Click handler for the PBB detail screen's back control; it hands the click to the activity's own
 * onBackPressed, so the button and the system back key behave alike.
 */
package app.payment.pbb.listeners;

import android.view.View;

import com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.pbb.PaymentPBBDetailActivity;

public class PbbDetailBackClickListener implements View.OnClickListener {
    public final PaymentPBBDetailActivity activity;

    public PbbDetailBackClickListener(PaymentPBBDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
