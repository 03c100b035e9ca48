/*
 * PIN screen for an education payment: it builds a six-digit PIN from keypad touches and, on
 * submit, posts the inquiry with the chosen account. Digits come in through onTouch on ACTION_DOWN
 * and go to appendDigit, which stops at six. Backspace, submit and back go through onClick.
 * refreshPinIndicators shows one indicator per buffered digit. The extras from the detail screen
 * supply "inquiryData" and "accountNumberSave". onResult stores the reply as "pendidikanPost" and
 * opens the success screen, while back returns to the detail screen with the same extras.
 */
package com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.pendidikan;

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

import androidx.appcompat.app.AppCompatActivity;

import app.listing.storage.LocalRecordStore;
import app.model.IdentityRecord;
import app.net.RequestTask;
import app.net.TaskCallback;
import app.session.SessionState;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentPendidikanPINActivity extends AppCompatActivity implements TaskCallback<Object>,
        View.OnTouchListener, View.OnClickListener {


    public CircleImageView digit1Button;
    public CircleImageView digit2Button;
    public CircleImageView digit3Button;
    public CircleImageView digit4Button;
    public CircleImageView digit5Button;
    public CircleImageView digit6Button;
    public CircleImageView digit7Button;
    public CircleImageView digit8Button;
    public CircleImageView digit9Button;
    public CircleImageView digit0Button;

    /**
     * Holds 0 to 6 digits; only appendDigit grows it and only the backspace branch of onClick
     * shrinks it.
     */
    public StringBuilder pinBuffer = new StringBuilder();
    /**
     * Filled in onCreate in order 1 to 6, so index i stands for the (i+1)-th digit; the six-digit
     * cap keeps refreshPinIndicators inside this list.
     */
    public List<CircleImageView> pinIndicators = new ArrayList<>();


    public ImageView backspaceButton;
    public ImageView submitButton;
    public ImageView backButton;

    public String inquiryData;
    public Bundle extras;

    @Override
    public void onBackPressed() {
        // Reopens the detail screen with the current extras, which still hold the inquiry and
        // "accountNumberSave", then finishes this screen.
        super.onBackPressed();
        Intent intent = new Intent(PaymentPendidikanPINActivity.this,
                PaymentPendidikanDetailActivity.class);
        intent.putExtras(extras);
        startActivity(intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v == backspaceButton) {
            // Backspace on an empty buffer does nothing.
            if (pinBuffer.length() != 0) {
                pinBuffer.deleteCharAt(pinBuffer.length() - 1);
                refreshPinIndicators();
            }
        } else if (v == submitButton) {
            // With fewer than six digits a toast is shown, nothing is sent and the buffer is kept.
            if (pinBuffer.length() < 6) {
                Toast.makeText(this, "PIN 6 Angka", Toast.LENGTH_SHORT).show();
            } else {
                JSONObject inquiryJson = new JSONObject();
                try {
                    // The inquiry is re-parsed, given the account picked on the detail screen
                    // ("accountNumberSave") and nested as a string.
                    JSONObject inquiry = new JSONObject(inquiryData);
                    inquiry.put("accountNumber", extras.getString("accountNumberSave"));
                    inquiryJson.put("inquiryData", inquiry.toString());
                    String signature = AppUtils.getDeviceSignature(this);

                    LocalRecordStore recordStore = new LocalRecordStore(this);
                    IdentityRecord record = recordStore.loadRecord();

                    // The access token and the PIN go to RequestTask as separate arguments; the
                    // form pairs carry only the customer, session, device and JSON fields.
                    String token = SessionState.instance.accessToken;
                    StringBuilder url = new StringBuilder();
                    url.append("https://ibank.example/ib/rest/");
                    url.append("payment/savePendidikanPost");
                    List<NameValuePair> nameValuePairs = new ArrayList<>();
                    nameValuePairs.add(new BasicNameValuePair("customerId", record.minAmount.toString()));
                    nameValuePairs.add(new BasicNameValuePair("sessionId", SessionState.instance.sessionId));
                    nameValuePairs.add(new BasicNameValuePair("deviceId", signature));
                    nameValuePairs.add(new BasicNameValuePair("json", inquiryJson.toString()));

                    String urlWithParams = url.toString() + "=======" + nameValuePairs.toString();
                    new RequestTask(this, this)
                            .execute(url.toString(), Integer.valueOf(2), token, pinBuffer.toString(), inquiryJson.toString(), nameValuePairs);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if (v == backButton) {
            onBackPressed();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin);

        //Extras
        if(getIntent().getExtras() != null){
            // Kept for the submit request, onResult and onBackPressed, which all read it.
            extras = getIntent().getExtras();
            inquiryData = extras.getString("inquiryData");
        }

        //Toolbar
        TextView titleText = findViewById(R.id.tv_title);
        titleText.setText("Pendidikan");

        backButton = findViewById(R.id.btn_back);
        backButton.setOnClickListener(this);

        // The order of these calls fixes which indicator lights for which digit position.
        pinIndicators.add((CircleImageView) findViewById(R.id.civ_pinIndicator1));
        pinIndicators.add((CircleImageView) findViewById(R.id.civ_pinIndicator2));
        pinIndicators.add((CircleImageView) findViewById(R.id.civ_pinIndicator3));
        pinIndicators.add((CircleImageView) findViewById(R.id.civ_pinIndicator4));
        pinIndicators.add((CircleImageView) findViewById(R.id.civ_pinIndicator5));
        pinIndicators.add((CircleImageView) findViewById(R.id.civ_pinIndicator6));

        digit1Button = findViewById(R.id.btn_digit1);
        digit2Button = findViewById(R.id.btn_digit2);
        digit3Button = findViewById(R.id.btn_digit3);
        digit4Button = findViewById(R.id.btn_digit4);
        digit5Button = findViewById(R.id.btn_digit5);
        digit6Button = findViewById(R.id.btn_digit6);
        digit7Button = findViewById(R.id.btn_digit7);
        digit8Button = findViewById(R.id.btn_digit8);
        digit9Button = findViewById(R.id.btn_digit9);
        digit0Button = findViewById(R.id.btn_digit0);
        backspaceButton = findViewById(R.id.btn_digitDel);
        submitButton = findViewById(R.id.btn_digitOK);

        // The buffer is empty here, so this hides all six indicators.
        refreshPinIndicators();

        backspaceButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        // Digit keys use touch rather than click listeners, so onTouch can swap the pressed image
        // and take the digit on ACTION_DOWN.
        digit1Button.setOnTouchListener(this);
        digit2Button.setOnTouchListener(this);
        digit3Button.setOnTouchListener(this);
        digit4Button.setOnTouchListener(this);
        digit5Button.setOnTouchListener(this);
        digit6Button.setOnTouchListener(this);
        digit7Button.setOnTouchListener(this);
        digit8Button.setOnTouchListener(this);
        digit9Button.setOnTouchListener(this);
        digit0Button.setOnTouchListener(this);
    }

    @Override
    public void onResult(Object... result) {
        String output = (String) result[0];
        // The success screen opens only when AppUtils.handleErrorResponse accepts the reply; the
        // reply is passed on as "pendidikanPost".
        if (AppUtils.handleErrorResponse(output, this)) {
            extras.putString("pendidikanPost", output);
            Intent intent = new Intent(PaymentPendidikanPINActivity.this,
                    PaymentPendidikanSuccessActivity.class);
            intent.putExtras(extras);
            startActivity(intent);
            finish();
        }
    }


    /**
     * Appends only while the buffer holds fewer than six digits, so a seventh press is ignored;
     * the indicators are refreshed either way.
     */
    public final void appendDigit(String digit) {
        if (pinBuffer.length() < 6) {
            pinBuffer.append(digit);
        }
        if (pinBuffer.length() == 6) {
            Toast.makeText(this, "PIN 6 Angka", Toast.LENGTH_SHORT);
        }
        refreshPinIndicators();
    }

    @Override
    @SuppressLint({"ClickableViewAccessibility", "NonConstantResourceId"})
    public boolean onTouch(View v, MotionEvent event) {
        String characterCode = "";
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                CircleImageView d = (CircleImageView) v;
                d.setImageDrawable(getResources().getDrawable(R.drawable.circle_button_keypad));
                break;
            case MotionEvent.ACTION_DOWN:
                CircleImageView e = (CircleImageView) v;
                e.setImageDrawable(getResources().getDrawable(R.drawable.circle_button_keypad_onclick));
                switch (v.getId()) {
                    case R.id.btn_digit0:
                        characterCode = "0";
                        break;
                    case R.id.btn_digit1:
                        characterCode = "1";
                        break;
                    case R.id.btn_digit2:
                        characterCode = "2";
                        break;
                    case R.id.btn_digit3:
                        characterCode = "3";
                        break;
                    case R.id.btn_digit4:
                        characterCode = "4";
                        break;
                    case R.id.btn_digit5:
                        characterCode = "5";
                        break;
                    case R.id.btn_digit6:
                        characterCode = "6";
                        break;
                    case R.id.btn_digit7:
                        characterCode = "7";
                        break;
                    case R.id.btn_digit8:
                        characterCode = "8";
                        break;
                    case R.id.btn_digit9:
                        characterCode = "9";
                        break;
                    default:
                        return true;
                }
                appendDigit(characterCode);
                break;
        }
        return true;
    }

    /**
     * Hides every indicator, then shows the first n for a buffer of length n. For example, "123"
     * shows indicators 1 to 3 and hides 4 to 6.
     */
    public final void refreshPinIndicators() {
        for (CircleImageView indicator : pinIndicators) {
            indicator.setVisibility(View.GONE);
        }

        for (int i = 0; i < pinBuffer.length(); i++) {
            pinIndicators.get(i).setVisibility(View.VISIBLE);
        }
    }


}
