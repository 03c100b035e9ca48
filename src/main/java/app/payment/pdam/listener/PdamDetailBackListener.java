/*
 * Sends a tap on the PDAM detail screen's back control to the activity's own back handling, so
 * both paths behave the same.
 */
package app.payment.pdam.listener;

import android.view.View;

import com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.water.PaymentPDAMDetailActivity;

public class PdamDetailBackListener implements View.OnClickListener {

    public final PaymentPDAMDetailActivity activity;

    public PdamDetailBackListener(PaymentPDAMDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {

        activity.onBackPressed();
    }
}
