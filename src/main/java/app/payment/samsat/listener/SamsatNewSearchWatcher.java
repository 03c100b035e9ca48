/*
 * Filters the favorites on the new Samsat input screen as the user types in the search box and
 * rebuilds the list adapter on every edit. An item matches if its message contains the normalized
 * query, or if its title starts with the typed text, ignoring case. Matches are gathered into
 * favoriteItems without duplicates, in the order they appear in favorites.
 */
package app.payment.samsat.listener;

import android.text.Editable;
import android.text.TextWatcher;

import com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.samsat.PaymentNewSamsatInputActivity;

import app.model.ResponseInfo;
import app.transfer.adapter.FavoriteAdapter;
import app.util.AppHelper;

public class SamsatNewSearchWatcher implements TextWatcher {
    private final PaymentNewSamsatInputActivity activity;

    public SamsatNewSearchWatcher(PaymentNewSamsatInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // pageIndex holds the raw query length. It serves as the minimum message length and as the
        // title prefix length.
        activity.pageIndex = activity.searchEdit.getText().length();
        activity.pendingTag = AppHelper.normalizeQuery(activity.searchEdit);
        activity.favoriteItems.clear();
        // For example, typing "12" keeps an item titled "1234" through the prefix test, even when
        // its message lacks the query.
        for (ResponseInfo item : activity.favorites) {
            if (activity.pageIndex <= item.message.length() && item.message.toLowerCase().contains(activity.pendingTag) && !activity.favoriteItems.contains(item)) {
                activity.favoriteItems.add(item);
            }

            String name = item.title;
            if (name != null) {
                if (activity.pageIndex <= name.length()) {
                    // The length check above keeps the subSequence cut in range, and on a String
                    // it returns a String, so the cast holds.
                    if (activity.searchEdit.getText().toString().equalsIgnoreCase((String) item.title.subSequence(0, activity.pageIndex)) && !activity.favoriteItems.contains(item)) {
                        activity.favoriteItems.add(item);
                    }
                }
            }
        }

        // Each keystroke builds a new adapter over the same list object.
        activity.favoriteAdapter = new FavoriteAdapter(activity.getApplicationContext(), activity.favoriteItems, activity.favoriteListener);
        activity.favoriteList.setAdapter(activity.favoriteAdapter);
        activity.favoriteAdapter.notifyDataSetChanged();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void afterTextChanged(Editable s) {}
}
