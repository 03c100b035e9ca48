package com.elrobex.bankntt.mb.nttmobile.activity.melvaVo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.melvavo.ui.MelvaVoBackListener;
import app.melvavo.ui.MelvaVoLoginClickListener;
import app.melvavo.ui.MelvaVoPinWatcher;
import app.listing.storage.LocalRecordStore;
import app.model.IdentityRecord;
import app.model.NameValue;

import com.elrobex.bankntt.mb.nttmobile.R;
import com.elrobex.bankntt.mb.nttmobile.activity.LoginActivity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Soft token PIN entry screen. Input watching and the generate and back clicks are handled by
 * listener classes that receive this activity.
 */
public class GenerateLoginMelvaVoActivity extends AppCompatActivity  {
    public TextView titleText;
    public ImageView backButton;
    public TextView generateText;
    public TextView helpText;

    public EditText activationInput;
    public EditText secondInput;

    public String tokenType;

    public IdentityRecord melvaVoIdentity;
    /** The stored part of the encrypted token key (value), read by MelvaVoLoginClickListener. */
    public NameValue tokenData;

    @Override
    public void onBackPressed(){
        super.onBackPressed();
        // Back always goes to LoginActivity, not the previous screen, and this screen is finished.
        Intent myIntent = new Intent(this, LoginActivity.class);
        startActivity(myIntent);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.so_enter_pin);

        LocalRecordStore store = new LocalRecordStore(this);
        IdentityRecord identity = store.loadRecord();
        tokenData = new NameValue("secret_key", store.getSecretKey());
        // The store is read once and its helper is closed straight away; the loaded record is kept
        // in melvaVoIdentity.
        store.helper.close();

        melvaVoIdentity = identity;

        Bundle params = getIntent().getExtras();
        // The launching intent must carry extras. GenerateMelvaVoActivity passes tokenType back
        // here when it returns.
        tokenType = params.getString("tokenType");

        titleText =(TextView)findViewById(R.id.title); titleText.setText("Soft Token");
        backButton =(ImageView)findViewById(R.id.backButton);
        generateText = (TextView) findViewById(R.id.generateButton);
        helpText =  (TextView) findViewById(R.id.helpButton);

        backButton.setOnClickListener(new MelvaVoBackListener(this));

        activationInput = (EditText)findViewById(R.id.activation_code);
        secondInput = (EditText) findViewById(R.id.activation_code_repeat);
        activationInput.addTextChangedListener(new MelvaVoPinWatcher(this));

        generateText.setOnClickListener(new MelvaVoLoginClickListener(this));

    }

    public void onClick(View v) {
        // This reduces to a back-button check. A generateButton click does nothing here because
        // MelvaVoLoginClickListener handles it.
        if (v.getId() != R.id.generateButton && v.getId() == R.id.backButton) {
            onBackPressed();
        }
    }
}
