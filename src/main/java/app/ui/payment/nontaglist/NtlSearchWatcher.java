/*
 * Text watcher that filters the activity's saved favorites as the user types into searchInput,
 * then rebinds favoritesList to the result. Each change stores the typed length in selectedIndex
 * and the search text in inquiryNumber. It then rebuilds favoriteItems from favorites and installs
 * a fresh FavoriteAdapter.
 */
package app.ui.payment.nontaglist;

import android.text.Editable;
import android.text.TextWatcher;

import com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.nontaglist.PaymentNTLInputActivity;

import app.util.AppHelper;
import app.model.ResponseInfo;
import app.transfer.adapter.FavoriteAdapter;

public class NtlSearchWatcher implements TextWatcher {
    public final PaymentNTLInputActivity activity;

    public NtlSearchWatcher(PaymentNTLInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count){
        // This length guards both match tests below. A favorite whose message or title is shorter
        // than the typed text is skipped by that test.
        activity.selectedIndex = activity.searchInput.getText().length();
        activity.inquiryNumber = AppHelper.searchText(activity.searchInput);
        activity.favoriteItems.clear();

        for (ResponseInfo favorite : activity.favorites) {
            // Substring test: the lowercased message must contain inquiryNumber as returned by
            // AppHelper.searchText. The contains check stops a favorite from being listed twice
            // when both tests pass.
            if (activity.selectedIndex <= favorite.message.length() && favorite.message.toLowerCase().contains(activity.inquiryNumber) && !activity.favoriteItems.contains(favorite)) {
                activity.favoriteItems.add(favorite);
            }

            // Case-insensitive prefix test on the title. Typing "12" against title "1234" compares
            // "12" with "12" and adds the favorite. The length guard keeps subSequence from
            // throwing on short titles.
            if (favorite.title != null && activity.selectedIndex <= favorite.title.length() && activity.searchInput.getText().toString().equalsIgnoreCase((String)favorite.title.subSequence(0, activity.selectedIndex)) && !activity.favoriteItems.contains(favorite)) {
                activity.favoriteItems.add(favorite);
            }
        }

        // Show the filtered favorites
        activity.favoritesAdapter = new FavoriteAdapter(activity.getApplicationContext(), activity.favoriteItems, activity.favoritesListener);
        // A new adapter over the same favoriteItems list is built and attached on every text
        // change.
        activity.favoritesList.setAdapter(activity.favoritesAdapter);
        activity.favoritesAdapter.notifyDataSetChanged();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
