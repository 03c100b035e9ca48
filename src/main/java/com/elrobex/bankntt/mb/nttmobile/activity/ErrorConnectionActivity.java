/*
 * Connection error screen: onCreate loads its layout and registers this activity as the OK
 * button's click listener, and onClick reacts only to that button's id.
 */
package com.elrobex.bankntt.mb.nttmobile.activity;

import app.notif.SplashActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.elrobex.bankntt.mb.nttmobile.R;

import androidx.appcompat.app.AppCompatActivity;

/**
 * OK opens SplashActivity and finishes this screen, so back does not return to the error page.
 */
public class ErrorConnectionActivity extends AppCompatActivity implements OnClickListener {
	@Override
	public void onClick(View view) {
		// Any view other than btn_error_okay falls through with no action.
		if (view.getId() == R.id.btn_error_okay) {
			Intent i = new Intent(this, SplashActivity.class);
			startActivity(i);
			finish();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_error_connection); 
		
		Button okButton = (Button) findViewById(R.id.btn_error_okay);
		okButton.setOnClickListener(this);
	}

	

}
