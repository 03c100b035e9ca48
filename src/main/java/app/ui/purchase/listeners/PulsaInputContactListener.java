/*
 * Moves from the phone input screen to PurchasePilihKontakActivity, passing the activity's
 * selectedPortfolio under the "portfolio" extra.
 */
package app.ui.purchase.listeners;

import android.content.Intent;
import android.view.View;

import com.elrobex.bankntt.mb.nttmobile.activity.pembelian.PurchasePilihKontakActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.pembelian.PurchasePulsaInputHPActivity;

/**
 * Opens the contact picker screen and closes this one.
 */
public class PulsaInputContactListener implements View.OnClickListener {

    public final PurchasePulsaInputHPActivity activity;

    public PulsaInputContactListener(PurchasePulsaInputHPActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, PurchasePilihKontakActivity.class);
        intent.putExtra("portfolio", activity.selectedPortfolio);
        activity.startActivity(intent);
        // finish runs after startActivity, so the input screen is dropped from the back stack and
        // back from the picker does not land on it.
        activity.finish();
    }
}
