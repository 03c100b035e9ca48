/*
 * Shows a completed proxy registration using the transaction and portfolio from the confirm
 * screen, and its OK button opens TransferProxyBifastMenuActivity with the portfolio.
 */
package com.elrobex.bankntt.mb.nttmobile.activity.transfer.bifast;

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

public class RegisterProxyBifastSuccessActivity extends SessionGuardActivity implements View.OnClickListener {

    public TransactionDetail transaction;
    public Portfolio portfolio;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_proxy_bifast_success);

        Bundle extras = getIntent().getExtras();
        transaction = extras.getParcelable("transaction");
        portfolio = extras.getParcelable("portfolio");

        TextView textViewAccount = (TextView) findViewById(R.id.text_view_account);
        TextView textViewAlias = (TextView) findViewById(R.id.text_view_alias);
        TextView textViewAccountInitial = (TextView) findViewById(R.id.text_view_account_initial);
        // branch holds the receiver name copied from the inquiry reply, and memo holds the proxy
        // value as typed.
        textViewAccount.setText(transaction.branch);
        textViewAlias.setText(transaction.memo);
        // The badge shows the first two characters of the receiver name, so "Receiver" gives "Re",
        // and branch needs at least two characters or substring throws.
        textViewAccountInitial.setText(transaction.branch.substring(0, 2));

        Button okButton = (Button) findViewById(R.id.button_action);
        okButton.setTypeface(TypefaceCache.getTypeface(this, 2));
        okButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.button_action)
        {
            Intent intent = new Intent(this, TransferProxyBifastMenuActivity.class);
            intent.putExtra("portfolio", portfolio);
            startActivity(intent);
            // finish removes this screen after the menu opens, so going back from the menu does
            // not return here.
            finish();
        }
        else if (view.getId() == R.id.button_back)
        {
            onBackPressed();
        }
    }
}
