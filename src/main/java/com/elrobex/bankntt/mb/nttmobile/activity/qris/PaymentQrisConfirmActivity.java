/*
 * Configures the QRIS posting screen on the QrisInquiryActivity base by setting its header text
 * and the payment/postingQrisPost API path in onCreate.
 */
package com.elrobex.bankntt.mb.nttmobile.activity.qris;

import android.os.Bundle;
import android.view.View;

import com.elrobex.bankntt.mb.nttmobile.R;

import app.net.TaskCallback;
import app.ui.base.QrisInquiryActivity;

public class PaymentQrisConfirmActivity extends QrisInquiryActivity implements View.OnClickListener, TaskCallback<Object> {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHeaderText(getString(R.string.header_paymentPostingQris));

        String qr = "Value "+getIntent().getStringExtra("qr");
        setApiPath("payment/postingQrisPost");
    }


}
