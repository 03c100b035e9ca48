/*
 * Returns from the PDAM success screen to BerandaActivity and finishes the success screen behind
 * it.
 */
package app.payment.pdam.listener;

import android.content.Intent;
import android.view.View;

import com.elrobex.bankntt.mb.nttmobile.activity.BerandaActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.water.PaymentPDAMSuccessActivity;

public class PdamSuccessHomeListener implements View.OnClickListener {

    public final PaymentPDAMSuccessActivity activity;

    public PdamSuccessHomeListener(PaymentPDAMSuccessActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {

        Intent intent = new Intent(activity, BerandaActivity.class);
        // The stored portofolioLogin value is passed on under the key rest_result;
        // Bundle.getString gives null if it is absent.
        intent.putExtra("rest_result", activity.extras.getString("portofolioLogin"));
        activity.startActivity(intent);
        activity.finish();
    }
}
