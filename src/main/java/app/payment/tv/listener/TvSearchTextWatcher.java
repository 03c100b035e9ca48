package app.payment.tv.listener;

import android.text.Editable;
import android.text.TextWatcher;

import com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.tv.PaymentTVInputActivity;

import app.transfer.adapter.FavoriteAdapter;
import app.model.ResponseInfo;
import app.util.AppHelper;

/**
 * Filters favoriteItems into favoriteEntries on every change of the search text, then rebuilds the
 * list.
 */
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

        activity.searchLength = activity.searchInput.getText().length();

        activity.searchText = AppHelper.lowerCaseText(activity.searchInput);

        activity.favoriteEntries.clear();

        // An entry matches if its message contains the search text, ignoring case, or its title
        // starts with it. For example, "ab" matches message "xABy" or title "Abc".
        for (ResponseInfo entry : activity.favoriteItems) {

            // message must be non-null, because only title is null-checked. The contains check
            // keeps an entry that matches both ways from being added twice.
            if (activity.searchLength <= entry.message.length() && entry.message.toLowerCase().contains(activity.searchText) && !activity.favoriteEntries.contains(entry)) {

                activity.favoriteEntries.add(entry);
            }

            // The length check keeps subSequence within the title's bounds.
            if (entry.title != null && activity.searchLength <= entry.title.length() && activity.searchInput.getText().toString().equalsIgnoreCase((String) entry.title.subSequence(0, activity.searchLength)) && !activity.favoriteEntries.contains(entry)) {

                activity.favoriteEntries.add(entry);
            }
        }

        // A new adapter is built on each change over the shared favoriteEntries list.
        activity.favoriteAdapter = new FavoriteAdapter(activity.getApplicationContext(), activity.favoriteEntries, activity.favoriteClickCallback);
        activity.favoriteList.setAdapter(activity.favoriteAdapter);
        activity.favoriteAdapter.notifyDataSetChanged();
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }
}
