/*
 * Filters favourites on every text change. The query length and the text from
 * AppHelper.lowerCaseText are written into the activity's selectedIndex and pendingProductName,
 * the items list is cleared, and it is refilled from favorites. A favourite is kept when its
 * message contains the query or its title starts with it (case ignored), and a new FavoriteAdapter
 * is installed over the result.
 */
package app.ui.purchase.listeners;

import android.text.Editable;
import android.text.TextWatcher;

import com.elrobex.bankntt.mb.nttmobile.activity.pembelian.PurchasePulsaInputHPActivity;

import app.model.ResponseInfo;
import app.transfer.adapter.FavoriteAdapter;

import app.util.AppHelper;

/**
 * Filters the favourites list and rebuilds its adapter every time the search
 * text changes.
 */
public class PulsaInputContactWatcher implements TextWatcher {

    public final PurchasePulsaInputHPActivity activity;

    public PulsaInputContactWatcher(PurchasePulsaInputHPActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        activity.selectedIndex = activity.searchInput.getText().length();
        activity.pendingProductName = AppHelper.lowerCaseText(activity.searchInput);
        activity.items.clear();
        for (ResponseInfo item : activity.favorites) {
            // A message shorter than the query is skipped. Unlike title, message has no null
            // check, so a favourite with a null message throws here.
            if (activity.selectedIndex <= item.message.length()) {
                if (item.message.toLowerCase().contains(activity.pendingProductName) && !activity.items.contains(item)) {
                    activity.items.add(item);
                }
            }
            if (item.title != null && activity.selectedIndex <= item.title.length()) {
                // The length check keeps subSequence in range. With case ignored, query "Ma"
                // matches title "Mama" but not "Oma".
                if (activity.searchInput.getText().toString().equalsIgnoreCase((String) item.title.subSequence(0, activity.selectedIndex)) && !activity.items.contains(item)) {
                    activity.items.add(item);
                }
            }
        }

        // A new adapter is built per keystroke, passing the activity's favoriteListener for row
        // selection.
        activity.favoriteAdapter = new FavoriteAdapter(activity.getApplicationContext(), activity.items, activity.favoriteListener);
        activity.favoriteList.setAdapter(activity.favoriteAdapter);
        activity.favoriteAdapter.notifyDataSetChanged();
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }
}
