/*
 * Collects and checks a new password for an account being activated or registered, then passes it
 * on to CreateMobilePinActivity. onCreate reads the username from the launching intent and wires
 * the two password fields, their visibility toggles, the submit button and the back button.
 * onClick validates the input and then branches on the intent's "type" extra. Activation forwards
 * at once. Registration first posts the collected registration data through HttpPostTask, and
 * onResult continues only when that call returns without error. registrationType is the state
 * shared between the click handler and the asynchronous callback.
 */
package com.elrobex.bankntt.mb.nttmobile.activity.activate;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrobex.bankntt.mb.nttmobile.R;

import app.util.AppHelper;
import app.net.HttpPostTask;
import app.net.TaskCallback;
import app.ui.activation.ConfirmToggleTouchListener;
import app.ui.activation.PasswordToggleTouchListener;
import app.ui.base.BaseSessionActivity;
import app.util.AppUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class SetupNewAccountActivity extends BaseSessionActivity implements OnClickListener, TaskCallback<Object> {

    public EditText passwordField;
    public EditText confirmPasswordField;

    public TextView usernameLabel;
    
    public ImageView backButton;

    public Button submitButton;

    /**
     * Set to "registrasi" only in the registration branch of onClick, and onResult reads it to
     * decide whether a successful reply opens the PIN screen. It is empty by default, so a
     * callback that arrives without that branch having run does nothing.
     */
    public String registrationType = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup_new_account);
      
        // The launching intent must carry extras, because getExtras returns null otherwise and the
        // getString calls below would throw.
        Bundle bundleData = getIntent().getExtras();
        String result = bundleData.getString("rest_result");
        String username = bundleData.getString("username");

        TextView titleView = (TextView) findViewById(R.id.title_label);

        this.usernameLabel = (TextView) findViewById(R.id.activation_token_label);
        usernameLabel.setText(username);

        this.passwordField = (EditText) findViewById(R.id.pinField);
        this.confirmPasswordField = (EditText) findViewById(R.id.confirmPinField);


        ImageView passwordToggle = (ImageView) findViewById(R.id.password_toggle_icon);
        passwordToggle.setOnTouchListener(new PasswordToggleTouchListener(this));
        
        ImageView confirmToggle = (ImageView) findViewById(R.id.confirm_toggle_icon);
        confirmToggle.setOnTouchListener(new ConfirmToggleTouchListener(this));


        this.submitButton = (Button) findViewById(R.id.submit_button);
        // Submit and back share this activity as their listener, and onClick tells them apart by
        // comparing the view reference against these fields.
        submitButton.setOnClickListener(this);

        this.backButton = (ImageView) findViewById(R.id.menu_button);
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The checks run in a fixed order and stop at the first failure, so each tap shows at most
        // one warning: empty password, empty confirmation, mismatch, then strength.
        if (view == submitButton) {
            String title = getString(R.string.title_warning);
            if (!AppHelper.isFieldFilled(passwordField)) {
                AlertDialog.Builder alertBuilder = new AlertDialog.Builder(SetupNewAccountActivity.this).setTitle(title);
                alertBuilder.setMessage(getString(R.string.lbl_input_password)).setNeutralButton(getString(R.string.button_ok), null).show();
            } else if (!AppHelper.isFieldFilled(confirmPasswordField)) {
                AlertDialog.Builder alertBuilder = new AlertDialog.Builder(SetupNewAccountActivity.this).setTitle(title);
                alertBuilder.setMessage(getString(R.string.lbl_confim_password)).setNeutralButton(getString(R.string.button_ok), null).show();
            } else if (!passwordField.getText().toString().equals(confirmPasswordField.getText().toString())) {
                // The comparison is String.equals on the raw text, so it is case-sensitive and
                // does no trimming, and "Abc12345" against "abc12345" counts as a mismatch.
                AlertDialog.Builder alertBuilder = new AlertDialog.Builder(SetupNewAccountActivity.this).setTitle(title);
                alertBuilder.setMessage(getString(R.string.err_password_mismatch)).setNeutralButton(getString(R.string.button_ok), null).show();
            } else {
            	 	String password = passwordField.getText().toString();
            	 	// The strength rule needs at least 8 characters with at least one ASCII letter
            	 	// and one digit. For example, "abc12345" passes, "abcdefgh" fails for lack of
            	 	// a digit, and "ab1" fails on length. Letters outside a-z and A-Z do not count
            	 	// as letters.
            	 	boolean checkCharacter = password.matches(".*[a-zA-Z]+.*");
            	 	boolean checkAngka = password.matches(".*[0-9]+.*");
            	 	
            	 	if(password.length() >= 8 && checkCharacter == true && checkAngka == true) {
            	 		// The launching intent must carry a "type" extra, since equals is called
            	 		// on it directly. A value other than the two handled here makes the tap do
            	 		// nothing visible.
            	 		if (getIntent().getStringExtra("type").equals("aktivasi")) {
                        Intent intent = new Intent(this, CreateMobilePinActivity.class);
                        // Activation makes no server call here. The upper-cased username, the
                        // activation code and the entered password go straight to the PIN screen,
                        // which is started for request code 123.
                        intent.putExtra("username", getIntent().getExtras().getString("username").toUpperCase());
                        intent.putExtra("activationCode", getIntent().getExtras().getString("activationCode"));
                        AppHelper.putFieldExtra(passwordField, intent, "password");
                        intent.putExtra("optional", usernameLabel.getText().toString());
                        intent.putExtra("type", "aktivasi");
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        this.startActivityForResult(intent, 123);
                    } else if (getIntent().getStringExtra("type").equals("registrasi")) {

                        // Recorded before the request is sent, so the value is already in place
                        // when onResult runs.
                        registrationType = "registrasi";

//    				CALL SERVICE VALIDATE REGISTRATION
                        String deviceId = AppUtils.getDeviceSignature(this);

                        StringBuilder url = new StringBuilder().append("https://server.example/ib/rest/").append("administration/validateRegistration");
                        try {
                            // The registration details come from the launching intent's extras,
                            // not from this screen. The password entered here is not part of this
                            // request.
                            JSONObject json = new JSONObject();
                            json.put("id", getIntent().getExtras().getString("id"));
                            json.put("username", getIntent().getExtras().getString("username"));
                            json.put("phoneNumber", getIntent().getExtras().getString("phoneNumber"));
                            json.put("accountNumber", getIntent().getExtras().getString("accountNumber"));
                            json.put("deviceId", getIntent().getExtras().getString("deviceId"));

                            List<NameValuePair> params = new ArrayList<NameValuePair>();
                            params.add(new BasicNameValuePair("json", json.toString()));
                            params.add(new BasicNameValuePair("activationCode", getIntent().getExtras().getString("activationCode")));
                            // The JSON object travels as a single form field named "json", with
                            // the activation code as a second field. Building the entity can throw
                            // UnsupportedEncodingException, which is caught below.
                            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params);

                            HttpPostTask task = new HttpPostTask(this, this);
                            // Runs asynchronously, and the reply arrives in onResult because this
                            // activity is passed as the callback.
                            task.execute(url.toString(), 2, entity);


                        } catch (UnsupportedEncodingException e1) {
                            e1.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
            	 	}else{
            	 		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(SetupNewAccountActivity.this).setTitle(title);
            	 		alertBuilder.setMessage(getString(R.string.lbl_password_satu_huruf_satu_angka)).setNeutralButton(getString(R.string.button_ok), null).show();
            	 	}
            }
        } else if (view == backButton) {
            showCancelDialog();
        }
    }

    @Override
    public void onResult(Object... results) {
        // The first element is cast to String, so the task must deliver the response body as a
        // string.
        String result = (String) results[0];
        // Navigation happens only when the error handler returns true. Otherwise nothing more is
        // done here.
        if (AppUtils.handleErrorResponseSkipCheck(result, SetupNewAccountActivity.this)) {
            if (registrationType.equals("registrasi")) {
                Intent intent = new Intent(this, CreateMobilePinActivity.class);
                intent.putExtra("type", "registrasi");
                // The password is read again from the field at callback time, and the full server
                // reply is forwarded unchanged as "rest_result".
                intent.putExtra("password", passwordField.getText().toString());
                intent.putExtra("rest_result", result);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                this.startActivityForResult(intent, 123);
            }
        }
    }
}
