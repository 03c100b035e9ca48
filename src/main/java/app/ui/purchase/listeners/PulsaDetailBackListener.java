/*
 * Click handler that calls onBackPressed on the pulsa detail activity, so the screen's back
 * control and the system back key end the same way.
 */
package app.ui.purchase.listeners;

import android.view.View;

import com.elrobex.bankntt.mb.nttmobile.activity.pembelian.PurchasePulsaDetailActivity;

/**
 * Goes back from the pulsa detail screen.
 */
public class PulsaDetailBackListener implements View.OnClickListener {

    public final PurchasePulsaDetailActivity activity;

    public PulsaDetailBackListener(PurchasePulsaDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onBackPressed();
    }
}
