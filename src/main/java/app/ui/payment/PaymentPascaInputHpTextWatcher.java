/*
 * Filters the favorites on each text change and rebinds the list to the matches. A favorite
 * matches when its lower-cased message contains the normalized input, or when its title starts
 * with the typed text, ignoring case. Each test is skipped when that field is shorter than the
 * input. Results are collected in the activity's shared copyDaftarFav list, which is cleared
 * first.
 */
package app.ui.payment;

import android.text.Editable;
import android.text.TextWatcher;

import app.model.ResponseInfo;
import app.transfer.adapter.FavoriteAdapter;

import com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.PaymentPascaInputHPActivity;

import app.util.AppHelper;

public class PaymentPascaInputHpTextWatcher implements TextWatcher
{
    public final PaymentPascaInputHPActivity activity;

    public PaymentPascaInputHpTextWatcher(PaymentPascaInputHPActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The raw input length drives both length guards below. Without them, subSequence would
        // throw on a title shorter than the input.
        activity.pos = activity.searchInput.getText().length();
        activity.pendingText = AppHelper.normalize(activity.searchInput);
        activity.copyDaftarFav.clear();
        for (ResponseInfo listBank : activity.favorites) {
            if (activity.pos <= listBank.message.length() && listBank.message.toLowerCase().contains(activity.pendingText)) {
                // This check keeps an entry that matched by message from being added again by the
                // title test, so each favorite appears once.
                if(!activity.copyDaftarFav.contains(listBank)) {
                    activity.copyDaftarFav.add(listBank);
                }
            }
            if (listBank.title != null) {
                if (activity.pos <= listBank.title.length()) {
                    String value = activity.searchInput.getText().toString();
                    // Example: typing "081" sets pos to 3, so the title "08123" gives "081" and
                    // matches, while "0912" gives "091" and does not.
                    if (value.equalsIgnoreCase((String) listBank.title.subSequence(0, activity.pos))) {
                        if(!activity.copyDaftarFav.contains(listBank)) {
                            activity.copyDaftarFav.add(listBank);
                        }
                    }
                }
            }
        }
        // A new adapter over the same list object is built on every change and bound to the
        // activity's listener.
        activity.favoriteAdapter = new FavoriteAdapter(activity.getApplicationContext(), activity.copyDaftarFav, activity.listener);
        activity.favoriteList.setAdapter(activity.favoriteAdapter);
        activity.favoriteAdapter.notifyDataSetChanged();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
