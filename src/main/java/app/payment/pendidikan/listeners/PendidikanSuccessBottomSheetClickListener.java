/*
 * Click handler that asks the Pendidikan success screen to show its bottom sheet, handing the
 * clicked view to showBottomSheet.
 */
package app.payment.pendidikan.listeners;

import android.view.View;

import com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.pendidikan.PaymentPendidikanSuccessActivity;

public class PendidikanSuccessBottomSheetClickListener implements View.OnClickListener {
    public final PaymentPendidikanSuccessActivity activity;

    public PendidikanSuccessBottomSheetClickListener(PaymentPendidikanSuccessActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showBottomSheet(v);
    }
}
