/*
 * Click handler on the PajakDaerah detail screen. It shows the activity's portfolio fragment
 * through the support fragment manager, using the fragment's own tag for the transaction.
 */
package app.ui.listener.pajak;

import android.view.View;

import com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.PajakDaerah.PaymentDetailPajakDaerahActivity;

public class PajakDetailDialogListener implements View.OnClickListener {
    public final PaymentDetailPajakDaerahActivity activity;

    public PajakDetailDialogListener(PaymentDetailPajakDaerahActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.portfolioFragment.show(activity.getSupportFragmentManager(), activity.portfolioFragment.getTag());
    }
}
