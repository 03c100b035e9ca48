/*
 * Collects a six-digit PIN on an on-screen keypad and uses it to post the loan creation request.
 * Keypad touches append digits to the shared pin buffer, the delete button removes the last digit,
 * and updatePinUI shows one circle per digit. The confirm button passes the buffer to submit.
 * submit checks it, then sends reffNo and cardNumber from the launching intent, with the PIN and
 * the session key, to loan/createPswLoanPost through RequestTask. When that response passes the
 * error check, onResult opens the transaction receipt. A PIN returned to onActivityResult under
 * request code 0 goes through the same submit.
 */
package com.elrobex.bankntt.mb.nttmobile.activity.pinjamanpersonal;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.AppHelper;
import app.model.Portfolio;
import app.net.RequestTask;
import app.net.TaskCallback;
import app.ui.base.SessionGuardActivity;
import app.util.AppUtils;

import com.elrobex.bankntt.mb.nttmobile.R;
import com.elrobex.bankntt.mb.nttmobile.activity.transfer.overbooking.TransactionReceiptActivity;

import de.hdodenhof.circleimageview.CircleImageView;


import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class InputPinTtdLoan extends SessionGuardActivity implements View.OnClickListener, View.OnTouchListener, TaskCallback<Object> {
    /**
     * Holds the six indicator circles in display order. Its size is the most digits updatePinUI
     * can show.
     */
    public List<CircleImageView> pinCircleList = new ArrayList<>();
    /**
     * Digits entered so far. pinBtnTouch never lets it grow past six characters, which matches the
     * six circles.
     */
    public StringBuilder pin = new StringBuilder();

    public CircleImageView btn1;
    public CircleImageView btn2;
    public CircleImageView btn3;
    public CircleImageView btn4;
    public CircleImageView btn5;
    public CircleImageView btn6;
    public CircleImageView btn7;
    public CircleImageView btn8;
    public CircleImageView btn9;
    public CircleImageView btn0;
    public ImageView btnRemove;
    public ImageView btnConfirm;
    /**
     * When set, it receives the chosen URIs in onActivityResult and is then cleared, so each
     * callback is answered at most once.
     */
    public ValueCallback<Uri[]> mFilePathCallback;
    public ImageView imgClose;
    public Portfolio portfolio;

    public String resultHitung;

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security_code_teaser_loan);

        pinCircleList.add((CircleImageView) findViewById(R.id.ic_circle_0));
        pinCircleList.add((CircleImageView) findViewById(R.id.ic_circle_1));
        pinCircleList.add((CircleImageView) findViewById(R.id.ic_circle_2));
        pinCircleList.add((CircleImageView) findViewById(R.id.ic_circle_3));
        pinCircleList.add((CircleImageView) findViewById(R.id.ic_circle_4));
        pinCircleList.add((CircleImageView) findViewById(R.id.ic_circle_5));
        btn1 = (CircleImageView) findViewById(R.id.ic_ten_digit_1);
        btn2 = (CircleImageView) findViewById(R.id.ic_ten_digit_2);
        btn3 = (CircleImageView) findViewById(R.id.ic_ten_digit_3);
        btn4 = (CircleImageView) findViewById(R.id.ic_ten_digit_4);
        btn5 = (CircleImageView) findViewById(R.id.ic_ten_digit_5);
        btn6 = (CircleImageView) findViewById(R.id.ic_ten_digit_6);
        btn7 = (CircleImageView) findViewById(R.id.ic_ten_digit_7);
        btn8 = (CircleImageView) findViewById(R.id.ic_ten_digit_8);
        btn9 = (CircleImageView) findViewById(R.id.ic_ten_digit_9);
        btn0 = (CircleImageView) findViewById(R.id.ic_ten_digit_zero);
        btnRemove = (ImageView) findViewById(R.id.delete_pin_btn);
        btnConfirm = (ImageView) findViewById(R.id.security_code_check_button);
        // Runs before any listener is attached, so all circles start hidden while the PIN is
        // empty.
        updatePinUI();
        btnRemove.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
        // Digit keys use touch listeners rather than click listeners, so a digit is entered as
        // soon as the key is pressed down.
        btn1.setOnTouchListener(this);
        btn2.setOnTouchListener(this);
        btn3.setOnTouchListener(this);
        btn4.setOnTouchListener(this);
        btn5.setOnTouchListener(this);
        btn6.setOnTouchListener(this);
        btn7.setOnTouchListener(this);
        btn8.setOnTouchListener(this);
        btn9.setOnTouchListener(this);
        btn0.setOnTouchListener(this);

        titletext = (TextView) findViewById(R.id.titleblue_security_code_title);
        titletext.setText("Masukkan PIN anda");
        imgClose = (ImageView) findViewById(R.id.titleblue_security_code_close_button);
        imgClose.setOnClickListener(this);

        // Extras are required, because getExtras() is dereferenced without a check.
        portfolio = getIntent().getExtras().getParcelable("portfolio");

        Bundle intent = getIntent().getExtras();
        personal_data = intent.getString("objDataPersonal");
        // hitung and resultHitung hold what AppHelper.logBundleValue returns when given the bundle
        // and the keys objHitung and resultHitung.
        hitung = AppHelper.logBundleValue(AppHelper.startLog("objDataPersonal"), personal_data, System.out, intent, "objHitung");
        resultHitung = AppHelper.logBundleValue(AppHelper.startLog("ISI objHitung di KYC "), hitung, System.out, intent, "resultHitung");
        System.out.println(AppHelper.startLog("ISI resultHitung di KYC ").append(resultHitung));
        intent.getString("fileSelfie");
        intent.getString("fileKTP");
        cardNumber = intent.getString("cardNumber");
        // reffNO and cardNumber are the only extras that go into the request body built by submit.
        reffNO = intent.getString("reffNo");
        System.out.println(AppHelper.startLog("getReffNo").append(reffNO));
        intent.getString("rest_result");
        registerTekken = intent.getString("registerTekken");
        System.out.println(AppHelper.startLog("registerTekken").append(registerTekken));
        intent.getString("imageId");

    }

    @Override
    public void onResult(Object... result) {
        // The response leads to the receipt only when the error check passes and requestId is 1.
        String res = (String) result[0];

        System.out.println("RESULT INPUT TTD Digital Loan " + res);

        if (AppUtils.handleErrorResponseSkipCheck(res, InputPinTtdLoan.this)) {
            if (requestId == 1) {
                System.out.println("ISI resultCreateLoan " + res);
                // The receipt is started with request code 1, a code that onActivityResult also
                // handles.
                Intent i = new Intent(this, TransactionReceiptActivity.class);
                i.putExtra("portfolio", portfolio);
                i.putExtra("headertext", "Pengajuan Loan");
                i.putExtra("rest_result", res);
                startActivityForResult(i, 1);
            }
        }
    }
    /**
     * Stays 0 until submit posts. onResult opens the receipt only when it is 1.
     */
    public int requestId;
    public String registerTekken;
    public TextView titletext;
    public String personal_data;
    public String reffNO;
    public String hitung;
    public String cardNumber;

    /**
     * The isNotBlank check runs first and shows the blank-token alert on failure. Input shorter than 6
     * characters gets the invalid-token alert. From the keypad, only exactly 6 digits can pass,
     * because pinBtnTouch caps the length.
     */
    public final void submit(String totp) {

        System.out.println("postingConfirm");

        if (AppUtils.isNotBlank(totp)) {
            if (totp.length() >= 6) {

                // This is set before the task runs so that onResult opens the receipt for
                // this response.
                requestId = 1;

                String api_url = "";
                StringBuilder sb = null;
                String device = AppUtils.getUniqueID(this);

                api_url = "loan/createPswLoanPost";
                sb = AppHelper.buildUrl("https://portal.bank.example/ib/rest/", api_url);

                // Only reffNo and cardNumber go into the JSON. A null value for either drops its
                // key, because JSONObject.put removes the mapping for null.
                JSONObject objTtd = new JSONObject();
                try {
                    objTtd.put("reffNo", reffNO);
                    objTtd.put("cardNumber", cardNumber);

                    // The PIN is not among the form fields. It is passed to RequestTask as a
                    // separate argument, with the inherited sessionKey, the JSON text and the form
                    // list.
                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    params.add(new BasicNameValuePair("customerId", String.valueOf(userId)));
                    params.add(new BasicNameValuePair("sessionId", sessionName));
                    params.add(new BasicNameValuePair("deviceId", device));

                    params.add(new BasicNameValuePair("json", objTtd.toString()));

                    System.out.println("REQ loan/createPswLoanPost " + sb.toString());

                    RequestTask task = new RequestTask(InputPinTtdLoan.this, InputPinTtdLoan.this);
                    task.execute(sb.toString(), 2
                            , sessionKey, totp, objTtd.toString(), params);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {
                new AlertDialog.Builder(this).setTitle(getString(R.string.alert_dialog_warning))
                        .setMessage(getString(R.string.alert_invalid_token)).setNeutralButton(getString(R.string.alert_dialog_ok), null)
                        .show();
            }
        } else {
            new AlertDialog.Builder(this).setTitle(getString(R.string.alert_dialog_warning))
                    .setMessage(getString(R.string.alert_blank_token)).setNeutralButton(getString(R.string.alert_dialog_ok), null)
                    .show();
        }
    }

    /**
     * Digits past the sixth are dropped, but the circles are refreshed anyway.
     */
    public final void pinBtnTouch(String digit) {

        if (pin.length() < 6) {
            pin.append(digit);

        }

        updatePinUI();

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        System.out.println("masuk onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
        String pin;
        // Request code 0 expects a pin extra and sends it through submit, with the same checks as
        // a keypad entry.
        if (requestCode == 0) {
            pin = data.getStringExtra("pin");
            submit(pin);
        } else if (requestCode == 1 && mFilePathCallback != null && data != null && resultCode == RESULT_OK) {
            // A result with no data string reaches the callback as null.
            Uri[] result = null;
            String dataString = data.getDataString();
            if (dataString != null) {
                result = new Uri[]{ Uri.parse(dataString) };
            }
            mFilePathCallback.onReceiveValue(result);
            mFilePathCallback = null;
        }
    }


    @Override
    public void onClick(View v) {
        if (v == btnRemove) {
            // Deleting from an empty PIN does nothing.
            if (pin.length() != 0) {
                pin.deleteCharAt(pin.length() - 1);
                updatePinUI();
            }

        } else if (v == btnConfirm) {
            submit(pin.toString());
        }else if (v.getId() == R.id.titleblue_security_code_close_button){
            onBackPressed();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_DOWN switches the key to its active image and appends a digit, so one press
        // adds one digit. Other actions, and any view that is not one of the ten keys, are
        // consumed by returning true without input.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                CircleImageView btn = (CircleImageView) v;
                btn.setImageDrawable(getResources().getDrawable(R.drawable.ic_ten_key_active_background));
                String digit = "";
                if (v == btn0)
                    digit = "0";
                else if (v == btn1)
                    digit = "1";
                else if (v == btn2)
                    digit = "2";
                else if (v == btn3)
                    digit = "3";
                else if (v == btn4)
                    digit = "4";
                else if (v == btn5)
                    digit = "5";
                else if (v == btn6)
                    digit = "6";
                else if (v == btn7)
                    digit = "7";
                else if (v == btn8)
                    digit = "8";
                else if (v == btn9)
                    digit = "9";
                else
                    return true;

                pinBtnTouch(digit);
                return true;
        }

        return true;
    }

    /**
     * Hides all six circles, then shows the first pin.length() of them; after 1, 2, 3 are entered,
     * the circles at indexes 0 to 2 are visible. get(i) stays in range because the PIN never
     * exceeds the list's six entries.
     */
    public final void updatePinUI() {

        for (CircleImageView v : pinCircleList) {
            v.setVisibility(View.GONE);
        }

        for (int i = 0; i < pin.length(); i++) {
            pinCircleList.get(i).setVisibility(View.VISIBLE);
        }
    }

}
