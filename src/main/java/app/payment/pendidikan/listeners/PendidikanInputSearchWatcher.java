/*
 * Filters the Pendidikan input screen's favorites as the search text changes. Each keystroke
 * rebuilds activity.emptyFavorites from activity.favoriteItems. A record is added if its
 * lowercased message contains the query, or if its title starts with the query ignoring case. A
 * new FavoriteAdapter over that list is then set on favoriteRecycler.
 */
package app.payment.pendidikan.listeners;

import android.text.Editable;
import android.text.TextWatcher;

import com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.pendidikan.PaymentPendidikanInputActivity;

import app.transfer.adapter.FavoriteAdapter;
import app.model.ResponseInfo;
import app.util.AppHelper;

public class PendidikanInputSearchWatcher implements TextWatcher {

    public final PaymentPendidikanInputActivity activity;

    public PendidikanInputSearchWatcher(PaymentPendidikanInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // pendingRequest holds the query length, and billerCode holds the query text from
        // AppHelper.lowerCaseText. Both are activity fields, rewritten on each keystroke.
        activity.pendingRequest = activity.searchInput.getText().length();
        activity.billerCode =  AppHelper.lowerCaseText(activity.searchInput);
        // The result list is emptied first, so only matches for the current text remain.
        activity.emptyFavorites.clear();
        for (ResponseInfo favoriteRecord : activity.favoriteItems) {
            if (activity.pendingRequest <= favoriteRecord.message.length()) {
                if (favoriteRecord.message.toLowerCase().contains(activity.billerCode)) {
                    if (!activity.emptyFavorites.contains(favoriteRecord)) {
                        activity.emptyFavorites.add(favoriteRecord);
                    }
                }
            }

            // A record with a null title can still match by message, but it skips the prefix test.
            if (favoriteRecord.title == null) {
                continue;
            }
            // Example: the query "Sd" (length 2) and the title "SDN 1" give subSequence(0, 2)
            // "SD", which is equal ignoring case. The record is added once; the contains check
            // stops a second add if the message also matched.
            if (activity.pendingRequest <= favoriteRecord.title.length()) {
                if (activity.searchInput.getText().toString().equalsIgnoreCase((String) favoriteRecord.title.subSequence(0,
                        activity.pendingRequest))) {
                    if (!activity.emptyFavorites.contains(favoriteRecord)) {
                        activity.emptyFavorites.add(favoriteRecord);
                    }
                }
            }
        }

        // The adapter is rebuilt on each call with favoriteListener, so taps on filtered items
        // still reach the same listener.
        activity.favoriteAdapter = new FavoriteAdapter(activity.getApplicationContext(),
                activity.emptyFavorites, activity.favoriteListener);

        activity.favoriteRecycler.setAdapter(activity.favoriteAdapter);
        activity.favoriteAdapter.notifyDataSetChanged();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
