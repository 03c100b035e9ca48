/*
 * Fills the PDAM input screen from a tapped favorite and switches it to the state where that saved
 * biller can be billed directly.
 */
package app.payment.pdam.listener;

import android.view.View;

import com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.water.PaymentPDAMInputActivity;

import app.transfer.adapter.FavoriteAdapter;
import app.model.ResponseInfo;
import app.util.AppHelper;

import java.io.PrintStream;

public class PdamInquiryCallback implements FavoriteAdapter.FavoriteSelectionListener {

    public final PaymentPDAMInputActivity activity;

    public PdamInquiryCallback(PaymentPDAMInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFavoriteSelected(ResponseInfo entry) {

        // PdamWaterInquiry2Listener sends these three fields as billerCode, productCode and
        // productName, so they come from the favorite instead of the spinner selection.
        activity.billerCode2 = entry.body;
        activity.productcode3 = entry.iconUrl;
        activity.productName = entry.actionUrl;

        activity.spinProductName1.setVisibility(View.GONE);
        activity.infoLabel.setVisibility(View.VISIBLE);

        activity.etinputnowater.setText(entry.title);
        activity.infoLabel.setText(activity.productName);
        PrintStream out = System.out;
        AppHelper.appendAndPrint(AppHelper.logPrefix("cek productName "), activity.productName, out);
        // Visibility is set after setText, so it overrides anything a text watcher on the number
        // field changed during setText.
        activity.searchfav.setVisibility(View.GONE);
        activity.btnnext.setVisibility(View.GONE);
        activity.submittamagihan.setVisibility(View.VISIBLE);
        activity.containerGrup.setVisibility(View.GONE);
        activity.containerFooter.setVisibility(View.GONE);
    }
}
