/*
 * Collects and checks a new password, then moves on to PIN creation in CreateMobilePin. onClick
 * validates both fields in turn: neither empty, both equal, at least 8 characters, and containing
 * a digit, a lowercase and an uppercase letter. The "type" extra picks the path. "isActivate"
 * opens CreateMobilePin at once, with the password stored through AppHelper.putEncryptedExtra.
 * "isRegis" first posts the registration details to the server and sets flowType, and onResult
 * opens CreateMobilePin once the response is accepted. Both paths launch it with request code 123.
 */
package com.elrobex.bankntt.mb.nttmobile.activity.registration;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.ui.base.BaseSessionActivity;
import app.bank.mobile.client.core.activity.registration.ConfirmPasswordVisibilityListener;
import app.bank.mobile.client.core.activity.registration.PasswordVisibilityListener;
import app.net.HttpPostTask;
import app.net.TaskCallback;
import app.util.AppUtils;
import app.util.AppHelper;

import com.elrobex.bankntt.mb.nttmobile.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class SetupNewAccount extends BaseSessionActivity implements View.OnClickListener, TaskCallback<Object> {
    public EditText passwordField;
    public EditText confirmPasswordField;
    public Button submitButton;
    public View stepBar1, stepBar2, stepBar3, stepBar4;
    public TextView usernameText;
    /**
     * Set to "registrasi" just before the validation request is posted; onResult checks it, so it
     * acts only on that request's response.
     */
    public String flowType = "";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_password_nasabah);

        Intent intent = getIntent();
        Bundle params = intent.getExtras();
        params.getString("rest_result");
        String username = params.getString("username");


        usernameText = (TextView) findViewById(R.id.username);
        usernameText.setText(username);

        passwordField = (EditText) findViewById(R.id.passwordField);
        final ImageView showPassword = (ImageView) findViewById(R.id.register_show_password);
        // Each eye icon toggles its own field's visibility through a touch listener that receives
        // this activity.
        showPassword.setOnTouchListener(new PasswordVisibilityListener(this));

        confirmPasswordField = (EditText) findViewById(R.id.passwordConfirm);
        final ImageView showPasswordConfirmField = (ImageView) findViewById(R.id.confirm_password_show);
        showPasswordConfirmField.setOnTouchListener(new ConfirmPasswordVisibilityListener(this));

        TextView actName = (TextView) findViewById(R.id.nameOfAccount);
        actName.setText("Aktivasi Mobile Banking");

        submitButton = (Button) findViewById(R.id.clickRegister);
        submitButton.setOnClickListener(this);

        stepBar1 = (View) findViewById(R.id.value_bar_1);
        stepBar2 = (View) findViewById(R.id.value_bar_2);
        stepBar3 = (View) findViewById(R.id.value_bar_3);
        stepBar4 = (View) findViewById(R.id.value_bar_4);
        // Only the third of the four bars is coloured orange; the other three are blue.
        stepBar1.setBackgroundColor(getResources().getColor(R.color.blue));
        stepBar2.setBackgroundColor(getResources().getColor(R.color.blue));
        stepBar3.setBackgroundColor(getResources().getColor(R.color.OrangeNormal));
        stepBar4.setBackgroundColor(getResources().getColor(R.color.blue));


    }

    @Override
    public void onResult(Object... results) {
        // The first result is the response text delivered by the HttpPostTask started in onClick.
        String result = (String) results[0];

        System.out.println("MASUK RESULT "+result);
        // The PIN screen opens only when handleErrorResponseSkipCheck returns true and the
        // registration flow sent the request.
        boolean end = AppUtils.handleErrorResponseSkipCheck(result, this);

        if (end && flowType.equals("registrasi")) {
            Intent intent = new Intent(SetupNewAccount.this, CreateMobilePin.class);
            intent.putExtra("type", "isRegis");
            // The username is upper-cased. The password is read from the confirmation field, which
            // validation has already made equal to the first field, and the raw response is
            // forwarded as rest_result.
            intent.putExtra("username",getIntent().getExtras().getString("username").toUpperCase());
            intent.putExtra("password",confirmPasswordField.getText().toString());
            intent.putExtra("activationCode", getIntent().getExtras().getString("activationCode"));
            intent.putExtra("rest_result", result);
            // CLEAR_TOP removes any activities above an existing CreateMobilePin in the back
            // stack.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityForResult(intent, 123);
        }
    }

    @Override
    public void onClick(View v) {

        // Stays null on the success paths. Each failed check builds one builder, and a single
        // dialog is shown at the end of the method.
        AlertDialog.Builder alert = null;

        // One digit anywhere is enough, because the pattern is applied with find() rather than a
        // full match.
        String pswdReg = "([0-9])";   //checking at least single digit

        // The checks run in order: empty password, empty confirmation, mismatch, then length and
        // character classes. Only the first failing check produces a message.
        if (!AppHelper.hasText(passwordField)) {
            alert = new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.default_alert_error_message))
                    .setMessage(getString(R.string.alert_password_mobile_banking_empty));
        } else if (!AppHelper.hasText(confirmPasswordField)) {
            alert = new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.default_alert_error_message))
                    .setMessage(getString(R.string.alert_password_confirm_mobile_banking_empty));
        } else if(!passwordField.getText().toString().equals(confirmPasswordField.getText().toString())){
            alert = new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.default_alert_error_message))
                    .setMessage(getString(R.string.alert_password_confirm_mobile_banking_not_match));
        }
        else {
            // both fields must be at least 8 characters long
            final boolean lengthCheck = AppHelper.getTextLength(passwordField) >= 8;
            // The two texts are equal by this point, so both length checks give the same answer.
            final boolean confirmLengthCheck = AppHelper.getTextLength(confirmPasswordField) >= 8;

            boolean matched=false;

            if (lengthCheck && confirmLengthCheck) {
                String str = passwordField.getText().toString();

                // Each class is searched with find(), so "Abcdefg1" passes: 8 characters, with
                // uppercase A, lowercase b and digit 1. "abcdefg1" fails because it has no
                // uppercase letter.
                Pattern pattern = Pattern.compile("[a-z]");
                Matcher matcher = pattern.matcher(str);

                Pattern passwordPattern = Pattern.compile(pswdReg);
                Matcher passwordMatcher = passwordPattern.matcher(str);

                Pattern pattern1 = Pattern.compile("[A-Z]");
                Matcher matcher1 = pattern1.matcher(str);

                if(passwordMatcher.find() && matcher.find() && matcher1.find()){
                    matched=true;
                }

                // check and show next screen or alert
                if (matched) {
                    // The "type" extra must be present. "isActivate" goes straight to the PIN
                    // screen and makes no server call.
                    if(getIntent().getStringExtra("type").equals("isActivate")){
                        System.out.println("MASUK IS ACTIVATE");
                        Intent intent = new Intent(SetupNewAccount.this, CreateMobilePin.class);
                        intent.putExtra("username", getIntent().getExtras().getString("username").toUpperCase());
                        intent.putExtra("activationCode",getIntent().getExtras().getString("activationCode"));
                        // The password is taken from the confirmation field and stored in the
                        // intent under "password" through AppHelper's encrypting helper.
                        AppHelper.putEncryptedExtra(confirmPasswordField,intent,"password");
                        intent.putExtra("usernameValue", usernameText.getText().toString());
                        intent.putExtra("customerEmail", getIntent().getStringExtra("customerEmail"));
                        intent.putExtra("type", "isActivate");
                        startActivityForResult(intent, 123);
                    }else{
                        // Only "isRegis" sends the request. Any other type passes validation and
                        // then does nothing.
                        if (getIntent().getStringExtra("type").equals("isRegis")){
                            // The flag is set before the request starts, so it is already in place
                            // when onResult runs.
                            flowType = "registrasi";
                            AppUtils.getDeviceSignature(this);
                            StringBuilder actionUrl = new StringBuilder();

                            actionUrl.append("https://ibank.example/ib/rest/");
                            actionUrl.append("administration/validateRegistration");
                            // create list of parameters to send
                            try {
                                // The JSON body copies the id, username, phone number, account
                                // number and device id from the launching extras. It is sent as
                                // the "json" form field alongside activationCode, URL-encoded.
                                JSONObject json = new JSONObject();
                                json.put("id", getIntent().getExtras().getString("id"));
                                json.put("username", getIntent().getExtras().getString("username"));
                                json.put("phoneNumber", getIntent().getExtras().getString("phoneNumber"));
                                json.put("accountNumber", getIntent().getExtras().getString("accountNumber"));
                                json.put("deviceId", getIntent().getExtras().getString("deviceId"));
                                List<NameValuePair> params = new ArrayList<NameValuePair>();
                                params.add(new BasicNameValuePair("json", json.toString()));
                                params.add(new BasicNameValuePair("activationCode", getIntent().getExtras().getString("activationCode")));
                                UrlEncodedFormEntity ent = new UrlEncodedFormEntity(params);
                                HttpPostTask task = new HttpPostTask(SetupNewAccount.this, this);
                                // This activity is passed as the callback, so onResult receives
                                // the response.
                                task.execute(actionUrl.toString(), 2, ent);
                            } catch (UnsupportedEncodingException ee) {
                                // A failure while building the request is only printed: no dialog
                                // appears and the screen stays put.
                                ee.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                } else {
                    // The same pattern message is shown whether a character class is missing or
                    // the password is too short.
                    alert = new AlertDialog.Builder(this)
                            .setTitle(getString(R.string.default_alert_error_message))
                            .setMessage(getString(R.string.alert_password_mobile_banking_pattern));
                }
            } else {
                // password too short: same rule message as the pattern check
                alert = new AlertDialog.Builder(this)
                        .setTitle(getString(R.string.default_alert_error_message))
                        .setMessage(getString(R.string.alert_password_mobile_banking_pattern));
            }
        }

        if (alert != null) {
            // The neutral OK button has no handler, so tapping it just closes the dialog.
            alert.setNeutralButton(getString(R.string.alert_dialog_ok), null).show();
        }


    }
}
