/*
 * Shows the outcome of registering an online-transfer destination, using the TransactionDetail
 * passed in the transaction extra. branch serves as the receiver name, the first two characters of
 * branch fill the icon, and branchName is shown with memo. The done button opens the online
 * transfer menu with the same portfolio and closes this screen.
 */
package com.elrobex.bankntt.mb.nttmobile.activity.transfer.online;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elrobex.bankntt.mb.nttmobile.R;

import app.ui.base.SessionGuardActivity;
import app.model.Portfolio;
import app.model.TransactionDetail;
import app.util.TypefaceCache;

public class RegisterTransferOnlineConfirmActivity extends SessionGuardActivity implements View.OnClickListener {

    public TransactionDetail transaction;
    public Portfolio portfolio;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smart_transition_form_transfer_success);

        Bundle extras = getIntent().getExtras();
        this.transaction = extras.getParcelable("transaction");
        this.portfolio = extras.getParcelable("portfolio");


        TextView remarkText = (TextView) findViewById(R.id.text_remark);
        remarkText.setText(transaction.branch);


        TextView benefitGroup =(TextView) findViewById(R.id.text_beneficiary_name);
        benefitGroup.setText(transaction.branchName+" - "+transaction.memo);

        TextView neki =(TextView) findViewById(R.id.text_beneficiary_icon);
        // substring(0,2) needs branch to have at least two characters; a branch of "ABCD" shows
        // "AB", and a one-character or null branch throws here.
        neki.setText(transaction.branch.substring(0,2));

        Button doneButton = (Button) findViewById(R.id.button_done);
        doneButton.setTypeface(TypefaceCache.getTypeface(this, 2));
        doneButton.setOnClickListener(this);
    }
    
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.button_done) {
            Intent intent = new Intent(RegisterTransferOnlineConfirmActivity.this, TransferOnlineMenuActivity.class);
            intent.putExtra("portfolio", portfolio);
            startActivity(intent);
            finish();
        } else if (view.getId() == R.id.img_back) {
            onBackPressed();
        }
    }
}
