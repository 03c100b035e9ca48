/*
 * Keeps the TV input screen's selectedProduct matching its biller spinner, so
 * TvInquiryClickListener sends the chosen product.
 */
package app.payment.tv.listener;

import android.view.View;
import android.widget.AdapterView;

import com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.tv.PaymentTVInputActivity;

public class TvBillerSpinnerListener implements AdapterView.OnItemSelectedListener {

    public final PaymentTVInputActivity activity;


    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int selectedPosition, long id) {

        // The position indexes billerProducts directly, so that list must follow the spinner's
        // item order; with no selection the previous product stays.
        activity.selectedProduct = activity.billerProducts.get(selectedPosition);
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    public TvBillerSpinnerListener(PaymentTVInputActivity activity) {
        this.activity = activity;
    }
}
