/*
 * Filters the TV favorites on each change to the search field and rebinds the list to a new
 * adapter that holds the matches.
 */
package app.payment.tv.listener;

import android.text.Editable;
import android.text.TextWatcher;

import com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.tv.PaymentTVInputActivity;

import app.transfer.adapter.FavoriteAdapter;
import app.model.ResponseInfo;
import app.util.AppHelper;

public class TvSearchTextWatcher implements TextWatcher {

    public final PaymentTVInputActivity activity;

    public TvSearchTextWatcher(PaymentTVInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        activity.selectedIndex = activity.searchInput.getText().length();

        activity.selectedNumber = AppHelper.lowerCaseText(activity.searchInput);

        // The list is cleared first so the matches reflect only the current text, and the same
        // list object backs the new adapter.
        activity.favoriteItems.clear();

        for (ResponseInfo entry : activity.favoriteList) {

            // An entry matches when its lower-cased message contains the query and is at least as
            // long as it; message must be non-null.
            if (activity.selectedIndex <= entry.message.length() && entry.message.toLowerCase().contains(activity.selectedNumber) && !activity.favoriteItems.contains(entry)) {

                activity.favoriteItems.add(entry);
            }

            // An entry also matches when its title starts with the query, ignoring case: "ab"
            // against "ABC1" compares "AB", and an empty query matches any non-null title. Entries
            // already listed are skipped.
            if (entry.title != null && activity.selectedIndex <= entry.title.length() && activity.searchInput.getText().toString().equalsIgnoreCase((String) entry.title.subSequence(0, activity.selectedIndex)) && !activity.favoriteItems.contains(entry)) {

                activity.favoriteItems.add(entry);
            }
        }

        activity.adapter = new FavoriteAdapter(activity.getApplicationContext(), activity.favoriteItems, activity.selectionListener);
        activity.recyclerView.setAdapter(activity.adapter);
        activity.adapter.notifyDataSetChanged();
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }
}
