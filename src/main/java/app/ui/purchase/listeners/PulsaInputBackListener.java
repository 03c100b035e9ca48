/*
 * Click handler that calls onBackPressed on the phone-number input activity, giving the on-screen
 * back control the same effect as the system back key.
 */
package app.ui.purchase.listeners;

import android.view.View;

import com.elrobex.bankntt.mb.nttmobile.activity.pembelian.PurchasePulsaInputHPActivity;

/**
 * Returns from the phone number input screen.
 */
public class PulsaInputBackListener implements View.OnClickListener {

    public final PurchasePulsaInputHPActivity activity;

    public PulsaInputBackListener(PurchasePulsaInputHPActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onBackPressed();
    }
}
