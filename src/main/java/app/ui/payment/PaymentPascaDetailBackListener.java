/*
 * Forwards a click on the postpaid detail screen's back control to the activity's back handling,
 * the same path the system back key takes.
 */
package app.ui.payment;

import android.view.View;

import com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.PaymentPascaDetailActivity;

public class PaymentPascaDetailBackListener implements View.OnClickListener{
    public final PaymentPascaDetailActivity activity;

    public PaymentPascaDetailBackListener(PaymentPascaDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
