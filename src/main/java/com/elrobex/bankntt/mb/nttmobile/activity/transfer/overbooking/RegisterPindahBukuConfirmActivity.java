/*
 * Shows the outcome of a destination account registration from the 'portfolio' and 'transaction'
 * extras, then returns the user to the transfer menu. The receiver name comes from
 * transaction.branch, and the account line joins a fixed label with transaction.memo.
 */
package com.elrobex.bankntt.mb.nttmobile.activity.transfer.overbooking;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elrobex.bankntt.mb.nttmobile.R;

import app.model.Portfolio;
import app.model.TransactionDetail;
import app.ui.base.SessionGuardActivity;
import app.util.TypefaceCache;

public class RegisterPindahBukuConfirmActivity extends SessionGuardActivity implements View.OnClickListener {
    public Portfolio portfolio;
    public TransactionDetail transaction;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_pindah_buku_confirm);
        portfolio = getIntent().getExtras().getParcelable("portfolio");
        transaction = getIntent().getExtras().getParcelable("transaction");

        ((TextView) findViewById(R.id.txtv_destination_name)).setText(transaction.branch);
        ((TextView) findViewById(R.id.txtv_account_number)).setText("Sample Lender - " + transaction.memo);

        ((TextView) findViewById(R.id.txtv_destination)).setText(transaction.branch.substring(0,2));

        Button backButton = (Button) findViewById(R.id.next_btn);
        backButton.setTypeface(TypefaceCache.getTypeface(this, 2));
        backButton.setOnClickListener(this);
    }
    @Override
    public void onClick(View view){
        // Opens the transfer menu with the same portfolio and finishes, so back from the menu does
        // not return here.
        if (view.getId() == R.id.next_btn){
            Intent intent = new Intent(this, PindahBukuMenuActivity.class);
            intent.putExtra("portfolio", portfolio);
            startActivity(intent);
            finish();
        }else if(view.getId() == R.id.btn_back){
            onBackPressed();
        }
    }
}
