/*
 * Runs the OTP entry screen for account activation or registration. It takes customer details from
 * a rest_result extra, or only a phone number, and copies each character typed into the hidden
 * otpInput into a row of digit boxes. Submit posts to one of two endpoints chosen by the "type"
 * extra. pendingAction records which request is in flight so onResult knows which SetupNewAccount
 * extras to build, and a RESULT_OK from that screen under request 123 finishes this one with
 * wantLogin set. Resend posts the encrypted account and phone and starts a countdown, which
 * showCountdown renders.
 */
package com.elrobex.bankntt.mb.nttmobile.activity.registration;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.net.HttpPostTask;
import app.net.TaskCallback;
import app.activation.ui.ActivationCountdownTimer;
import app.activation.ui.ActivationTouchListener;
import app.ui.base.BaseSessionActivity;
import app.util.AppUtils;

import com.elrobex.bankntt.mb.nttmobile.R;


import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivationAccountActivity extends BaseSessionActivity implements TextWatcher, View.OnClickListener, TaskCallback<Object> {
    public String username;
    public String phoneNumber;
    public String customerEmail;
    /**
     * showCountdown formats this remaining time as mm:ss.
     */
    public long countdownMillis;
    public Button submitButton;
    public ImageView backButton;
    public TextView countdownText;
    public LinearLayout resendLayout;
    public LinearLayout otpBoxLayout;
    /**
     * The resend request is only sent while this is true.
     */
    public boolean canResend = true;
    public View indicatorOne, indicatorTwo, indicatorThree, indicatorFour;
    public EditText otpInput;
    /**
     * The digit boxes in layout order; character i of the OTP goes into box i.
     */
    public List<TextView> otpDigitViews = new ArrayList<>();
    /**
     * onResult ignores a response unless this is "isActivate" or "isRegis", so resend responses
     * lead nowhere.
     */
    public String pendingAction = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_activation);

        Bundle bundle = getIntent().getExtras();
        System.out.println("ISI DATA" + bundle);

        // With rest_result present, the username, phone and email come from a nested customer JSON
        // string. A missing key throws, is swallowed, and leaves the remaining fields null.
        if (bundle != null && bundle.containsKey("rest_result")) {
            String data = bundle.getString("rest_result");
            System.out.println("ISI DARI JSON" + data);
            try {
                JSONObject jsonObject = new JSONObject(data);
                System.out.println("MASUK TRY");
                JSONObject jsonObjectCustomer = new JSONObject(jsonObject.getString("customer"));
                username = jsonObjectCustomer.getString("customerUsername");
                phoneNumber = jsonObjectCustomer.getString("customerPhone");
                customerEmail = jsonObjectCustomer.getString("customerEmail");
                String accountNumber = jsonObject.getString("accountNumber");
                String phone = jsonObject.getString("phoneNumber");
            } catch (JSONException e) {
            }
        } else if (bundle != null) {
            // Without rest_result, username stays null, so the isActivate submit path relies on
            // rest_result having been supplied.
            phoneNumber = bundle.getString("phoneNumber");
        }

        TextView infoText = findViewById(R.id.info_text);
        TextView phoneNumberText = findViewById(R.id.phone_number_text);
        phoneNumberText.setText(phoneNumber);

        otpBoxLayout = findViewById(R.id.otp_box_layout);
        resendLayout = findViewById(R.id.resend_layout);
        otpInput = findViewById(R.id.otp_input);
        submitButton = findViewById(R.id.submit_button);
        submitButton.setOnClickListener(this);
        backButton = findViewById(R.id.back_button);
        backButton.setOnClickListener(this);
        countdownText = findViewById(R.id.countdown_text);
        // The resend countdown starts at 60 seconds.
        countdownMillis = 60 * 1000;

        // Only TextView children are collected, which keeps the box indexes aligned with the
        // character positions.
        for (int i = 0; i < otpBoxLayout.getChildCount(); i++) {
            if (otpBoxLayout.getChildAt(i) instanceof TextView) {
                otpDigitViews.add((TextView) otpBoxLayout.getChildAt(i));
            }
        }
        otpBoxLayout.setOnTouchListener(new ActivationTouchListener(this));
        otpInput.addTextChangedListener(this);
        resendLayout.setOnClickListener(this);

        indicatorOne = findViewById(R.id.view_1);
        indicatorTwo = findViewById(R.id.view_2);
        indicatorThree = findViewById(R.id.view_3);
        indicatorFour = findViewById(R.id.view_4);
        // Only the second indicator gets the red colour; the other three stay grey.
        indicatorOne.setBackgroundColor(getResources().getColor(R.color.md_grey_300));
        indicatorTwo.setBackgroundColor(getResources().getColor(R.color.md_red_500));
        indicatorThree.setBackgroundColor(getResources().getColor(R.color.md_grey_300));
        indicatorFour.setBackgroundColor(getResources().getColor(R.color.md_grey_300));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * All boxes are cleared and then refilled, so deletions show up correctly: "482" fills boxes 0
     * to 2 and empties the rest. The input must not be longer than the number of boxes.
     */
    @Override
    public void afterTextChanged(Editable s) {
        for (TextView textView : otpDigitViews) {
            textView.setText("");
        }
        if (s.length() > 0) {
            for (int i = 0; i < s.length(); i++) {
                char charAt = s.toString().charAt(i);
                otpDigitViews.get(i).setText(String.valueOf(charAt));
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view == resendLayout) {
            if (canResend) {
                pendingAction = "resendOtp";
                String deviceId = AppUtils.getDeviceSignature(this);
                // Key built from the last and first five characters of the device id
                String encryptionKey = AppUtils.deriveKey(deviceId.substring(deviceId.length() - 5) + deviceId.substring(0, 5));
                // These read the "account" and "phone" extras, which are different keys from the
                // "accountNumber" and "phoneNumber" used by the isRegis path.
                String accountNumberEncrypted = AppUtils.encryptAes(encryptionKey, getIntent().getExtras().getString("account"));
                String phoneNumberEncrypted = AppUtils.encryptAes(encryptionKey, getIntent().getExtras().getString("phone"));
                String urlPost = "https://ibank.example/ib/rest/" + "administration/activation";
                try {
                    List<NameValuePair> params = new ArrayList<>();
                    params.add(new BasicNameValuePair("deviceId", deviceId));
                    params.add(new BasicNameValuePair("accountNumber", accountNumberEncrypted));
                    params.add(new BasicNameValuePair("phone", phoneNumberEncrypted));
                    UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params);
                    // The request runs asynchronously and its response arrives in onResult.
                    new HttpPostTask(this, this)
                            .execute(urlPost, 2, entity);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // The countdown starts as soon as the request is issued, even when building the
                // form entity failed.
                new ActivationCountdownTimer(this, countdownMillis, 1000L).start();
            }
        } else if (view == submitButton) {
            if (!(otpInput.getText().toString().length() > 0)) {
                (new AlertDialog.Builder(this))
                        .setTitle(getString(R.string.information))
                        .setMessage(getString(R.string.text_is_empty))
                        .setNeutralButton(getString(R.string.ok), null)
                        .show();
                return;
            }
            String deviceId;
            // The "type" extra must be present; a value other than the two handled ones sends
            // nothing.
            if ((getIntent().getStringExtra("type")).equals("isActivate")) {
                System.out.println("MASUK IS ACTIVATE");
                pendingAction = "isActivate";
                deviceId = AppUtils.getDeviceSignature(this);
                String activationCodePost = "https://ibank.example/ib/rest/" + "administration/activateCodePost";
                try {
                    List<NameValuePair> params = new ArrayList<>();
                    params.add(new BasicNameValuePair("deviceId", deviceId));
                    // The username is sent in upper case and comes from rest_result, so it must
                    // not be null here.
                    params.add(new BasicNameValuePair("username", username.toUpperCase()));
                    params.add(new BasicNameValuePair("activationCode", otpInput.getText().toString()));
                    UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params);
                    new HttpPostTask(this, this)
                            .execute(activationCodePost, 2, entity);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else if ((getIntent().getStringExtra("type")).equals("isRegis")) {
                // This path does not send the typed code; onResult passes it on to SetupNewAccount
                // instead.
                pendingAction = "isRegis";
                deviceId = AppUtils.getDeviceSignature(this);
                String activationCodePost = "https://ibank.example/ib/rest/" + "administration/resendRegistrationOtp";
                try {
                    List<NameValuePair> params = new ArrayList<>();
                    params.add(new BasicNameValuePair("deviceId", deviceId));
                    params.add(new BasicNameValuePair("accountNumber", getIntent().getExtras().getString("accountNumber")));
                    params.add(new BasicNameValuePair("phone", getIntent().getExtras().getString("phoneNumber")));
                    UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params);
                    new HttpPostTask(this, this)
                            .execute(activationCodePost, 2, entity);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        } else if (view == backButton) {
            onBackPressed();
        }
    }

    @Override
    public void onResult(Object... params) {
        String response = (String) params[0];
        // Control continues only when handleErrorResponseSkipCheck returns true for the response.
        if (AppUtils.handleErrorResponseSkipCheck(response, this)) {
            String acviationCode = "";
            Intent i;
            if (pendingAction.equals("isActivate")) {
                i = new Intent(this, SetupNewAccount.class);
                i.putExtra("username", username.toUpperCase());
                i.putExtra("activationCode", otpInput.getText().toString().trim());
                acviationCode = "isActivate";
            } else if (pendingAction.equals("isRegis")) {
                i = new Intent(this, SetupNewAccount.class);
                i.putExtra("username", getIntent().getExtras().getString("username").toUpperCase());
                i.putExtra("activationCode", otpInput.getText().toString().trim());
                i.putExtra("accountNumber", getIntent().getExtras().getString("accountNumber"));
                i.putExtra("phoneNumber", getIntent().getExtras().getString("phoneNumber"));
                i.putExtra("id", getIntent().getExtras().getString("id"));
                i.putExtra("deviceId", getIntent().getExtras().getString("deviceId"));
                acviationCode = "isRegis";
            } else {
                return;
            }
            // customerEmail is null unless rest_result supplied it.
            i.putExtra("customerEmail", customerEmail);
            i.putExtra("type", acviationCode);
            i.putExtra("rest_result", response);
            // Request code 123 is the one onActivityResult checks before finishing with wantLogin.
            startActivityForResult(i, 123);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == RESULT_OK && requestCode == 123) {
            Intent i = new Intent();
            i.putExtra("wantLogin", "true");
            setResult(RESULT_OK, i);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    /**
     * Converts the remaining milliseconds to minutes and seconds, for example 90,000 gives "01:30"
     * and 45,000 gives "00:45", then shows the timer and hides the resend link.
     */
    public static void showCountdown(ActivationAccountActivity activity) {
        int totalSeconds = (int) (activity.countdownMillis / 1000L);
        int minute = totalSeconds / 60;
        int seconds = totalSeconds % 60;
        String formattedTime = String.format(Locale.getDefault(), "%02d:%02d", minute, seconds);
        activity.countdownText.setText(formattedTime);
        activity.countdownText.setVisibility(View.VISIBLE);
        activity.resendLayout.setVisibility(View.GONE);
    }
}
