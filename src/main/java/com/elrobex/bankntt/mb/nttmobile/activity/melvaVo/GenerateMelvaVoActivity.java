/*
 * Shows a one-time soft token built from a key handed over by the launching screen and a counter
 * kept in local storage. onCreate reads the token type and key from the intent, loads the stored
 * record, generates the token, writes the counter back plus one and displays the result. Leaving
 * the screen restarts GenerateLoginMelvaVoActivity in a fresh task and hands the token type back
 * to it.
 */
package com.elrobex.bankntt.mb.nttmobile.activity.melvaVo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.ui.base.BaseSessionActivity;
import app.listing.storage.LocalRecordStore;
import app.model.IdentityRecord;
import token.TokenGenerator;

import com.elrobex.bankntt.mb.nttmobile.R;

public class GenerateMelvaVoActivity extends BaseSessionActivity{
    public TextView titleText;
    public ImageView backButton;
    public TextView tokenResultText;

    public String tokenType;
    public String decryptKey;
    public String generatedToken;
    public String challenge;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.generate_soft_token);

        Bundle params = getIntent().getExtras();
        tokenType  = params.getString("tokenType");
        decryptKey  = params.getString("decrypt");
        // Only the "RC" type carries a challenge; for any other type challenge stays null.
        if("RC".equals(tokenType)){
            challenge  = params.getString("challenge");
        }

        tokenResultText = (TextView) findViewById(R.id.token_result);

        titleText = (TextView) findViewById(R.id.title);
        titleText.setText("Soft Token");
        backButton = (ImageView) findViewById(R.id.backButton);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        LocalRecordStore store = new LocalRecordStore(this);
        IdentityRecord identity = store.loadRecord();


        // The stored record's maxAmount serves as the token counter, and the token is built from
        // its value before it is advanced.
        Long currentCounter = identity.maxAmount;
        // "RC" feeds the challenge into the token while "RO" passes null in its place; any other
        // type leaves generatedToken null.
        if("RC".equals(tokenType)){    
            generatedToken = TokenGenerator.generateToken(decryptKey, challenge, currentCounter);
        }else if("RO".equals(tokenType)){
            generatedToken = TokenGenerator.generateToken(decryptKey, null, currentCounter);
        }

        // The counter advances each time onCreate runs, so a stored 5 yields a token from 5 and
        // leaves 6 for the next one. The helper is closed only after this write.
        store.updateStoredValue(currentCounter+1);
        store.helper.close();

        tokenResultText.setText(generatedToken);
    }

    @Override
    public void onBackPressed(){
        // NEW_TASK with CLEAR_TASK drops this screen and everything under it. The token type is
        // passed because the login screen reads it from its extras.
        Intent myIntent = new Intent(GenerateMelvaVoActivity.this, GenerateLoginMelvaVoActivity.class);
        myIntent.putExtra("tokenType",tokenType);
        myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(myIntent);
        finish();
    }
}
