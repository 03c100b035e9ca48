/*
 * Handles a tap on a saved favorite in the PajakDaerah input screen. The favorite's title becomes
 * the customer number. The screen switches to its edit state, hiding the submit button, the
 * content layout and the favorites list.
 */
package app.ui.listener.pajak;

import android.view.View;
import android.widget.Button;

import com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.PajakDaerah.PaymentInputPajakDaerahActivity;

import app.model.ResponseInfo;
import app.transfer.adapter.FavoriteAdapter;

public class PajakCodeSelectedListener implements FavoriteAdapter.FavoriteSelectionListener {
    public final PaymentInputPajakDaerahActivity activity;

    public PajakCodeSelectedListener(PaymentInputPajakDaerahActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onFavoriteSelected(ResponseInfo item) {
        // setText also triggers any text watcher on this field, which then applies its own
        // length-based layout.
        activity.customerNumberInput.setText(item.title);
        // This is the same layout PajakInputCodeWatcher sets for numbers longer than six
        // characters.
        activity.submitButton.setVisibility(Button.GONE);
        activity.editButton.setVisibility(Button.VISIBLE);
        activity.contentLayout.setVisibility(View.GONE);
        activity.listLayout.setVisibility(View.GONE);
    }
}
