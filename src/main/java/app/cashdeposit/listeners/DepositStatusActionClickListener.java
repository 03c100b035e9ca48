/*
 * Passes each click to the deposit status screen's shareScreenshot method and holds no state
 * except the activity it was built with.
 */
package app.cashdeposit.listeners;

import android.view.View;

import com.elrobex.bankntt.mb.nttmobile.activity.cashDeposit.DepositStatusActivity;

public class DepositStatusActionClickListener implements View.OnClickListener {

    public final DepositStatusActivity activity;

    public DepositStatusActionClickListener(DepositStatusActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.shareScreenshot();
    }
}
