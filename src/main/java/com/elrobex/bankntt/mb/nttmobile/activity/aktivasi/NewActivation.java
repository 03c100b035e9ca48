/*
 * Starts mobile activation like NewActivationActivity, with two differences: the account and phone
 * numbers are encrypted before posting, and a wrong captcha produces a fresh one. The encryption
 * key is derived from the device signature. onClick validates the fields and the captcha, stores
 * the captcha widgets in the SessionState singleton, derives the key and sends the request.
 * onResult parses the reply itself instead of using the shared error check, and opens
 * ActivationAccountActivity on success. onActivityResult forwards a "wantLogin" result to the
 * caller when that screen ends with RESULT_OK for request code 123.
 */
package com.elrobex.bankntt.mb.nttmobile.activity.aktivasi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrobex.bankntt.mb.nttmobile.R;
import com.elrobex.bankntt.mb.nttmobile.activity.registration.ActivationAccountActivity;

import app.util.AppHelper;
import app.net.HttpPostTask;
import app.net.TaskCallback;
import app.session.SessionState;
import app.ui.base.BaseSessionActivity;
import app.thumb.CaptchaGenerator;
import app.thumb.ThumbnailSlot;
import app.util.AppUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class NewActivation extends BaseSessionActivity implements OnClickListener, TaskCallback<Object> {

	public EditText accountField;
    public EditText phoneField;
    public EditText captchaInputField;

    /**
     * Replaced on every captcha mismatch, so onClick always compares against the most recently
     * shown image.
     */
    public ThumbnailSlot captcha;

    public Button submitButton;

    public ImageView captchaImage;

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.new_activation);

		TextView titleView = (TextView) findViewById(R.id.title_label);
		// Unlike in NewActivationActivity, the title here is fixed text and is not read from the
		// intent.
		titleView.setText("Aktivasi Mobile Banking");
        
        this.accountField = (EditText) findViewById(R.id.account_number_field);
        this.phoneField = (EditText) findViewById(R.id.phone_number_field);

        this.captchaImage = (ImageView) findViewById(R.id.image_code);
        this.captcha = new CaptchaGenerator(400, 150, 6, CaptchaGenerator.CaptchaCharset.NUMBERS_AND_LETTERS);
        captchaImage.setImageBitmap(captcha.bitmap);
        captchaImage.setLayoutParams(new LinearLayout.LayoutParams(captcha.width, captcha.height));
        
        this.captchaInputField = (EditText) findViewById(R.id.captcha_input_field);
        captchaInputField.getText().toString().equals(captcha.text);


        ImageView backButton = (ImageView) findViewById(R.id.menu_button);
        backButton.setOnClickListener(this);
        
        // The submit button uses the done_button id, which is the id onClick checks for.
        this.submitButton = (Button) findViewById(R.id.done_button);
        submitButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.done_button) {

            String title = getString(R.string.title_warning);
            String errorMessage;

            if (!AppHelper.isFieldFilled(accountField)) {
                errorMessage = getString(R.string.lbl_input_account_product);
                AlertDialog.Builder alertBuilder = new AlertDialog.Builder(NewActivation.this).setTitle(title);
                alertBuilder.setMessage(errorMessage).setNeutralButton(getString(R.string.button_ok), null).show();
            } else if (!AppHelper.isFieldFilled(phoneField)) {
            	errorMessage = getString(R.string.lbl_input_phone_number);
                AlertDialog.Builder alertBuilder = new AlertDialog.Builder(NewActivation.this).setTitle(title);
                alertBuilder.setMessage(errorMessage).setNeutralButton(getString(R.string.button_ok), null).show();
            } else if (captchaInputField.getText().toString().equals(captcha.text)) {
            		// Only a captcha that matches exactly under String.equals reaches here. Before
            		// sending, the input field, its image view and the generator are stored in the
            		// shared session singleton.
            		SessionState session = SessionState.instance;
            		session.pinField = captchaInputField;
                	session.avatarView = captchaImage;
            		session.passwordField = captcha;
            	
            	String deviceId = AppUtils.getDeviceSignature(this);

                // The device signature must be at least five characters long, or substring throws.
                // The key material is its last five characters followed by its first five. For
                // example, "ABCDE12345XYZ" gives "45XYZ" + "ABCDE" = "45XYZABCDE".
                String pinRea = deviceId.substring(deviceId.length()-5);
                String pinReb = deviceId.substring(0, 5);

                String pinAa = pinRea+""+pinReb; 
                // The MD5 result of that string is the key for both encryptions, so the same
                // device always yields the same key.
                final String pinManipulatedValue = AppUtils.md5(pinAa);
                
                String strAccountNumber = AppUtils.encryptString(pinManipulatedValue, accountField.getText().toString());
                String strPhoneNumber = AppUtils.encryptString(pinManipulatedValue, phoneField.getText().toString());

                StringBuilder url = AppHelper.buildUrl("https://server.example/ib/rest/", "administration/activation");
//    				CALL SERVICE REQUEST
                try {

                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    // The device signature is sent unencrypted next to the two encrypted values.
                    params.add(new BasicNameValuePair("deviceId", deviceId));
                    params.add(new BasicNameValuePair("accountNumber", strAccountNumber));
                    params.add(new BasicNameValuePair("phone", strPhoneNumber));
                    String requestDescription = "===== url "+url+"    "+params;
                    UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params);
                    HttpPostTask task = new HttpPostTask(this, this);
                    task.execute(url.toString(), 2, entity);

                } catch (UnsupportedEncodingException e1) {
                    e1.printStackTrace();
                }
            } else {
                AlertDialog.Builder alertBuilder = new AlertDialog.Builder(NewActivation.this).setTitle(title);
                // On a mismatch, pressing OK replaces the generator and the bitmap so the old code
                // cannot be tried again. It then clears the input by copying the empty text of a
                // new, detached EditText.
                alertBuilder.setMessage(getString(R.string.err_captcha_mistmatch)).setNeutralButton(getString(R.string.button_ok),new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    	captcha = new CaptchaGenerator(400, 150, 6, CaptchaGenerator.CaptchaCharset.NUMBERS_AND_LETTERS);
                        captchaImage.setImageBitmap(captcha.bitmap);
                        
                        EditText text = new EditText(captchaInputField.getContext());
                        captchaInputField.setText(text.getText());
                    }
                }).show();
            }
        } else if (view.getId() == R.id.menu_button) {
            onBackPressed();
        }
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    if (resultCode == RESULT_OK && requestCode == 123) {
	    	Intent intent = new Intent();
	    	intent.putExtra("wantLogin", "true");
	        setResult(Activity.RESULT_OK, intent);
	        finish();
	    }
	}
	
	@Override
	public void onBackPressed() {
		// finish is called before super.onBackPressed, which also ends the activity on its own.
		finish();
		super.onBackPressed();
	}
	
	@Override
    public void onResult(Object... results) {
        String result = (String) results[0];
        // Stays false on every error path, so the next screen opens only on success or on the one
        // tolerated error code.
        boolean startNewActivity = false;
        AppHelper.logMessage("MASUK RESULT ", result, System.out);

        try {
            // A reply without the substring "errorCode" counts as success without being parsed. A
            // null reply throws here and ends in the generic unexpected-error dialog.
            if (result.indexOf("errorCode") >= 0 && !result.equalsIgnoreCase("1")) {
                JSONObject response = new JSONObject(result);
                // If the text mentions errorCode but the parsed object has no such key, this also
                // counts as success.
                if (response.has("errorCode")) {
                    String errorCode = response.getString("errorCode");
                    String errorMessage;
                    // A fullMessage supplied by the server takes priority over the local lookup by
                    // error code.
                    if (response.has("fullMessage")) {
                        errorMessage = response.getString("fullMessage");
                    } else {
                        errorMessage = AppUtils.getErrorMessage(getApplicationContext(), errorCode);
                    }

                    // Every code except "IB-1031", compared ignoring case, shows the message and
                    // refreshes the captcha when OK is pressed. That one code continues as if the
                    // call had succeeded. For example, {"errorCode":"IB-1031"} opens the next
                    // screen, while {"errorCode":"X"} only shows a dialog.
                    if (!errorCode.equalsIgnoreCase("IB-1031")) {
                        new AlertDialog.Builder(NewActivation.this).setTitle(getString(R.string.title_warning)).setMessage(errorMessage).setNeutralButton(getString(R.string.button_ok), AppUtils::refreshCaptcha).show();
                    } else {
                        startNewActivity = true;
                    }
                } else {
                	startNewActivity = true;
                }
            }else{
            	startNewActivity = true;
            }
        } catch (JSONException e) {
            // A reply that contains errorCode but is not valid JSON lands here. It gets a generic
            // warning, with no captcha refresh and no navigation.
            e.printStackTrace();
            new AlertDialog.Builder(NewActivation.this).setTitle(getString(R.string.title_warning)).setMessage(getString(R.string.err_unexpected)).setNeutralButton(getString(R.string.button_ok), null).show();
        } catch (Exception e) {
            e.printStackTrace();
            new AlertDialog.Builder(NewActivation.this).setTitle(getString(R.string.title_warning)).setMessage(getString(R.string.err_unexpected)).setNeutralButton(getString(R.string.button_ok), null).show();
        }

        if (startNewActivity) {
        	// ActivationAccountActivity receives the raw reply and the typed account and phone
        	// text, not the encrypted values. Unlike the other activation screen, no CLEAR_TOP
        	// flag is set.
        	Intent intent = new Intent(this, ActivationAccountActivity.class);
            intent.putExtra("rest_result", result);
            intent.putExtra("type", "isActivate");
            AppHelper.putFieldExtra(accountField, intent, "account");
            AppHelper.putFieldExtra(phoneField, intent, "phone");
            this.startActivityForResult(intent, 123);
        }
        
    }
}
