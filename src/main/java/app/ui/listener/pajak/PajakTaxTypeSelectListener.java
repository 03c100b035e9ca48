/*
 * Keeps the activity's selectedPajak in step with the tax-type spinner. PajakInquiryListener sends
 * that value as the request's tax type.
 */
package app.ui.listener.pajak;

import android.view.View;
import android.widget.AdapterView;

import com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.PajakDaerah.PaymentInputPajakDaerahActivity;

public class PajakTaxTypeSelectListener implements AdapterView.OnItemSelectedListener {
    public final PaymentInputPajakDaerahActivity activity;

    public PajakTaxTypeSelectListener(PaymentInputPajakDaerahActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onItemSelected(AdapterView<?> parent, View view,
                               int position, long id) {
        // The position indexes pajakList directly, so the spinner's items must be in the same
        // order as that list.
        activity.selectedPajak = activity.pajakList.get(position);
    }

    /**
     * When nothing is selected, the previous selectedPajak stays in place.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

}
