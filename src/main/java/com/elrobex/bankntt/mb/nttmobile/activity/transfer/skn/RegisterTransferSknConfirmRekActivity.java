/*
 * Reviews the receiver name and account number before an SKN recipient is registered, then runs
 * the PIN-confirmed registration request. onCreate reads the display values and the
 * TransactionItem stored under "transfer", and keeps the item in transfer2. Next starts
 * InputPinActivity with request code 0. onActivityResult checks the returned PIN and posts the
 * registration built from transfer2. onResult opens RegisterTransferSknConfirm with the server's
 * description and finishes this screen.
 */
package com.elrobex.bankntt.mb.nttmobile.activity.transfer.skn;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrobex.bankntt.mb.nttmobile.R;
import com.elrobex.bankntt.mb.nttmobile.activity.InputPinActivity;

import app.model.Portfolio;
import app.model.TransactionDetail;
import app.model.TransactionItem;
import app.net.RequestTask;
import app.net.TaskCallback;
import app.session.SessionState;
import app.ui.base.SessionGuardActivity;
import app.util.AppUtils;


import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterTransferSknConfirmRekActivity extends SessionGuardActivity implements OnClickListener, TaskCallback<Object>{

	/**
	 * Filled in initViews, which must run after setContentView; onCreate writes the receiver name
	 * and account number into them.
	 */
	public TextView getReceiverName;
	public TextView getRekNumber;
	public TextView headerTitle;

	public String receivername;
	public String norek;
	public Portfolio porto;
	
	public Button buttonNext;
	public ImageView backBtn;

	/**
	 * The item from the "transfer" extra; the registration JSON and the confirmation extras are
	 * both read from it.
	 */
	public TransactionItem transfer2;
	
	/**
	 * Handles the registration reply; it proceeds only when AppUtils.handleErrorResponse returns
	 * true and the body is JSON with a "description" string.
	 */
	@Override
	public void onResult(Object... results) {
		final String responseString = (String) results[0];
    	if (AppUtils.handleErrorResponse(responseString, this)){
    		
    		try {
				System.out.println("MASUK TRY");
				JSONObject obj = new JSONObject(responseString);
				System.out.println("ini obj = " + obj);
				
				Intent intent = new Intent(this, RegisterTransferSknConfirm.class);
				intent.putExtra("bodyText", obj.getString("description"));
                // The name and account number are read again from this screen's own launching
                // intent, and the bank, type and flags come from transfer2.
                intent.putExtra("receiverName", this.getIntent().getStringExtra("receivername"));
                intent.putExtra("billerName", transfer2.billerName);
                intent.putExtra("customerReference", this.getIntent().getStringExtra("norek"));
                intent.putExtra("customerType", transfer2.customerType);
                intent.putExtra("penduduk",transfer2.penduduk);
                intent.putExtra("wni",transfer2.wni);
			    intent.putExtra("portfolio", porto);
                
                // Finishing right after the start keeps this review screen off the back stack once
                // registration has a reply.
                startActivityForResult(intent, 1);
                finish();
			} catch (JSONException obj) {
				obj.printStackTrace();
			}
			
    	}
	}
	
	
	/**
	 * Clicks are told apart by view id: back closes the screen, and Next asks for a PIN.
	 */
	@Override
	public void onClick(View v) {
		
		if (v.getId() == R.id.back) {
			this.onBackPressed();
			
		} else if (v.getId() == R.id.btnnext) {
			Intent i = new Intent(this, InputPinActivity.class);
			// Request code 0 is the only code onActivityResult handles.
			startActivityForResult(i, 0);
		}
		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_transferconfirm);
		
		// Views are bound first, then filled from the extras; the extras must be present, because
		// getExtras() is used without a null check.
		initViews();
		 receivername = this.getIntent().getStringExtra("receivername");
        norek = this.getIntent().getStringExtra("norek");
        porto = (Portfolio) this.getIntent().getExtras().getParcelable("portfolio");
        
        TransactionDetail transfer = (TransactionDetail) this.getIntent().getExtras().getParcelable("transaction");
        transfer2 = (TransactionItem) this.getIntent().getExtras().getParcelable("transfer");
        
		getReceiverName.setText(receivername);
		getRekNumber.setText(norek);
		
	}

	/**
	 * Binds the views, registers this activity as the click listener for Next and back, and sets
	 * the header text to the SKN transfer title.
	 */
	public void initViews() {
		
		getReceiverName = (TextView) findViewById(R.id.textReceivername);
		getRekNumber = (TextView) findViewById(R.id.textRek);
		
		buttonNext = (Button) findViewById(R.id.btnnext);
        buttonNext.setOnClickListener(this);
        backBtn = (ImageView)findViewById(R.id.back);
		backBtn.setOnClickListener(this);
		
		headerTitle = (TextView) findViewById(R.id.headerTitle);
		headerTitle.setText(getResources().getString(R.string.transfer_skn));
	}
	
	/**
	 * Only a RESULT_OK for request code 0 is acted on, and its intent must carry "pin".
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		switch (requestCode) {
			case 0:
				switch (resultCode) {
					case RESULT_OK:
						String securedPin = data.getStringExtra("pin");
	
						// The PIN must be non-blank and longer than five characters: "12345" shows
						// the minimum-size dialog, "123456" goes on to the post.
						if (!AppUtils.isNotBlank(securedPin)) {
							
							new AlertDialog.Builder(this).setTitle(getString(R.string.title_error_format)).setMessage(getString(R.string.message_pin_blank)).setNeutralButton(getString(R.string.button_ok), null).show();
							
						} else if (!(securedPin.length()>5)) {
							new AlertDialog.Builder(this).setTitle(getString(R.string.title_error_format)).setMessage(getString(R.string.pin_minimum_size_error)).setNeutralButton(getString(R.string.button_ok), null).show();				
							
						} else {
							String deviceId = AppUtils.getDeviceSignature(this);
							JSONObject mPostJson = new JSONObject();
							StringBuilder revisedUrl = new StringBuilder("https://api.bank.example/ib/rest/").append("transfer/registerPost");
							try {
							    mPostJson.put ("customerId", userId);
						        mPostJson.put ("transactionType", "74");
						        mPostJson.put ("customerReference", transfer2.customerReference);
						        mPostJson.put ("billerCode", transfer2.getBillerCode());
						        mPostJson.put ("billerName", transfer2.billerName);
						        mPostJson.put ("bankId", transfer2.bankId);
						        mPostJson.put ("cityName", transfer2.getCityName());
						        mPostJson.put ("officeName", transfer2.getOfficeName());
						        mPostJson.put ("cityId", transfer2.getCityId());
						        // For example, penduduk "N" and wni "Y" give toAccountType "N;;Y";
						        // both flags are also sent on their own.
						        mPostJson.put("toAccountType",transfer2.penduduk + ";;" + transfer2.wni );
						        mPostJson.put("penduduk", transfer2.penduduk);
						        mPostJson.put("wni", transfer2.wni);
						        mPostJson.put("receiverName", transfer2.receiverName);
						        mPostJson.put ("destinationNote", transfer2.destinationNote);
						        mPostJson.put ("customerType", transfer2.customerType);
		
						        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
						        pairs.add(new BasicNameValuePair("customerId", String.valueOf(userId)));
						        pairs.add(new BasicNameValuePair("sessionId",  SessionState.instance.sessionId));
						        pairs.add(new BasicNameValuePair("deviceId", deviceId));
						        pairs.add(new BasicNameValuePair("json", mPostJson.toString()));
		
						        String requestInfo = revisedUrl.toString()+"======="+pairs.toString();
					        	
						        RequestTask httpPostTask = new RequestTask(this, this);
		        				// The response goes to this activity's onResult; if building the
		        				// JSON fails, nothing is sent.
		        				httpPostTask.execute(revisedUrl.toString(), 2, sessionKey, securedPin, mPostJson.toString(), pairs);
		
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
	
						break;
				}
				break;
		}
	}


}
