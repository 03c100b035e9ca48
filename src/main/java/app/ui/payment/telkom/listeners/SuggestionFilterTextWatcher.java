/*
 * Filters the saved favorites as the search text changes and shows the matches in favList.
 */
package app.ui.payment.telkom.listeners;

import android.text.Editable;
import android.text.TextWatcher;

import com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.telkom.PaymentTelkomInputActivity;

import app.model.ResponseInfo;
import app.transfer.adapter.FavoriteAdapter;
import app.util.AppHelper;

public class SuggestionFilterTextWatcher implements TextWatcher {
    public final PaymentTelkomInputActivity activity;

    public SuggestionFilterTextWatcher(PaymentTelkomInputActivity act) {
        this.activity = act;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // retryCount holds the typed length and pendingData the normalized text. Both are read by
        // every check in the loop below.
        activity.retryCount = activity.searchInput.getText().length();
        activity.pendingData = AppHelper.normalizeText(activity.searchInput);
        activity.pendingFavorites.clear();
        // An item matches if its message is at least as long as the input and, in lower case,
        // contains pendingData. It also matches if its title starts with the typed text, ignoring
        // case. For example, input "ab" matches the title "Abc", since subSequence(0, 2) gives
        // "Ab".
        for (ResponseInfo item : activity.favorites) {
            if (activity.retryCount <= item.message.length()) {
                if (item.message.toLowerCase().contains(activity.pendingData))
                    if (!activity.pendingFavorites.contains(item))
                        activity.pendingFavorites.add(item);
            }
            // The length check keeps subSequence in range, and the contains checks stop an item
            // that matches both ways from being added twice.
            if (item.title != null && activity.retryCount <= item.title.length())
                if (activity.searchInput.getText().toString().equalsIgnoreCase((String) item.title.subSequence(0, activity.retryCount)))
                    if (!activity.pendingFavorites.contains(item))
                        activity.pendingFavorites.add(item);
        }
        // A new adapter is built on every keystroke over pendingFavorites, which was cleared and
        // refilled above.
        activity.favoriteAdapter = new FavoriteAdapter(activity.getApplicationContext(), activity.pendingFavorites, activity.favoriteListener);
        activity.favList.setAdapter(activity.favoriteAdapter);
        activity.favoriteAdapter.notifyDataSetChanged();
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }
}
