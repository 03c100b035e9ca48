/*
 * Click handler that passes the clicked view itself, rather than the activity it holds, as the
 * argument to the PDAM success activity's showBottomSheet.
 */
package app.payment.pdam.listener;

import android.view.View;

import com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.water.PaymentPDAMSuccessActivity;

public class PdamSuccessMenuListener implements View.OnClickListener {

    public final PaymentPDAMSuccessActivity activity;

    public PdamSuccessMenuListener(PaymentPDAMSuccessActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.showBottomSheet(view);
    }
}
