/*
 * Click handler that opens the PIN entry screen on top of the PLN detail screen and waits for its
 * result.
 */
package app.payment.pln.listener;

import android.content.Intent;
import android.view.View;

import com.elrobex.bankntt.mb.nttmobile.activity.InputPinActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.pln.PaymentPLNDetailActivity;

public class PlnDetailPinListener implements View.OnClickListener {
    private final PaymentPLNDetailActivity activity;

    public PlnDetailPinListener(PaymentPLNDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, InputPinActivity.class);
        // Because this starts for a result, the outcome comes back to the detail activity under
        // request code 0.
        activity.startActivityForResult(intent, 0);
    }
}
