package app.ui.payment.telkom.listeners;

import android.view.View;

import com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.telkom.PaymentTelkomSuccessActivity;

public class BottomSheetClickListener implements View.OnClickListener {
    public final PaymentTelkomSuccessActivity activity;

    public BottomSheetClickListener(PaymentTelkomSuccessActivity act) {
        this.activity = act;
    }

    @Override
    public void onClick(View view) {
        // Passes the clicked view on to the activity's showBottomSheet.
        activity.showBottomSheet(view);
    }
}
