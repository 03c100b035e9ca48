/*
 * Receives FavoriteAdapter's selection callback and writes the chosen record's title, not its
 * message, into the activity's phoneInput before switching the views.
 */
package app.ui.purchase.listeners;

import android.view.View;

import app.model.ResponseInfo;
import app.transfer.adapter.FavoriteAdapter;

import com.elrobex.bankntt.mb.nttmobile.activity.pembelian.PurchasePulsaInputHPActivity;

/**
 * Copies the selected entry into the phone input and switches the input
 * panels.
 */
public class PulsaContactSelectListener implements FavoriteAdapter.FavoriteSelectionListener {

    public final PurchasePulsaInputHPActivity activity;

    public PulsaContactSelectListener(PurchasePulsaInputHPActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFavoriteSelected(ResponseInfo favorite) {
        activity.phoneInput.setText(favorite.title);
        activity.inputHint.setVisibility(View.GONE);
        // Of the four views changed here, only the edit button becomes visible. The hint, input
        // panel and shortcut panel all go GONE, leaving just the filled number and the edit
        // button.
        activity.editButton.setVisibility(View.VISIBLE);
        activity.inputPanel.setVisibility(View.GONE);
        activity.shortcutPanel.setVisibility(View.GONE);
    }
}
