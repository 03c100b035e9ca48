/*
 * Filters the saved favorites on the BPHTB input screen as the user types in the filter field. On
 * every change it rebuilds favoriteItems from favoriteResults. It then installs a fresh
 * FavoriteAdapter, wired to the activity's selection listener, on favoriteView.
 */
package app.ui.listener.bphtb;

import android.text.Editable;
import android.text.TextWatcher;

import com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.bphtb.PaymentBphtpInputActivity;

import app.model.ResponseInfo;
import app.transfer.adapter.FavoriteAdapter;
import app.util.AppHelper;

public class BphtbSearchWatcher implements TextWatcher {
    public final PaymentBphtpInputActivity activity;

    public BphtbSearchWatcher(PaymentBphtpInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // requestMode holds the filter length here. It bounds both matching rules below.
        activity.requestMode = activity.filterInput.getText().length();
        activity.lastRequest = AppHelper.normalizeText(activity.filterInput);
        // Cleared first so that matches never pile up across keystrokes.
        activity.favoriteItems.clear();
        for (ResponseInfo item : activity.favoriteResults) {
            // Message rule: the message must be at least as long as the filter, and its
            // lower-cased text must contain the normalized filter.
            if (activity.requestMode <= item.message.length() &&
                    item.message.toLowerCase().contains(activity.lastRequest) &&
                    !activity.favoriteItems.contains(item)) {
                activity.favoriteItems.add(item);
            }
            // Title rule, ignoring case: the title's first requestMode characters must equal the
            // raw filter text. For example, filter "ab" and title "ABC1" give the prefix "AB", so
            // the item is added. The contains check keeps an item matched by both rules from being
            // listed twice.
            if (item.title != null &&
                    activity.requestMode <= item.title.length() &&
                    activity.filterInput.getText().toString()
                            .equalsIgnoreCase(item.title.subSequence(0, activity.requestMode).toString()) &&
                    !activity.favoriteItems.contains(item)) {
                activity.favoriteItems.add(item);
            }
        }
        // A new adapter is built on each change instead of the old one being updated.
        activity.favoriteAdapter = new FavoriteAdapter(
                activity.getApplicationContext(),
                activity.favoriteItems,
                activity.favoriteListener
        );
        activity.favoriteView.setAdapter(activity.favoriteAdapter);
        activity.favoriteAdapter.notifyDataSetChanged();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
