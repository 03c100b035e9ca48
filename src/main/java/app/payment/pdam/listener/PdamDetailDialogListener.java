package app.payment.pdam.listener;

import android.view.View;

import com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.water.PaymentPDAMDetailActivity;

import app.fragments.PortfolioSheet;

/**
 * Builds a new PortfolioSheet on each click, while the TV flow reuses one fragment instance.
 */
public class PdamDetailDialogListener implements View.OnClickListener {

    public final PaymentPDAMDetailActivity activity;

    public PdamDetailDialogListener(PaymentPDAMDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {

        // Create a new instance of PortfolioSheet
        PortfolioSheet portfolioSheet = new PortfolioSheet();

        // Pass the activity's extras to the fragment's arguments
        portfolioSheet.setArguments(activity.extras);

        // Show the PortfolioSheet
        portfolioSheet.show(activity.getSupportFragmentManager(), portfolioSheet.getTag());
    }
}
