/*
 * Shows the one-time code entry screen for the two flows named by the intent's "type" extra. A
 * hidden text field is mirrored into a row of single-character boxes, and the code is posted to a
 * REST endpoint. onCreate parses the "rest_result" JSON extra into the customer fields, wires the
 * views, and collects the box views. Submit picks a request from the "type" extra, records it in
 * requestType, and starts an HttpPostTask whose callback is onResult. onResult uses requestType to
 * fill the extras for SetupNewAccountActivity. When that screen returns RESULT_OK under request
 * code 123, this screen passes "wantLogin" back and finishes.
 */
package com.elrobex.bankntt.mb.nttmobile.activity.activate;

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
import app.util.AppHelper;
import app.ui.activation.ActivationOtpFocusListener;
import app.ui.base.BaseSessionActivity;
import app.util.AppUtils;
import com.elrobex.bankntt.mb.nttmobile.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is its own text watcher, click listener and post-task callback, so input, clicks and
 * server replies all arrive at the methods below.
 */
public class ActivationRequestOtpActivity extends BaseSessionActivity implements TextWatcher, View.OnClickListener, TaskCallback<Object> {
    public LinearLayout resendContainer;
    public LinearLayout otpContainer;
    public ImageView backButton;
    public Button submitButton;
    /**
     * username through phoneNumber are filled only from the "rest_result" JSON. They stay null
     * when that extra is absent or cannot be parsed.
     */
    public String username;
    public String customerPhone;
    public String customerEmail;
    public String accountNumber;
    public String phoneNumber;
    public EditText otpInput;
    public List<TextView> otpViews = new ArrayList<>();
    /**
     * Empty until submit sets it. onResult ignores any reply while it is neither "aktivasi" nor
     * "registrasi".
     */
    public String requestType = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activation_request_otp_activity);


        Bundle extras = getIntent().getExtras();
        System.out.println("ISI DATA"+extras);
        if (extras != null) {
            // Without "rest_result" the screen still builds, but every customer field stays null.
            if (extras.containsKey("rest_result")) {
                String result = extras.getString("rest_result");
                AppHelper.log("ISI DARI JSON", result, System.out);

                try {
                    JSONObject json = new JSONObject(result);
                    System.out.println("MASUK TRY");

                    // The customer value is read as text and parsed again into its own object
                    // before its fields are read.
                    JSONObject customerJson = new JSONObject(json.getString("customer"));
                    username = customerJson.getString("customerUsername");
                    customerPhone = customerJson.getString("customerPhone");
                    customerEmail = customerJson.getString("customerEmail");
                    accountNumber = json.getString("accountNumber");
                    phoneNumber = json.getString("phoneNumber");

                    System.out.println("ISI DARI "+ accountNumber);
                    System.out.println("ISI DARI "+ phoneNumber);
                    System.out.println("ISI DARI "+ customerPhone);
                    System.out.println("ISI DARI "+ username);
                    System.out.println("ISI DARI "+ customerEmail);
                }catch (JSONException e){
                    // A missing key or malformed JSON is only printed. Fields read before the
                    // failure keep their values and the rest stay null.
                    e.printStackTrace();
                }



                }
            }


        ((TextView) findViewById(R.id.header_title)).setText(getIntent().getStringExtra("title"));
        TextView descriptionOtpMsgTextview = findViewById(R.id.description_otp_msg);
        TextView idPhoneNumberTextView = findViewById(R.id.id_phone_number);
        idPhoneNumberTextView.setText(customerPhone);
        otpContainer  = findViewById(R.id.otp_container);
        resendContainer = findViewById(R.id.resend_otp_container);
        otpInput = findViewById(R.id.otp_input);
        backButton = findViewById(R.id.back_button);
        backButton.setOnClickListener(this);
        submitButton = findViewById(R.id.submit_button);
        submitButton.setOnClickListener(this);

        // Only TextView children become boxes, kept in layout order, so otpViews index i always
        // shows character i of the input.
        for (int i = 0; i < otpContainer.getChildCount(); i++) {
            if (otpContainer.getChildAt(i) instanceof TextView) {
                otpViews.add((TextView) otpContainer.getChildAt(i));
            }
        }

        // Touches on the box row go to ActivationOtpFocusListener, while typing itself lands in
        // otpInput.
        otpContainer.setOnTouchListener(new ActivationOtpFocusListener(this));

        otpInput.addTextChangedListener(this);
        resendContainer.setOnClickListener(this);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void onResult(Object... results) {
        // The first result is expected to be the response body as a String. Anything else fails
        // this cast.
        String result = (String) results[0];
        Intent intent = null;

        // Navigation happens only when this check returns true. Otherwise the screen stays as it
        // is.
        if (AppUtils.handleErrorResponseSkipCheck(result, this)) {
            if (requestType.equals("aktivasi")) {
                intent = new Intent(this, SetupNewAccountActivity.class);

                // username cannot be null here, because onClick returns before setting "aktivasi"
                // when it is null.
                intent.putExtra("username", username.toUpperCase());
                // The code is trimmed here, whereas the activation request sent it as typed.
                intent.putExtra("activationCode", otpInput.getText().toString().trim());
                intent.putExtra("customerEmail", customerEmail);
                intent.putExtra("type", "aktivasi");
                intent.putExtra("title", getIntent().getStringExtra("title"));
            } else if (requestType.equals("registrasi")) {
                intent = new Intent(this, SetupNewAccountActivity.class);

                intent.putExtra("activationCode", otpInput.getText().toString().trim());
                // The registration branch copies its identifiers from this screen's own intent
                // extras rather than from the parsed JSON.
                intent.putExtra("accountNumber", getIntent().getExtras().getString("accountNumber"));
                intent.putExtra("phoneNumber", getIntent().getExtras().getString("phoneNumber"));
                intent.putExtra("id", getIntent().getExtras().getString("id"));
                intent.putExtra("deviceId", getIntent().getExtras().getString("deviceId"));
                intent.putExtra("username", getIntent().getExtras().getString("username"));
                intent.putExtra("type", "registrasi");
            } else {
                // With any other requestType there is no intent to fill, so the method leaves
                // before the shared extras below.
                return;
            }

            intent.putExtra("rest_result", result);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Request code 123 is the value onActivityResult waits for.
            startActivityForResult(intent, 123);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // All boxes are cleared before redrawing, so deleting a character empties the boxes past
        // the new end. For example, going from "1234" to "123" blanks box 4 and rewrites boxes 1
        // to 3.
        for (TextView otpView : otpViews) {
            otpView.setText("");
        }
        if (s.length() > 0) {
            // Relies on the input never being longer than the number of boxes, since character i
            // is written to box i.
            for (int i = 0; i < s.length(); i++) {
                otpViews.get(i).setText(String.valueOf(s.toString().charAt(i)));
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful return from the setup screen under code 123 is passed upward. Any
        // other result leaves this screen open.
        if (resultCode == RESULT_OK) {
            if (requestCode == 123) {
                Intent intent = new Intent();
                intent.putExtra("wantLogin", "true");
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Sets the slide animation for the closing screen after the back handling in the
        // superclass.
        overridePendingTransition(R.anim.cl_side_in_left, R.anim.cl_side_out_right);
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v == resendContainer) {

        } else if (v == backButton) {
            onBackPressed();
        } else if (v == submitButton) {
            // Handle submit button click here

            if (getIntent().getStringExtra("type").equals("isActivate")) {
                System.out.println("MASUK IS ACTIVATE");
                // Without a username parsed from "rest_result", no activation request is sent and
                // requestType keeps its old value.
                if (username == null) {
                    return;
                }
                // Set before the request so that onResult knows which extras to build when the
                // reply arrives.
                requestType = "aktivasi";

                String did = AppUtils.getDeviceId(ActivationRequestOtpActivity.this);
                // Posts the device id, the upper-cased username and the code as typed.
                StringBuilder url = AppHelper.buildUrl("https://ibank.example/ib/rest/", "administration/activateCodePost");

                try {
                    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                    nameValuePairs.add(new BasicNameValuePair("deviceId", did));
                    nameValuePairs.add(new BasicNameValuePair("username", username.toUpperCase()));
                    nameValuePairs.add(new BasicNameValuePair("activationCode", otpInput.getText().toString()));

                    UrlEncodedFormEntity encodedFormEntity = new UrlEncodedFormEntity(nameValuePairs);
                    // this is passed as the callback, so the reply arrives in onResult.
                    new HttpPostTask(this, this).execute(url.toString(), 2, encodedFormEntity);
                } catch (UnsupportedEncodingException e) {
                    // If the form cannot be encoded, the error is only printed and no request is
                    // sent, though requestType has already changed.
                    e.printStackTrace();
                }
            } else if (getIntent().getStringExtra("type").equals("isRegis")){

                // This branch posts the device id and the account number and phone taken from this
                // screen's intent extras.
                requestType = "registrasi";

                String did = AppUtils.getDeviceId(ActivationRequestOtpActivity.this);
                StringBuilder url = AppHelper.buildUrl("https://ibank.example/ib/rest/", "administration/resendRegistrationOtp");

                try {

                    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                    nameValuePairs.add(new BasicNameValuePair("deviceId", did));
                    nameValuePairs.add(new BasicNameValuePair("accountNumber", getIntent().getExtras().getString("accountNumber")));
                    nameValuePairs.add(new BasicNameValuePair("phone", getIntent().getExtras().getString("phoneNumber")));


                    UrlEncodedFormEntity encodedFormEntity = new UrlEncodedFormEntity(nameValuePairs);
                    new HttpPostTask(this, this).execute(url.toString(), 2, encodedFormEntity);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

            }


        }
    }

}
