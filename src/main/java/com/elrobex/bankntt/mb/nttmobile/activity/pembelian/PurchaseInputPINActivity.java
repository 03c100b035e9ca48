/*
 * Collects a six-digit PIN for a mobile credit or data package purchase and submits it with the
 * inquiry from the previous screen. onCreate takes inquiryData from the "inquiryTopup" extra and
 * wires up the controls. The digit keys feed appendDigit through onTouch, while delete, submit and
 * back are handled in onClick. pinInput is the shared state, and refreshPinDots makes one
 * indicator visible per digit entered. A successful reply in onResult forwards the enriched extras
 * to PurchaseSuccessActivity.
 */
package com.elrobex.bankntt.mb.nttmobile.activity.pembelian;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import de.hdodenhof.circleimageview.CircleImageView;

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

public class PurchaseInputPINActivity extends AppCompatActivity implements TaskCallback<Object>, View.OnTouchListener, View.OnClickListener {
    /**
     * Holds the digits typed so far; appendDigit caps it at six and the delete button shortens it.
     */
    public final StringBuilder pinInput = new StringBuilder();
    /**
     * Six indicator views, where indicator i is visible only while more than i digits have been
     * entered.
     */
    public final List<CircleImageView> pinDots = new ArrayList<>();
    /**
     * Despite their names, these fields are the ten keypad keys, not the indicators.
     */
    public CircleImageView pinDot1, pinDot2, pinDot3, pinDot4, pinDot5, pinDot6, pinDot7, pinDot8, pinDot9, pinDot0;
    public ImageView backButton;
    public ImageView deleteButton, submitButton;
    public String inquiryData;
    public Bundle extras;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_pin);

        if (getIntent().getExtras() != null) {
            extras = getIntent().getExtras();
            String inquiryResult = extras.getString("inquiryTopup");
            try {
                // If "inquiryTopup" is missing or malformed, inquiryData stays null.
                JSONObject jsonObject = new JSONObject(inquiryResult);
                inquiryData = jsonObject.getString("inquiryData");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        TextView titleText = findViewById(R.id.title_text);
        // "transType" must be present; "pulsa" selects the credit title, and any other value shows
        // the data-package title.
        titleText.setText(extras.getString("transType").equals("pulsa") ? "Pulsa Isi Ulang" : "Paket Data");


        backButton = findViewById(R.id.back_button);
        backButton.setOnClickListener(this);

        pinDots.add(findViewById(R.id.pinDot1));
        pinDots.add(findViewById(R.id.pinDot2));
        pinDots.add(findViewById(R.id.pinDot3));
        pinDots.add(findViewById(R.id.pinDot4));
        pinDots.add(findViewById(R.id.pinDot5));
        pinDots.add(findViewById(R.id.pinDot6));

        pinDot1 = findViewById(R.id.btn1);
        pinDot2 = findViewById(R.id.btn2);
        pinDot3 = findViewById(R.id.btn3);
        pinDot4 = findViewById(R.id.btn4);
        pinDot5 = findViewById(R.id.btn5);
        pinDot6 = findViewById(R.id.btn6);
        pinDot7 = findViewById(R.id.btn7);
        pinDot8 = findViewById(R.id.btn8);
        pinDot9 = findViewById(R.id.btn9);
        pinDot0 = findViewById(R.id.btn0);

        deleteButton = findViewById(R.id.btnReset);
        submitButton = findViewById(R.id.btnGood);


        // Hides every indicator at start, because no digits have been entered yet.
        refreshPinDots();
        deleteButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);


        pinDot1.setOnTouchListener(this);
        pinDot2.setOnTouchListener(this);
        pinDot3.setOnTouchListener(this);
        pinDot4.setOnTouchListener(this);
        pinDot5.setOnTouchListener(this);
        pinDot6.setOnTouchListener(this);
        pinDot7.setOnTouchListener(this);
        pinDot8.setOnTouchListener(this);
        pinDot9.setOnTouchListener(this);
        pinDot0.setOnTouchListener(this);


    }

    @Override
    public void onResult(Object... results) {
        String response = (String) results[0];

        boolean valid = AppUtils.handleErrorResponse(response, this);
        if (valid) {
            extras.putString("topupPost", response);
            extras.putString("portfolio", extras.getString("portfolio"));
            extras.putString("currencyCodeSave", extras.getString("currencyCode"));
            extras.putString("productCode", extras.getString("productCode"));
            extras.putString("transactionType", extras.getString("transactionType"));

            Intent i = new Intent(this, PurchaseSuccessActivity.class);
            i.putExtras(extras);
            startActivity(i);
            finish();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // A digit is added on ACTION_DOWN, so each touch enters exactly one digit however long it
        // is held. UP and CANCEL restore the normal key image.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                ((CircleImageView) v).setImageDrawable(getResources().getDrawable(R.drawable.circle_button));
                break;
            case MotionEvent.ACTION_DOWN:
                ((CircleImageView) v).setImageDrawable(getResources().getDrawable(R.drawable.circle_button_pressed));
                if (v == pinDot0) appendDigit("0");
                else if (v == pinDot1) appendDigit("1");
                else if (v == pinDot2) appendDigit("2");
                else if (v == pinDot3) appendDigit("3");
                else if (v == pinDot4) appendDigit("4");
                else if (v == pinDot5) appendDigit("5");
                else if (v == pinDot6) appendDigit("6");
                else if (v == pinDot7) appendDigit("7");
                else if (v == pinDot8) appendDigit("8");
                else if (v == pinDot9) appendDigit("9");
                break;
        }

        // Returning true consumes every touch event on the keys, so they never receive click
        // events.
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v == deleteButton) {
            if (pinInput.length() != 0) {
                pinInput.deleteCharAt(pinInput.length() - 1);
                refreshPinDots();
            }
        } else if (v == submitButton) {
            // appendDigit never lets the length pass six, so this check only lets through a PIN of
            // exactly six digits.
            if (pinInput.length() < 6) {
                Toast.makeText(this, "PIN 6 Angka", Toast.LENGTH_SHORT).show();
            } else {
                JSONObject jsonParams = new JSONObject();

                try {
                    jsonParams.put("inquiryData", inquiryData);

                    String deviceId = AppUtils.getDeviceSignature(this);
                    LocalRecordStore localRecordStore = new LocalRecordStore(this);
                    IdentityRecord customer = localRecordStore.loadRecord();
                    String accessToken = SessionState.instance.accessToken;

                    StringBuilder builder = new StringBuilder();
                    builder.append("https://api.bank.example/ib/rest/");
                    builder.append("purchase/topupPost");
                    List<NameValuePair> params = new ArrayList<NameValuePair>();

                    params.add(new BasicNameValuePair("customerId", customer.minAmount.toString()));
                    params.add(new BasicNameValuePair("sessionId", SessionState.instance.sessionId));
                    params.add(new BasicNameValuePair("deviceId", deviceId));
                    params.add(new BasicNameValuePair("json", jsonParams.toString()));

                    // The PIN is passed to RequestTask separately from the form fields, and the
                    // reply comes back to onResult.
                    new RequestTask(this, this).execute(builder.toString(), 2, accessToken, pinInput.toString(), jsonParams.toString(), params);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if (v == backButton) {
            onBackPressed();
        }
    }

    /**
     * Adds a digit only while fewer than six are held. For example, at five digits "7" makes six,
     * and any later digit is ignored until one is deleted.
     */
    public final void appendDigit(String digit) {
        if (pinInput.length() < 6) {
            pinInput.append(digit);
        }
        if (pinInput.length() == 6) {
            Toast.makeText(this, "PIN 6 Angka", Toast.LENGTH_SHORT);
        }
        refreshPinDots();
    }

    /**
     * Hides all indicators, then shows the first pinInput.length() of them; with three digits,
     * indicators 0 to 2 are visible. The index stays in range because the length never exceeds
     * six, the size of the list.
     */
    public final void refreshPinDots() {
        for (CircleImageView dot : pinDots) {
            dot.setVisibility(View.GONE);
        }

        for (int i = 0; i < pinInput.length(); i++) {
            pinDots.get(i).setVisibility(View.VISIBLE);
        }
    }
}
