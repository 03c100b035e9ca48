package app.payment.pdam.listener;

import android.view.View;

import com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.water.PaymentPDAMInputActivity;

import app.transfer.adapter.FavoriteAdapter;
import app.model.ResponseInfo;
import app.util.AppHelper;

import java.io.PrintStream;

/**
 * Applies a picked favorite by copying its biller and product values onto the activity and
 * switching the visible controls.
 */
public class PdamInquiryCallback implements FavoriteAdapter.FavoriteSelectionListener {

    public final PaymentPDAMInputActivity activity;

    public PdamInquiryCallback(PaymentPDAMInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFavoriteSelected(ResponseInfo entry) {

        // ResponseInfo fields are reused here: body carries the biller code, iconUrl the product
        // code and actionUrl the product name, which PdamWaterInquiry2Listener sends.
        activity.billerCode = entry.body;
        activity.productCode = entry.iconUrl;
        activity.productName = entry.actionUrl;

        activity.searchLayout.setVisibility(View.GONE);
        activity.actionButton.setVisibility(View.VISIBLE);

        // setText fires PdamInputTextWatcher, so the visibility changes after it run last and take
        // effect.
        activity.customerNumberInput.setText(entry.title);
        activity.actionButton.setText(activity.productName);
        PrintStream out = System.out;
        AppHelper.appendAndPrint(AppHelper.logPrefix("cek productName "), activity.productName, out);
        activity.headerLabel.setVisibility(View.GONE);
        activity.primaryButton.setVisibility(View.GONE);
        activity.secondaryButton.setVisibility(View.VISIBLE);
        activity.contentLayout.setVisibility(View.GONE);
        activity.footerLayout.setVisibility(View.GONE);
    }
}
