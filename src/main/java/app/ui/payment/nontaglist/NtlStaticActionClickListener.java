/*
 * Click handler on the success screen that passes the activity to the static
 * PaymentNTLSuccessActivity.saveScreenshot.
 */
package app.ui.payment.nontaglist;

import android.view.View;

import com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.nontaglist.PaymentNTLSuccessActivity;

public class NtlStaticActionClickListener implements View.OnClickListener {
    public final PaymentNTLSuccessActivity activity;

    public NtlStaticActionClickListener(PaymentNTLSuccessActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        PaymentNTLSuccessActivity.saveScreenshot(activity);
    }
}
