/*
 * Sends a tap on the PDAM success screen's button to the activity's saveReceiptImage, which holds
 * all the saving logic.
 */
package app.payment.pdam.listener;

import android.view.View;

import com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.water.PaymentPDAMSuccessActivity;

public class PdamSuccessFinishListener implements View.OnClickListener {

    public final PaymentPDAMSuccessActivity activity;

    public PdamSuccessFinishListener(PaymentPDAMSuccessActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {

        activity.saveReceiptImage();
    }
}
