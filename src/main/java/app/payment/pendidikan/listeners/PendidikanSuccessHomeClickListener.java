/*
 * Returns from the Pendidikan success screen to the home activity and closes the success screen.
 */
package app.payment.pendidikan.listeners;

import android.content.Intent;
import android.view.View;

import com.elrobex.bankntt.mb.nttmobile.activity.BerandaActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.pendidikan.PaymentPendidikanSuccessActivity;

public class PendidikanSuccessHomeClickListener implements View.OnClickListener {
    public final PaymentPendidikanSuccessActivity activity;

    public PendidikanSuccessHomeClickListener(PaymentPendidikanSuccessActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, BerandaActivity.class);
        // The portofolioLogin string from the success screen's extras goes to the home screen
        // under the rest_result key.
        intent.putExtra("rest_result", activity.extras.getString("portofolioLogin"));
        activity.startActivity(intent);
        // finish() stops back from home from reopening this success screen.
        activity.finish();
    }
}
