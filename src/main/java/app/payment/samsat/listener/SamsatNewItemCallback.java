/*
 * Runs when a favorite is picked on the new Samsat input screen. It hides the pager and shows the
 * favorite's actionUrl as info text. It then fills the number field with the favorite's title and
 * moves the screen to its entered-number state.
 */
package app.payment.samsat.listener;

import android.view.View;

import com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.samsat.PaymentNewSamsatInputActivity;

import app.model.ResponseInfo;
import app.transfer.adapter.FavoriteAdapter;

public class SamsatNewItemCallback implements FavoriteAdapter.FavoriteSelectionListener {
    private final PaymentNewSamsatInputActivity activity;

    public SamsatNewItemCallback(PaymentNewSamsatInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFavoriteSelected(ResponseInfo responseInfo) {
        activity.pagerContainer.setVisibility(View.GONE);
        activity.infoText.setVisibility(View.VISIBLE);

        // The visibility calls after setText fix the final layout, whatever a watcher on this
        // field did.
        activity.numberEdit.setText(responseInfo.title);
        activity.infoText.setText(responseInfo.actionUrl);
        activity.addButton.setVisibility(View.GONE);
        activity.inquiryButton.setVisibility(View.VISIBLE);
        activity.mainLayout.setVisibility(View.GONE);
        activity.headerLayout.setVisibility(View.GONE);
    }
}
