/*
 * Shows a confirmation screen for a QRIS payment from a server result passed in the launching
 * intent, then submits the payment once the user enters a PIN. onCreate builds the label/value
 * rows from "keyValueList" and uses the "qr" extra to choose whether amount and tips inputs are
 * shown. The submit button opens InputPinActivity with request code 0. onActivityResult then
 * validates the PIN and visible inputs and posts the inquiry through RequestTask. onResult opens
 * the receipt with request code 1, and that screen's navigation choice is passed back to this
 * activity's caller.
 */
package app.ui.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrobex.bankntt.mb.nttmobile.R;
import com.elrobex.bankntt.mb.nttmobile.activity.InputPinActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.transfer.overbooking.TransactionReceiptActivity;

import app.model.NameValue;
import app.model.Portfolio;
import app.net.RequestTask;
import app.net.TaskCallback;
import app.util.AppUtils;
import app.util.TypefaceCache;

import app.util.AppHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the two buttons and as the TaskCallback that receives the
 * RequestTask response in onResult.
 */
public class QrisInquiryActivity extends SessionGuardActivity implements View.OnClickListener,
		TaskCallback<Object> {
	
	/**
	 * Raw JSON string taken from the server's "inquiryData". It is parsed again on submit and sent
	 * back with the user's amount and tips added.
	 */
	public String inquiryData;
	public String headerText;
	public String apiPath;
	
	/**
	 * Comes from the "qr" intent extra. QRIS1 to QRIS4 choose which inputs are shown and sent. Any
	 * other value leaves the layout's default visibility and sends neither input.
	 */
	public String qrType;
	
	/**
	 * Rows shown on screen, built by parseKeyValues. The fourth server row may already have been
	 * removed here.
	 */
	public List<NameValue> keyValueItems;
	public EditText amountField;
	public EditText tipsField;
	public EditText remarksField;
	public EditText passwordField;
	
	public Portfolio portfolio;
	/**
	 * Full server result kept so parseKeyValues can read "merchantCode" from it.
	 */
	public JSONObject responseJson;
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 0 is the PIN screen started from onClick.
		if (requestCode == 0) {
			/*
			 * Input PIN
			 */
			if (resultCode == Activity.RESULT_OK) {
				String pin = data.getStringExtra("pin");
				// PIN is blank or null
				if (AppHelper.isNotBlank(pin) == false) {
					new AlertDialog.Builder(this)
							.setTitle(getString(2131951936))
							.setMessage(getString(2131951786))
							.setNeutralButton(getString(2131951666),
									null).show();
					return;
				}

				// A PIN shorter than 6 characters shows an error and sends nothing.
				if (pin.length() < 6) {
					new AlertDialog.Builder(this)
							.setTitle(getString(2131951936))
							.setMessage(
									getString(2131951830))
							.setNeutralButton(getString(2131951666),
									null).show();
					return;
				}

				/*
				 * Validate amount
				 */
				if (amountField.isShown() && !AppHelper.hasText(amountField)) {
					// Each input is checked only while isShown. For QRIS1, for example, the hidden
					// amount and tips rows never block submission.
					new AlertDialog.Builder(this)
							.setTitle(getString(2131951936))
							.setMessage(
									getString(2131951773))
							.setNeutralButton(getString(2131951666),
									null).show();
					amountField.requestFocus();
					return;
				}
				
				if (tipsField.isShown() && !AppHelper.hasText(tipsField)) {
					new AlertDialog.Builder(this)
							.setTitle(getString(2131951936))
							.setMessage(
									getString(2131951774))
							.setNeutralButton(getString(2131951666),
									null).show();
					tipsField.requestFocus();
					return;
				}
				
				/*
				 * Validate remarks
				 */
				if (remarksField.isShown() && !AppHelper.hasText(remarksField)) {
					new AlertDialog.Builder(this)
							.setTitle(getString(2131951936))
							.setMessage(getString(2131951792))
							.setNeutralButton(getString(2131951666),
									null).show();
					remarksField.requestFocus();
					return;
				}

				if(pin.length()<6){
					new AlertDialog.Builder(this)
							.setTitle(getString(2131951936))
							.setMessage(
									getString(2131951830))
							.setNeutralButton(getString(2131951666),
									null).show();
					return;
				}

				// Sent as the "deviceId" post parameter.
				String signature = AppUtils.getDeviceSignature(this);
				JSONObject jObjToEncrypt = new JSONObject();
				StringBuilder url = new StringBuilder();

				try {

					// Runs before inquiryData is parsed. It is empty here, but it is public and
					// not final, so a subclass can run its own preparation at this point.
					prepareInquiry();
					JSONObject inquiryJsonObj;
					inquiryJsonObj = new JSONObject(inquiryData);

					String inpotAmount = null;
					String inputTips = null;
					
					// QRIS1 sends neither input, QRIS2 only the amount, QRIS3 only the tips and
					// QRIS4 both. Putting a null value into a JSONObject removes the key, so an
					// unsent input is left out of the payload entirely.
					if(qrType.equals("QRIS1")){

					} else if(qrType.equals("QRIS2")){
						inpotAmount = amountField.getText().toString().trim();
					} else if(qrType.equals("QRIS3")){
						inputTips = tipsField.getText().toString().trim();
					} else if(qrType.equals("QRIS4")){
						inpotAmount = amountField.getText().toString().trim();
						inputTips = tipsField.getText().toString().trim();
					}
					
					// put amount
					inquiryJsonObj.put("inputAmount", inpotAmount);
					inquiryJsonObj.put("inputTips", inputTips);

					// The inquiry is nested as a JSON string, not as an object, under
					// "inquiryData" in the outer payload.
					jObjToEncrypt.put("inquiryData", inquiryJsonObj.toString());
					// prepare post parameters
					final List<NameValuePair> params = new ArrayList<NameValuePair>();
					// userId, sessionName and sessionKey are not declared here; they come from
					// SessionGuardActivity.
					params.add(new BasicNameValuePair("customerId", String
							.valueOf(userId)));
					params.add(new BasicNameValuePair("sessionId", sessionName));
					params.add(new BasicNameValuePair("deviceId", signature));
					params.add(new BasicNameValuePair("json", jObjToEncrypt
							.toString()));

					String requestTrace = "==== url : " + url.toString()
							+ "   param : " + params.toString();

					// apiPath must be set through setApiPath before the user submits, or the
					// endpoint ends in "null".
					url.append("https://bank.example/ib/rest/").append(apiPath);

					final String apiUrl = url.toString();
					String requestDetail = "url : " + apiUrl + "   param : "
							+ params.toString() + " pin : " + pin;
					// Besides the URL and parameters, the task receives the session key, the PIN
					// and the JSON text. Because this activity is the callback, the response comes
					// back through onResult.
					new RequestTask(
							QrisInquiryActivity.this,
							QrisInquiryActivity.this)
							.execute(apiUrl, 2,
									sessionKey, pin,
									jObjToEncrypt.toString(), params);
				} catch (JSONException e1) {
					// A JSON failure is only logged: no dialog appears and no request is sent.
					e1.printStackTrace();
				}

			}
		} else if (requestCode == 1) {
			// Code 1 is the receipt screen started from onResult.
			if (resultCode == Activity.RESULT_OK && data != null
					&& data.getExtras() != null) { // from Transaction Receipt
													// Activity
				Intent intent = null;
				String key = null;
				// Extras are checked in a fixed order and the first match wins. If both "wantHome"
				// and "wantInbox" are present, only "wantHome" is passed on. If none is present,
				// the method returns and the screen stays open.
				if (data.getExtras().getString("wantLogout") != null) {
					// destination Logout
					intent = new Intent();
					key = "wantLogout";
				} else if (data.getExtras().getString("wantHome") != null) {
					// destination Home
					intent = new Intent();
					key = "wantHome";
				} else if (data.getExtras().getString("wantAccountMain") != null) {
					// destination Account Main
					intent = new Intent();
					key = "wantAccountMain";
				} else if (data.getExtras().getString("wantInbox") != null) {
					// destination Inbox
					intent = new Intent();
					key = "wantInbox";
				} else if (data.getExtras().getString("wantAdmin") != null) {
					// destination Admin
					intent = new Intent();
					key = "wantAdmin";
				} else if (data.getExtras().getString("wantLocation") != null) {
					intent = new Intent();
					key = "wantLocation";
				} else if (data.getExtras().getString("wantMessage") != null) {
					intent = new Intent();
					key = "wantMessage";
				} else
					return;

				// Passes the chosen destination to this activity's caller and closes, so
				// navigation continues up the chain.
				intent.putExtra(key, "true");
				setResult(RESULT_OK, intent);
				finish();
			}
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(2131558428);

        // Kept only so it can be forwarded to the receipt screen.
        portfolio = getIntent().getExtras().getParcelable("portfolio");
        
        final  String result = getIntent().getExtras().getString("rest_result");
        try {
        	responseJson = new JSONObject(result);
        	
				// getString throws if either key is missing. The catch then skips all setup below,
				// including wiring the buttons.
				inquiryData = responseJson.getString("inquiryData");
				String keyValueList = responseJson.getString("keyValueList");

				qrType = getIntent().getStringExtra("qr");
				
				if(keyValueList!=null) {
					
					// parseKeyValues may make the merchant amount row visible. The qrType block
					// below runs later and can hide it again, as it does for QRIS1 and QRIS3.
					keyValueItems = parseKeyValues(keyValueList);
					
					LinearLayout scrollViewLayout = (LinearLayout) findViewById(R.id.l_confirmation_view);
					
					LinearLayout scrollViewChildLay = new LinearLayout(this);
				
					scrollViewChildLay.setOrientation(LinearLayout.VERTICAL);
					scrollViewChildLay.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
			                  ViewGroup.LayoutParams.MATCH_PARENT));                
	
					for (NameValue keyvalue: keyValueItems) {
						LinearLayout scrollViewContentLay ;
	
						// A "#center#" key shows only its value in a separate layout with vertical
						// centring. Any other key shows its label above its value.
						if(!"#center#".equals(keyvalue.key)){
							scrollViewContentLay = new LinearLayout(this);
							scrollViewContentLay.setOrientation(LinearLayout.VERTICAL);
							scrollViewContentLay.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					                  ViewGroup.LayoutParams.WRAP_CONTENT));
	
							TextView labelTv = (TextView) getLayoutInflater()
									.inflate(2131558882, null);
							labelTv.setText(keyvalue.key.trim());
							labelTv.setTypeface(TypefaceCache.getDefaultTypeface(QrisInquiryActivity.this));
							labelTv.setTextColor(getResources().getColor(2131099921));
	
							TextView valueTv = (TextView) getLayoutInflater()
							.inflate(2131558884, null);
							valueTv.setText(keyvalue.value.trim());
							valueTv.setTypeface(TypefaceCache.getTypeface(
									QrisInquiryActivity.this, 2));
							valueTv.setTextColor(getResources().getColor(2131099921));
							valueTv.setLayoutParams(new LinearLayout.LayoutParams(
									ViewGroup.LayoutParams.MATCH_PARENT,
									ViewGroup.LayoutParams.WRAP_CONTENT));
	
							scrollViewContentLay.addView(labelTv);
							scrollViewContentLay.addView(valueTv);
						}else{
							scrollViewContentLay = new LinearLayout(this);
							scrollViewContentLay.setOrientation(LinearLayout.VERTICAL);
							scrollViewContentLay.setGravity(Gravity.CENTER_VERTICAL);
							scrollViewContentLay.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					                  ViewGroup.LayoutParams.WRAP_CONTENT));
	
							TextView labelTv = (TextView) getLayoutInflater()
									.inflate(2131558883, null);
							labelTv.setText(keyvalue.value.trim());
							labelTv.setTypeface(TypefaceCache.getDefaultTypeface(QrisInquiryActivity.this));
	
							scrollViewContentLay.addView(labelTv);
	
						}
						
						
						scrollViewChildLay.addView(scrollViewContentLay);
		
						// A 1-pixel-high divider follows every row, including the last.
						View line = new View(QrisInquiryActivity.this);
						line.setLayoutParams(new ViewGroup.LayoutParams(
								ViewGroup.LayoutParams.MATCH_PARENT, 1));
						line.setBackgroundResource(2131230937);
		
						scrollViewChildLay.addView(line);
		
					}
					scrollViewLayout.addView(scrollViewChildLay);
				}
					
				/*
				 * For en/disable Submit Button
				 */
				Button btc = (Button) findViewById(R.id.btn_positive);
				// The standard positive button is hidden. The "_tp" button takes its place, and
				// onClick handles that id.
				btc.setVisibility(View.GONE);
				
				btc = (Button) findViewById(R.id.btn_positive_tp);
				btc.setVisibility(View.VISIBLE);
				
				btc.setOnClickListener(this);
				
				btc = (Button) findViewById(R.id.btn_negative);
				btc.setOnClickListener(this);
				
				//header
				TextView header = (TextView) findViewById(R.id.xtitle);
				// headerText is read here, so setHeaderText must already have been called or the
				// title will be empty.
				header.setText(headerText);
				System.out.println("ISI HEADER " + headerText);
				header.setTypeface(TypefaceCache.getDefaultTypeface(QrisInquiryActivity.this));
				
				// These fields are bound only here. The checks in onActivityResult depend on them.
				amountField = (EditText) findViewById(R.id.et_amount_confirm);
				tipsField = (EditText) findViewById(R.id.et_tips_confirm);
				remarksField = (EditText) findViewById(R.id.et_remark_trxviewqr);
				
				// Sets the visibility of the merchant amount and tips rows to match the inputs
				// that onActivityResult sends for the same type.
				if(qrType.equals("QRIS1") ){

					LinearLayout Tips = (LinearLayout)findViewById(R.id.l_tips);
					Tips.setVisibility(View.GONE);
					LinearLayout MerchantAmount = (LinearLayout)findViewById(R.id.l_merchant_amount);
					MerchantAmount.setVisibility(View.GONE);
				} else if(qrType.equals("QRIS2") ){

					LinearLayout Tips = (LinearLayout)findViewById(R.id.l_tips);
					Tips.setVisibility(View.GONE);
					LinearLayout MerchantAmount = (LinearLayout)findViewById(R.id.l_merchant_amount);
					MerchantAmount.setVisibility(View.VISIBLE);
					
				} else if(qrType.equals("QRIS3") ){

					LinearLayout Tips = (LinearLayout)findViewById(R.id.l_tips);
					Tips.setVisibility(View.VISIBLE);
					LinearLayout MerchantAmount = (LinearLayout)findViewById(R.id.l_merchant_amount);
					MerchantAmount.setVisibility(View.GONE);
				} else if(qrType.equals("QRIS4") ){

					LinearLayout Tips = (LinearLayout)findViewById(R.id.l_tips);
					Tips.setVisibility(View.VISIBLE);
					LinearLayout MerchantAmount = (LinearLayout)findViewById(R.id.l_merchant_amount);
					MerchantAmount.setVisibility(View.VISIBLE);
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
	}
	
	@Override
	public void onResult(Object... keyValue) {
		// RequestTask delivers the response body as the first element.
		final String result = (String) keyValue[0];

        // AppUtils decides whether the transaction succeeded. On failure nothing further happens
        // here.
        boolean success = AppUtils.handleTransactionResult(result, QrisInquiryActivity.this);
		
		if (success) {
			// go to Transfer Receipt
			Intent intent = new Intent(QrisInquiryActivity.this,
					TransactionReceiptActivity.class);
			intent.putExtra("portfolio", portfolio);
			// The receipt needs headertext; "PaymentQris" is its QRIS case.
			intent.putExtra("headertext", "PaymentQris");
			intent.putExtra("rest_result", result);
			// Request code 1 routes the receipt's reply to the second branch of onActivityResult.
			startActivityForResult(intent, 1);
		}
	}
	
	/**
	 * Turns a JSON array of {key, value} objects into trimmed NameValue rows, using "" for a
	 * missing key or value. Invalid JSON stops parsing and returns the rows built so far. The
	 * method can also change view visibility, so it must run after setContentView.
	 */
	public final List<NameValue> parseKeyValues(String value) {
		List<NameValue> list = new ArrayList<NameValue>();

		try {
			final JSONArray jArray = new JSONArray(value);
			for (int i = 0; i < jArray.length(); i++) {
				String key = jArray.getJSONObject(i).has("key") ? jArray.getJSONObject(i).getString("key").trim() : "";
				String temp = jArray.getJSONObject(i).has("value") ? jArray.getJSONObject(i).getString("value").trim() : "";
				list.add(new NameValue(key, temp));
				// a zero fourth value drops that row and shows the amount input
				if (i == 3) {
					String key2 = jArray.getJSONObject(3).getString("key");
					String value2 = jArray.getJSONObject(3).getString("value");
					String labelku = jArray.getJSONObject(i).getString("value");
					// The comparison uses the raw, untrimmed text and must match "0.00" exactly. A
					// value of "0" or " 0.00" keeps the row. Index 3 is always the row just added,
					// because exactly four rows exist at this point.
					if(labelku.equals("0.00")){
						list.remove(3);
						LinearLayout linearLayoutAmount = (LinearLayout)findViewById(R.id.l_merchant_amount);
						linearLayoutAmount.setVisibility(View.VISIBLE);
						// If "merchantCode" is missing, this throws. Parsing then stops with only
						// the first three rows kept.
						if(responseJson.getString("merchantCode").equals("IDM")){
							LinearLayout l_input_amount = (LinearLayout)findViewById(R.id.l_input_amount);
							l_input_amount.setVisibility(View.VISIBLE);
						}
					} 
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	
	/**
	 * Hook called just before the inquiry JSON is parsed on submit. It does nothing here.
	 */
	public void prepareInquiry() throws JSONException {
		
	}

	/**
	 * Must be called before onCreate sets the title.
	 */
	public void setHeaderText(String headerText) {
		this.headerText = headerText;
	}
	
	/**
	 * Supplies the last part of the endpoint URL built on submit.
	 */
	public void setApiPath(String apiName) {
		this.apiPath = apiName;
	}
	
	@Override
	public void onClick(View v) {
		// Only the "_tp" positive button and the negative button are handled. Clicks from any
		// other view are ignored.
		if (v.getId() == R.id.btn_positive_tp) {
			// positive button is clicked
			Intent intent = new Intent(this, InputPinActivity.class);
			startActivityForResult(intent, 0);
		} else if (v.getId() == R.id.btn_negative) {
			onBackPressed();
		}
	}

}
