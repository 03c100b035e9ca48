/*
 * Collects the details for registering an SKN transfer recipient and submits them. The bank, city
 * and office come from the launching extras. The bank-list button posts a request whose response
 * opens PilihBankTransfer. The Next button checks the bank, receiver name and account number,
 * builds a TransactionItem and hands it to RegisterTransferSknConfirmRekActivity. A PIN result for
 * request code 0 turns that item into a JSON registration post. The stateName field is shared by
 * onClick and onResult: it is set before each request so that the single onResult callback can
 * tell a bank-list response from a registration response.
 */
package com.elrobex.bankntt.mb.nttmobile.activity.transfer.skn;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.elrobex.bankntt.mb.nttmobile.R;
import com.elrobex.bankntt.mb.nttmobile.activity.transfer.PilihBankTransfer;

import app.model.Portfolio;
import app.model.TransactionItem;
import app.net.HttpPostTask;
import app.net.RequestTask;
import app.net.TaskCallback;
import app.session.SessionState;
import app.ui.base.SessionGuardActivity;
import app.transfer.skn.SknSpinnerListener;
import app.util.AppUtils;


import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterTransferSkn extends SessionGuardActivity implements OnClickListener, TaskCallback<Object>{
    
    
    /**
     * Bank, city and office values are read from the launching extras in onCreate and copied into
     * the TransactionItem when Next passes validation.
     */
    public String bankName;
    public String bankCode;
    public String cityName;
    public String cityId;
    public String officeName;
    public String officeId;
    public EditText norek;
    public EditText receiverName;
    public TextView mBankName;
    public ImageView backBtn;
    public ImageView transferSKNBankListBtn;
    /**
     * Not assigned anywhere in this class; the SknSpinnerListener created in onCreate is given
     * this activity, and the value is turned into the customerType string on Next.
     */
    public int customerNumber;
    /**
     * Stays null until Next passes validation; the register post in onActivityResult reads it
     * without a null check, so a PIN result before that point would throw.
     */
    public TransactionItem transaction;
    public RadioGroup penduduk;
    public RadioGroup wni;
    /**
     * Set to "listBank" before the bank-list request and to "confirm" on Next, so onResult knows
     * which request a response belongs to.
     */
    public String stateName;
	public Portfolio portfolio;
	/**
	 * Used only as the extra key in onBackPressed.
	 */
	public String SENDERPORT;
	
	/**
	 * Handles the response of whichever request was sent last; the only input is the response
	 * string in results[0].
	 */
	@Override
	public void onResult(Object... results) {
		final String responseString = (String) results[0];
    	// Nothing happens unless AppUtils.handleErrorResponse returns true for the response.
    	if (AppUtils.handleErrorResponse(responseString, this)){
    		
    		// A bank-list response is forwarded raw to the picker under "rest_result", along with
    		// transfer type "74" and the portfolio; the early return keeps it off the registration
    		// path below.
    		if (stateName == "listBank" ){
    			System.out.println("Masuk If result");
    			Intent intent = new Intent(this, PilihBankTransfer.class);
    			intent.putExtra("transferType", "74");
                intent.putExtra("rest_result", responseString);
			    intent.putExtra("isTransfer", true);
			    intent.putExtra("portfolio", portfolio);
                startActivityForResult(intent, 1);
                return;
    		}
    		
    		// Any other response is treated as a registration reply whose JSON must contain a
    		// "description" string; if parsing fails, only a stack trace is printed and the screen
    		// stays open.
    		stateName = "confirm";
    		
    		System.out.println("MASUK ELSE result");
			try {
				System.out.println("MASUK TRY");
				JSONObject obj = new JSONObject(responseString);
				System.out.println("ini obj = " + obj);
				
				// The confirmation screen gets the description plus the current field values and
				// the TransactionItem's type, residency and citizenship flags; finish() right
				// after the start removes this form from the back stack.
				Intent intent = new Intent(this, RegisterTransferSknConfirm.class);
				intent.putExtra("bodyText", obj.getString("description"));
                intent.putExtra("receiverName", receiverName.getText().toString());
                intent.putExtra("billerName", bankName);
                intent.putExtra("customerReference", norek.getText().toString());
                intent.putExtra("customerType", transaction.customerType);
                intent.putExtra("penduduk",transaction.penduduk);
                intent.putExtra("wni",transaction.wni);
			    intent.putExtra("portfolio", portfolio);
                
                startActivityForResult(intent, 1);
                finish();
			} catch (JSONException obj) {
				obj.printStackTrace();
			}
    	}
	}
	
	/**
	 * Only a RESULT_OK for request code 0 is handled; that result must carry the entered PIN under
	 * "pin". Every other code is ignored.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		switch (requestCode) {
			case 0:
				switch (resultCode) {
					case RESULT_OK:
						String securedPin = data.getStringExtra("pin");
	
						// The blank check comes first, then the length check, which needs more
						// than five characters: "12345" (5) is rejected, "123456" (6) passes.
						if (!AppUtils.isNotBlank(securedPin)) {
							
							new AlertDialog.Builder(this).setTitle(getString(R.string.title_error_format)).setMessage(getString(R.string.message_pin_blank)).setNeutralButton(getString(R.string.button_ok), null).show();
							
						} else if (!(securedPin.length()>5)) {
							new AlertDialog.Builder(this).setTitle(getString(R.string.title_error_format)).setMessage(getString(R.string.pin_minimum_size_error)).setNeutralButton(getString(R.string.button_ok), null).show();				
							
						} else {
							String deviceId = AppUtils.getDeviceSignature(this);
							JSONObject mPostJson = new JSONObject();
							StringBuilder revisedUrl = new StringBuilder("https://api.bank.example/ib/rest/").append("transfer/registerPost");
							try {
							    // customerId comes from the inherited userId, and every other
							    // field is read from the TransactionItem built on Next.
							    mPostJson.put ("customerId", userId);
						        mPostJson.put ("transactionType", "74");
						        mPostJson.put ("customerReference", transaction.customerReference);
						        mPostJson.put ("billerCode", transaction.getBillerCode());
						        mPostJson.put ("billerName", transaction.billerName);
						        mPostJson.put ("bankId", transaction.bankId);
						        mPostJson.put ("cityName", transaction.getCityName());
						        mPostJson.put ("officeName", transaction.getOfficeName());
						        mPostJson.put ("cityId", transaction.getCityId());
						        // The residency and citizenship flags are joined with ";;"; for
						        // example, penduduk "Y" and wni "N" give "Y;;N". Both are also
						        // sent as separate fields.
						        mPostJson.put("toAccountType",transaction.penduduk + ";;" + transaction.wni );
						        mPostJson.put("penduduk", transaction.penduduk);
						        mPostJson.put("wni", transaction.wni);
						        mPostJson.put("receiverName", transaction.receiverName);
						        mPostJson.put ("destinationNote", transaction.destinationNote);
						        mPostJson.put ("customerType", transaction.customerType);
		
						        // The JSON travels twice: as the "json" form pair and as its own
						        // argument to RequestTask. The session id here comes from
						        // SessionState.instance.
						        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
						        pairs.add(new BasicNameValuePair("customerId", String.valueOf(userId)));
						        pairs.add(new BasicNameValuePair("sessionId",  SessionState.instance.sessionId));
						        pairs.add(new BasicNameValuePair("deviceId", deviceId));
						        pairs.add(new BasicNameValuePair("json", mPostJson.toString()));
		
						        String requestInfo = revisedUrl.toString()+"======="+pairs.toString();
					        	
						        RequestTask httpPostTask = new RequestTask(this, this);
		        				// The inherited sessionKey and the raw PIN go to RequestTask
		        				// together with the URL; its reply arrives in onResult and is
		        				// routed by the stateName value in effect at that time.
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
	
	/**
	 * Clicks are told apart by view identity for the bank-list and back buttons and by view id for
	 * Next.
	 */
	@Override
	public void onClick(View v) {
		
		if (v == transferSKNBankListBtn) {
			System.out.println("MASUK BANK LIST");
			// stateName is set before the request starts, so the response is routed to the bank
			// picker.
			stateName = "listBank";
			String deviceId = AppUtils.getDeviceSignature(this);
			StringBuilder revisedUrl = new StringBuilder("https://api.bank.example/ib/rest/").append("transfer/getBankOfflineListPost");

			List<NameValuePair> pairs = new ArrayList<NameValuePair>();
			pairs.add(new BasicNameValuePair("customerId", String.valueOf(userId)));
			// This request uses the inherited sessionName as its session id, unlike the register
			// post.
			pairs.add(new BasicNameValuePair("sessionId", sessionName));
			pairs.add(new BasicNameValuePair("deviceId", deviceId));

			UrlEncodedFormEntity entity;

			try {
				// If the form entity cannot be encoded, only a stack trace is printed and no
				// request is sent.
				entity = new UrlEncodedFormEntity(pairs);
				HttpPostTask httpPostTask = new HttpPostTask(this, this);
				httpPostTask.execute(revisedUrl.toString(), 2, entity);
				
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			
		} else if (v.getId() == R.id.buttonok) {
			System.out.println("MASUK BUTTON NEXT");
			// Checks run in order (bank name, then receiver name, then account number), and only
			// the first failure shows a dialog.
			if (!AppUtils.isNotBlank(mBankName.getText().toString())) {
				new AlertDialog.Builder(this).setTitle(getString(R.string.title_error_format)).setMessage(getString(R.string.transfer_select_bank)).setNeutralButton(getString(R.string.button_ok), null).show();
			}
			else {
				if (!AppUtils.isNotBlank(receiverName.getText().toString())) {
					new AlertDialog.Builder(this).setTitle(getString(R.string.title_error_format)).setMessage(getString(R.string.transfer_to_receiver_name_error)).setNeutralButton(getString(R.string.button_ok), null).show();
					
				} else if (AppUtils.isNotBlank(norek.getText().toString()) == false){
					new AlertDialog.Builder(this).setTitle(getString(R.string.title_error_format)).setMessage(getString(R.string.transfer_to_account_number_error)).setNeutralButton(getString(R.string.button_ok), null).show();
				} else {
					stateName = "confirm";
					System.out.println("MASUK CONFIRM");
					// A fresh TransactionItem with id -1 replaces any earlier one on every valid
					// Next.
					transaction = new TransactionItem();
					transaction.id = -1L;
					transaction.reference = userId;
					transaction.customerReference = norek.getText().toString();
					transaction.receiverName = receiverName.getText().toString();
					transaction.destinationNote = null;
					transaction.bankId = bankCode;
					transaction.billerName = bankName;
					// The number is turned into a string; for example, 2 becomes "2", which the
					// confirmation screen maps to the ATM label.
					transaction.customerType = "" + customerNumber;
					transaction.cityName = cityName;
					transaction.officeName = officeName;
					transaction.cityId = cityId;
					transaction.officeId = officeId;
					System.out.println("ISI TRANSFER " + transaction);
					System.out.println("ISI CUSTOMER TYPE 2 " + transaction.customerType);
					// If no button is checked in a group, the matching flag keeps whatever value
					// the new TransactionItem starts with.
					if (penduduk.getCheckedRadioButtonId() == R.id.ya_penduduk) {
						transaction.penduduk = "Y";
					} else if (penduduk.getCheckedRadioButtonId() == R.id.tidak_penduduk) {
						transaction.penduduk = "N";
					}
					
					if (wni.getCheckedRadioButtonId() == R.id.ya_wna) {
						transaction.wni = "Y";
					} else if (wni.getCheckedRadioButtonId() == R.id.tidak_wna) {
						transaction.wni = "N";
					}
					
					
					// The item travels under the key "transfer", and the name and account number
					// travel under the lowercase keys "receivername" and "norek" that the next
					// screen reads.
					Intent intent = new Intent(this, RegisterTransferSknConfirmRekActivity.class);
                    intent.putExtra("receivername", receiverName.getText().toString());
                    intent.putExtra("norek", norek.getText().toString());
                    intent.putExtra("portfolio", portfolio);
				    intent.putExtra("transfer", transaction);
					startActivity(intent);
				}
			}
			
		} else if (v == backBtn) {
			this.onBackPressed();
		}
		
	}
	
	/**
	 * Reads the launching extras, fills the bank name, and wires the spinner, radio groups and
	 * buttons.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_transferskn);
		// The launching intent must carry extras; they are read without a null check.
		Bundle extras = getIntent().getExtras();
		bankName = extras.getString("bankName");
        System.out.println("ISI BANK NAME " + bankName);
		bankCode = extras.getString("bankCode");
		cityName = extras.getString("cityName");
		cityId = extras.getString("cityId");
		officeName = extras.getString("officeName");
		officeId = extras.getString("officeId");
        System.out.println("ISI bankCode " + bankCode);
        System.out.println("ISI cityName " + cityName);
        System.out.println("ISI cityId " + cityId);
        System.out.println("ISI officeId " + officeId);
		
        this.portfolio = getIntent().getExtras().getParcelable("portfolio");
        System.out.println("ISI INI NIH ? " + portfolio);

		mBankName = (TextView) findViewById(R.id.bank_name);
		mBankName.setText(bankName);
		
		norek = (EditText) findViewById(R.id.rekening_number);
        
        transferSKNBankListBtn = (ImageView) findViewById(R.id.btn_bank_list);
        transferSKNBankListBtn.setOnClickListener(this);
		
		
        // The spinner labels are listed in the order teller, ATM, internet banking.
        String[] _type = new String[] {getString(R.string.transfer_teller), getString(R.string.transfer_atm), getString(R.string.transfer_ibank)};
        
        Spinner s = (Spinner) findViewById(R.id.spinner);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
        		R.layout.login_account_spinner_item, _type);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        s.setAdapter(adapter);
        // The listener receives this activity and is what reacts to a spinner choice.
        s.setOnItemSelectedListener(new SknSpinnerListener(this));
		receiverName = (EditText)findViewById(R.id.editText3);
		EditText extraText = (EditText)findViewById(2131361801);
		
		
		penduduk = (RadioGroup)findViewById(R.id.group_penduduk);
		wni = (RadioGroup)findViewById(R.id.group_wna);
		
		RadioButton ya_penduduk = (RadioButton)findViewById(R.id.ya_penduduk);
		RadioButton tidak_penduduk = (RadioButton)findViewById(R.id.tidak_penduduk);
		
		RadioButton ya_wna = (RadioButton)findViewById(R.id.ya_wna);
		RadioButton tidak_wna = (RadioButton)findViewById(R.id.tidak_wna);
		
		Button nextBtn = (Button)findViewById(R.id.buttonok);
		nextBtn.setOnClickListener(this);
        backBtn = (ImageView)findViewById(R.id.back);
		backBtn.setOnClickListener(this);
		
	}
	
	/**
	 * Reports RESULT_OK to the caller with "true" stored under the SENDERPORT key, then closes
	 * with the slide-right animation.
	 */
	@Override
	public void onBackPressed() {
		this.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
		Intent data = new Intent();
		data.putExtra(SENDERPORT,"true");
		data.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		setResult(RESULT_OK, data);
		this.finish();
	}
	
}
