/*
 * Filters the saved PDAM favorites on every change to the search field and rebinds the favorites
 * list to a new adapter that holds the matches.
 */
package app.payment.pdam.listener;

import android.text.Editable;
import android.text.TextWatcher;

import com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.water.PaymentPDAMInputActivity;

import app.transfer.adapter.FavoriteAdapter;
import app.model.ResponseInfo;
import app.util.AppHelper;

public class PdamSearchTextWatcher implements TextWatcher {

    public final PaymentPDAMInputActivity activity;

    public PdamSearchTextWatcher(PaymentPDAMInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        activity.spinnerPosition = activity.etsearchfavwater.getText().length();
        String str = AppHelper.lowerCaseText(activity.etsearchfavwater);
        activity.lastResult = str;
        // The list is cleared in place before matching so only the current query's results remain,
        // and the same list object goes to the new adapter below.
        activity.favoriteEntries.clear();

        for (ResponseInfo entry : activity.respfavwater) {

            // Message rule: the query may not be longer than the message, and the lower-cased
            // message must contain the query; message is read without a null check, so every entry
            // needs one.
            boolean containsMessage = activity.spinnerPosition <= entry.message.length() && entry.message.toLowerCase().contains(activity.lastResult);

            if (containsMessage && !activity.favoriteEntries.contains(entry)) {

                activity.favoriteEntries.add(entry);
            }

            // Title rule is a case-insensitive prefix match: the query "ab" against the title
            // "ABC1" compares "AB" and matches, and an empty query matches any non-null title; the
            // contains checks keep an entry from being added twice.
            boolean containsTitle = entry.title != null && activity.spinnerPosition <= entry.title.length() && activity.etsearchfavwater.getText().toString().equalsIgnoreCase((String) entry.title.subSequence(0, activity.spinnerPosition));

            if (containsTitle && !activity.favoriteEntries.contains(entry)) {

                activity.favoriteEntries.add(entry);
            }
        }

        activity.mAdapterfav = new FavoriteAdapter(activity.getApplicationContext(), activity.favoriteEntries, activity.favoriteItemCallback);
        activity.rvfavwatercon.setAdapter(activity.mAdapterfav);
        activity.mAdapterfav.notifyDataSetChanged();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
