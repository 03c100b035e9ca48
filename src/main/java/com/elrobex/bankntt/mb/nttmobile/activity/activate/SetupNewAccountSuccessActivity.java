/*
 * Shows the confirmation screen after an account is set up and leads the user back toward login.
 * The back icon is hidden, so the user leaves through the done button or the system back key. Both
 * paths set RESULT_OK with a "wantLogin" extra of "true" for the calling screen. The done button
 * also opens LoginActivity.
 */
package com.elrobex.bankntt.mb.nttmobile.activity.activate;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrobex.bankntt.mb.nttmobile.R;
import com.elrobex.bankntt.mb.nttmobile.activity.LoginActivity;

import app.net.TaskCallback;
import app.util.AppUtils;

import app.ui.base.BaseSessionActivity;

public class SetupNewAccountSuccessActivity extends BaseSessionActivity implements OnClickListener, TaskCallback<Object> {

    public Button doneButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup_new_account_success);

        TextView titleView = (TextView) findViewById(R.id.title_label);

        ImageView backButton = (ImageView) findViewById(R.id.menu_button);
        backButton.setVisibility(View.GONE);

        this.doneButton = (Button) findViewById(R.id.done_button);
        doneButton.setOnClickListener(this);

    }

    @Override
    public void onResult(Object... results) {
        // The response body is only passed to the shared error handler. Its return value is
        // ignored and no navigation follows.
        String result = (String) results[0];
        AppUtils.handleErrorResponseSkipCheck(result, this);
    }
    
    @Override
    public void onBackPressed() {
    	Intent intent = new Intent();
    	intent.putExtra("wantLogin", "true");
        setResult(Activity.RESULT_OK, intent);
        finish();
	}

    @Override
    public void onClick(View view) {
        if (view == doneButton) {
            onBackPressed();
            // Login is started after this screen has already set its result and been asked to
            // finish. The username is forwarded only when the launching intent has one, and the
            // three message extras are sent as empty strings.
            Intent intent = new Intent(this, LoginActivity.class);
            
            if (getIntent().hasExtra("username")) {
			  intent.putExtra("username", getIntent().getStringExtra("username"));
			}
            
            // FLAG_ACTIVITY_CLEAR_TOP closes the activities above an existing LoginActivity in the
            // task instead of stacking another login screen on top.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("message", "");
            intent.putExtra("updateStatus", "");
            intent.putExtra("updateStatusMessage", "");
            startActivity(intent);
            finish();
            Intent intent2 = new Intent();
        	intent2.putExtra("wantLogin", "true");
            setResult(Activity.RESULT_OK, intent2);
            finish();
        }
    }
}
