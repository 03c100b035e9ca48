/*
 * Displays one mail from the JSON string passed as the "rest_result" extra, filling the date,
 * subject and content views from its "created", "subject" and "content" keys. onResult is the
 * network callback. It acts on a response only when AppUtils.handleErrorResponse returns true, and
 * then moves on to AdminReceiptActivity with the response's "description".
 */
package com.elrobex.bankntt.mb.nttmobile.activity.inbox;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import app.net.TaskCallback;
import app.ui.base.SessionGuardActivity;
import app.email.listener.EmailBackListener;
import app.util.AppUtils;
import app.util.TypefaceCache;

import com.elrobex.bankntt.mb.nttmobile.R;

import org.json.JSONException;
import org.json.JSONObject;

public class EmailDetailActivity extends SessionGuardActivity implements TaskCallback<Object> {
	public String restResult;
	public TextView titleView;
	public ImageView backButton;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_email_detail);
		Bundle extras = getIntent().getExtras();
		extras.getInt("typeMailBox");
		restResult = extras.getString("rest_result");
		String data = restResult;
		// Title and back button are set up before parsing, so they appear even when the JSON is
		// malformed.
		this.titleView = (TextView) findViewById(R.id.txt_title_bar);
		this.titleView.setText("Pesan Detail");
		this.backButton = (ImageView) findViewById(R.id.backbtn);
		this.backButton.setOnClickListener(new EmailBackListener(this));
		JSONObject json = null;
		// Views are filled in order; a missing key stops the fill at that point, later views keep
		// their layout defaults, and the exception is only logged.
		try {
			json = new JSONObject(data);
			TextView tv;
			tv = (TextView) findViewById(R.id.txt_date);
			tv.setTypeface(TypefaceCache.getDefaultTypeface(this));
			tv.setText(json.getString("created"));
			tv = (TextView)findViewById(R.id.txt_subject);
			tv.setTypeface(TypefaceCache.getDefaultTypeface(this));
			tv.setText(json.getString("subject"));
			tv = (TextView)findViewById(R.id.txt_description);
			tv.setTypeface(TypefaceCache.getDefaultTypeface(this));
			tv.setText(json.getString("content"));
			json.getLong("id");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResult(Object... result) {
		String data = (String) result[0];
		boolean errorOccurred = AppUtils.handleErrorResponse(data, this);
		if (errorOccurred) {
			JSONObject json = null;
			try {
				json = new JSONObject(data);
				// The receipt shows the read_rest_title string as its header and the response's
				// "description" as its body.
				Intent intent = new Intent(this, AdminReceiptActivity.class);
				intent.putExtra("headerText", getString(R.string.read_rest_title));
				intent.putExtra("bodyText", json.getString("description"));
				// This screen finishes right after launching the receipt, so it is no longer open
				// when the receipt closes.
				startActivityForResult(intent, 1);
				finish();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}
