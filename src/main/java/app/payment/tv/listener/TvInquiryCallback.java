/*
 * Puts a tapped TV favorite's title into the number field and shows the inquiry button.
 */
package app.payment.tv.listener;

import android.view.View;

import com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.tv.PaymentTVInputActivity;

import app.transfer.adapter.FavoriteAdapter;
import app.model.ResponseInfo;

public class TvInquiryCallback implements FavoriteAdapter.FavoriteSelectionListener {

    public final PaymentTVInputActivity activity;

    public TvInquiryCallback(PaymentTVInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFavoriteSelected(ResponseInfo entry) {

        activity.numberInput.setText(entry.title);
        // The layout is switched to the ready state directly, whatever the title's length, and
        // after setText, so it overrides any changes a text watcher makes.
        activity.inquiryHint.setVisibility(View.GONE);
        activity.inquiryButton.setVisibility(View.VISIBLE);
        activity.spinnerLayout.setVisibility(View.GONE);
        activity.listLayout.setVisibility(View.GONE);
    }
}
