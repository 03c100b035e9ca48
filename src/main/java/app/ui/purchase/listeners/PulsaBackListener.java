/*
 * Click handler that calls the pulsa purchase activity's onBackPressed, so the on-screen back
 * control takes the same path as the system back key.
 */
package app.ui.purchase.listeners;

import android.view.View;

import com.elrobex.bankntt.mb.nttmobile.activity.pembelian.PurchasePulsaActivity;

/**
 * Goes back from the pulsa purchase screen.
 */
public class PulsaBackListener implements View.OnClickListener {

    public final PurchasePulsaActivity activity;

    public PulsaBackListener(PurchasePulsaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onBackPressed();
    }
}
