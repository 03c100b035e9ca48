/*
 * Applies a selected favorite to the Pendidikan input screen. It fills the reference field and
 * switches to the entry layout.
 */
package app.payment.pendidikan.listeners;

import android.view.View;

import com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.pendidikan.PaymentPendidikanInputActivity;

import app.transfer.adapter.FavoriteAdapter;
import app.model.ResponseInfo;

public class PendidikanInputBillerSelectListener implements FavoriteAdapter.FavoriteSelectionListener {

    public final PaymentPendidikanInputActivity activity;

    public PendidikanInputBillerSelectListener(PaymentPendidikanInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFavoriteSelected(ResponseInfo info) {
        // The pager is hidden, and hintLabel is shown with the favorite's actionUrl as its text.
        activity.pagerFrame.setVisibility(View.GONE);
        activity.hintLabel.setVisibility(View.VISIBLE);
        activity.numberInput.setText(info.title);
        activity.hintLabel.setText(info.actionUrl);
        // These four visibility changes give the same state the customer reference watcher sets
        // for input longer than 6 characters.
        activity.payButton.setVisibility(View.GONE);
        activity.nextButton.setVisibility(View.VISIBLE);
        activity.favoriteContainer.setVisibility(View.GONE);
        activity.productContainer.setVisibility(View.GONE);
    }
}
