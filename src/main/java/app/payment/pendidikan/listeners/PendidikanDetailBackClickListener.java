/*
 * Click handler for the Pendidikan detail screen's back control; it calls the activity's
 * onBackPressed, so the button acts like the system back key.
 */
package app.payment.pendidikan.listeners;

import android.view.View;

import com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.pendidikan.PaymentPendidikanDetailActivity;

public class PendidikanDetailBackClickListener implements View.OnClickListener {
    public final PaymentPendidikanDetailActivity activity;

    public PendidikanDetailBackClickListener(PaymentPendidikanDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
