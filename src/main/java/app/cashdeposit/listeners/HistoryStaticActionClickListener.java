/*
 * Passes each click to the static triggerScreenshot method of the history screen, with the
 * activity the listener was built with, instead of calling an instance method.
 */
package app.cashdeposit.listeners;

import android.view.View;

import com.elrobex.bankntt.mb.nttmobile.activity.cashDeposit.DepositStatusHistoryActivity;

public class HistoryStaticActionClickListener implements View.OnClickListener {
    public final DepositStatusHistoryActivity activity;

    public HistoryStaticActionClickListener(DepositStatusHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        DepositStatusHistoryActivity.triggerScreenshot(activity);
    }
}
