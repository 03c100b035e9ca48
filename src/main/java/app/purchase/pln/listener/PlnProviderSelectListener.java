/*
 * Fills the PLN number field with a chosen favorite's title and switches the screen to ready mode.
 */
package app.purchase.pln.listener;

import android.view.View;

import com.elrobex.bankntt.mb.nttmobile.activity.pembelian.pln.PurchasePLNInputActivity;

import app.model.ResponseInfo;
import app.transfer.adapter.FavoriteAdapter;

public class PlnProviderSelectListener implements FavoriteAdapter.FavoriteSelectionListener {
    public final PurchasePLNInputActivity activity;

    public PlnProviderSelectListener(PurchasePLNInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFavoriteSelected(ResponseInfo responseInfo) {
        activity.numberInput.setText (responseInfo.title);
        // These are the same four visibility settings the text watcher applies above three
        // characters, applied here whatever the title's length.
        activity.inputHint.setVisibility (View.GONE);
        activity.nextButton.setVisibility (View.VISIBLE);
        activity.searchLayout.setVisibility (View.GONE);
        activity.favoriteLayout.setVisibility (View.GONE);
    }
}
