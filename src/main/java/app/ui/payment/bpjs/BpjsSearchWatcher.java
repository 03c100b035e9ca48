/*
 * Text watcher that filters the activity's saved favorites as the user types into billCodeInput,
 * then rebinds the favorites list to the result. Each change stores the typed length in
 * selectedTab and the search text in customerIdText. It then rebuilds favoriteItems from favorites
 * and installs a fresh FavoriteAdapter on favoritesRecycler.
 */
package app.ui.payment.bpjs;

import android.text.Editable;
import android.text.TextWatcher;

import com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.bpjs.PaymentBPJSInputActivity;

import app.util.AppHelper;
import app.model.ResponseInfo;
import app.transfer.adapter.FavoriteAdapter;

public class BpjsSearchWatcher implements TextWatcher {
    public final PaymentBPJSInputActivity activity;

    public BpjsSearchWatcher(PaymentBPJSInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // This length guards both match tests below. A favorite whose message or title is shorter
        // than the typed text is skipped by that test.
        activity.selectedTab = activity.billCodeInput.getText().length();
        activity.customerIdText = AppHelper.searchText(activity.billCodeInput);
        activity.favoriteItems.clear();

        for (ResponseInfo favorite : activity.favorites) {
            // Substring test: the lowercased message must contain customerIdText as returned by
            // AppHelper.searchText. The contains check on favoriteItems keeps a favorite from
            // being listed twice when both tests pass.
            if (activity.selectedTab <= favorite.message.length() && favorite.message.toLowerCase().contains(activity.customerIdText) && !activity.favoriteItems.contains(favorite)) {
                activity.favoriteItems.add(favorite);
            }

            // Case-insensitive prefix test on the title. Typing "ab" against title "ABC1" compares
            // "ab" with "AB" and adds the favorite. The length guard keeps subSequence from
            // throwing on titles shorter than the input.
            if (favorite.title != null && activity.selectedTab <= favorite.title.length() && activity.billCodeInput.getText().toString().equalsIgnoreCase((String)favorite.title.subSequence(0, activity.selectedTab)) && !activity.favoriteItems.contains(favorite)) {
                activity.favoriteItems.add(favorite);
            }
        }

        // Show the filtered favorites
        activity.favoritesAdapter = new FavoriteAdapter(activity.getApplicationContext(), activity.favoriteItems, activity.favoriteListener);
        // A new adapter wrapping the same favoriteItems list is built and attached on every text
        // change.
        activity.favoritesRecycler.setAdapter(activity.favoritesAdapter);
        activity.favoritesAdapter.notifyDataSetChanged();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
