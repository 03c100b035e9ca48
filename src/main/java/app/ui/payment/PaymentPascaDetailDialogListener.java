/*
 * Shows the activity's detailFragment as a dialog through the support fragment manager, using the
 * fragment's own current tag.
 */
package app.ui.payment;

import android.view.View;

import com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.PaymentPascaDetailActivity;

public class PaymentPascaDetailDialogListener implements View.OnClickListener {
    public final PaymentPascaDetailActivity activity;

    public PaymentPascaDetailDialogListener(PaymentPascaDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The same fragment instance from the activity is shown on every click instead of a new
        // one.
        activity.detailFragment.show(activity.getSupportFragmentManager(),activity.detailFragment.getTag());
    }

}
