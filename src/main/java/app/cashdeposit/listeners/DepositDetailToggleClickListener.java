/*
 * Shows or hides the deposit status screen's action layout on each click, changing the label, the
 * icon and the layout's visibility together.
 */
package app.cashdeposit.listeners;

import android.view.View;

import com.elrobex.bankntt.mb.nttmobile.activity.cashDeposit.DepositStatusActivity;

public class DepositDetailToggleClickListener implements View.OnClickListener {
    public final DepositStatusActivity activity;

    public DepositDetailToggleClickListener(DepositStatusActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // hasStatus is true while the layout is hidden. This click shows it and clears the flag,
        // so the next click takes the other branch.
        if (activity.hasStatus) {
            activity.showButtonText.setText("Sembunyikan");
            activity.statusIcon.setImageResource(2131231078);

            activity.hasStatus = false;
            activity.actionLayout.setVisibility(View.VISIBLE);
        } else {
            activity.showButtonText.setText("Tampilkan");
            activity.statusIcon.setImageResource(2131231077);

            activity.hasStatus = true;
            activity.actionLayout.setVisibility(View.GONE);
        }
    }
}
