/*
 * Click handler that hands a tap on its view to the PLN input screen's back handling, the same as
 * the system back key.
 */
package app.payment.pln.listener;

import android.view.View;

import com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.pln.PaymentPLNInputActivity;

public class PlnInputBackListener implements View.OnClickListener {
    private final PaymentPLNInputActivity activity;

    public PlnInputBackListener(PaymentPLNInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
