/*
 * Shows a receipt screen built from the "headerText" and "bodyText" extras plus the current time.
 * Every button press becomes an activity result for the caller. Each exit path finishes with
 * RESULT_OK and an Intent holding one extra. The extra's key names where the caller should go, and
 * its value is the string "true". The back key and the dialog button reuse the key stored in
 * backDestination by onCreate, so onCreate must run before either of them.
 */
package com.elrobex.bankntt.mb.nttmobile.activity.inbox;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui.base.SessionGuardActivity;
import app.util.TypefaceCache;

import com.elrobex.bankntt.mb.nttmobile.R;

import java.text.SimpleDateFormat;

/**
 * @description : Admin receipt
 * 
 */
public class AdminReceiptActivity extends SessionGuardActivity implements View.OnClickListener {
	/**
	 * Extra key sent back when the screen is left by back; it is read from the "backDestination"
	 * extra and falls back to "wantAdmin".
	 */
	public String backDestination;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_receipt_admin_uang_fast);

		// Formats the action time with the default locale, so the month abbreviation follows the
		// device language.
		SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy HH:mm");
		
		// Layar 1
		TextView tv1 = (TextView) findViewById(R.id.header_1);
		// Needs the launching Intent to carry extras, since the header and body come straight from
		// them.
		tv1.setText(this.getIntent().getExtras().getString("headerText"));
		tv1.setTypeface(TypefaceCache.getTypeface(this, 2));
		tv1 = (TextView) findViewById(R.id.body_1);
		tv1.setText(this.getIntent().getExtras().getString("bodyText"));
		tv1.setTypeface(TypefaceCache.getTypeface(this, 2));
		tv1 = (TextView) findViewById(R.id.action_date_admin_receipt);
		tv1.setText(sdf.format(System.currentTimeMillis()));
		tv1.setTypeface(TypefaceCache.getTypeface(this, 2));
		tv1 = (TextView) findViewById(R.id.txt_product_type_admin);
		tv1.setText(R.string.start_transfer);
		tv1.setTypeface(TypefaceCache.getTypeface(this, 2));
		
		// Layar 2
		((LinearLayout) findViewById(R.id.share_btn)).setOnClickListener(this);
		((LinearLayout) findViewById(R.id.more_btn)).setOnClickListener(this);
		((LinearLayout) findViewById(R.id.home_btn)).setOnClickListener(this);
		((LinearLayout) findViewById(R.id.inbox_btn)).setOnClickListener(this);
		((LinearLayout) findViewById(R.id.logout_btn)).setOnClickListener(this);
		((TextView) findViewById(R.id.share_txt)).setTypeface(TypefaceCache.getDefaultTypeface(this));
		((TextView) findViewById(R.id.more_txt)).setTypeface(TypefaceCache.getDefaultTypeface(this));
		((TextView) findViewById(R.id.home_txt)).setTypeface(TypefaceCache.getDefaultTypeface(this));
		((TextView) findViewById(R.id.inbox_txt)).setTypeface(TypefaceCache.getDefaultTypeface(this));
		((TextView) findViewById(R.id.logout_txt)).setTypeface(TypefaceCache.getDefaultTypeface(this));
		
		((Button) findViewById(R.id.btn_dialog_showlayar2_admin)).setOnClickListener(this);
		
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			backDestination = extras.getString("backDestination");
		}

		// Both a missing bundle and a bundle without the key end up as "wantAdmin".
		if (backDestination == null) backDestination = "wantAdmin";
		
		((TextView) findViewById(R.id.customer_number_admin_receipt)).setTypeface(TypefaceCache.getDefaultTypeface(this));
		((TextView) findViewById(R.id.txt_description_admin)).setTypeface(TypefaceCache.getDefaultTypeface(this));
		((TextView) findViewById(R.id.btn_show_dialog_admin_fast)).setTypeface(TypefaceCache.getDefaultTypeface(this));
	}
	
	@Override
	public void onBackPressed() {
		// Sets the exit animation before finish so the screen slides out to the right instead of
		// using the default transition.
		overridePendingTransition(R.anim.no_animation, R.anim.slide_out_right);
		Intent i = new Intent();
		// The caller checks which key is present, for example "wantInbox" mapped to "true", to
		// decide its next screen.
		i.putExtra(backDestination, "true");

		setResult(RESULT_OK, i);
		finish();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.share_btn) {
			// The share button returns the same "wantHome" key as the home button.
			Intent i = new Intent();
			i.putExtra("wantHome", "true");

			setResult(RESULT_OK, i);
			finish();
		}
		else if (v.getId() == R.id.more_btn) {
			Intent i = new Intent();
			i.putExtra("wantAdmin", "true");

			setResult(RESULT_OK, i);
			finish();
		}
		else if (v.getId() == R.id.home_btn) {
			Intent i = new Intent();
			i.putExtra("wantHome", "true");

			setResult(RESULT_OK, i);
			finish();
		}
		else if (v.getId() == R.id.inbox_btn) {
			Intent i = new Intent();
			i.putExtra("wantInbox", "true");

			setResult(RESULT_OK, i);
			finish();
		} else if(v.getId() == R.id.logout_btn){
			// Logout is confirmed first; only the positive button sends "wantLogout", and cancel
			// just closes the dialog and leaves the receipt open.
			new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).setTitle(R.string.exit)
					.setMessage(R.string.exit_message)
					.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent i = new Intent();
							i.putExtra("wantLogout", "true");

							setResult(RESULT_OK, i);
							finish();
						}
					}).setNegativeButton(R.string.btn_cancel, null).show();
		}
		else if(v.getId() == R.id.btn_dialog_showlayar2_admin){
			// The dialog button leaves through the same path as the back key, so it also returns
			// backDestination.
			onBackPressed();
		}
	}
}
