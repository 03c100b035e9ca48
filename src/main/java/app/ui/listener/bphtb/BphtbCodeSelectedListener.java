/*
 * Handles a tap on a saved favorite in the BPHTB input screen. It copies the favorite's title into
 * the code field and switches the screen from the favorites list to the submit state.
 */
package app.ui.listener.bphtb;

import android.view.View;
import android.widget.Button;

import com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.bphtb.PaymentBphtpInputActivity;

import app.model.ResponseInfo;
import app.transfer.adapter.FavoriteAdapter;

public class BphtbCodeSelectedListener implements FavoriteAdapter.FavoriteSelectionListener {
    public final PaymentBphtpInputActivity activity;

    public BphtbCodeSelectedListener(PaymentBphtpInputActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onFavoriteSelected(ResponseInfo item) {
        // The favorite's title is used as the payment code. Setting the text also fires any text
        // watcher attached to this field.
        activity.phoneInput.setText(item.title);
        activity.infoText.setVisibility(View.GONE);
        // These four views end up as BphtbCodeWatcher leaves them for codes longer than six
        // characters.
        activity.submitButton.setVisibility(Button.VISIBLE);
        activity.listContainer.setVisibility(View.GONE);
        activity.headerContainer.setVisibility(View.GONE);
    }
}
