/*
 * Filters the PBB input screen's favorites as the search text changes. Each keystroke rebuilds
 * favoritesCache from activity.favorites and sets a new FavoriteAdapter over it on recyclerFav. So
 * the activity's pendingCount, pendingType, favoritesCache and favAdapter fields are all rewritten
 * on each call.
 */
package app.payment.pbb.listeners;

import android.text.Editable;
import android.text.TextWatcher;

import com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.pbb.PaymentPBBInputActivity;

import app.transfer.adapter.FavoriteAdapter;
import app.model.ResponseInfo;
import app.util.AppHelper;

/**
 * On each keystroke, filters the favorites into favoritesCache, the displayed list. A record matches by
 * message substring or title prefix, ignoring case.
 */
public class PbbInputSearchWatcher implements TextWatcher {

    public final PaymentPBBInputActivity activity;

    public PbbInputSearchWatcher(PaymentPBBInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Not used
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // pendingCount is the raw query length, and pendingType is the query text as returned by
        // AppHelper.lowerCaseText.
        activity.pendingCount = activity.editSearch.getText().length();
        activity.pendingType = AppHelper.lowerCaseText(activity.editSearch);
        // Cleared first, so the list holds only matches for the current text.
        activity.favoritesCache.clear();
        for (ResponseInfo favoriteRecord : activity.favorites) {
            // A message shorter than the query cannot contain it, so the length check skips such
            // records early.
            if (activity.pendingCount <= favoriteRecord.message.length()
                    && favoriteRecord.message.toLowerCase().contains(activity.pendingType)) {
                // The contains check keeps a record that matches both by message and by title from
                // being listed twice.
                if (!activity.favoritesCache.contains(favoriteRecord)) {
                    activity.favoritesCache.add(favoriteRecord);
                }
            }

            // A record without a title can still match by message, but it skips the prefix test.
            if (favoriteRecord.title == null) {
                continue;
            }
            // Example: for query "ab", the title "ABc" gives subSequence(0, 2) "AB". That equals
            // "ab" ignoring case, so the record matches. A title "A" is shorter than the query and
            // is skipped.
            if (activity.pendingCount <= favoriteRecord.title.length()) {
                if (activity.editSearch.getText().toString().equalsIgnoreCase((String)
                        favoriteRecord.title.subSequence(0, activity.pendingCount))) {
                    if (!activity.favoritesCache.contains(favoriteRecord)) {
                        activity.favoritesCache.add(favoriteRecord);
                    }
                }
            }
        } // end for

        // A new adapter is built on each keystroke over the filtered list, with the activity's
        // favListener, so taps on filtered items still reach that listener.
        activity.favAdapter = new FavoriteAdapter(activity.getApplicationContext(),
                activity.favoritesCache, activity.favListener);
        activity.recyclerFav.setAdapter(activity.favAdapter);
        activity.favAdapter.notifyDataSetChanged();
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Not used
    }
}
