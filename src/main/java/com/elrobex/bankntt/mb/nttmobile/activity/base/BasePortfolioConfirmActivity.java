/*
 * Shows a confirmation screen built from the inquiry response in the "rest_result" extra, then
 * submits the transaction after a PIN. onCreate parses that response, keeps its inquiryData and
 * draws one row per keyValueList entry. The Next button opens InputPinActivity with request code
 * 0. onActivityResult checks the PIN, builds the JSON body through the addRequestParams hook and
 * sends it with RequestTask to the path held in endpoint. onResult then opens the receipt screen.
 * endpoint has to be set, through setEndpoint or a subclass, before the PIN result arrives,
 * because it is only read at submit time.
 */
package com.elrobex.bankntt.mb.nttmobile.activity.base;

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

public class BasePortfolioConfirmActivity extends SessionGuardActivity implements TaskCallback<Object>, View.OnClickListener {
	/**
	 * Path segment appended to the REST base URL when the transaction is submitted.
	 */
	public String endpoint;
	/**
	 * Opaque inquiry token taken from the inquiry response in onCreate and sent back unchanged in
	 * the submit JSON.
	 */
	public String inquiryData;
	public Portfolio portfolio;

	public RelativeLayout rootLayout;

	/**
	 * Key->Value, where tag + value is displayed
	 */
	public List<NameValue> keyValues;

	@Override 
	public void onActivityResult(int requestCode, int resultCode, Intent data) { 
		super.onActivityResult(requestCode, resultCode, data); 

		// Code 0 is the PIN request started in onClick; results for code 1, the receipt screen,
		// are not handled here.
		if (requestCode == 0) {
			if (resultCode == RESULT_OK) {
				String stringExtra = data.getStringExtra("pin");

				// A blank PIN shows an error dialog and returns without sending anything.
				if (!AppUtils.isNotBlank(stringExtra)) {
					new AlertDialog.Builder(this)
							.setTitle(getString(R.string.error_title))
							.setMessage(getString(R.string.error_parameter_incomplete_pin))
							.setNeutralButton(getString(R.string.common_button_ok), null)
							.show();
					return;
				}
				else if(stringExtra.length() < 6) {
					new AlertDialog.Builder(BasePortfolioConfirmActivity.this)
							.setTitle(getString(R.string.error_title))
							.setMessage(getString(R.string.error_parameter_pin_must_6_characters))
							.setNeutralButton(getString(R.string.common_button_ok), null)
							.show();
					return;
				}

				String uuid = AppUtils.getDeviceSignature(this);

				JSONObject jsonobj = new JSONObject();
				StringBuilder url = new StringBuilder();
				try {
					// The subclass hook runs first, so its fields go into the body, and the later
					// put of "inquiryData" replaces any value the hook stored under that key.
					addRequestParams(jsonobj);
					jsonobj.put("inquiryData", inquiryData);

					url.append("https://ibank.example/ib/rest/").append(endpoint);
					System.out.println("SUBMIT = " + endpoint);
					List<NameValuePair> nameValuePairList = new ArrayList<>();
					nameValuePairList.add(new BasicNameValuePair("customerId", String.valueOf(userId)));
					nameValuePairList.add(new BasicNameValuePair("sessionId", sessionName));
					nameValuePairList.add(new BasicNameValuePair("deviceId", uuid));
					nameValuePairList.add(new BasicNameValuePair("json", jsonobj.toString()));

					RequestTask requestTask = new RequestTask(
							this, this
					);
					// The PIN and JSON body go to RequestTask separately from the form pairs; the
					// activity is also its TaskCallback, so the response comes back through
					// onResult.
					requestTask.execute(url.toString(), 2, sessionKey, stringExtra,jsonobj.toString(), nameValuePairList );
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}


	} 

	/** Called when the activity is first created. */ 
	@Override 
	public void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState); 

		this.rootLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.activity_transfer_va_input, null);
		Bundle extras = getIntent().getExtras();
		// Kept so it can be passed on to the receipt screen in onResult.
		portfolio = (Portfolio) extras.getParcelable( "portfolio" );

		// set layout
		setContentView( rootLayout );

		String jsonresult = getIntent().getExtras().getString( "rest_result" );
		// Both "inquiryData" and "keyValueList" must be present; if either is missing, getString
		// throws and everything below is skipped, including wiring the buttons.
		try {
			JSONObject response = new JSONObject(jsonresult);

			inquiryData = response.getString( "inquiryData" );
			String result = response.getString( "keyValueList" );

			if ( result != null ) {
				keyValues = parseKeyValues(result);

				LinearLayout targetLayout = ((LinearLayout) findViewById( R.id.labelAndValue ));


				LinearLayout widgetLayout = new LinearLayout(this);
				widgetLayout.setOrientation( LinearLayout.VERTICAL );
				widgetLayout.setLayoutParams(new ViewGroup.LayoutParams( ViewGroup.LayoutParams.FILL_PARENT ,  ViewGroup.LayoutParams.FILL_PARENT ));

				// Each entry adds a row and a one-pixel divider, so three entries produce six
				// child views.
				for ( NameValue keyValue : keyValues ) {

					LinearLayout child = null;
					// The "#center#" key marks a row that shows only its value, with no label.
					if ("#center#".equals(keyValue.getKey()) ) {
						child = new LinearLayout(this);
						child.setOrientation(LinearLayout.VERTICAL);
						child.setGravity(Gravity.CENTER_VERTICAL);
						child.setLayoutParams(new ViewGroup.LayoutParams( ViewGroup.LayoutParams.FILL_PARENT ,  ViewGroup.LayoutParams.WRAP_CONTENT ));

						TextView centerCodeView = (TextView) getLayoutInflater().inflate(R.layout.list_item_portfolio_body_center, null);
						centerCodeView.setText( keyValue.getValue().trim() );
						child.addView(centerCodeView);

					} else {
						child = new LinearLayout(this);
						child.setOrientation(LinearLayout.HORIZONTAL);
						child.setGravity(Gravity.CENTER_VERTICAL);
						child.setLayoutParams(new ViewGroup.LayoutParams( ViewGroup.LayoutParams.FILL_PARENT ,  ViewGroup.LayoutParams.WRAP_CONTENT ));

						TextView left = (TextView) getLayoutInflater().inflate(R.layout.list_item_portfolio_body_left, null);
						left.setText( keyValue.getKey().trim() );
						// The label and value each get weight 1, so they split the row equally;
						// their 20-pixel margins leave a 40-pixel gap between them.
						LinearLayout.LayoutParams param = new LinearLayout.LayoutParams( ViewGroup.LayoutParams.FILL_PARENT ,  ViewGroup.LayoutParams.WRAP_CONTENT , 1);
						param.setMargins(0, 0, 20, 0);
						left.setLayoutParams(param);

						TextView right = (TextView) getLayoutInflater().inflate(R.layout.list_item_portfolio_body_right, null);
						right.setText(  keyValue.getValue().trim() );
						param = new LinearLayout.LayoutParams( ViewGroup.LayoutParams.FILL_PARENT ,  ViewGroup.LayoutParams.WRAP_CONTENT , 1);
						param.setMargins(20, 0, 0, 0);
						right.setLayoutParams(param);

						child.addView(left);
						child.addView(right);
					}



					widgetLayout.addView(child);

					View ruler = new View(this);
					ruler.setLayoutParams(new ViewGroup.LayoutParams( ViewGroup.LayoutParams.FILL_PARENT ,  1 ));
					ruler.setBackgroundResource(R.drawable.div_h_spot1);
					widgetLayout.addView(ruler);
				}


				targetLayout.addView(widgetLayout);


			}

 			Button button = (Button) findViewById( R.id.button_next );

 			button.setOnClickListener(this);
 			ImageView imageView = (ImageView) findViewById(R.id.button_back);
 			imageView.setOnClickListener(this);

			TextView titleView = (TextView)  findViewById(R.id.header_title);
			titleView.setText(getTitle());

 		} catch (JSONException e) {
 			e.printStackTrace();
 		}
	}

	/**
	 * Hook for subclasses to add their own request fields; it does nothing here, and a
	 * JSONException it throws cancels the submit.
	 */
	public void addRequestParams( JSONObject jobject ) throws JSONException {

	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.button_next) {
			Intent intent = new Intent(this, InputPinActivity.class);
			startActivityForResult(intent, 0);
		} else if (view.getId() == R.id.button_back) {
			onBackPressed();
		}
	}

	@Override
	public void onResult(Object... result) {
		// The first result is expected to be the response JSON string.
		String jsonstr = (String) result[0];

		// Only a successful response moves on; otherwise nothing more happens in this method.
		boolean success = AppUtils.handleTransactionResult(jsonstr, this);
		if ( success ) {
			Intent intent = new Intent(this, TransactionReceiptActivity.class);
			intent.putExtra( "portfolio", portfolio );
			intent.putExtra( "headertext", "transferVa" );
			intent.putExtra( "rest_result", jsonstr );
			startActivityForResult(intent, 1);
		}

	}

	public void onResultReceived(String jsonstr) {

	}

	public void setEndpoint(String endpoint) {
		this.endpoint = endpoint;
	}

	/**
	 * A missing "key" or "value" becomes ""; other values are trimmed. Parsing stops at the first
	 * element that fails, keeping the entries before it, so if element 2 is not an object,
	 * elements 0 and 1 are returned. Text that is not a JSON array gives an empty list.
	 */
	public final List<NameValue> parseKeyValues(String keyValuesInStringJsonFormat) {
		List<NameValue> keyValues = new ArrayList<>();

		try {
			JSONArray jsonArray = new JSONArray(keyValuesInStringJsonFormat);
			for (int i = 0; i < jsonArray.length(); i++) {

				String key = jsonArray.getJSONObject(i).has("key")? jsonArray.getJSONObject( i ).getString("key").trim() : "" ;
				String value = jsonArray.getJSONObject(i).has("value")? jsonArray.getJSONObject( i ).getString("value").trim() : "" ;

				keyValues.add(new NameValue(key, value));


			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return keyValues;
	}
}
