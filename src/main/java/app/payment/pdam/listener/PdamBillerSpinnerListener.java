/*
 * Keeps the PDAM input screen's selected biller product in step with its spinner, and stores the
 * chosen list entry on the shared activity for the inquiry request to read.
 */
package app.payment.pdam.listener;

import android.view.View;
import android.widget.AdapterView;

import com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.water.PaymentPDAMInputActivity;

public class PdamBillerSpinnerListener implements AdapterView.OnItemSelectedListener {

    public final PaymentPDAMInputActivity activity;

    public PdamBillerSpinnerListener(PaymentPDAMInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int selectedPosition, long id) {

        // The position indexes listBiller1 directly, so that list must be in the same order as the
        // spinner's items; with no selection the previous product stays.
        activity.selectedProduct1 = activity.listBiller1.get(selectedPosition);
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
