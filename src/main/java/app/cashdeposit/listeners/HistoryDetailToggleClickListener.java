package app.cashdeposit.listeners;

import android.view.View;

import com.elrobex.bankntt.mb.nttmobile.activity.cashDeposit.DepositStatusHistoryActivity;

public class HistoryDetailToggleClickListener implements View.OnClickListener {
    public final DepositStatusHistoryActivity activity;

    public HistoryDetailToggleClickListener(DepositStatusHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // expanded is true while the officer list is hidden, and this click reveals it. Label,
        // icon, flag and visibility change together, so successive clicks alternate.
        if (activity.expanded) {
            activity.actionText.setText("Sembunyikan");
            activity.statusImage.setImageResource(2131231078);

            activity.expanded = false;
            activity.officerRecycler.setVisibility(View.VISIBLE);
        } else {
            activity.actionText.setText("Tampilkan");
            activity.statusImage.setImageResource(2131231077);

            activity.expanded = true;
            activity.officerRecycler.setVisibility(View.GONE);
        }
    }
}
