/*
 * Leaves the history screen for BerandaActivity when clicked.
 */
package app.cashdeposit.listeners;

import android.content.Intent;
import android.view.View;

import com.elrobex.bankntt.mb.nttmobile.activity.BerandaActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.cashDeposit.DepositStatusHistoryActivity;

public class HistoryHomeNavClickListener implements View.OnClickListener {
    public final DepositStatusHistoryActivity activity;

    public HistoryHomeNavClickListener(DepositStatusHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The next screen is started first. finish() then closes the history screen, so pressing
        // Back on the new screen does not return to it.
        Intent intent = new Intent(activity, BerandaActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }
}
