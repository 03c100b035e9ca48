/*
 * Click handler on the success screen that opens BerandaActivity. It forwards the
 * "portofolioLogin" string from the activity's extras under the key "rest_result", then finishes
 * the success screen.
 */
package app.ui.payment.nontaglist;

import android.content.Intent;
import android.view.View;

import com.elrobex.bankntt.mb.nttmobile.activity.BerandaActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.nontaglist.PaymentNTLSuccessActivity;

public class NtlHomeClickListener implements View.OnClickListener {
    public final PaymentNTLSuccessActivity activity;

    public NtlHomeClickListener(PaymentNTLSuccessActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent berandaIntent = new Intent(activity, BerandaActivity.class);
        berandaIntent.putExtra("rest_result", activity.extras.getString("portofolioLogin"));
        activity.startActivity(berandaIntent);
        // Finishing after startActivity takes the success screen off the back stack, so back from
        // the new screen does not return to it.
        activity.finish();

    }
}
