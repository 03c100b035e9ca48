/*
 * Filters the PLN favorites as the user types in the search box and rebuilds the list adapter on
 * every edit. An item matches if its message contains the normalized query, or if its title starts
 * with the typed text, ignoring case. Matches are collected into cachedFavorites without
 * duplicates, in the order they appear in favorites.
 */
package app.payment.pln.listener;

import android.text.Editable;
import android.text.TextWatcher;

import com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.pln.PaymentPLNInputActivity;

import app.model.ResponseInfo;
import app.transfer.adapter.FavoriteAdapter;
import app.util.AppHelper;

public class PlnSearchWatcher implements TextWatcher {
    private final PaymentPLNInputActivity activity;

    public PlnSearchWatcher(PaymentPLNInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // selectedIndex holds the raw query length. It serves both as the minimum message length
        // and as the prefix length cut from each title.
        activity.selectedIndex = activity.searchInput.getText().length();
        activity.savedText = AppHelper.normalizeQuery(activity.searchInput);
        activity.cachedFavorites.clear();
        // For example, typing "53" keeps an item titled "5321" through the prefix test, even when
        // its message lacks the query.
        for (ResponseInfo item : activity.favorites) {
            if (activity.selectedIndex <= item.message.length() && item.message.toLowerCase().contains(activity.savedText) && !activity.cachedFavorites.contains(item)) {
                activity.cachedFavorites.add(item);
            }

            String name = item.title;
            if (name != null) {
                if (activity.selectedIndex <= name.length()) {
                    // The length check above keeps the subSequence cut in range, and on a String
                    // it returns a String, so the cast holds.
                    if (activity.searchInput.getText().toString().equalsIgnoreCase((String) item.title.subSequence(0, activity.selectedIndex)) && !activity.cachedFavorites.contains(item)) {
                        activity.cachedFavorites.add(item);
                    }
                }
            }
        }

        // Each keystroke builds a new adapter over the same list object.
        activity.favoriteAdapter = new FavoriteAdapter(activity.getApplicationContext(), activity.cachedFavorites, activity.favoriteListener);
        activity.favoriteList.setAdapter(activity.favoriteAdapter);
        activity.favoriteAdapter.notifyDataSetChanged();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void afterTextChanged(Editable s) {}
}
