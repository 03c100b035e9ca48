/*
 * Click handler on the BPHTB detail screen. It shows the activity's portfolio sheet through the
 * support fragment manager and passes the sheet's own tag as the transaction tag.
 */
package app.ui.listener.bphtb;

import android.view.View;

import com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.bphtb.PaymentDetailBphtpActivity;

public class BphtbDetailDialogListener implements View.OnClickListener {
    public final PaymentDetailBphtpActivity activity;

    public BphtbDetailDialogListener(PaymentDetailBphtpActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.portfolioSheet.show(activity.getSupportFragmentManager(), activity.portfolioSheet.getTag());
    }
}
