/*
 * Receipt screen for a BI-FAST proxy transaction built on BasePortfolioReceiptProxyBIFastActivity.
 * It points the OK and print buttons at the shared onClick, reads the header text from the intent,
 * and returns to BerandaActivity when OK or back is pressed.
 */
package com.elrobex.bankntt.mb.nttmobile.activity.transfer.bifast;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.elrobex.bankntt.mb.nttmobile.R;
import com.elrobex.bankntt.mb.nttmobile.activity.BerandaActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.base.BasePortfolioReceiptProxyBIFastActivity;

import app.util.AppHelper;

import java.io.PrintStream;

public class TransactionReceiptProxyBIfastActivity extends BasePortfolioReceiptProxyBIFastActivity{
    /**
     * This uses only CLEAR_TOP, without NEW_TASK, then finishes the receipt.
     */
    @Override
    public void onBackPressed() {
        Intent i = new Intent(this,(BerandaActivity.class));
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
    }

    public void onClick(View v) {
        // The base class handles every click first, including print; OK then also navigates home.
        super.onClick(v);
        if (v.getId() == R.id.ok_button) {
            onBackPressed();}
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((Button) findViewById(R.id.ok_button)).setOnClickListener(this);
        ((ImageButton) findViewById(R.id.print_button)).setOnClickListener(this);
        // headerText is not declared here, so it belongs to the base class; getStringExtra yields
        // null when the headertext extra is absent.
        headerText = getIntent().getStringExtra("headertext");
        PrintStream printStream = System.out;
        AppHelper.appendAndPrint(AppHelper.newBuilder("HEADER = "), headerText, printStream);
    }
}
