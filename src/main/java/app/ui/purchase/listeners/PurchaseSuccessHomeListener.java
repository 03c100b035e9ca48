/*
 * Opens BerandaActivity, passing on the "portofolioLogin" string from the activity's bundles as
 * "rest_result", then finishes the success screen so back does not return to it.
 */
package app.ui.purchase.listeners;

import android.content.Intent;
import android.view.View;

import com.elrobex.bankntt.mb.nttmobile.activity.BerandaActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.pembelian.PurchaseSuccessActivity;

/**
 * Returns to the dashboard after a purchase transaction has been finished.
 */
public class PurchaseSuccessHomeListener implements View.OnClickListener {

    public final PurchaseSuccessActivity activity;

    public PurchaseSuccessHomeListener(PurchaseSuccessActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, BerandaActivity.class);
        // bundles must be non-null. If the key is absent, Bundle.getString returns null and that
        // null is sent as the extra.
        intent.putExtra("rest_result", activity.bundles.getString("portofolioLogin"));
        activity.startActivity(intent);
        activity.finish();
    }
}
