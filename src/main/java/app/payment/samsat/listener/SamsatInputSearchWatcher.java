/*
 * Filters the Samsat favorites as the user types in the filter box and rebuilds the list adapter
 * on every edit. An item matches if its message contains the normalized query, or if its title
 * starts with the typed text, ignoring case. Matches are gathered into favoriteList without
 * duplicates, in the order they appear in favorites.
 */
package app.payment.samsat.listener;

import android.text.Editable;
import android.text.TextWatcher;

import com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.samsat.PaymentSamsatInputActivity;

import app.model.ResponseInfo;
import app.transfer.adapter.FavoriteAdapter;
import app.util.AppHelper;

public class SamsatInputSearchWatcher implements TextWatcher {
    private final PaymentSamsatInputActivity activity;

    public SamsatInputSearchWatcher(PaymentSamsatInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // pageIndex holds the raw query length. It is reused as the minimum message length and as
        // the title prefix length.
        activity.pageIndex = activity.filterInput.getText().length();
        activity.lastValue = AppHelper.normalizeQuery(activity.filterInput);
        activity.favoriteList.clear();
        // For example, typing "ab" keeps an item titled "AB12" through the prefix test, even when
        // its message lacks the query.
        for (ResponseInfo item : activity.favorites) {
            if (activity.pageIndex <= item.message.length() && item.message.toLowerCase().contains(activity.lastValue) && !activity.favoriteList.contains(item)) {
                activity.favoriteList.add(item);
            }

            String name = item.title;
            if (name != null) {
                if (activity.pageIndex <= name.length()) {
                    // The length check above keeps the subSequence cut in range, and on a String
                    // it returns a String, so the cast holds.
                    if (activity.filterInput.getText().toString().equalsIgnoreCase((String) item.title.subSequence(0, activity.pageIndex)) && !activity.favoriteList.contains(item)) {
                        activity.favoriteList.add(item);
                    }
                }
            }
        }

        // Each keystroke builds a new adapter over the same list object.
        activity.favAdapter = new FavoriteAdapter(activity.getApplicationContext(), activity.favoriteList, activity.favListener);
        activity.favRecycler.setAdapter(activity.favAdapter);
        activity.favAdapter.notifyDataSetChanged();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void afterTextChanged(Editable s) {}
}
