/*
 * Shows the success receipt for a BI-FAST proxy registration by reusing the transfer receipt
 * layout. onCreate relabels the first rows to account number, proxy and status, and hides the
 * remaining rows with their dividers. OK and the back key both return to BerandaActivity and close
 * this screen.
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

public class SuksesRegistrasiBiFastActivity extends SessionGuardActivity implements View.OnClickListener, TaskCallback<Object> {
    @Override
    public void onResult(Object... results) {
        String responseJson = (String)results[0];
    }

    /**
     * Goes home with CLEAR_TOP and NEW_TASK, then finishes; super is not called.
     */
    public void onBackPressed() {
        Intent i = new Intent(this, BerandaActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
        finish();
    }

    /**
     * Several field names differ from the ids they are bound to in onCreate. For example,
     * accountLabel holds the transactionLabel view and statusValue holds the proxyValue view, so
     * edits must follow the ids.
     */
    public TextView dateLabel;
    public TextView dateValue;
    public TextView refLabel;
    public TextView refValue;
    public TextView accountLabel;
    public TextView senderValue;
    public TextView proxyLabel;
    public TextView accountValue;
    public TextView amountLabel;
    public TextView amountValue;
    public TextView feeLabel;
    public TextView feeValue;
    public TextView totalLabel;
    public TextView totalValue;
    public TextView noteLabel;
    public TextView noteValue;
    public TextView extraStatusLabel;
    public TextView extraStatusValue;
    public TextView statusLabel;
    public TextView statusValue;
    public Button okButton;
    public View divider1;
    public View divider2;
    public View divider3;
    public View divider4;
    public View divider5;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_receipt_webdesk);

        dateLabel = (TextView) findViewById(R.id.dateLabel);
        dateLabel.setText("Tanggal");
        refLabel = (TextView) findViewById(R.id.refLabel);
        refLabel.setText("No. Ref");
        // The transaction, sender and proxy rows are relabelled as account number, proxy/alias and
        // status, so the receipt needs only its first five rows.
        accountLabel = (TextView) findViewById(R.id.transactionLabel);
        accountLabel.setText("No. Rekening");
        proxyLabel = (TextView) findViewById(R.id.senderLabel);
        proxyLabel.setText("Proxy / Alias");
        statusLabel = (TextView) findViewById(R.id.proxyLabel);
        statusLabel.setText("Status");

        amountLabel = (TextView) findViewById(R.id.amountLabel);
        // GONE, unlike INVISIBLE, takes no space, so hiding the amount, fee, total, note and extra
        // status rows and dividers collapses the layout under the status row.
        amountLabel.setVisibility(View.GONE);
        divider1 = (View) findViewById(R.id.divider1);
        divider1.setVisibility(View.GONE);
        feeLabel = (TextView) findViewById(R.id.feeLabel);
        feeLabel.setVisibility(View.GONE);
        divider2 = (View) findViewById(R.id.divider2);
        divider2.setVisibility(View.GONE);
        totalLabel = (TextView) findViewById(R.id.totalLabel);
        totalLabel.setVisibility(View.GONE);
        divider3 = (View) findViewById(R.id.divider3);
        divider3.setVisibility(View.GONE);
        noteLabel = (TextView) findViewById(R.id.noteLabel);
        noteLabel.setVisibility(View.GONE);
        divider4 = (View) findViewById(R.id.divider4);
        divider4.setVisibility(View.GONE);
        extraStatusLabel = (TextView) findViewById(R.id.extraStatusLabel);
        extraStatusLabel.setVisibility(View.GONE);
        divider5 = (View) findViewById(R.id.divider5);
        divider5.setVisibility(View.GONE);


        dateValue = (TextView) findViewById(R.id.dateValue);
        dateValue.setText("09/09/2021 09:41:11");
        refValue = (TextView) findViewById(R.id.refValue);
        refValue.setText("MOBI123456789");
        // senderValue sits in the row labelled as account number, and accountValue sits in the row
        // labelled as proxy/alias.
        senderValue = (TextView) findViewById(R.id.transactionValue);
        senderValue.setText("Andi Contoh - 000000000000000");
        accountValue = (TextView) findViewById(R.id.senderValue);
        accountValue.setText("0800000000001");
        // The proxyValue view carries the status text for this screen.
        statusValue = (TextView) findViewById(R.id.proxyValue);
        statusValue.setText("Berhasil");

        amountValue = (TextView) findViewById(R.id.amountValue);
        amountValue.setVisibility(View.GONE);
        feeValue = (TextView) findViewById(R.id.feeValue);
        feeValue.setVisibility(View.GONE);
        totalValue = (TextView) findViewById(R.id.totalValue);
        totalValue.setVisibility(View.GONE);
        noteValue = (TextView) findViewById(R.id.noteValue);
        noteValue.setVisibility(View.GONE);
        // The layout's statusValue view is hidden here; the status is shown in the proxyValue row
        // instead.
        extraStatusValue = (TextView) findViewById(R.id.statusValue);
        extraStatusValue.setVisibility(View.GONE);

        // The OK button is the only view routed to this activity's onClick.
        okButton = (Button)findViewById(R.id.ok_wd_button);
        okButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ok_wd_button) {
            onBackPressed();
        }
    }
}
