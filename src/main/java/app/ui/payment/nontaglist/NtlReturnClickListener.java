/*
 * Click handler on the success screen that calls the activity's shareScreenshot.
 */
package app.ui.payment.nontaglist;

import android.view.View;

import com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.nontaglist.PaymentNTLSuccessActivity;

public class NtlReturnClickListener implements View.OnClickListener {
    public final PaymentNTLSuccessActivity activity;

    public NtlReturnClickListener(PaymentNTLSuccessActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.shareScreenshot();
    }
}
