/*
 * Click handler that passes its held PDAM success activity to the static
 * PaymentPDAMSuccessActivity.saveScreenshot call. It keeps no state beyond that activity
 * reference.
 */
package app.payment.pdam.listener;

import android.view.View;

import com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.water.PaymentPDAMSuccessActivity;

public class PdamSuccessCloseListener implements View.OnClickListener {

    public final PaymentPDAMSuccessActivity activity;

    public PdamSuccessCloseListener(PaymentPDAMSuccessActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        PaymentPDAMSuccessActivity.saveScreenshot(activity);
    }
}
