/*
 * On a valid selection, assigns productCode on the detail activity and then starts the matching
 * inquiry. The value is "PRE" with requestPulsaInquiry for pulsa, and "DAT" with
 * requestDataInquiry otherwise.
 */
package app.ui.purchase.listeners;

import android.app.AlertDialog;
import android.view.View;

import com.elrobex.bankntt.mb.nttmobile.activity.pembelian.PurchasePulsaDetailActivity;

/**
 * Warns when the selected value is "0", otherwise starts the pulsa or data
 * request.
 */
public class PulsaDetailNextListener implements View.OnClickListener {

    public final PurchasePulsaDetailActivity activity;

    public PulsaDetailNextListener(PurchasePulsaDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.selectedNumber.getText().equals("0")) {
            // A single neutral button with a null listener only dismisses the dialog. No inquiry
            // is started on this path.
            new AlertDialog.Builder(activity)
                    .setTitle(activity.getString(2131951936))
                    .setMessage(activity.getString(2131951795))
                    .setNeutralButton(activity.getString(2131951666), null)
                    .show();
        } else {
            // Any transType other than "pulsa" (case ignored), such as "data", takes the data
            // branch.
            if (activity.transType.equalsIgnoreCase("pulsa")) {
                activity.productCode = "PRE";
                activity.requestPulsaInquiry();
            } else {
                activity.productCode = "DAT";
                activity.requestDataInquiry();
            }
        }
    }
}
