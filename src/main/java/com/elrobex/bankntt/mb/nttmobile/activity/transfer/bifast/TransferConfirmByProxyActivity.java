/*
 * Shows a transfer confirmation built from an inquiry result passed in the launching intent, then
 * takes a PIN and posts the transfer. onCreate parses the "result" extra into inquiryData and a
 * list of key/value rows, and wires the confirm and back controls. Confirm opens InputPinActivity
 * with request code 0. onActivityResult checks the returned PIN and sends inquiryData with the
 * session values through RequestTask. RequestTask answers through onResult, which opens
 * TransactionReceiptActivity when AppUtils.handleTransactionResult accepts the response. The
 * inquiryData and portfolio fields are set in onCreate and read by those later callbacks.
 */
package com.elrobex.bankntt.mb.nttmobile.activity.transfer.bifast;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrobex.bankntt.mb.nttmobile.R;
import com.elrobex.bankntt.mb.nttmobile.activity.InputPinActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.transfer.overbooking.TransactionReceiptActivity;

import app.model.NameValue;
import app.model.Portfolio;
import app.net.RequestTask;
import app.net.TaskCallback;
import app.ui.base.SessionGuardActivity;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TransferConfirmByProxyActivity extends SessionGuardActivity implements View.OnClickListener, TaskCallback<Object>{

	
	/**
	 * Rows parsed from keyValueList in onCreate; each one becomes either a label/value row or a
	 * centered value-only row.
	 */
	public List<NameValue> keyValueItems;
	/**
	 * Inquiry payload taken from the "result" extra; it is sent back unchanged as the inquiryData
	 * field of the request's json parameter.
	 */
	public String inquiryData;
	public RelativeLayout rootLayout;

	
	/**
	 * Read from the "portfolio" extra in onCreate and forwarded to the receipt screen.
	 */
	public Portfolio portfolio = null;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	
    	// Only the PIN screen's answer (request code 0 with RESULT_OK) is handled; a cancelled PIN
    	// screen and the receipt screen's result (code 1) fall through with no action.
    	if(requestCode == 0 && resultCode == RESULT_OK) {
        	String pin = data.getStringExtra("pin");
            
            // no PIN entered
            if(!AppUtils.isNotBlank(pin)){
            	new AlertDialog.Builder(TransferConfirmByProxyActivity.this)
                .setTitle(getString(R.string.alert_title))
                .setMessage(getString(R.string.alert_pin_required))
                .setNeutralButton(
					getString(R.string.dialog_button_ok), null)
                .show();
            }
            else if(pin.length() < 6){
            	new AlertDialog.Builder(TransferConfirmByProxyActivity.this)
                .setTitle(getString(R.string.alert_title))
                .setMessage(getString(R.string.alert_incorrect_pin_input))
                .setNeutralButton(
					getString(R.string.dialog_button_ok), null)
                .show();
            }
            else {

				String deviceId = AppUtils.getDeviceSignature(this);
				JSONObject json = new JSONObject();
				StringBuilder url = new StringBuilder();
				try {
					// prepareRequest is an empty hook in this class that runs before the json body
					// is filled; a JSONException from it or from put lands in the catch below, and
					// no request is sent.
					prepareRequest();

					json.put("inquiryData", inquiryData);

					// send request
					String uri = "transfer/transferBifastProxyPost";
					url.append("https://ibank.bank.example/ib/rest/").append(uri);
					List<NameValuePair> param = new ArrayList<NameValuePair>();
					// userId, sessionName and sessionKey are not declared in this class and come
					// from SessionGuardActivity.
					param.add(new BasicNameValuePair("customerId", String.valueOf(userId)));
					param.add(new BasicNameValuePair("sessionId", sessionName));
					param.add(new BasicNameValuePair("deviceId", deviceId));
					param.add(new BasicNameValuePair("json", json.toString()));
					System.out.println("REQ transfer/transferBifastProxyPost " + url);

					RequestTask getToken = new RequestTask(this, this);
					// Arguments are the URL, the mode value 2, the session key, the PIN, the json
					// body and the form parameters; the response arrives in onResult through the
					// TaskCallback interface.
					getToken.execute(url.toString(), Integer.valueOf(2), sessionKey, pin, json.toString(), param);
				} catch (JSONException e) {
					e.printStackTrace();
				}
            }
    	}
    }

	public void prepareRequest() throws JSONException {
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is inflated and set before any findViewById call, so inquiry_form and the
        // buttons can be found.
        rootLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.activity_transfer_confirm_proxy, null);
		Bundle items_bundle2 = this.getIntent().getExtras();
		
		portfolio = items_bundle2.getParcelable("portfolio");
		setContentView(rootLayout);
		Bundle bundle = this.getIntent().getExtras();
		String result = bundle.getString("result");

		try {
			// If the extra is not valid JSON or lacks inquiryData or keyValueList, the
			// JSONException skips the rest of onCreate, including the button listeners.
			JSONObject temp = new JSONObject(result);
			inquiryData = temp.getString("inquiryData");
			String keyValueListRes = temp.getString("keyValueList");
			if (keyValueListRes != null) {
				keyValueItems = parseKeyValueList(keyValueListRes);
				LinearLayout layout = (LinearLayout) findViewById(R.id.inquiry_form);
				ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				LinearLayout mainLayout = new LinearLayout(this); //create main layout
				mainLayout.setOrientation(LinearLayout.VERTICAL);
				mainLayout.setLayoutParams(layoutParams);
				// Each pair adds one row followed by a 1-pixel grey divider; the key "#center#"
				// marks a row that shows only its value, centered, in a vertical layout.
				for(NameValue p : keyValueItems) {

					LinearLayout subLayout;
					if(!"#center#".equals(p.key)) {
						subLayout = new LinearLayout(this);
						subLayout.setOrientation(LinearLayout.HORIZONTAL);
						subLayout.setGravity(Gravity.CENTER_VERTICAL);
						ViewGroup.LayoutParams layoutPar = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
						subLayout.setLayoutParams(layoutPar); //layout param for sub layout

						TextView label = (TextView) getLayoutInflater().inflate(R.layout.commons_textview_label, null); //create TextView for label
						label.setText(p.key.trim());
						// Label and value both get weight 1, so they split the row width equally,
						// with a 20-pixel gap made from their facing margins.
						LinearLayout.LayoutParams tvlayoutPar = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
						tvlayoutPar.setMargins(0,0,20,0);
						label.setLayoutParams(tvlayoutPar); //layout param for text view

						TextView value = (TextView) getLayoutInflater().inflate(R.layout.commons_textview_value, null); //create TextView for value
						value.setText(p.value.trim());
						LinearLayout.LayoutParams tvlayoutPar1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
						tvlayoutPar1.setMargins(20,0,0,0);
						value.setLayoutParams(tvlayoutPar1); //layout param for text view
						subLayout.addView(label); //label/text left side
						subLayout.addView(value); //value/text right side

					}
					else {
						subLayout = new LinearLayout(this);
						subLayout.setOrientation(LinearLayout.VERTICAL);
						subLayout.setGravity(Gravity.CENTER_VERTICAL);
						ViewGroup.LayoutParams layoutPar = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
						subLayout.setLayoutParams(layoutPar); //layout param for sub layout

						TextView value = (TextView) getLayoutInflater().inflate(R.layout.commons_textview_value_center, null); //create TextView for value
						value.setText(p.value.trim());
						subLayout.addView(value); //centered value text
					}
					mainLayout.addView(subLayout);
					View horizontalView = new View(this);
					horizontalView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
					horizontalView.setBackgroundResource(R.drawable.bg_rect_solidgrey);
					mainLayout.addView(horizontalView);
				}
				layout.addView(mainLayout);
			}
			
			Button topupPay = (Button) findViewById(R.id.btn_confirm);
			topupPay.setOnClickListener(this);
			
			ImageView tombolKembali = (ImageView) findViewById(R.id.ic_back);
			tombolKembali.setOnClickListener(this);

			TextView sub = (TextView) findViewById(R.id.tv_bank_destination_top);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }

	@Override
	public void onResult(Object... results) {
		// The first callback result is cast to the response string.
		String result = (String) results[0];
		System.out.println("RESULT transfer/transferBifastProxyPost " + result);
		// The receipt opens only when handleTransactionResult returns true; on false nothing more
		// happens here.
		if (AppUtils.handleTransactionResult(result, this)) {
			Intent i = new Intent(TransferConfirmByProxyActivity.this, TransactionReceiptActivity.class);
			i.putExtra("portfolio", portfolio);
			i.putExtra("headertext", "transferVa");
			i.putExtra("rest_result", result);
			// The receipt is started with request code 1, which onActivityResult ignores.
			startActivityForResult(i, 1);
		}
	}
    
    /**
     * Turns a JSON array of objects into NameValue pairs, using "" for a missing key or value and
     * trimming both. For example, [{"key":"Name","value":" Ann "},{"value":"x"}] gives
     * ("Name","Ann") and ("","x"). Malformed JSON ends parsing and returns the pairs collected up
     * to that point, which is an empty list if the text is not an array at all.
     */
    public final List<NameValue> parseKeyValueList(String x) {
		List<NameValue> response = new ArrayList<>();
		JSONArray array;
		try {
			array = new JSONArray(x);
			for(int i = 0; i < array.length(); i++) {
				String key = "", value = "";
				if(array.getJSONObject(i).has("key"))
					key = array.getJSONObject(i).getString("key").trim();
				if(array.getJSONObject(i).has("value"))
					value = array.getJSONObject(i).getString("value").trim();
				response.add(new NameValue(key, value));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return response;
	}

    @Override
    public void onClick(View v) {
		
		// Confirm starts PIN entry with request code 0, the code onActivityResult checks for.
		if(v.getId() == R.id.btn_confirm) {
			Intent i = new Intent(TransferConfirmByProxyActivity.this, InputPinActivity.class);
			startActivityForResult(i, 0);
		}
		else if(v.getId() == R.id.ic_back) {
			this.onBackPressed();
		}
	}
}
