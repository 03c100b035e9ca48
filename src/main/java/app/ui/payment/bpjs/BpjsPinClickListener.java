/*
 * Click handler on the detail screen that starts the PIN entry activity for a result with request
 * code 0. Android delivers that result to the detail activity's onActivityResult.
 */
package app.ui.payment.bpjs;

import android.content.Intent;
import android.view.View;

import com.elrobex.bankntt.mb.nttmobile.activity.InputPinActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.bpjs.PaymentBPJSDetailActivity;

public class BpjsPinClickListener implements View.OnClickListener {
    public final PaymentBPJSDetailActivity activity;

    public BpjsPinClickListener(PaymentBPJSDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent pinIntent = new Intent(activity, InputPinActivity.class);
        activity.startActivityForResult(pinIntent, 0);
    }
}
