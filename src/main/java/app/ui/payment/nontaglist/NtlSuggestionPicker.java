/*
 * Favorite-selection callback that copies the chosen favorite's title into numberInput and
 * switches the input screen to its submit layout.
 */
package app.ui.payment.nontaglist;

import android.view.View;

import com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.nontaglist.PaymentNTLInputActivity;

import app.model.ResponseInfo;
import app.transfer.adapter.FavoriteAdapter;

public class NtlSuggestionPicker implements FavoriteAdapter.FavoriteSelectionListener {
    public final PaymentNTLInputActivity activity;

    public NtlSuggestionPicker(PaymentNTLInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFavoriteSelected(ResponseInfo favorite) {
        // Main target: fill the input field
        activity.numberInput.setText(favorite.title);

        // Visual feedback: hide the input button and show the submit button
        activity.inputButton.setVisibility(View.GONE);
        // These four settings match the layout that NtlInputLengthWatcher shows for input over 11
        // characters, including hiding tabsContainer and favoritesContainer.
        activity.submitButton.setVisibility(View.VISIBLE);
        activity.tabsContainer.setVisibility(View.GONE);
        activity.favoritesContainer.setVisibility(View.GONE);
    }
}
