/*
 * Click handler on the BPHTB detail screen that launches the PIN entry screen and waits for a
 * result.
 */
package app.ui.listener.bphtb;

import android.content.Intent;
import android.view.View;

import com.elrobex.bankntt.mb.nttmobile.activity.InputPinActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.bphtb.PaymentDetailBphtpActivity;

public class BphtbDetailPinListener implements View.OnClickListener {
    public final PaymentDetailBphtpActivity activity;

    public BphtbDetailPinListener(PaymentDetailBphtpActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this.activity, InputPinActivity.class);
        // Uses request code 0. The result is delivered to the detail activity's result callback,
        // not to this listener, so result handling belongs there.
        this.activity.startActivityForResult(intent, 0);
    }
}
