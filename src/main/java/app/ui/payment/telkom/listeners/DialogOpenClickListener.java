/*
 * Opens the activity's portfolioFragment as a dialog on the support fragment manager when the view
 * is tapped, using the fragment's own tag.
 */
package app.ui.payment.telkom.listeners;

import android.view.View;

import com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.telkom.PaymentTelkomDetailActivity;

public class DialogOpenClickListener implements View.OnClickListener {
    public final PaymentTelkomDetailActivity activity;

    public DialogOpenClickListener(PaymentTelkomDetailActivity act) {
        this.activity = act;
    }

    @Override
    public void onClick(View v) {
        activity.portfolioFragment.show(activity.getSupportFragmentManager(), activity.portfolioFragment.getTag());
    }
}
