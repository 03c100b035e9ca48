/*
 * Confirms a BI-FAST proxy transfer and requires PIN entry before going on. onCreate inflates the
 * KTP confirmation layout, colours the step indicators and attaches listeners. Tapping submit
 * starts InputPinActivity for request code 0. A RESULT_OK answer to that request opens
 * SuksesProxyTransferBiFastActivity, and nothing from the PIN screen's result intent is used.
 */
package com.elrobex.bankntt.mb.nttmobile.activity.transfer.bifast;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import app.net.TaskCallback;
import app.ui.base.SessionGuardActivity;

import com.elrobex.bankntt.mb.nttmobile.R;
import com.elrobex.bankntt.mb.nttmobile.activity.InputPinActivity;

public class KonfirmasiProxyBiFastActivity extends SessionGuardActivity implements View.OnClickListener, TaskCallback<Object> {
    public View stepOne;
    public View stepTwo;
    public View stepThree;
    public ImageView backButton;
    public Button submitButton;

    @Override
    public void onResult(Object... result) {
        // Casts the first callback argument to String, which throws if it is missing or of another
        // type; the value is not read further.
        String ret = (String) result[0];
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the PIN request (code 0) with RESULT_OK goes on to the success screen; a cancelled
        // PIN screen returns here unchanged.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            Intent i = new Intent(this, SuksesProxyTransferBiFastActivity.class);
            this.startActivity(i);
        }
    }

    @Override
    public void onBackPressed() {
        // The activity is finished first, and then the default back handling runs.
        this.finish();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            this.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_konfirmasi_ktp_transfer_bi_fast);

        stepOne = findViewById(R.id.stepOne);
        stepTwo = findViewById(R.id.stepTwo);
        stepThree = findViewById(R.id.stepThree);

        stepOne.setBackgroundColor(getResources().getColor(R.color.primaryRed));
        stepTwo.setBackgroundColor(getResources().getColor(R.color.grey_light_medium));
        stepThree.setBackgroundColor(getResources().getColor(R.color.primaryRed));


        submitButton = findViewById(R.id.btn_submit);
        backButton = findViewById(R.id.btn_back);

        // Back goes through this activity's onClick, which matches on the btn_back id, while
        // submit uses its own anonymous listener.
        backButton.setOnClickListener(this);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent( KonfirmasiProxyBiFastActivity.this, InputPinActivity.class);

                startActivityForResult(i, 0);
            }
        });
    }
}
