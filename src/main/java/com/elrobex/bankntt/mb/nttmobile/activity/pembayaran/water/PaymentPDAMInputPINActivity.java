/*
 * Collects a six-digit PIN on a custom keypad and posts the water payment. Digit keys work through
 * onTouch, which appends through appendPin on press. Backspace, accept and back go through
 * onClick, and updatePin mirrors pinBuff's length onto six indicator dots. Accept sends the PIN
 * with the inquiry passed from the detail screen, after adding the chosen account to it. A
 * successful reply opens PaymentPDAMSuccessActivity, and back returns to PaymentPDAMDetailActivity
 * with the same extras.
 */
package com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.water;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import de.hdodenhof.circleimageview.CircleImageView;

import androidx.appcompat.app.AppCompatActivity;

import app.session.SessionState;
import app.model.IdentityRecord;
import app.net.RequestTask;
import app.net.TaskCallback;
import app.util.AppUtils;
import app.listing.storage.LocalRecordStore;

import com.elrobex.bankntt.mb.nttmobile.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentPDAMInputPINActivity extends AppCompatActivity implements TaskCallback<Object>, View.OnTouchListener, View.OnClickListener {


    public CircleImageView b7;
    public CircleImageView b8;
    public CircleImageView b9;
    public CircleImageView b4;
    public CircleImageView b5;
    public CircleImageView b6;
    public CircleImageView b1;
    public CircleImageView b2;
    public CircleImageView b3;
    public CircleImageView b0;
    public ImageView btnBackspace;
    public ImageView btnAccept;

    public ImageView btnBack;



    /**
     * Launch extras: forwarded with "waterPost" added to the success screen, and forwarded
     * unchanged to the detail screen on back.
     */
    public Bundle extras;

    /**
     * Inquiry JSON text read from the "inquiryData" extra and parsed only when accept is pressed.
     */
    public String inquiryData;

    /**
     * Digits entered so far. appendPin keeps this at six characters or fewer, which keeps
     * updatePin's index inside pins.
     */
    public StringBuilder pinBuff = new StringBuilder();
    /**
     * Six indicator dots; dot i is shown once at least i+1 digits have been entered.
     */
    public List<CircleImageView> pins = new ArrayList<>();




    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pin_three);

        if (getIntent().getExtras() != null) {
            extras = getIntent().getExtras();
            inquiryData = extras.getString("inquiryData");
        }

        TextView headerBarTextView = (TextView) findViewById(R.id.title_toolbar);
        headerBarTextView.setText("PDAM");
        btnBack = (ImageView) findViewById(R.id.toolbar_back);
        btnBack.setOnClickListener(this);


        // The order of adding fixes which dot stands for which digit position.
        pins.add((CircleImageView) findViewById(R.id.pin1));
        pins.add((CircleImageView) findViewById(R.id.pin2));
        pins.add((CircleImageView) findViewById(R.id.pin3));
        pins.add((CircleImageView) findViewById(R.id.pin4));
        pins.add((CircleImageView) findViewById(R.id.pin5));
        pins.add((CircleImageView) findViewById(R.id.pin6));


        b1 = (CircleImageView) findViewById(R.id.pin_one);
        b2 = (CircleImageView) findViewById(R.id.pin_two);
        b3 = (CircleImageView) findViewById(R.id.pin_three);
        b4 = (CircleImageView) findViewById(R.id.pin_four);
        b5 = (CircleImageView) findViewById(R.id.pin_five);
        b6 = (CircleImageView) findViewById(R.id.pin_six);
        b7 = (CircleImageView) findViewById(R.id.pin_seven);
        b8 = (CircleImageView) findViewById(R.id.pin_eight);
        b9 = (CircleImageView) findViewById(R.id.pin_nine);
        b0 = (CircleImageView) findViewById(R.id.pin_zero);
        btnBackspace = (ImageView) findViewById(R.id.pin_backspace);
        btnAccept = (ImageView) findViewById(R.id.pin_accept);
        // The buffer is empty at this point, so all six dots start hidden.
        updatePin();

        btnBackspace.setOnClickListener(this);
        btnAccept.setOnClickListener(this);
        // Digit keys use touch rather than click so that the pressed image can be set on down and
        // restored on up or cancel.
        b1.setOnTouchListener(this);
        b2.setOnTouchListener(this);
        b3.setOnTouchListener(this);
        b4.setOnTouchListener(this);
        b5.setOnTouchListener(this);
        b6.setOnTouchListener(this);
        b7.setOnTouchListener(this);
        b8.setOnTouchListener(this);
        b9.setOnTouchListener(this);
        b0.setOnTouchListener(this);

    }

    public final void updatePin() {
        // Example: with pinBuff "472", all six dots are hidden and then dots 0 to 2 are shown,
        // leaving three visible.
        for (CircleImageView pin : pins) {
            pin.setVisibility(View.GONE);
        }
        for (int i = 0; i < pinBuff.length(); i++) {
            pins.get(i).setVisibility(View.VISIBLE);
        }
    }

    @Override
    @SuppressLint({"ClickableViewAccessibility"})
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Only the ten digit keys register this listener, so the cast holds.
                CircleImageView cv = (CircleImageView) view;
                cv.setImageDrawable(getResources().getDrawable(R.drawable.bg_custom_pin_pressed));
                if (view == b0) {
                    appendPin("0");
                } else if (view == b1) {
                    appendPin("1");
                } else if (view == b2) {
                    appendPin("2");
                } else if (view == b3) {
                    appendPin("3");
                } else if (view == b4) {
                    appendPin("4");
                } else if (view == b5) {
                    appendPin("5");
                } else if (view == b6) {
                    appendPin("6");
                } else if (view == b7) {
                    appendPin("7");
                } else if (view == b8) {
                    appendPin("8");
                } else if (view == b9) {
                    appendPin("9");
                } else {
                    return true;
                }
                // Returning true on ACTION_DOWN keeps the gesture on this view, so the matching
                // ACTION_UP or ACTION_CANCEL arrives to restore the normal image.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                ((CircleImageView) view).setImageDrawable(getResources().getDrawable(R.drawable.bg_custom_pin));
                break;
        }
        return true;
    }

    public final void appendPin(String number) {
        // Presses after the sixth digit are ignored. The toast appears when the sixth digit is
        // reached and again on each further press while the buffer is full.
        if (pinBuff.length() < 6) {
            pinBuff.append(number);
        }
        if (pinBuff.length() == 6) {
            Toast.makeText(this, "PIN 6 Angka", Toast.LENGTH_SHORT).show();
        }
        updatePin();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Reopens the detail screen with the same extras rather than relying on the back stack.
        Intent i = new Intent(this, PaymentPDAMDetailActivity.class);
        i.putExtras(extras);
        startActivity(i);
        finish();
    }


    @Override
    public void onResult(Object... result) {
        String  response = (String) result[0];
        // Only a response accepted by handleErrorResponse moves on; otherwise the screen stays
        // open with the PIN as typed.
        if (AppUtils.handleErrorResponse(response, this)) {
            extras.putString("waterPost", response);
            Intent i = new Intent(this, PaymentPDAMSuccessActivity.class);
            i.putExtras(extras);
            startActivity(i);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == btnBackspace) {
            // Backspace on an empty buffer does nothing.
            if (pinBuff.length() == 0) {
                return;
            }
            pinBuff.deleteCharAt(pinBuff.length() - 1);
            updatePin();
        } else if (v == btnAccept) {
            // With fewer than six digits, accept shows a toast and sends nothing.
            if (pinBuff.length() < 6) {
                Toast.makeText(this, "PIN 6 Angka", Toast.LENGTH_SHORT).show();
            } else {
                // obj holds one key, "inquiryData", whose value is the amended inquiry as a
                // string.
                JSONObject obj = new JSONObject();
                try {
                    // The inquiry is re-parsed, given the account picked on the detail screen
                    // ("accountNumberSave") and nested as a string.
                    JSONObject inquiry = new JSONObject(inquiryData);
                    inquiry.put("accountNumber", extras.getString("accountNumberSave"));
                    obj.put("inquiryData", inquiry.toString());

                    String imei = AppUtils.getDeviceSignature(this);
                    IdentityRecord IdentityRecord = new LocalRecordStore(this).loadIdentity();
                    String alamat = SessionState.instance.accessToken;
                    StringBuilder url = new StringBuilder();
                    url.append("https://bank.example/ib/rest/");
                    url.append("payment/waterPost");
                    List<NameValuePair> nameValuePairs = new ArrayList<>();
                    nameValuePairs.add(new BasicNameValuePair("customerId", IdentityRecord.minAmount.toString()));
                    nameValuePairs.add(new BasicNameValuePair("sessionId", SessionState.instance.sessionId));
                    nameValuePairs.add(new BasicNameValuePair("deviceId", imei));
                    nameValuePairs.add(new BasicNameValuePair("json", obj.toString()));
                    String requestDump = url.toString() + "=======" + nameValuePairs.toString();
                    // RequestTask receives the URL, 2, the session access token, the PIN text, the
                    // JSON text and the form pairs, and it returns its reply to onResult.
                    new RequestTask(this, this).execute(url.toString(), 2, alamat, pinBuff.toString(), obj.toString(), nameValuePairs);
                } catch (JSONException e) {
                    // If a JSONException occurs while building the body, nothing is sent and the
                    // entered PIN is kept.
                    e.printStackTrace();
                }
            }
        } else if (v == btnBack) {
            onBackPressed();
        }
    }
}
