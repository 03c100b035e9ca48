/*
 * Collects a six-digit PIN on a custom keypad and submits the Nontaglist payment. Touches on the
 * ten keypad views dot0 to dot9 add digits to pinBuffer, refreshPinDots shows one indicator per
 * buffered digit, and delete removes the last digit. When confirm is pressed with six digits, the
 * chosen account number is added to the inquiryData from extras and sent with the session fields
 * through RequestTask. onResult forwards an accepted response as "pascaNtlPost" to
 * PaymentNTLSuccessActivity.
 */
package com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.nontaglist;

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

import com.elrobex.bankntt.mb.nttmobile.R;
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

public class PaymentNTLInputPINActivity extends AppCompatActivity implements TaskCallback<Object>, View.OnTouchListener, View.OnClickListener  {

    public Bundle extras;
    public String inquiryData;
    public ImageView backButton;
    public CircleImageView dot1, dot2, dot3, dot4, dot5, dot6, dot7, dot8, dot9, dot0;
    public ImageView deleteButton;
    public ImageView confirmButton;
    /**
     * Holds 0 to 6 digits. appendDigit won't add a seventh, and delete removes from the end.
     */
    public StringBuilder pinBuffer = new StringBuilder();
    /**
     * The six indicators: the one at index i is visible exactly when the buffer holds more than i
     * digits.
     */
    public List<CircleImageView> pinDots = new ArrayList<>();

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_layout_input_pin);

        if (getIntent().getExtras() != null) {
            extras = getIntent().getExtras();
            // Set into the bundle by the detail screen from the inquiry response.
            inquiryData = extras.getString("inquiryData");
        }

        TextView titleText = findViewById(R.id.titleLayout);
        titleText.setText("PLN Nontaglist");

        backButton = findViewById(R.id.backButton);
        backButton.setOnClickListener(this);

        pinDots.add(findViewById(R.id.PinCircle1));
        pinDots.add(findViewById(R.id.PinCircle2));
        pinDots.add(findViewById(R.id.PinCircle3));
        pinDots.add(findViewById(R.id.PinCircle4));
        pinDots.add(findViewById(R.id.PinCircle5));
        pinDots.add(findViewById(R.id.PinCircle6));

        dot1 = findViewById(R.id.Num1);
        dot2 = findViewById(R.id.Num2);
        dot3 = findViewById(R.id.Num3);
        dot4 = findViewById(R.id.Num4);
        dot5 = findViewById(R.id.Num5);
        dot6 = findViewById(R.id.Num6);
        dot7 = findViewById(R.id.Num7);
        dot8 = findViewById(R.id.Num8);
        dot9 = findViewById(R.id.Num9);
        dot0 = findViewById(R.id.Num0);
        deleteButton = findViewById(R.id.deleteButton);
        confirmButton = findViewById(R.id.confirmButton);
        // The buffer is still empty, so this hides all six indicators.
        refreshPinDots();

        deleteButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        dot1.setOnTouchListener(this);
        dot2.setOnTouchListener(this);
        dot3.setOnTouchListener(this);
        dot4.setOnTouchListener(this);
        dot5.setOnTouchListener(this);
        dot6.setOnTouchListener(this);
        dot7.setOnTouchListener(this);
        dot8.setOnTouchListener(this);
        dot9.setOnTouchListener(this);
        dot0.setOnTouchListener(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Returns to the detail screen with the bundle. Its onCreate re-parses the inquiry and
        // shows the hint again, so the account has to be chosen again.
        Intent intent = new Intent(this, PaymentNTLDetailActivity.class);
        intent.putExtras(extras);
        startActivity(intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v == deleteButton) {
            // Delete on an empty buffer does nothing.
            if (pinBuffer.length() != 0) {
                pinBuffer.deleteCharAt(pinBuffer.length() - 1);
                refreshPinDots();
            }
        } else if (v == confirmButton){
            // Fewer than six digits only shows a toast, and nothing is sent.
            if (pinBuffer.length() < 6){
                Toast.makeText(PaymentNTLInputPINActivity.this, "PIN 6 Angka", Toast.LENGTH_SHORT).show();
            }
            else {
                JSONObject object = new JSONObject();
                try {
                    // The JSON body carries only inquiryData, given the account picked on the
                    // detail screen ("accountNumberSave"). The PIN is passed to the task as a
                    // separate argument, not as a form field.
                    JSONObject inquiry = new JSONObject(inquiryData);
                    inquiry.put("accountNumber", extras.getString("accountNumberSave"));
                    // The updated inquiry is nested as a string, not an object, so the "json"
                    // field holds JSON whose inquiryData value is itself escaped JSON text.
                    object.put("inquiryData", inquiry.toString());

                    String deviceId = AppUtils.getDeviceSignature(this);

                    LocalRecordStore localRecordStore = new LocalRecordStore(this);
                    IdentityRecord identity = localRecordStore.loadRecord();
                    String accessToken = SessionState.instance.accessToken;

                    StringBuilder urlBuilder = new StringBuilder();

                    urlBuilder.append("https://ibank.bank.example/ib/rest/").append("payment/nontaglistPost");
                    List<NameValuePair> nameValuePairList = new ArrayList<>();
                    nameValuePairList.add(new BasicNameValuePair("customerId",identity.minAmount.toString()));
                    nameValuePairList.add(new BasicNameValuePair("sessionId", SessionState.instance.sessionId));
                    nameValuePairList.add(new BasicNameValuePair("deviceId", deviceId));
                    nameValuePairList.add(new BasicNameValuePair("json", object.toString()));

                    String requestSummary = urlBuilder.toString()+"======="+nameValuePairList.toString();
                    RequestTask requestTask = new RequestTask(this, this);
                    // The PIN goes to the task only in this argument list, next to the URL, 2, the
                    // access token, the JSON body and the form fields.
                    requestTask.execute(urlBuilder.toString(), 2, accessToken, pinBuffer.toString(), object.toString(), nameValuePairList);
                } catch (JSONException e) {
                    // Malformed inquiryData means nothing is sent, and the typed PIN stays in the
                    // buffer.
                    e.printStackTrace();
                }
            }
        } else if(v == backButton){
            onBackPressed();
        }

    }

    @Override
    public void onResult(Object... result) {
        String data = (String) result[0];

        // Unlike the input screen, only handleErrorResponse gates the result before moving on to
        // the success screen.
        if(AppUtils.handleErrorResponse(data, this)){
            extras.putString("pascaNtlPost", data);
            Intent intent = new Intent(this, PaymentNTLSuccessActivity.class);
            intent.putExtras(extras);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Hides every indicator and then shows the first n. For example, with 3 buffered digits,
     * indicators 0, 1 and 2 are visible.
     */
    public final void refreshPinDots() {
        for (CircleImageView dot: pinDots){
            dot.setVisibility(View.GONE);
        }
        for (int i = 0; i < pinBuffer.length(); i++){
            pinDots.get(i).setVisibility(View.VISIBLE);
        }
    }

    public final void appendDigit(String digit) {
        if (pinBuffer.length() < 6) {
            pinBuffer.append(digit);
        }
        // The check runs after the append, so the toast appears on the sixth digit and again on
        // every later key press while the buffer stays full.
        if (pinBuffer.length() == 6){
            Toast.makeText(PaymentNTLInputPINActivity.this, "PIN 6 Angka", Toast.LENGTH_SHORT).show();
        }
        refreshPinDots();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // The digit is added on ACTION_DOWN, so a press counts even if the gesture is later
        // cancelled. UP and CANCEL only restore the key's normal image.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                CircleImageView dotUp = (CircleImageView) v;
                dotUp.setImageDrawable(getResources().getDrawable(R.drawable.implementation_pinbox));
                break;

            case MotionEvent.ACTION_DOWN:
                CircleImageView dotDown = (CircleImageView) v;
                dotDown.setImageDrawable(getResources().getDrawable(R.drawable.implementasi_yellow_pin));
                String digit;
                
                if(v == dot0){
                    digit = "0";                
                }else if(v == dot1){
                    digit = "1";
                }else if(v == dot2){
                    digit = "2";
                }else if(v == dot3){
                    digit = "3";
                }else if(v == dot4){
                    digit = "4";
                }else if(v == dot5){
                    digit = "5";
                }else if(v == dot6){
                    digit = "6";
                }else if(v == dot7){
                    digit = "7";
                }else if(v == dot8){
                    digit = "8";
                }else if(v == dot9){
                    digit = "9";
                }else {
                    // A touch on any other view changes its image but adds no digit.
                    return true;
                }
                appendDigit(digit);
                break;
        }
        // Every event is consumed, so these keypad views never get click events.
        return true;
    }
}
