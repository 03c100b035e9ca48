/*
 * Click handler that opens the home activity (BerandaActivity) from the withdraw success screen
 * and then closes that screen.
 */
package app.withdraw;

import android.content.Intent;
import android.view.View;

import com.elrobex.bankntt.mb.nttmobile.activity.BerandaActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.withdraw.WithdrawSuccessActivity;

public class WithdrawHomeClickListener implements View.OnClickListener {
    public final WithdrawSuccessActivity activity;

    @Override
    public void onClick(View v) {
        final Intent i = new Intent(activity, BerandaActivity.class);
        activity.startActivity(i);
        // Finishing after startActivity removes the success screen, so pressing back from home
        // does not return to it.
        activity.finish();
    }

    public WithdrawHomeClickListener(WithdrawSuccessActivity activity) {
        this.activity = activity;
    }
}
