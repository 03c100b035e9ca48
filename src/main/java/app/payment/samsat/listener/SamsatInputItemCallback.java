/*
 * Runs when a saved favorite is picked on the Samsat input screen. It puts the favorite's title
 * into the customer field and moves the screen to its entered-number state.
 */
package app.payment.samsat.listener;

import android.view.View;

import com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.samsat.PaymentSamsatInputActivity;

import app.model.ResponseInfo;
import app.transfer.adapter.FavoriteAdapter;

public class SamsatInputItemCallback implements FavoriteAdapter.FavoriteSelectionListener {
    private final PaymentSamsatInputActivity activity;

    public SamsatInputItemCallback(PaymentSamsatInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFavoriteSelected(ResponseInfo responseInfo) {
        // The visibility calls follow setText, so they have the last word over any watcher it
        // triggers.
        activity.customerInput.setText(responseInfo.title);
        activity.favButton.setVisibility(View.GONE);
        activity.inquiryButton.setVisibility(View.VISIBLE);
        activity.inputLayout.setVisibility(View.GONE);
    }
}
