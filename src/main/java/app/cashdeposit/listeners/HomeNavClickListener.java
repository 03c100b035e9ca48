/*
 * Leaves the deposit status screen for BerandaActivity when clicked.
 */
package app.cashdeposit.listeners;

import android.content.Intent;
import android.view.View;

import com.elrobex.bankntt.mb.nttmobile.activity.BerandaActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.cashDeposit.DepositStatusActivity;

public class HomeNavClickListener implements View.OnClickListener {
    public final DepositStatusActivity activity;

    public HomeNavClickListener(DepositStatusActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The home screen is started before finish() closes the status screen, so pressing Back
        // from home does not reopen the status screen.
        Intent intent = new Intent(activity, BerandaActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }
}
