/*
 * Collects a six-digit PIN on a custom keypad and submits the cardless withdrawal. Digit buttons
 * act on touch-down and append to passwordBuilder, and syncUpdate shows one dot per digit.
 * Submitting builds a JSON body from the "norek", "nominp" and "nohape" extras gathered by earlier
 * screens. It then runs a RequestTask with the session token and the PIN. onResult opens
 * WithdrawSuccessActivity with the response added to the same extras, and back returns to the
 * confirmation screen.
 */
package com.elrobex.bankntt.mb.nttmobile.activity.withdraw;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elrobex.bankntt.mb.nttmobile.R;

import de.hdodenhof.circleimageview.CircleImageView;

import app.listing.storage.LocalRecordStore;
import app.model.IdentityRecord;
import app.net.RequestTask;
import app.net.TaskCallback;
import app.session.SessionState;
import app.ui.base.BaseSessionActivity;
import app.util.AppUtils;

import app.util.AppHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class WithdrawInputPINActivity extends BaseSessionActivity implements TaskCallback<Object>, View.OnTouchListener, View.OnClickListener {
	
	
	/**
	 * Stored only when the intent has extras. It is read to build the request and extended with
	 * "withdrawPost" on success.
	 */
	public Bundle extras;
	/**
	 * writeDigit caps this at six characters, which syncUpdate relies on when indexing pinLabels.
	 */
	public StringBuilder passwordBuilder = new StringBuilder(); 
	public CircleImageView zeroButton, oneButton, twoButton, threeButton, fourButton, fiveButton,
		sixButton, sevenButton, eightButton, nineButton;
	public ImageView backspaceButton, submitButton, backButton;
	/**
	 * The six dot views, added in order by onCreate with index 0 first.
	 */
	public List<CircleImageView> pinLabels = new ArrayList<CircleImageView>();

	@SuppressLint("ClickableViewAccessibility") @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_pin_keypad);

		if (getIntent().getExtras() != null) {
			extras = getIntent().getExtras();
		}
		
		/*
		 * Header Title
		 */
		TextView titleText = (TextView) findViewById(R.id.title);
		titleText.setText("Tarik Tunai Tanpa Kartu");

		/*
		 * Back Button
		 */
		backButton = (ImageView) findViewById(R.id.backBtn);
		backButton.setOnClickListener(this);

		pinLabels.add((CircleImageView)findViewById(R.id.pinLabel0));
		pinLabels.add((CircleImageView)findViewById(R.id.pinLabel1));
		pinLabels.add((CircleImageView)findViewById(R.id.pinLabel2));
		pinLabels.add((CircleImageView)findViewById(R.id.pinLabel3));
		pinLabels.add((CircleImageView)findViewById(R.id.pinLabel4));
		pinLabels.add((CircleImageView)findViewById(R.id.pinLabel5));

		oneButton = (CircleImageView)findViewById(R.id.oneButton);
		twoButton = (CircleImageView)findViewById(R.id.twoButton);
		threeButton = (CircleImageView)findViewById(R.id.threeButton);
		fourButton = (CircleImageView)findViewById(R.id.fourButton);
		fiveButton = (CircleImageView)findViewById(R.id.fiveButton);
		sixButton = (CircleImageView)findViewById(R.id.sixButton);
		sevenButton = (CircleImageView)findViewById(R.id.sevenButton);
		eightButton = (CircleImageView)findViewById(R.id.eightButton);
		nineButton = (CircleImageView)findViewById(R.id.nineButton);
		zeroButton = (CircleImageView)findViewById(R.id.zeroButton);


		backspaceButton = (ImageView)findViewById(R.id.backspaceButton);
		submitButton = (ImageView)findViewById(R.id.submitButton);

		// Runs before any digit is entered, so all dots start hidden.
		syncUpdate();

		backspaceButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);

		// Touch listeners make a digit register on ACTION_DOWN, and the button shows the gray
		// drawable until ACTION_UP or ACTION_CANCEL restores green.
		oneButton.setOnTouchListener(this);
		twoButton.setOnTouchListener(this);
		threeButton.setOnTouchListener(this);
		fourButton.setOnTouchListener(this);
		fiveButton.setOnTouchListener(this);
		sixButton.setOnTouchListener(this);
		sevenButton.setOnTouchListener(this);
		eightButton.setOnTouchListener(this);
		nineButton.setOnTouchListener(this);
		zeroButton.setOnTouchListener(this);
	}

	@SuppressLint("ClickableViewAccessibility") @Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				CircleImageView mbutton = (CircleImageView)v;
				mbutton.setImageDrawable(getResources().getDrawable(R.drawable.circle_gray));
				if (v == zeroButton) {
					writeDigit("0");
				} else if (v == oneButton) {
					writeDigit("1");
				} else if (v == twoButton) {
					writeDigit("2");
				} else if (v == threeButton) {
					writeDigit("3");
				} else if (v == fourButton) {
					writeDigit("4");
				} else if (v == fiveButton) {
					writeDigit("5");
				} else if (v == sixButton) {
					writeDigit("6");
				} else if (v == sevenButton) {
					writeDigit("7");
				} else if (v == eightButton) {
					writeDigit("8");
				} else if (v == nineButton) {
					writeDigit("9");
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				CircleImageView mbtn = (CircleImageView)v;
				mbtn.setImageDrawable(getResources().getDrawable(R.drawable.circle_green));
				break;
		}
		// Returning true consumes each event, so no click is dispatched for the digit buttons.
		return true;
	}

	@Override
	public void onClick(View v) {
		if (v == backspaceButton) {
			// Backspace on an empty PIN does nothing. Otherwise it removes the last digit and
			// redraws the dots.
			if (passwordBuilder.length() != 0) {
				passwordBuilder.deleteCharAt(passwordBuilder.length() - 1);
				syncUpdate();
			}
		} else if (v == submitButton) {
			// Fewer than six digits only shows a toast. Because writeDigit caps the length, the
			// else branch always sees exactly six.
			if (passwordBuilder.length() < 6) {
				Toast.makeText(WithdrawInputPINActivity.this, "PIN 6 Angka", Toast.LENGTH_SHORT).show();
			} else {

				// cobalagi holds accountNumber, amount and receiverPhoneNumber from the Bundle,
				// for example amount "100000" from nominp. It is sent both as the "json" form
				// field and as its own argument.
				JSONObject cobalagi = new JSONObject();
				try {
					cobalagi.put("accountNumber", extras.getString("norek"));
					cobalagi.put("amount", extras.getString("nominp"));
					cobalagi.put("receiverPhoneNumber", extras.getString("nohape"));

					String deviceId = AppUtils.getDeviceSignature(this);
					IdentityRecord identitas = new LocalRecordStore(this).loadRecord();
					String token = SessionState.instance.accessToken;

					String url = "https://api.example/ib/rest/" + "cardless/generateVoucherCode";
					List<NameValuePair> postParams = new ArrayList<NameValuePair>();
					// customerId comes from minAmount of the record loaded through
					// LocalRecordStore. sessionId and the token come from SessionState, and all of
					// them are read at submit time.
					postParams.add(new BasicNameValuePair("customerId", identitas.minAmount.toString()));
					postParams.add(new BasicNameValuePair("sessionId", SessionState.instance.sessionId));
					postParams.add(new BasicNameValuePair("deviceId", deviceId));
					postParams.add(new BasicNameValuePair("json", cobalagi.toString()));
					String consoleReq = url + "=======" + postParams.toString();
					// The PIN travels as its own argument next to the body and form parameters.
					// The response comes back through onResult.
					new RequestTask(this, this).execute(url, 2,
							token, passwordBuilder.toString(), cobalagi.toString(), postParams);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		} else if (v == backButton) {
			onBackPressed();
		}
	}

	@Override
	public void onResult(Object... result) {
		String responseString = (String) result[0];
		AppHelper.logDebug("==== ", responseString);
		System.out.println("ISI RESULT WITHDRAW");
		// Only an accepted response moves on. Otherwise the keypad stays open and passwordBuilder
		// still holds the six digits.
		if (AppUtils.handleErrorResponse(responseString, this)) {
			
			extras.putString("withdrawPost", responseString);
			
			Intent intent = new Intent(this, WithdrawSuccessActivity.class);
			intent.putExtras(extras);
			startActivity(intent);
			finish();

		}
	}

	public final void writeDigit(String digit) {
		// The sixth digit brings the length to 6 and shows the toast. A seventh press appends
		// nothing, but the length is still 6, so the toast shows again.
		if (passwordBuilder.length() < 6) {
			passwordBuilder.append(digit);
		}

		if (passwordBuilder.length() == 6) {
			Toast.makeText(WithdrawInputPINActivity.this, "PIN 6 Angka", Toast.LENGTH_SHORT).show();
		}

		syncUpdate();
	}
	
	@Override
	public void onBackPressed() {
		// The base back handling runs first. A new WithdrawConfirmActivity then receives these
		// extras, which still hold the "nomins" its onCreate reads.
		super.onBackPressed();
		Intent intent = new Intent(this, WithdrawConfirmActivity.class);
		intent.putExtras(extras);
		startActivity(intent);
		finish();
	}

	/**
	 * Hides all six dots, then shows the first n for n digits, so three digits show pinLabels 0 to
	 * 2.
	 */
	public final void syncUpdate() {
		for (CircleImageView pinLabel : pinLabels) {
			pinLabel.setVisibility(View.GONE);
		}

		for (int i = 0; i < passwordBuilder.length(); i++) {
			pinLabels.get(i).setVisibility(View.VISIBLE);
		}
	}
}
