/*
 * Shows the success receipt for a BI-FAST transfer sent to a proxy or alias. The screen uses the
 * same receipt layout, labels and fixed literal values as the account-number receipt. OK and back
 * return to BerandaActivity and clear the activities above it.
 */
package com.elrobex.bankntt.mb.nttmobile.activity.transfer.bifast;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elrobex.bankntt.mb.nttmobile.R;
import com.elrobex.bankntt.mb.nttmobile.activity.BerandaActivity;

import app.net.TaskCallback;
import app.ui.base.SessionGuardActivity;

public class SuksesProxyTransferBiFastActivity extends SessionGuardActivity implements View.OnClickListener, TaskCallback<Object> {
    /**
     * Keeps the first result only in a local String; nothing here starts a task that would call
     * it.
     */
    @Override
    public void onResult(Object... results) {
        String responseJson = (String)results[0];
    }

    /**
     * Navigates home with CLEAR_TOP and NEW_TASK and then finishes this screen; the default back
     * handling is not invoked.
     */
    public void onBackPressed() {
        Intent i = new Intent(this, BerandaActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
        finish();
    }

    /**
     * These fields hold the label and value views of the shared receipt rows, from date down to
     * status.
     */
    public TextView dateLabel;
    public TextView dateValue;
    public TextView refLabel;
    public TextView refValue;
    public TextView transactionLabel;
    public TextView transactionValue;
    public TextView senderLabel;
    public TextView senderValue;
    public TextView proxyLabel;
    public TextView proxyValue;
    public TextView amountLabel;
    public TextView amountValue;
    public TextView feeLabel;
    public TextView feeValue;
    public TextView totalLabel;
    public TextView totalValue;
    public TextView noteLabel;
    public TextView noteValue;
    public TextView extraStatusLabel;
    public TextView statusValue;
    public Button okButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_receipt_webdesk);

        // Every row label is written in code after inflation, overriding whatever text the layout
        // defines.
        dateLabel = (TextView) findViewById(R.id.dateLabel);
        dateLabel.setText("Tanggal");
        refLabel = (TextView) findViewById(R.id.refLabel);
        refLabel.setText("No. Ref");
        transactionLabel = (TextView) findViewById(R.id.transactionLabel);
        transactionLabel.setText("Transaksi");
        senderLabel = (TextView) findViewById(R.id.senderLabel);
        senderLabel.setText("Pengirim");
        proxyLabel = (TextView) findViewById(R.id.proxyLabel);
        proxyLabel.setText("Proxy/Alias");
        amountLabel = (TextView) findViewById(R.id.amountLabel);
        amountLabel.setText("Nominal");
        feeLabel = (TextView) findViewById(R.id.feeLabel);
        feeLabel.setText("Biaya");
        totalLabel = (TextView) findViewById(R.id.totalLabel);
        totalLabel.setText("Total");
        noteLabel = (TextView) findViewById(R.id.noteLabel);
        noteLabel.setText("Catatan");
        extraStatusLabel = (TextView) findViewById(R.id.extraStatusLabel);
        extraStatusLabel.setText("Status");

        // All values are fixed text; the total string is not derived from the amount and fee
        // fields.
        dateValue = (TextView) findViewById(R.id.dateValue);
        dateValue.setText("09/09/2021 09:41:11");
        refValue = (TextView) findViewById(R.id.refValue);
        refValue.setText("MOBI123456789");
        transactionValue = (TextView) findViewById(R.id.transactionValue);
        transactionValue.setText("Transfer BI-FAST");
        senderValue = (TextView) findViewById(R.id.senderValue);
        senderValue.setText("Andi Contoh - 000000000000000");
        proxyValue = (TextView) findViewById(R.id.proxyValue);
        proxyValue.setText("Rina Contoh - 080000000000");
        amountValue = (TextView) findViewById(R.id.amountValue);
        amountValue.setText("Rp. 500.000");
        feeValue = (TextView) findViewById(R.id.feeValue);
        feeValue.setText("Rp. 3.000");
        totalValue = (TextView) findViewById(R.id.totalValue);
        totalValue.setText("Rp. 503.000");
        noteValue = (TextView) findViewById(R.id.noteValue);
        noteValue.setText("-");
        statusValue = (TextView) findViewById(R.id.statusValue);
        statusValue.setText("Berhasil");

        // Only the OK button has this activity as its listener.
        okButton = (Button)findViewById(R.id.ok_wd_button);
        okButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Delegates to onBackPressed so OK and back both go home.
        if (v.getId() == R.id.ok_wd_button) {
            onBackPressed();
        }
    }
}
