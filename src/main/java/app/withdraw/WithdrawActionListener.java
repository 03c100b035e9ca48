/*
 * Click handler on the withdraw success screen that delegates to the activity's captureReceipt
 * method; the listener itself holds no other logic.
 */
package app.withdraw;

import android.view.View;

import com.elrobex.bankntt.mb.nttmobile.activity.withdraw.WithdrawSuccessActivity;

public class WithdrawActionListener implements View.OnClickListener {
    public final WithdrawSuccessActivity activity;

    @Override
    public void onClick(View v) {
        activity.captureReceipt();
    }

    public WithdrawActionListener(WithdrawSuccessActivity activity) {
        this.activity = activity;
    }
}
