/*
 * Click handler that leaves the PLN success screen and opens BerandaActivity.
 */
package app.purchase.pln.listener;

import android.content.Intent;
import android.view.View;

import com.elrobex.bankntt.mb.nttmobile.activity.BerandaActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.pembelian.pln.PurchasePLNSuccessActivity;

public class PlnSuccessHomeListener implements View.OnClickListener {
    public final PurchasePLNSuccessActivity activity;

    public PlnSuccessHomeListener(PurchasePLNSuccessActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, BerandaActivity.class);
        activity.startActivity(intent);
        // finish runs after the new activity starts, so the success screen is removed and back
        // does not return to it.
        activity.finish();
    }
}
