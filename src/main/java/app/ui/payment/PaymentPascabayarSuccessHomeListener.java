/*
 * Returns from the postpaid success screen to BerandaActivity and passes the bundle's
 * "portofolioLogin" string on as "rest_result".
 */
package app.ui.payment;

import android.content.Intent;
import android.view.View;

import com.elrobex.bankntt.mb.nttmobile.activity.BerandaActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.PaymentPascabayarSuccessActivity;

public class PaymentPascabayarSuccessHomeListener implements View.OnClickListener{
    public final PaymentPascabayarSuccessActivity activity;

    public PaymentPascabayarSuccessHomeListener(PaymentPascabayarSuccessActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity,BerandaActivity.class);
        // If the bundle has no "portofolioLogin" string, getString returns null and the extra is
        // null.
        intent.putExtra("rest_result",activity.bundle.getString("portofolioLogin"));
        activity.startActivity(intent);
        // Finishing keeps back navigation from reopening the completed payment screen.
        activity.finish();
    }
}
