/*
 * Opens a portfolio bottom sheet over the Pendidikan detail screen when clicked.
 */
package app.payment.pendidikan.listeners;

import android.view.View;

import com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.pendidikan.PaymentPendidikanDetailActivity;

import app.fragments.PortfolioSheet;

public class PendidikanDetailBottomSheetClickListener implements View.OnClickListener {
    public final PaymentPendidikanDetailActivity activity;

    public PendidikanDetailBottomSheetClickListener(PaymentPendidikanDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // A fresh PortfolioSheet is made on each click and given the activity's extras as its
        // arguments, so it sees the same bundle the detail screen holds. Its getTag() is null
        // because it has not been added yet.
        PortfolioSheet bottomSheetFragment = new PortfolioSheet();
        bottomSheetFragment.setArguments(activity.extras);
        bottomSheetFragment.show(activity.getSupportFragmentManager(), bottomSheetFragment.getTag());
    }
}
