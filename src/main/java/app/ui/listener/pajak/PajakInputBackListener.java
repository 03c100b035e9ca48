/*
 * Click handler for the PajakDaerah input screen's back control. It delegates to the activity's
 * onBackPressed, so the activity decides what back does.
 */
package app.ui.listener.pajak;

import android.view.View;

import com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.PajakDaerah.PaymentInputPajakDaerahActivity;

public class PajakInputBackListener implements View.OnClickListener {
    public final PaymentInputPajakDaerahActivity activity;

    public PajakInputBackListener(PaymentInputPajakDaerahActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
