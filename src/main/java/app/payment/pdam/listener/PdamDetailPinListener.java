/*
 * Moves from the PDAM detail screen to PIN entry and hands the detail screen's extras bundle over
 * unchanged.
 */
package app.payment.pdam.listener;

import android.content.Intent;
import android.view.View;

import com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.water.PaymentPDAMDetailActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.water.PaymentPDAMInputPINActivity;

public class PdamDetailPinListener implements View.OnClickListener {

    public final PaymentPDAMDetailActivity activity;

    public PdamDetailPinListener(PaymentPDAMDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {

        Intent intent = new Intent(activity, PaymentPDAMInputPINActivity.class);
        intent.putExtras(activity.extras);
        activity.startActivity(intent);
        // Finishing the detail screen removes it from the back stack, so leaving PIN entry does
        // not return here.
        activity.finish();
    }
}
