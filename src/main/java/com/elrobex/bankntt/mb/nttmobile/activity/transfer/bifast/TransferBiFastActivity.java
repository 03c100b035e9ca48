/*
 * Entry menu for BI-FAST transfers that offers a transfer by proxy or alias and a transfer by
 * account number. Each button opens its own menu activity, and the back button finishes this
 * screen.
 */
package com.elrobex.bankntt.mb.nttmobile.activity.transfer.bifast;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.elrobex.bankntt.mb.nttmobile.R;

import app.net.TaskCallback;
import app.ui.base.SessionGuardActivity;

public class TransferBiFastActivity extends SessionGuardActivity implements View.OnClickListener, TaskCallback<Object> {
    @Override
    public void onResult(Object... results) {
        String responseJson = (String)results[0];
    }

    /**
     * finish() runs first, then the default back handling.
     */
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    public Button proxyButton;
    public Button rekButton;
    public ImageView backButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.menutransferbifast);
        proxyButton = findViewById(R.id.id_bt_alias);
        rekButton = findViewById(R.id.id_bt_norek);
        // A view keeps only its last click listener, so the anonymous listener set further down
        // replaces this one and onClick never receives rekButton clicks.
        rekButton.setOnClickListener(this);
        backButton = findViewById(R.id.main_back_button);
        backButton.setOnClickListener(this);
        // The proxy button opens the proxy transfer menu directly, without passing through
        // onClick.
        proxyButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                 Intent i = new Intent(TransferBiFastActivity.this, TransferProxyBifastMenuActivity.class);
                 startActivity(i);
            }
        });
        // The account-number button opens the account transfer menu; this listener is the one that
        // stays in effect.
        rekButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(TransferBiFastActivity.this, TransferRekBifastMenuActivity.class);
                startActivity(i);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.main_back_button) {
            onBackPressed();
        }
    }

}
