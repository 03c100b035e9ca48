/*
 * Opens PIN entry from the TV detail screen and waits for its result.
 */
package app.payment.tv.listener;

import android.content.Intent;
import android.view.View;

import com.elrobex.bankntt.mb.nttmobile.activity.InputPinActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.tv.PaymentTVDetailActivity;

public class TvDetailPinListener implements View.OnClickListener {

    public final PaymentTVDetailActivity activity;


    @Override
    public void onClick(View view) {

        final Intent intent = new Intent(activity, InputPinActivity.class);
        // Request code 0 marks the PIN result; no extras are passed, and the detail screen stays
        // open, unlike in PdamDetailPinListener.
        activity.startActivityForResult(intent, 0);
    }

    public TvDetailPinListener(PaymentTVDetailActivity activity) {
        this.activity = activity;
    }
}
