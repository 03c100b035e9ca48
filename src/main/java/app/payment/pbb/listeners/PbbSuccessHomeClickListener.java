/*
 * Returns from the PBB success screen to the home activity and closes the success screen.
 */
package app.payment.pbb.listeners;

import android.content.Intent;
import android.view.View;

import com.elrobex.bankntt.mb.nttmobile.activity.BerandaActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.pbb.PaymentPBBSuccessActivity;

public class PbbSuccessHomeClickListener implements View.OnClickListener {
    public final PaymentPBBSuccessActivity activity;

    public PbbSuccessHomeClickListener(PaymentPBBSuccessActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, BerandaActivity.class);
        // The home screen receives the portofolioLogin string from the success screen's arguments,
        // under the rest_result key.
        intent.putExtra("rest_result", activity.arguments.getString("portofolioLogin"));
        activity.startActivity(intent);
        // finish() removes the success screen, so pressing back from home does not return to it.
        activity.finish();
    }
}
