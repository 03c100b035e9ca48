/*
 * Click handler that moves from the detail screen to PaymentNTLInputPINActivity, copying all of
 * the detail activity's extras into the new intent. It then finishes the detail screen, so back
 * from the PIN screen skips it.
 */
package app.ui.payment.nontaglist;

import android.content.Intent;
import android.view.View;

import com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.nontaglist.PaymentNTLDetailActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.nontaglist.PaymentNTLInputPINActivity;

public class NtlPinClickListener implements View.OnClickListener {
    public final PaymentNTLDetailActivity activity;

    public NtlPinClickListener(PaymentNTLDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent pinIntent = new Intent(activity, PaymentNTLInputPINActivity.class);
        pinIntent.putExtras(activity.extras);
        activity.startActivity(pinIntent);
        activity.finish();
    }
}
