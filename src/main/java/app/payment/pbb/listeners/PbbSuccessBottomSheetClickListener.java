/*
 * Click handler that asks the PBB success screen to show its bottom sheet, passing the clicked
 * view on to showBottomSheet.
 */
package app.payment.pbb.listeners;

import android.view.View;

import com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.pbb.PaymentPBBSuccessActivity;

public class PbbSuccessBottomSheetClickListener implements View.OnClickListener {
    public final PaymentPBBSuccessActivity activity;

    public PbbSuccessBottomSheetClickListener(PaymentPBBSuccessActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showBottomSheet(v);
    }
}
