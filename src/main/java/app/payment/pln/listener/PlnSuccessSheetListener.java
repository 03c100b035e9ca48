/*
 * Click handler that opens the PLN success screen's bottom sheet, passing the tapped view on to
 * showBottomSheet.
 */
package app.payment.pln.listener;

import android.view.View;

import com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.pln.PaymentPLNSuccessActivity;

public class PlnSuccessSheetListener implements View.OnClickListener {
    private final PaymentPLNSuccessActivity activity;

    public PlnSuccessSheetListener(PaymentPLNSuccessActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showBottomSheet(v);
    }
}
