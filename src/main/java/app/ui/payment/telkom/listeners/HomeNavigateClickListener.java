/*
 * Leaves the success screen for BerandaActivity.
 */
package app.ui.payment.telkom.listeners;

import android.content.Intent;
import android.view.View;

import com.elrobex.bankntt.mb.nttmobile.activity.BerandaActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.telkom.PaymentTelkomSuccessActivity;

public class HomeNavigateClickListener implements View.OnClickListener {
    public final PaymentTelkomSuccessActivity activity;

    public HomeNavigateClickListener(PaymentTelkomSuccessActivity act) {
        this.activity = act;
    }

    @Override
    public void onClick(View view) {
        Intent dashboard = new Intent(activity, BerandaActivity.class);
        activity.startActivity(dashboard);
        // Finishing after startActivity removes the success screen from the back stack, so
        // pressing back does not return to it.
        activity.finish();
    }
}
