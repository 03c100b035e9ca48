/*
 * Click handler that passes its activity to the static
 * WithdrawSuccessActivity.triggerSaveScreenshot method, which does the saving.
 */
package app.withdraw;

import android.view.View;

import com.elrobex.bankntt.mb.nttmobile.activity.withdraw.WithdrawSuccessActivity;

public class WithdrawReceiptListener implements View.OnClickListener {
    public final WithdrawSuccessActivity activity;

    @Override
    public void onClick(View v) {
        WithdrawSuccessActivity.triggerSaveScreenshot(activity);
    }

    public WithdrawReceiptListener(WithdrawSuccessActivity activity) {
        this.activity = activity;
    }
}
