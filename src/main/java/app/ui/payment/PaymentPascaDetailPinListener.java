/*
 * Moves from the postpaid payment detail to PIN entry. The selected item goes in as the
 * "portfolio" extra and the activity's extras are copied over.
 */
package app.ui.payment;

import android.content.Intent;
import android.view.View;

import com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.PaymentInputPINActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.PaymentPascaDetailActivity;

public class PaymentPascaDetailPinListener implements View.OnClickListener{
    public final PaymentPascaDetailActivity activity;

    public PaymentPascaDetailPinListener(PaymentPascaDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, PaymentInputPINActivity.class);
        intent.putExtra("portfolio",activity.selectedItem);
        // Added after the portfolio extra, so a "portfolio" key in the activity's extras would
        // replace the selected item.
        intent.putExtras(activity.extras);
        activity.startActivity(intent);
        // The detail screen is finished, so back from PIN entry does not return to it.
        activity.finish();
    }
}
