/*
 * Click handler that sends any click on its view to the PLN purchase activity's onBackPressed.
 */
package app.purchase.pln.listener;

import android.view.View;

import com.elrobex.bankntt.mb.nttmobile.activity.pembelian.pln.PurchasePLNActivity;

public class PlnActivityBackListener implements View.OnClickListener {
    public final PurchasePLNActivity activity;

    public PlnActivityBackListener(PurchasePLNActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
