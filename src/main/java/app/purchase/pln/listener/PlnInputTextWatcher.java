/*
 * Switches the PLN input screen between entry mode and ready mode as the number field changes.
 */
package app.purchase.pln.listener;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.elrobex.bankntt.mb.nttmobile.activity.pembelian.pln.PurchasePLNInputActivity;

public class PlnInputTextWatcher implements TextWatcher {
    public final PurchasePLNInputActivity activity;

    public PlnInputTextWatcher(PurchasePLNInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
    }

    @Override
    public void onTextChanged(CharSequence s, int i, int i1, int i2) {
        // More than three characters counts as entered: 1234 hides the hint, search and favorites
        // and shows the next button, while 123 or an emptied field restores them.
        if (activity.numberInput.length() > 3) {
            activity.inputHint.setVisibility (View.GONE);
            activity.nextButton.setVisibility (View.VISIBLE);
            activity.searchLayout.setVisibility (View.GONE);
            activity.favoriteLayout.setVisibility (View.GONE);
        }
        else {
            activity.inputHint.setVisibility (View.VISIBLE);
            activity.nextButton.setVisibility (View.GONE);
            activity.searchLayout.setVisibility (View.VISIBLE);
            activity.favoriteLayout.setVisibility (View.VISIBLE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
