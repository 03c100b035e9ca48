/*
 * Offers preset cash-withdrawal amounts and routes the choice onward. Each preset button starts
 * WithdrawConfirmActivity with two string extras, "nomins" for display with dots as thousand
 * separators and "nominp" as plain digits, then finishes this screen. The other-amount and help
 * views open WithdrawInputAmountActivity and WithdrawHelpActivity without finishing, so back
 * returns here. Back from this screen goes to BerandaActivity with the activities above it
 * cleared.
 */
package com.elrobex.bankntt.mb.nttmobile.activity.withdraw;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;

import com.elrobex.bankntt.mb.nttmobile.R;
import com.elrobex.bankntt.mb.nttmobile.activity.BerandaActivity;

import app.ui.base.SessionGuardActivity;

public class WithdrawPilihNominalActivity extends SessionGuardActivity implements View.OnClickListener {

    public LinearLayout helpLayout;
    public AppCompatButton nominal100kButton;
    public AppCompatButton nominal200kButton;
    public AppCompatButton nominal300kButton;
    public AppCompatButton nominal500kButton;
    public AppCompatButton nominal1mButton;
    public AppCompatButton otherAmountButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_pilih_nominal);

        helpLayout = findViewById(R.id.helpLayout);
        // The help layout shares the same listener, so onClick tells all seven views apart by
        // their IDs.
        helpLayout.setOnClickListener(this);
        nominal100kButton = findViewById(R.id.nominal100kButton);
        nominal100kButton.setOnClickListener(this);
        nominal200kButton = findViewById(R.id.nominal200kButton);
        nominal200kButton.setOnClickListener(this);
        nominal300kButton = findViewById(R.id.nominal300kButton);
        nominal300kButton.setOnClickListener(this);
        nominal500kButton = findViewById(R.id.nominal500kButton);
        nominal500kButton.setOnClickListener(this);
        nominal1mButton = findViewById(R.id.nominal1mButton);
        nominal1mButton.setOnClickListener(this);
        otherAmountButton = findViewById(R.id.otherAmountButton);
        otherAmountButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // Assigned separately in each branch; a click whose ID matches no branch does nothing.
        Intent i;
        Bundle bundle;
        if (v.getId() == R.id.nominal100kButton) {
            i = new Intent(this, WithdrawConfirmActivity.class);
            bundle = new Bundle();
            // Both extras must describe the same amount, for example the 100k button sends
            // "100.000" for display and "100000" for processing.
            bundle.putString("nomins", "100.000");
            bundle.putString("nominp","100000");
            i.putExtras(bundle);
            startActivity(i);
            // Finishing here means back from the confirm screen does not return to this amount
            // list.
            finish();
            return;
        } else if (v.getId() == R.id.nominal200kButton) {
            i = new Intent(this, WithdrawConfirmActivity.class);
            bundle = new Bundle();
            bundle.putString("nomins", "200.000");
            bundle.putString("nominp","200000");
            i.putExtras(bundle);
            startActivity(i);
            finish();
            return;
        } else if (v.getId() == R.id.nominal300kButton) {
            i = new Intent(this, WithdrawConfirmActivity.class);
            bundle = new Bundle();
            bundle.putString("nomins", "300.000");
            bundle.putString("nominp","300000");
            i.putExtras(bundle);
            startActivity(i);
            finish();
            return;
        } else if (v.getId() == R.id.nominal500kButton) {
            i = new Intent(this, WithdrawConfirmActivity.class);
            bundle = new Bundle();
            bundle.putString("nomins", "500.000");
            bundle.putString("nominp","500000");
            i.putExtras(bundle);
            startActivity(i);
            finish();
            return;
        } else if (v.getId() == R.id.nominal1mButton) {
            i = new Intent(this, WithdrawConfirmActivity.class);
            bundle = new Bundle();
            bundle.putString("nomins", "1.000.000");
            bundle.putString("nominp","1000000");
            i.putExtras(bundle);
            startActivity(i);
            finish();
            return;
        }  else if (v.getId() == R.id.otherAmountButton) {
            // No extras are passed; the amount is entered on the next screen, and this screen
            // stays on the back stack.
            i = new Intent(this, WithdrawInputAmountActivity.class);
            startActivity(i);
            return;
        } else if (v.getId() == R.id.helpLayout) {
            i = new Intent(this, WithdrawHelpActivity.class);
            startActivity(i);
            return;
        }

    }

    @Override
    public void onBackPressed() {
        // Back goes to BerandaActivity with CLEAR_TOP, dropping this screen and any above the home
        // screen.
        Intent i = new Intent(this, BerandaActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
    }
}
