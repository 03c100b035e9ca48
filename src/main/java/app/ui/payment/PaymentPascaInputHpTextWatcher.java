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
        // The typed length doubles as the prefix length for the title match below.
        activity.selectedIndex = activity.searchInput.getText().length();
        activity.searchTerm = AppHelper.normalize(activity.searchInput);
        activity.favoriteBuffer.clear();
        for (ResponseInfo listBank : activity.favorites) {
            // A favorite matches if its lowercased message contains the term, or its title starts
            // with the typed text ignoring case. The contains checks stop duplicates when both
            // rules hit.
            if (activity.selectedIndex <= listBank.message.length() && listBank.message.toLowerCase().contains(activity.searchTerm)) {
                if(!activity.favoriteBuffer.contains(listBank)) {
                    activity.favoriteBuffer.add(listBank);
                }
            }
            if (listBank.title != null) {
                // Guards subSequence: with "081" typed, a title shorter than 3 characters is
                // skipped, while "0812" compares its first three characters.
                if (activity.selectedIndex <= listBank.title.length()) {
                    String value = activity.searchInput.getText().toString();
                    if (value.equalsIgnoreCase((String) listBank.title.subSequence(0, activity.selectedIndex))) {
                        if(!activity.favoriteBuffer.contains(listBank)) {
                            activity.favoriteBuffer.add(listBank);
                        }
                    }
                }
            }
        }
        // A new adapter is built on each keystroke over the rebuilt buffer.
        activity.favoriteAdapter = new FavoriteAdapter(activity.getApplicationContext(), activity.favoriteBuffer, activity.favoriteListener);
        activity.favoriteList.setAdapter(activity.favoriteAdapter);
        activity.favoriteAdapter.notifyDataSetChanged();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
