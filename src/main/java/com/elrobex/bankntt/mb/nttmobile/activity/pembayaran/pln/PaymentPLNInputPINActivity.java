/*
 * Collects a six-digit PIN and posts the PLN postpaid payment. onCreate reads inquiryData from the
 * intent extras and registers the ten digit keys as touch listeners, plus the delete, submit and
 * back buttons as click listeners. Pressing a key highlights it and passes its digit to
 * appendDigit, which caps pinBuffer at six and calls refreshPinDots so one dot shows per digit.
 * Submit writes accountNumberSave into the inquiry JSON and sends it with the PIN through
 * RequestTask. A reply that passes the error check is added to the extras and forwarded to
 * PaymentPLNSuccessActivity.
 */
package com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.pln;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import de.hdodenhof.circleimageview.CircleImageView;

import app.listing.storage.LocalRecordStore;
import app.model.IdentityRecord;
import app.net.RequestTask;
import app.net.TaskCallback;
import app.session.SessionState;
import app.ui.base.BaseSessionActivity;
import app.util.AppUtils;

import com.elrobex.bankntt.mb.nttmobile.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentPLNInputPINActivity extends BaseSessionActivity implements TaskCallback<Object>, View.OnTouchListener, View.OnClickListener {
    /**
     * Holds the digits typed so far, never more than six; its length decides how many dots are
     * visible.
     */
    public StringBuilder pinBuffer = new StringBuilder();
    /**
     * Holds six dot views in entry order; the dot at index i is shown once i+1 digits have been
     * typed.
     */
    public List<CircleImageView> pinDots = new ArrayList<>();
    public ImageView backButton;

    public CircleImageView digit0Key;
    public CircleImageView digit1Key;
    public CircleImageView digit2Key;
    public CircleImageView digit3Key;
    public CircleImageView digit4Key;
    public CircleImageView digit5Key;
    public CircleImageView digit6Key;
    public CircleImageView digit7Key;
    public CircleImageView digit8Key;
    public CircleImageView digit9Key;
    public ImageView deleteButton;
    public ImageView submitButton;

    /**
     * JSON text from the previous screen. It must parse as a JSON object, otherwise submitting
     * only prints a stack trace and sends nothing.
     */
    public String inquiryData;
    /**
     * Kept so it can be forwarded to the success screen or back to the detail screen. It is only
     * set when the intent carried extras.
     */
    public Bundle extras;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_pin);

        if (getIntent().getExtras() != null) {
            extras = getIntent().getExtras();
            inquiryData = extras.getString("inquiryData");
            System.out.println("ISI INI "+extras.getString("accountNumberSave"));
        }

        TextView textView = findViewById(R.id.title_text);
        textView.setText("PLN Postpaid");

        backButton = findViewById(R.id.back_button);

        backButton.setOnClickListener(this);

        pinDots.add((CircleImageView) findViewById(R.id.circle1));
        pinDots.add((CircleImageView) findViewById(R.id.circle2));
        pinDots.add((CircleImageView) findViewById(R.id.circle3));
        pinDots.add((CircleImageView) findViewById(R.id.circle4));
        pinDots.add((CircleImageView) findViewById(R.id.circle5));
        pinDots.add((CircleImageView) findViewById(R.id.circle6));

        digit1Key = findViewById(R.id.digit_1);
        digit2Key = findViewById(R.id.digit_2);
        digit3Key = findViewById(R.id.digit_3);
        digit4Key = findViewById(R.id.digit_4);
        digit5Key = findViewById(R.id.digit_5);
        digit6Key = findViewById(R.id.digit_6);
        digit7Key = findViewById(R.id.digit_7);
        digit8Key = findViewById(R.id.digit_8);
        digit9Key = findViewById(R.id.digit_9);
        digit0Key = findViewById(R.id.digit_0);
        deleteButton = findViewById(R.id.delete_button);
        submitButton = findViewById(R.id.submit_button);

        // With the buffer still empty, this first call hides all six dots.
        refreshPinDots();

        deleteButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        digit1Key.setOnTouchListener(this);
        digit2Key.setOnTouchListener(this);
        digit3Key.setOnTouchListener(this);
        digit4Key.setOnTouchListener(this);
        digit5Key.setOnTouchListener(this);
        digit6Key.setOnTouchListener(this);
        digit7Key.setOnTouchListener(this);
        digit8Key.setOnTouchListener(this);
        digit9Key.setOnTouchListener(this);
        digit0Key.setOnTouchListener(this);
    }

    @Override
    public void onResult(Object... params) {
        String respon = (String) params[0];

        // The reply is stored under "pascaPlnPost" next to the original extras, so the success
        // screen receives both the earlier data and the payment result.
        if (AppUtils.handleErrorResponse(respon, PaymentPLNInputPINActivity.this)) {
            extras.putString("pascaPlnPost", respon);
            Intent success = new Intent(this, PaymentPLNSuccessActivity.class);
            success.putExtras(extras);
            startActivity(success);
            finish();
        }
    }

    // Adds a digit while the PIN is shorter than six digits
    public final void appendDigit(String digit) {
        // The length check keeps the buffer at six. With five digits typed, a press adds the sixth
        // and shows the toast; later presses add nothing but show the toast again.
        if (pinBuffer.length() < 6) {
            pinBuffer.append(digit);
        }

        if (pinBuffer.length() == 6){
            Toast.makeText(this, "PIN 6 Angka", Toast.LENGTH_SHORT).show();
        }
        refreshPinDots();

    }

    @Override
    public void onBackPressed() {
        // After the default handling, the detail screen is started again with the same extras and
        // this screen finishes.
        super.onBackPressed();
        Intent intent = new Intent(this,PaymentPLNDetailActivity.class);
        intent.putExtras(extras);
        startActivity(intent);
        finish();
    }



    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // getActionMasked drops the pointer-index bits, so multi-touch events still match the
        // down, up and cancel cases.
        int action = event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // The cast relies on only the ten CircleImageView keys registered in onCreate
                // using this listener.
                CircleImageView bullet = (CircleImageView) v;
                bullet.setImageDrawable(getResources().getDrawable((R.drawable.circle_shape)));
                // A digit is entered on press rather than release, so holding a key adds it
                // exactly once.
                if (v == digit0Key) {
                    appendDigit("0");
                }
                else if (v == digit1Key) {
                    appendDigit("1");
                }
                else if (v == digit2Key) {
                    appendDigit("2");
                }
                else if (v == digit3Key) {
                    appendDigit("3");
                }
                else if (v == digit4Key) {
                    appendDigit("4");
                }
                else if (v == digit5Key) {
                    appendDigit("5");
                }
                else if (v == digit6Key) {
                    appendDigit("6");
                }
                else if (v == digit7Key) {
                    appendDigit("7");
                }
                else if (v == digit8Key) {
                    appendDigit("8");
                }
                else if (v == digit9Key) {
                    appendDigit("9");
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                CircleImageView bullet2 = (CircleImageView) v;
                // Release or cancel restores the unselected look of the key.
                bullet2.setImageDrawable(getResources().getDrawable((R.drawable.circle_unslect)));
                break;
        }
        // Returning true consumes the down event, which is what lets the same key receive the
        // matching up or cancel event.
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v == deleteButton) {
            // Delete on an empty buffer is ignored; otherwise the last digit is dropped and the
            // dots are refreshed.
            if (pinBuffer.length() != 0) {
                pinBuffer.deleteCharAt(pinBuffer.length() - 1);
                refreshPinDots();
            }
        }
        else if (v == submitButton) {
            // Submitting with fewer than six digits only shows the toast and sends nothing.
            if (pinBuffer.length() < 6) {
                Toast toast = Toast.makeText(this,
                        "PIN 6 Angka",
                        Toast.LENGTH_SHORT);
                toast.show();
            } else {
                JSONObject parameters = new JSONObject();

                try {
                    // accountNumberSave is added to the parsed inquiry object, and that object is
                    // then stored as a string value under "inquiryData", so the outer JSON carries
                    // the inquiry as escaped text rather than a nested object.
                    JSONObject jsonObject = new JSONObject(inquiryData);
                    jsonObject.put("accountNumber", extras.getString("accountNumberSave"));
                    parameters.put("inquiryData", jsonObject.toString());
                    String deviceId = AppUtils.getDeviceSignature(this);
                    String accessToken = SessionState.instance.accessToken;
                    StringBuilder postUrl = new StringBuilder().append("https://ibank.bank.example/ib/rest/").append("payment/plnPost");

                    IdentityRecord identityRecord = new LocalRecordStore(PaymentPLNInputPINActivity.this).loadRecord();

                    List<NameValuePair> nvps = new ArrayList<NameValuePair>();

                    // The customerId is the locally stored identity record's minAmount value, as
                    // on the input screen.
                    nvps.add(new BasicNameValuePair("customerId", identityRecord.minAmount.toString()));
                    nvps.add(new BasicNameValuePair("sessionId", SessionState.instance.sessionId));
                    nvps.add(new BasicNameValuePair("deviceId", deviceId));
                    nvps.add(new BasicNameValuePair("json", parameters.toString()));

                    String serviceUrl = postUrl.toString();
                    String showlog = postUrl.toString() + "=======" + nvps.toString();
                    RequestTask task = new RequestTask(PaymentPLNInputPINActivity.this, this);
                    // The token, the PIN text, the JSON and the form pairs go to RequestTask
                    // together, and its reply comes back to onResult as params[0].
                    task.execute(serviceUrl, 2, accessToken, pinBuffer.toString(), parameters.toString(), nvps);
                } catch (JSONException x) {
                    x.printStackTrace();
                }
            }
        }
        else if (v == backButton) {
            onBackPressed();
        }
    }

    // Shows one dot per entered PIN digit
    public final void refreshPinDots() {

        // All dots are hidden first and then the first pinBuffer.length() are shown. For example,
        // going from four digits to three hides the fourth dot.
        for (CircleImageView dot : pinDots) {
            dot.setVisibility(View.GONE);
        }
        for (int i = 0; i < pinBuffer.length(); ++i) {
            pinDots.get(i).setVisibility(View.VISIBLE);
        }
    }
}
