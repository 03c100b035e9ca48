/*
 * Click handler for the Pendidikan input screen's back control; it calls the activity's
 * onBackPressed, so it behaves like the system back key.
 */
package app.payment.pendidikan.listeners;

import android.view.View;

import com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.pendidikan.PaymentPendidikanInputActivity;

public class PendidikanInputBackClickListener implements View.OnClickListener {
    public final PaymentPendidikanInputActivity activity;

    public PendidikanInputBackClickListener(PaymentPendidikanInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
