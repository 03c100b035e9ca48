/*
 * Sends a tap on the PDAM input screen's back control to the activity's own back handling, so both
 * paths behave the same.
 */
package app.payment.pdam.listener;

import android.view.View;

import com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.water.PaymentPDAMInputActivity;

public class PdamInputBackListener implements View.OnClickListener {

    public final PaymentPDAMInputActivity activity;

    public PdamInputBackListener(PaymentPDAMInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {

        activity.onBackPressed();
    }
}
