/*
 * Click handler that routes a view click on the input screen to the activity's onBackPressed,
 * acting like the system back key.
 */
package app.ui.payment.nontaglist;

import android.view.View;

import com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.nontaglist.PaymentNTLInputActivity;

public class NtlInputBackClickListener implements View.OnClickListener {
    public final PaymentNTLInputActivity activity;

    public NtlInputBackClickListener(PaymentNTLInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onBackPressed();
    }
}
