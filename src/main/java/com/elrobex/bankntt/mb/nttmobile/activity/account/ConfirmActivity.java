/*
 * Shows a result screen built from intent extras: a header text, a body text and the current time.
 * Both the home button and the Back key return to AccountActivity with FLAG_ACTIVITY_CLEAR_TOP,
 * passing "rest_result" back so that screen receives it again.
 */
package com.elrobex.bankntt.mb.nttmobile.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elrobex.bankntt.mb.nttmobile.R;

import androidx.appcompat.app.AppCompatActivity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class ConfirmActivity extends AppCompatActivity {
    /**
     * Taken from the launching intent and handed back unchanged to AccountActivity on either exit
     * path.
     */
    public String restResult = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(2131558444);

        restResult  = getIntent().getExtras().getString("rest_result");

        // Formats as a two-digit day, an abbreviated month name in the default locale, a
        // four-digit year and 24-hour hours and minutes.
        DateFormat df = new SimpleDateFormat("dd-MMM-yyyy HH:mm");
        ((TextView) findViewById(2131362274)).setText(getIntent().getExtras().getString("headerText"));
        ((TextView) findViewById(R.id.trxDate)).setText(df.format(System.currentTimeMillis()));
        ((TextView) findViewById(R.id.notification)).setText(getIntent().getExtras().getString("bodyText"));

        Button backtobtn = findViewById(R.id.btn_back_to_home);
        backtobtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent newIntent = new Intent(getApplicationContext(), AccountActivity.class);
                newIntent.putExtra("rest_result", restResult);
                // With CLEAR_TOP, if AccountActivity is already in the task, the activities above
                // it are cleared, this one included, instead of another copy being stacked.
                newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(newIntent);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Replaces the default Back behaviour with the same navigation as the home button, and
        // also finishes this activity explicitly.
        Intent newIntent = new Intent(this, AccountActivity.class);
        newIntent.putExtra("rest_result", restResult);
        newIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(newIntent);
        finish();
    }
}
