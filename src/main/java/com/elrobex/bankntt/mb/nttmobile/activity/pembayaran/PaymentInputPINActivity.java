/*
 * Collects a six-digit PIN from an on-screen keypad and submits a postpaid phone payment with it.
 * onCreate reads the inquiry JSON and the chosen portfolio from the intent extras. It then wires
 * the ten digit keys to onTouch and the back, backspace and submit images to onClick. Digits
 * collect in pinBuffer, and updatePinDots shows one dot per digit. On submit the inquiry is
 * rewritten with the portfolio's account number and sent through RequestTask, whose onResult
 * callback forwards the response and extras to PaymentPascabayarSuccessActivity.
 */
package com.elrobex.bankntt.mb.nttmobile.activity.pembayaran;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elrobex.bankntt.mb.nttmobile.R;

import de.hdodenhof.circleimageview.CircleImageView;

import app.util.AppHelper;
import app.model.IdentityRecord;
import app.model.Portfolio;
import app.net.RequestTask;
import app.net.TaskCallback;
import app.listing.storage.LocalRecordStore;
import app.session.SessionState;
import app.ui.base.BaseSessionActivity;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentInputPINActivity extends BaseSessionActivity
    implements TaskCallback<Object>, View.OnTouchListener, View.OnClickListener {
    
    /**
     * Digits entered so far; appendDigit stops at six and backspace removes from the end, so the
     * length stays between 0 and 6 and can index pinDots directly.
     */
    public final StringBuilder pinBuffer = new StringBuilder();
    /**
     * Filled in onCreate with exactly six dots in layout order, which keeps every index
     * updatePinDots uses within range.
     */
    public final List<CircleImageView> pinDots = new ArrayList<>();

    public CircleImageView key1, key2, key3, key4, key5, key6, key7, key8, key9, key0;
    public ImageView backspaceButton;
    public ImageView submitButton;

    /**
     * Incoming extras bundle; onResult adds entries to it and onBackPressed forwards it, so both
     * depend on it having been set in onCreate.
     */
    public Bundle extras;
    /**
     * Its accountNumber replaces the inquiry's account number on each submit.
     */
    public Portfolio portfolio;

    /**
     * Raw inquiry JSON text, parsed again on every submit so each request starts from the
     * unmodified text.
     */
    public String inquiryData;
    /**
     * Account number as it appears in the received inquiry, before submit overrides it; forwarded
     * to the success screen under "portfolio".
     */
    public String portfolio1;

    public ImageView backButton;
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pin_layout);

        // Nothing from the intent is read when it carries no extras.
        if(getIntent().getExtras() != null) {
            extras = getIntent().getExtras();
            inquiryData = extras.getString("inquiryData");
            System.out.println(AppHelper.logPrefix("ISI INI ").append(extras.getString("accountNumberSave")).toString());

            try {
                // A parse failure only prints the stack trace, leaving portfolio1 null while the
                // parcelable portfolio below is still read.
                JSONObject inquiry1Object = new JSONObject(inquiryData);
                System.out.println("ISI RESULT DI PIN " + inquiry1Object);
                portfolio1 = inquiry1Object.getString("accountNumber");
                System.out.println("ISI portfolio1 di PIN  " + portfolio1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            portfolio = getIntent().getExtras().getParcelable("portfolio");
            System.out.println("ISI ");
        }

        ((TextView) findViewById(R.id.pin_text)).setText("HP Pasca Bayar");
        backButton = findViewById(R.id.back);
        backButton.setOnClickListener(this);

        // Insertion order decides which dot lights first: the first digit shows pin_dot_1.
        pinDots.add(findViewById(R.id.pin_dot_1));
        pinDots.add(findViewById(R.id.pin_dot_2));
        pinDots.add(findViewById(R.id.pin_dot_3));
        pinDots.add(findViewById(R.id.pin_dot_4));
        pinDots.add(findViewById(R.id.pin_dot_5));
        pinDots.add(findViewById(R.id.pin_dot_6));

        key1 = findViewById(R.id.pin_0);
        key2 = findViewById(R.id.pin_1);
        key3 = findViewById(R.id.pin_2);
        key4 = findViewById(R.id.pin_3);
        key5 = findViewById(R.id.pin_4);
        key6 = findViewById(R.id.pin_5);
        key7 = findViewById(R.id.pin_6);
        key8  = findViewById(R.id.pin_7);
        key9  = findViewById(R.id.pin_8);
        key0  = findViewById(R.id.pin_9);
        backspaceButton = findViewById(R.id.btnBackspace);
        submitButton = findViewById(R.id.btnSubmit);

        // With the buffer empty this hides every dot at start.
        updatePinDots();

        backspaceButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        // Digit keys use touch rather than click so the pressed image can be set on down and
        // restored on up or cancel.
        key1.setOnTouchListener(this);
        key2.setOnTouchListener(this);
        key3.setOnTouchListener(this);
        key4.setOnTouchListener(this);
        key5.setOnTouchListener(this);
        key6.setOnTouchListener(this);
        key7.setOnTouchListener(this);
        key8.setOnTouchListener(this);
        key9.setOnTouchListener(this);
        key0.setOnTouchListener(this);

    }

    @Override
    public void onResult(Object... result) {

        // The first result element is taken as the response text.
        String response = (String) result[0];
        System.out.println("RESULT Payment HP Pascabayar " +response);
            // The screen only moves on when handleErrorResponse returns true; otherwise this
            // callback does nothing further.
            if(AppUtils.handleErrorResponse(response, this)) {
                extras.putString("pascaHpPost", response);
                extras.putString("transactionType", "82");
                extras.putString("inquiryData", inquiryData);
                Intent i = new Intent(PaymentInputPINActivity.this, PaymentPascabayarSuccessActivity.class);
                i.putExtra("portfolio", portfolio1);
                AppHelper.logWith(AppHelper.logPrefix("ISI portfolio1 di Put Extra "), portfolio1, System.out);
                i.putExtras(extras);
                startActivity(i);
                // Finishing keeps the PIN screen out of the back stack once the payment result is
                // shown.
                finish();
            }
    }

    /**
     * Adds a digit only while fewer than six are held, so at six further presses are ignored,
     * though the dots are still refreshed.
     */
    public final void appendDigit(String digit) {
        if (pinBuffer.length() < 6) {
            pinBuffer.append(digit);
        }
        if (pinBuffer.length() == 6) {
            Toast.makeText(this, "PIN 6 Angka", Toast.LENGTH_SHORT);
        }
        updatePinDots();
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouch(View v, MotionEvent event) {
        // The masked action separates a first finger's ACTION_DOWN from ACTION_POINTER_DOWN, so
        // only the first finger down on a key adds a digit.
        int action = event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // pressed look, then the digit of the touched key
                ((CircleImageView) v).setImageDrawable(getResources().getDrawable(R.drawable.numeric_button_type_1_flow));
                // Keys are matched by view identity against the fields assigned in onCreate.
                if (v == key0) {
                    appendDigit("0");
                } else if (v == key1) {
                    appendDigit("1");
                } else if (v == key2) {
                    appendDigit("2");
                } else if (v== key3) {
                    appendDigit("3");
                } else if (v == key4) {
                    appendDigit("4");
                } else if (v == key5) {
                    appendDigit("5");
                } else if (v == key6) {
                    appendDigit("6");
                } else if (v == key7) {
                    appendDigit("7");
                } else if (v == key8) {
                    appendDigit("8");
                } else if (v == key9) {
                    appendDigit("9");
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                ((CircleImageView) v).setImageDrawable(getResources().getDrawable(R.drawable.numeric_button_type_1_flow1));
                break;
        }

        // Consuming every event keeps UP and CANCEL arriving here, so the released image is always
        // restored.
        return true;
    }

    @Override
    public void onClick(View view) {
        if (view == backspaceButton) {
            // Backspace on an empty buffer does nothing.
            if (pinBuffer.length() != 0) {
                pinBuffer.deleteCharAt(pinBuffer.length() - 1);
                updatePinDots();
            }
        } else if (view == submitButton) {
            // Submission needs exactly six digits, since the buffer never holds more.
            if (pinBuffer.length() < 6) {
                Toast.makeText(this, "PIN 6 Angka", Toast.LENGTH_SHORT).show();
            } else {
                JSONObject inquiryObject = new JSONObject();
                try {
                    JSONObject inquiry1Object = new JSONObject(inquiryData);
                    inquiry1Object.put("accountNumber", portfolio.accountNumber);
                    // The inquiry is nested as a string under "inquiryData", not as a JSON object.
                    inquiryObject.put("inquiryData", inquiry1Object.toString());
                    String deviceId = AppUtils.getDeviceSignature(this);
                    IdentityRecord userRecord = new LocalRecordStore(this).loadRecord();
                    String authToken = SessionState.instance.accessToken;
                    StringBuilder serviceUrl = new StringBuilder();
                    serviceUrl.append("https://api.example/ib/rest/");
                    serviceUrl.append("payment/hpPost");

                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    // The customerId parameter is filled from the stored record's minAmount value.
                    params.add(new BasicNameValuePair("customerId", userRecord.minAmount.toString()));
                    params.add(new BasicNameValuePair("sessionId", SessionState.instance.sessionId));
                    params.add(new BasicNameValuePair("deviceId", deviceId));
                    params.add(new BasicNameValuePair("json", inquiryObject.toString()));
                    String logInfo = serviceUrl.toString() + "=======" + params.toString();
                    System.out.println("REQ payment/hpPost " + serviceUrl.toString());
                    // request type 2, with the token and the entered PIN
                    new RequestTask(this, this).execute(serviceUrl.toString(), 2, authToken, pinBuffer.toString(), inquiryObject.toString(), params);
                } catch (JSONException e) {
                    // On a JSON failure no request is sent and the user gets no message.
                    e.printStackTrace();
                }
            }
        } else if (view == backButton) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, the detail screen is started again with the same extras
        // so it can rebuild from the inquiry data.
        super.onBackPressed();
        Intent i = new Intent(PaymentInputPINActivity.this, PaymentPascaDetailActivity.class);
        i.putExtras(extras);
        startActivity(i);
        finish();
    }

    /**
     * Hides every dot, then shows the first n, where n is the digit count; for example, a buffer
     * of "123" shows dots one to three.
     */
    public final void updatePinDots() {
        for (CircleImageView dot : pinDots) {
            dot.setVisibility(View.GONE);
        }

        for (int i = 0; i < pinBuffer.length(); i++) {
            pinDots.get(i).setVisibility(View.VISIBLE);
        }
    }
}
