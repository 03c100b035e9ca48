/*
 * Fills the customer reference from a tapped favorite and switches the input screen to its filled
 * layout.
 */
package app.ui.payment.telkom.listeners;

import android.view.View;

import com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.telkom.PaymentTelkomInputActivity;

import app.model.ResponseInfo;
import app.transfer.adapter.FavoriteAdapter;

public class SuggestionPickListener implements FavoriteAdapter.FavoriteSelectionListener {
    public final PaymentTelkomInputActivity activity;

    public SuggestionPickListener(PaymentTelkomInputActivity act) {
        this.activity = act;
    }

    @Override
    public void onFavoriteSelected(ResponseInfo item) {
        // These calls set the same views as the reference watcher's filled state, and they do so
        // whatever the title's length.
        this.activity.accountInput.setText(item.title);
        this.activity.infoText.setVisibility(View.GONE);
        this.activity.clearButton.setVisibility(View.VISIBLE);
        this.activity.topLayout.setVisibility(View.GONE);
        this.activity.bottomLayout.setVisibility(View.GONE);
    }
}
