/*
 * Click handler for the BPHTB detail screen's back control. It goes through the activity's own
 * onBackPressed, so that activity's back behaviour applies.
 */
package app.ui.listener.bphtb;

import android.view.View;

import com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.bphtb.PaymentDetailBphtpActivity;

public class BphtbDetailBackListener implements View.OnClickListener {
    public final PaymentDetailBphtpActivity activity;

    public BphtbDetailBackListener(PaymentDetailBphtpActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
