/*
 * Displays the text passed in the launching intent's crash extra in the tvErrorCrash view of the
 * error layout.
 */
package com.elrobex.bankntt.mb.nttmobile.activity;

import android.os.Bundle;
import android.widget.TextView;

import app.ui.base.BaseSessionActivity;

import com.elrobex.bankntt.mb.nttmobile.R;

public class ErrorActivity extends BaseSessionActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_error_exception);
        TextView tvCrash = (TextView)findViewById(R.id.tvErrorCrash);
        Bundle extras = getIntent().getExtras();
        String crs = extras.getString("crash");
        tvCrash.setText(crs);
        String stacktrace = getIntent().getStringExtra("crash");
    }
    
}
