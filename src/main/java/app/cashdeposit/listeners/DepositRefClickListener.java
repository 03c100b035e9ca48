/*
 * Asks for the deposit status again on each click, reading the reference under the "depositRef"
 * key of the activity's extras bundle.
 */
package app.cashdeposit.listeners;

import android.view.View;

import com.elrobex.bankntt.mb.nttmobile.activity.cashDeposit.DepositStatusActivity;

public class DepositRefClickListener implements View.OnClickListener {
    public final DepositStatusActivity activity;

    public DepositRefClickListener(DepositStatusActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.requestDepositStatus(activity.extrasBundle.getString("depositRef"));
    }
}
