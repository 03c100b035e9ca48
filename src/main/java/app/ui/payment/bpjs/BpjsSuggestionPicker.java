/*
 * Favorite-selection callback that copies the chosen favorite's title into customerRefInput and
 * switches the screen to its inquiry layout.
 */
package app.ui.payment.bpjs;

import android.view.View;

import com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.bpjs.PaymentBPJSInputActivity;

import app.model.ResponseInfo;
import app.transfer.adapter.FavoriteAdapter;

public class BpjsSuggestionPicker implements FavoriteAdapter.FavoriteSelectionListener {
    public final PaymentBPJSInputActivity activity;

    public BpjsSuggestionPicker(PaymentBPJSInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFavoriteSelected(ResponseInfo favorite) {
        // Main target: fill the input field
        activity.customerRefInput.setText(favorite.title);

        // Visual feedback: display inquiry button
        activity.payButton.setVisibility(View.GONE);
        // Only these three views change here. favoritesPanel keeps whatever visibility it had,
        // while the length watcher hides it for long input.
        activity.inquiryButton.setVisibility(View.VISIBLE);
        activity.inquiryPanel.setVisibility(View.GONE);

    }
}
