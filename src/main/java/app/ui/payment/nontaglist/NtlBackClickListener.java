/*
 * Click handler that routes a view click on the detail screen to the activity's onBackPressed,
 * acting like the system back key.
 */
package app.ui.payment.nontaglist;

import android.view.View;

import com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.nontaglist.PaymentNTLDetailActivity;

public class NtlBackClickListener implements View.OnClickListener {
    public final PaymentNTLDetailActivity activity;

    public NtlBackClickListener(PaymentNTLDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onBackPressed();
    }
}
