/*
 * Click handler that shows the detail activity's bottomSheet through that activity's support
 * fragment manager, using the sheet's own tag as the fragment tag. The activity's bottomSheet must
 * be set before a click.
 */
package app.purchase.pln.listener;

import android.view.View;

import com.elrobex.bankntt.mb.nttmobile.activity.pembelian.pln.PurchasePLNDetailActivity;

public class PlnDetailSheetListener implements View.OnClickListener {
    public final PurchasePLNDetailActivity activity;

    @Override
    public void onClick(View v) {
        activity.bottomSheet.show(activity.getSupportFragmentManager(), activity.bottomSheet.getTag());
    }

    public PlnDetailSheetListener(PurchasePLNDetailActivity activity) {
        this.activity = activity;
    }
}
