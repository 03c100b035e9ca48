/*
 * Handles a tap on a saved favorite in the PBB input screen. It copies the favorite's title into
 * the reference field and switches the screen to the entry layout.
 */
package app.payment.pbb.listeners;

import android.view.View;

import com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.pbb.PaymentPBBInputActivity;

import app.transfer.adapter.FavoriteAdapter;
import app.model.ResponseInfo;

public class PbbInputBillerSelectListener implements FavoriteAdapter.FavoriteSelectionListener {

    public final PaymentPBBInputActivity activity;

    public PbbInputBillerSelectListener(PaymentPBBInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFavoriteSelected(ResponseInfo info) {
        // The favorite's title becomes the customer reference. The four visibility changes below
        // give the same state the customer reference watcher shows for input longer than 17
        // characters.
        activity.editPhone.setText(info.title);
        activity.favLabel.setVisibility(View.GONE);
        activity.inputLabel.setVisibility(View.VISIBLE);
        activity.layoutHeader.setVisibility(View.GONE);
        activity.layoutForm.setVisibility(View.GONE);
    }
}
