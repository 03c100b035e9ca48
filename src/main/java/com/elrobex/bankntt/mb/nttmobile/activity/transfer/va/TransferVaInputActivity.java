/*
 * First step of a virtual-account transfer: it collects the customer reference and posts an
 * inquiry for it against the session's configured account. onCreate wires the reference field and
 * the next and back buttons, and locks the field when a "referenceNumber" extra is preset. onClick
 * checks that the field is filled, builds a form-encoded request (customerId, sessionId, deviceId,
 * json) and runs HttpPostTask with this activity as callback. onResult opens
 * TransferVaInputAmountActivity with the raw reply and account number when the reply passes
 * AppUtils.handleErrorResponse. Back, by button or system key, returns to BerandaActivity.
 */
package com.elrobex.bankntt.mb.nttmobile.activity.transfer.va;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.elrobex.bankntt.mb.nttmobile.R;
import com.elrobex.bankntt.mb.nttmobile.activity.BerandaActivity;

import app.util.AppHelper;
import app.model.Portfolio;
import app.net.HttpPostTask;
import app.net.TaskCallback;
import app.session.SessionState;
import app.ui.base.SessionGuardActivity;
import app.util.AppUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class TransferVaInputActivity extends SessionGuardActivity implements View.OnClickListener , TaskCallback<Object> {

	public ImageView backButton;

	public EditText customerReferenceInput;
	/**
	 * Taken from SessionState.instance.config in onCreate; its accountNumber is read in onCreate,
	 * on every inquiry and when forwarding.
	 */
	public Portfolio selectedPortfolio;
	/**
	 * Stays null when the launching intent had no extras.
	 */
	public Bundle extras;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_transfer_va_input);
		customerReferenceInput = (EditText)findViewById(R.id.customer_reference_number);
		((Button)findViewById(R.id.next_button)).setOnClickListener(this);
		
		backButton = (ImageView) findViewById(R.id.back_button);
		backButton.setOnClickListener(this);
		// The source account comes from the session config; it is also stored in the extras when
		// the intent has them.
		selectedPortfolio = SessionState.instance.config;
		// SessionState.instance.config must be set before this screen opens, since its
		// accountNumber is dereferenced here and later.
		if (getIntent().getExtras() != null) {
			extras = getIntent().getExtras();
			AppHelper.printMessage(AppHelper.buildMessage("ISI portfolioDefault "),
					selectedPortfolio.accountNumber,System.out);
			extras.putString("accountDefault",selectedPortfolio.accountNumber);
		}
		Bundle extr = getIntent().getExtras();
		// A preset reference number is shown read-only
		if(extr != null && extr.get("referenceNumber")!=null){
			String customerReff = extr.getString("referenceNumber");
			customerReferenceInput.setText(customerReff);
			// Disabling and removing focus stops edits but keeps the text, so hasText passes and
			// the preset value is what gets sent.
			customerReferenceInput.setEnabled(false);
	        customerReferenceInput.setFocusable(false);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.next_button) {
			// An empty reference only shows a dialog whose OK button just dismisses it; no request
			// is made.
			if (!AppHelper.hasText(customerReferenceInput)) {
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
				alertDialogBuilder
						.setTitle(this.getString(R.string.app_name_bpd))
						.setMessage(getString(R.string.msg_required_context))
						.setNeutralButton(getString(R.string.btn_ok), null)
						.show();
			}else{
				final String deviceId = AppUtils.getDeviceSignature(this);
		        final JSONObject jsonObject = new JSONObject();
		        StringBuilder sb = new StringBuilder();
		        try {
		            jsonObject.put("accountNumber", selectedPortfolio.accountNumber);
		            // The inquiry sends the trimmed reference, while onResult forwards the field's
		            // text as it stands.
		            jsonObject.put("customerReference", customerReferenceInput.getText().toString().trim());
		            jsonObject.put("description","Transfer Virtual Account");
		            sb.append("https://mobile-banking.example/ib/rest/").append("transfer/inquiryExecuteTransferVAPost");
		            final List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		            // userId and sessionName are not declared here and come from the
		            // session-guarded base activity.
		            nameValuePairs.add(new BasicNameValuePair("customerId", String.valueOf(userId)));
		            nameValuePairs.add(new BasicNameValuePair("sessionId", sessionName));
		            nameValuePairs.add(new BasicNameValuePair("deviceId", deviceId));
		            nameValuePairs.add(new BasicNameValuePair("json", jsonObject.toString()));
		            // Encoding the form can throw UnsupportedEncodingException. Like a
		            // JSONException, it is only printed, and the screen stays as it is with no
		            // request sent.
		            final UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(nameValuePairs);
		            final String params = nameValuePairs.toString();
		            final String url = sb.toString();
		            // The reply string comes back through onResult as the first vararg.
		            new HttpPostTask(this, this).execute(url, Integer.valueOf(2), formEntity);
		            
		        } catch (JSONException e) {
		            e.printStackTrace();
		        } catch (UnsupportedEncodingException e) {
		            e.printStackTrace();
		        }			
			}
		} else if (v.getId() == R.id.back_button) {
			onBackPressed();
		}

	}

    @Override
    public void onResult(final Object... paramVarArgs)
    {
        String result;

        result = (String) paramVarArgs[0];
        // Only a reply accepted by handleErrorResponse moves on; otherwise this method does
        // nothing further.
        if (AppUtils.handleErrorResponse(result, this))
        {
        	String customerReff=null;
        	// The first intent already carries "customerReff" from the field. If the reply is not
        	// JSON or lacks virtualAccountType, the catch keeps this intent unchanged.
        	Intent json = new Intent(this, TransferVaInputAmountActivity.class);
        	AppHelper.putEditTextExtra(customerReferenceInput, json, "customerReff");
    		try {
				JSONObject jsonObject = new JSONObject(result);
				String virtualAccountType = jsonObject.getString("virtualAccountType");
				// For type "2" the intent is rebuilt with the field text put directly under the
				// same "customerReff" key, so the next screen reads it either way.
				if("2".equals(virtualAccountType)){
					json = new Intent(this, TransferVaInputAmountActivity.class);
					customerReff = customerReferenceInput.getText().toString();
					json.putExtra("customerReff", customerReff);
				}
    		} catch (JSONException e) {
				e.printStackTrace();
			}
    		// The next screen parses virtualAccountType and keyValueList out of this raw reply.
    		json.putExtra("rest_result", result);
    		json.putExtra("accountDefault",selectedPortfolio.accountNumber);
            startActivityForResult(json, 1);
        }

    }
	
	@Override
	public void onBackPressed(){
		Intent returnIntent = new Intent(this, BerandaActivity.class);
	    // CLEAR_TOP removes any activities above an existing BerandaActivity in the task, and
	    // finish() drops this screen too.
	    returnIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|
	            Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    startActivity(returnIntent); 
	    finish();
	}

}
