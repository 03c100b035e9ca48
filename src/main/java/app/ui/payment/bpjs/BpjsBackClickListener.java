/*
 * Click handler for the payment detail screen that routes a view click to the activity's
 * onBackPressed, so an on-screen control behaves like the system back key.
 */
package app.ui.payment.bpjs;

import android.view.View;

import com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.bpjs.PaymentBPJSDetailActivity;

public class BpjsBackClickListener implements View.OnClickListener {
    public final PaymentBPJSDetailActivity activity;

    public BpjsBackClickListener(PaymentBPJSDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onBackPressed();
    }
}
