/*
 * Click handler on the success screen that hands the clicked view to the activity's
 * showBottomSheet, keeping the sheet logic in the activity.
 */
package app.ui.payment.nontaglist;

import android.view.View;

import com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.nontaglist.PaymentNTLSuccessActivity;

public class NtlBottomSheetClickListener implements View.OnClickListener {
    public final PaymentNTLSuccessActivity activity;

    public NtlBottomSheetClickListener(PaymentNTLSuccessActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.showBottomSheet(view);
    }
}
