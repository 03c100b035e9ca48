/*
 * Collects a six-digit PIN on a custom keypad and submits the Telkom payment. Each digit press
 * goes through appendDigit, which caps the PIN at six characters, and refreshPinDots then shows
 * one dot per digit. The submit button requires exactly six digits. It merges the stored inquiry
 * data with the saved account number and posts it through RequestTask with the session token and
 * PIN. On success the response is stored under "telkomPost" and the success screen opens with the
 * same extras. Going back reopens the detail screen with those extras.
 */
package com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.telkom;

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

import androidx.appcompat.app.AppCompatActivity;

import app.listing.storage.LocalRecordStore;
import app.model.IdentityRecord;
import app.net.RequestTask;
import app.net.TaskCallback;
import app.session.SessionState;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the touch listener for the ten digit keys and the click listener for the delete, submit
 * and back buttons.
 */
public class PaymentTelkomInputPINActivity extends AppCompatActivity implements TaskCallback<Object>, View.OnTouchListener, View.OnClickListener {
	public ImageView backButton;
	public Bundle extras;
	public List<CircleImageView> pinDots;
	/**
	 * Holds the digits entered so far, never more than six, because appendDigit refuses to add
	 * beyond that.
	 */
	public StringBuilder pinInput;
	public CircleImageView digitDot0, digitDot1, digitDot2, digitDot3, digitDot4, digitDot5, digitDot6, digitDot7, digitDot8, digitDot9;
	public ImageView deleteButton;
	public ImageView submitButton;
	/**
	 * Read from the intent, and must be valid JSON, because submit parses it with JSONObject.
	 */
	public String inquiryData;

	public PaymentTelkomInputPINActivity(){
		pinDots = new ArrayList<CircleImageView>();
		pinInput = new StringBuilder();
	}

	@Override
	public void onBackPressed(){
		super.onBackPressed();
		// Reopens the detail screen with the same bundle this screen received, then finishes.
		Intent intentBack = new Intent(PaymentTelkomInputPINActivity.this, PaymentTelkomDetailActivity.class);
		intentBack.putExtras(extras);
		startActivity(intentBack);
		this.finish();
	}

	@Override
	@SuppressLint("ClickableViewAccessibility")
	public void onCreate ( Bundle savedInstanceState ) {
		super.onCreate ( savedInstanceState );
		setContentView ( R.layout.payment_input_pin3 );

		if ( getIntent ( ).getExtras ( ) != null ) {
			extras = getIntent ( ).getExtras ( );
			inquiryData = extras.getString("inquiryData");
		}

		TextView titleView = (TextView) findViewById ( R.id.txt_title );
		titleView.setText ( "Telkom" );
		backButton = (ImageView) findViewById ( R.id.btn_back );
		backButton.setOnClickListener(this);
		
		// The order of these dots matters: refreshPinDots reveals them from the first, so dot1
		// lights up for the first digit.
		pinDots.add((CircleImageView) findViewById(R.id.dot1));
		pinDots.add((CircleImageView) findViewById(R.id.dot2));
		pinDots.add((CircleImageView) findViewById(R.id.dot3));
		pinDots.add((CircleImageView) findViewById(R.id.dot4));
		pinDots.add((CircleImageView) findViewById(R.id.dot5));
		pinDots.add((CircleImageView) findViewById(R.id.dot6));
		
		digitDot1 = (CircleImageView) findViewById(R.id.digit_1);
		digitDot2 = (CircleImageView) findViewById(R.id.digit_2);
		digitDot3 = (CircleImageView) findViewById(R.id.digit_3);
		digitDot4 = (CircleImageView) findViewById(R.id.digit_4);
		digitDot5 = (CircleImageView) findViewById(R.id.digit_5);
		digitDot6 = (CircleImageView) findViewById(R.id.digit_6);
		digitDot7 = (CircleImageView) findViewById(R.id.digit_7);
		digitDot8 = (CircleImageView) findViewById(R.id.digit_8);
		digitDot9 = (CircleImageView) findViewById(R.id.digit_9);
		digitDot0 = (CircleImageView) findViewById(R.id.digit_0);
		deleteButton = (ImageView) findViewById(R.id.btn_delete);
		submitButton = (ImageView) findViewById(R.id.btn_ok);

		// With an empty PIN, every dot starts hidden.
		refreshPinDots();

		deleteButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		
		digitDot1.setOnTouchListener(this);
		digitDot2.setOnTouchListener(this);
		digitDot3.setOnTouchListener(this);
		digitDot4.setOnTouchListener(this);
		digitDot5.setOnTouchListener(this);
		digitDot6.setOnTouchListener(this);
		digitDot7.setOnTouchListener(this);
		digitDot8.setOnTouchListener(this);
		digitDot9.setOnTouchListener(this);
		digitDot0.setOnTouchListener(this);
		
	}

	@Override public void onResult ( Object... result ) {
		String response = ( String ) result[0];
		boolean success = AppUtils.handleErrorResponse ( response, this );
		// The response is stored in the bundle so the success screen receives it along with the
		// earlier extras.
		if ( success ) {
			extras.putString("telkomPost", response);
			Intent intent = new Intent(PaymentTelkomInputPINActivity.this, PaymentTelkomSuccessActivity.class);
			intent.putExtras(extras);
			startActivity(intent);
			this.finish();

		}
	}

	@Override
	public void onClick ( View v ) {
		if ( v == deleteButton ) {
			// Guards against deleteCharAt(-1), which would throw on an empty builder.
			if ( pinInput.length ( ) == 0 ) {
				return;
			}
			pinInput.deleteCharAt ( pinInput.length ( ) - 1 );
			refreshPinDots ( );
		} else if ( v == submitButton ) {
			// Fewer than six digits shows a toast and sends nothing.
			if ( pinInput.length ( ) < 6 ) {
				Toast.makeText ( this, "PIN 6 Angka", Toast.LENGTH_SHORT ).show ( );
				return;
			}
			JSONObject localJSONObject = new JSONObject ( );

			try {

				JSONObject inquiryRequest = new JSONObject(inquiryData);
				// The inquiry object gains accountNumber from "accountNumberSave" and is then
				// nested as a string. The body becomes
				// {"inquiryData":"{...\"accountNumber\":...}"}.
				inquiryRequest.put("accountNumber", extras.getString("accountNumberSave"));
				localJSONObject.put ( "inquiryData", inquiryRequest.toString() );

				String signature = AppUtils.getDeviceSignature ( this );
				LocalRecordStore recordStore = new LocalRecordStore ( this );
				IdentityRecord info = recordStore.loadRecord ();

				String pinEntered = pinInput.toString();

				String sessionTokenValue = SessionState.instance.accessToken;

				String billPayment = localJSONObject.toString();

				StringBuilder baseUrl = new StringBuilder();
				baseUrl.append("https://payments.example/ib/rest/");
				baseUrl.append("payment/telkomPost");

				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				// customerId is taken from the minAmount field of the stored record.
				nameValuePairs.add(new BasicNameValuePair("customerId", info.minAmount.toString()));
				nameValuePairs.add(new BasicNameValuePair("sessionId", SessionState.instance.sessionId));
				nameValuePairs.add(new BasicNameValuePair("deviceId", signature));
				nameValuePairs.add(new BasicNameValuePair("json", localJSONObject.toString ( )));

				String requestLog = baseUrl.toString() + "=======" + nameValuePairs.toString();

				RequestTask xx = new RequestTask(this, this) ;
				// The session token, PIN, JSON body and form pairs are handed to RequestTask,
				// whose result returns through onResult.
				xx.execute(baseUrl.toString(), 2, sessionTokenValue, pinEntered, billPayment, nameValuePairs);
			} catch ( JSONException e ) {
				// Invalid inquiryData ends up here, and no request is sent.
				e.printStackTrace ( );
			}

		}  else if ( v == backButton ) {
			onBackPressed();
		}


	}
	
	/**
	 * Digits past the sixth are ignored. For example, pressing "5" at length 6 leaves the PIN
	 * unchanged, and the dots are refreshed either way.
	 */
	public final void appendDigit(String value){
		
		if(pinInput.length() < 6){
			pinInput.append(value);
		}
		
		if(pinInput.length() ==6){
			Toast.makeText ( this, "PIN 6 Angka", Toast.LENGTH_SHORT );
		}
		
		refreshPinDots();
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch ( View v, MotionEvent event ) {
		
		// A digit is appended on ACTION_DOWN, so each press adds exactly one digit; UP and CANCEL
		// restore the idle drawable. Returning true consumes the touch so the rest of the gesture
		// keeps coming to this listener.
		switch(event.getActionMasked()){
		case MotionEvent.ACTION_DOWN:
			(( CircleImageView ) v).setImageDrawable(getResources().getDrawable(R.drawable.pincircle));

			if ( v == digitDot1 ) {
				appendDigit("1");
			} else if ( v == digitDot2 ) {
				appendDigit("2");
			} else if ( v == digitDot3 ) {
				appendDigit("3");
			} else if ( v == digitDot4 ) {
				appendDigit("4");
			} else if ( v == digitDot5 ) {
				appendDigit("5");
			} else if ( v == digitDot6 ) {
				appendDigit("6");
			} else if ( v == digitDot7 ) {
				appendDigit("7");
			} else if ( v == digitDot8 ) {
				appendDigit("8");
			} else if ( v == digitDot9 ) {
				appendDigit("9");
			} else if ( v == digitDot0 ) {
				appendDigit("0");
			}
			
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			((CircleImageView)v).setImageDrawable(getResources().getDrawable(R.drawable.dot_nol));
			break;
		}
		
		return true;
	}

	/**
	 * Hides every dot and then shows the first length of them. A three-digit PIN leaves dots one
	 * to three visible.
	 */
	public final void refreshPinDots(){
		for(CircleImageView cv: pinDots){
			cv.setVisibility(View.GONE);
		}
		
		for(int i =0 ;i<pinInput.length(); i++){
			pinDots.get(i).setVisibility(View.VISIBLE);
		}
	}

}
