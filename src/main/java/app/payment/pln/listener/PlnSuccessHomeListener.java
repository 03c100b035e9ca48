/*
 * Click handler that leaves the PLN success screen and opens the home screen.
 */
package app.payment.pln.listener;

import android.content.Intent;
import android.view.View;

import com.elrobex.bankntt.mb.nttmobile.activity.BerandaActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.pln.PaymentPLNSuccessActivity;

public class PlnSuccessHomeListener implements View.OnClickListener {
    private final PaymentPLNSuccessActivity activity;

    public PlnSuccessHomeListener(PaymentPLNSuccessActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent i = new Intent(activity, BerandaActivity.class);
        activity.startActivity(i);
        // Calling finish takes the success screen off the back stack, so pressing back from the
        // home screen does not return to it.
        activity.finish();
    }
}
