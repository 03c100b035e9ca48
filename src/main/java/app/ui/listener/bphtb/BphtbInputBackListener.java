/*
 * Click handler for the BPHTB input screen's back control. It delegates to the activity's
 * onBackPressed, so the activity decides what back does.
 */
package app.ui.listener.bphtb;

import android.view.View;

import com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.bphtb.PaymentBphtpInputActivity;

public class BphtbInputBackListener implements View.OnClickListener {
    public final PaymentBphtpInputActivity activity;

    public BphtbInputBackListener(PaymentBphtpInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
