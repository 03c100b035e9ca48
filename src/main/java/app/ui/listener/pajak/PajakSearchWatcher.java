/*
 * Filters the PajakDaerah favorites as the user types. On every change it rebuilds favoriteCache
 * from favorites and installs a new FavoriteAdapter on the activity's listView. Here selectedIndex
 * holds the filter length, not a list position, and it bounds both matching rules.
 */
package app.ui.listener.pajak;

import android.text.Editable;
import android.text.TextWatcher;

import com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.PajakDaerah.PaymentInputPajakDaerahActivity;

import app.model.ResponseInfo;
import app.transfer.adapter.FavoriteAdapter;
import app.util.AppHelper;

public class PajakSearchWatcher implements TextWatcher {
    public final PaymentInputPajakDaerahActivity activity;

    public PajakSearchWatcher(PaymentInputPajakDaerahActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        activity.selectedIndex = activity.filterInput.getText().length();
        // The normalized filter text is used for the message match. The title match below compares
        // the raw text instead.
        activity.lastInput = AppHelper.normalizeText(activity.filterInput);
        // Emptied first so that each keystroke starts from no matches.
        activity.favoriteCache.clear();
        for (ResponseInfo item : activity.favorites) {
            // Message rule: the message must be at least as long as the filter, and its
            // lower-cased text must contain the normalized filter.
            if (activity.selectedIndex <= item.message.length()) {
                if (item.message.toLowerCase().contains(activity.lastInput)&&!activity.favoriteCache.contains(item)){
                    activity.favoriteCache.add(item);
                }
            }
            // Title rule: the title's first selectedIndex characters must equal the raw filter,
            // ignoring case. For example, filter "12" matches title "1234". The contains check
            // keeps an item found by both rules from being listed twice.
            if(item.title != null) {
                if (activity.selectedIndex <= item.title.length()){
                    if(activity.filterInput.getText().toString().equalsIgnoreCase(item.title.subSequence(0,activity.selectedIndex).toString())&&!activity.favoriteCache.contains(item)){
                        activity.favoriteCache.add(item);
                    }
                }
            }
        }
        // A fresh adapter is built on each change and wired to the activity's favoriteListener.
        activity.favoritesAdapter= new FavoriteAdapter(activity.getApplicationContext(), activity.favoriteCache, activity.favoriteListener);
        activity.listView.setAdapter(activity.favoritesAdapter);
        activity.favoritesAdapter.notifyDataSetChanged();
    }

    @Override
    public void beforeTextChanged(CharSequence arg0, int arg1,
                                  int arg2, int arg3) {

    }

    @Override
    public void afterTextChanged(Editable arg0) {

    }



}
