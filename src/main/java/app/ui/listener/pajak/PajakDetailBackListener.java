/*
 * Click handler for the PajakDaerah detail screen's back control. It delegates to the activity's
 * onBackPressed, so that activity's back behaviour applies.
 */
package app.ui.listener.pajak;

import android.view.View;

import com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.PajakDaerah.PaymentDetailPajakDaerahActivity;

public class PajakDetailBackListener implements View.OnClickListener {
    public final PaymentDetailPajakDaerahActivity activity;

    public PajakDetailBackListener(PaymentDetailPajakDaerahActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
