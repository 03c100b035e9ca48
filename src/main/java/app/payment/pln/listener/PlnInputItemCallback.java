/*
 * Runs when a saved favorite is picked on the PLN input screen. It copies the favorite's title
 * into the customer number field and switches the layout to its entered-number state.
 */
package app.payment.pln.listener;

import android.view.View;

import com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.pln.PaymentPLNInputActivity;

import app.model.ResponseInfo;
import app.transfer.adapter.FavoriteAdapter;

public class PlnInputItemCallback implements FavoriteAdapter.FavoriteSelectionListener {
    private final PaymentPLNInputActivity activity;

    public PlnInputItemCallback(PaymentPLNInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFavoriteSelected(ResponseInfo responseInfo) {
        // The visibility calls come after setText, so they set the final layout whatever a watcher
        // on this field did.
        activity.accountNumberInput.setText(responseInfo.title);
        activity.checkButton.setVisibility(View.GONE);
        activity.clearButton.setVisibility(View.VISIBLE);
        activity.contentLayout.setVisibility(View.GONE);
        activity.footerLayout.setVisibility(View.GONE);
    }
}
