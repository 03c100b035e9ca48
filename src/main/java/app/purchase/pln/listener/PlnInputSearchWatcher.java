/*
 * Filters the PLN input activity's favorites on each change to its search box and rebuilds the
 * favorites list from the matches.
 */
package app.purchase.pln.listener;

import android.text.Editable;
import android.text.TextWatcher;

import com.elrobex.bankntt.mb.nttmobile.activity.pembelian.pln.PurchasePLNInputActivity;

import app.model.ResponseInfo;
import app.transfer.adapter.FavoriteAdapter;

public class PlnInputSearchWatcher implements TextWatcher {
    public final PurchasePLNInputActivity activity;

    public PlnInputSearchWatcher(PurchasePLNInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
    }

    @Override
    public void onTextChanged(CharSequence s, int i, int i1, int i2) {
        // Length and text are cached on the activity before filtering, and filteredFavorites is
        // cleared so each pass starts empty.
        activity.searchLength = activity.searchInput.getText().length();
        activity.searchText = activity.searchInput.getText().toString();
        activity.filteredFavorites.clear();
        for (ResponseInfo listresponsedetail : activity.favorites)
        {
            // A favorite matches when its message contains the typed text, ignoring case. The
            // message is read without a null check, and empty search text matches every favorite.
            if (activity.searchLength <= listresponsedetail.message.length()) {
                if (listresponsedetail.message.toLowerCase().contains(activity.searchText.toLowerCase()) && !activity.filteredFavorites.contains(listresponsedetail))
                    activity.filteredFavorites.add(listresponsedetail);
            }
            // also match entries whose title starts with the typed text
            if (listresponsedetail.title!=null)
                if (activity.searchLength <= listresponsedetail.title.length()) {
                    // The title match is a case-insensitive prefix, e.g. typing 5123 matches a
                    // title 51234567. The contains check keeps a favorite that matched both ways
                    // from being listed twice.
                    if (activity.searchInput.getText().toString().equalsIgnoreCase((String) listresponsedetail.title.subSequence(0, activity.searchLength)) && !activity.filteredFavorites.contains(listresponsedetail))
                        activity.filteredFavorites.add(listresponsedetail);
                }
        }
        // A new adapter is built over the filtered list on every change, with the activity's
        // selection listener attached.
        activity.favoriteAdapter = new FavoriteAdapter(activity.getApplicationContext(), activity.filteredFavorites, activity.favoriteSelectionListener);
        activity.favoriteList.setAdapter(activity.favoriteAdapter);
        activity.favoriteAdapter.notifyDataSetChanged();

    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
