/*
 * Spinner selection listener for the input activity. On selection it looks up the item at the
 * chosen position in monthSpinner and turns it into a string.
 */
package app.ui.payment.bpjs;

import android.view.View;
import android.widget.AdapterView;

import com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.bpjs.PaymentBPJSInputActivity;

public class BpjsProviderSelectListener implements AdapterView.OnItemSelectedListener {
    public final PaymentBPJSInputActivity activity;

    public BpjsProviderSelectListener(PaymentBPJSInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // The selected value is read but not used
        activity.monthSpinner.getItemAtPosition(i).toString();
    }

    /**
     * No state changes when the selection is cleared.
     */
    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
