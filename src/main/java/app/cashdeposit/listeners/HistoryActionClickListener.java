/*
 * Passes each click to the history screen's shareScreenshot instance method and keeps no state
 * except the activity given to its constructor.
 */
package app.cashdeposit.listeners;

import android.view.View;

import com.elrobex.bankntt.mb.nttmobile.activity.cashDeposit.DepositStatusHistoryActivity;

public class HistoryActionClickListener implements View.OnClickListener {

    public final DepositStatusHistoryActivity activity;

    public HistoryActionClickListener(DepositStatusHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.shareScreenshot();
    }
}
