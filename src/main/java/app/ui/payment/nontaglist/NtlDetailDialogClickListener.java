/*
 * Click handler that creates a new PortfolioSheet on each click, gives it the detail activity's
 * extras as arguments, and shows it through the activity's support fragment manager.
 */
package app.ui.payment.nontaglist;

import android.view.View;

import app.fragments.PortfolioSheet;
import com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.nontaglist.PaymentNTLDetailActivity;

public class NtlDetailDialogClickListener implements View.OnClickListener {
    public final PaymentNTLDetailActivity activity;

    public NtlDetailDialogClickListener(PaymentNTLDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        PortfolioSheet portfolioSheet = new PortfolioSheet();
        portfolioSheet.setArguments(activity.extras);
        // getTag() is still null here because the sheet has not been added yet, so it is shown
        // without a tag.
        portfolioSheet.show(
                activity.getSupportFragmentManager(),
                portfolioSheet.getTag()
        );
    }
}
