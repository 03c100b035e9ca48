/*
 * Collects a six-digit PIN for a cash deposit and submits it with the deposit details received
 * from the previous screen. Digit keys feed appendDigit through onTouch, while delete and enter go
 * through onClick. Every change to pinBuffer is followed by refreshPinDots, so the visible dots
 * always match its length. Enter sends the account, amount, branch and fund source as JSON through
 * RequestTask together with the PIN. The reply arrives in onResult, which adds the reference
 * number to the same extras bundle and moves on to DepositStatusActivity, while going back reopens
 * DepositDetailActivity with that bundle.
 */
package com.elrobex.bankntt.mb.nttmobile.activity.cashDeposit;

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

import app.model.IdentityRecord;
import app.listing.storage.LocalRecordStore;
import app.net.RequestTask;
import app.net.TaskCallback;
import app.session.SessionState;
import app.ui.base.BaseSessionActivity;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class DepositInputPINActivity extends BaseSessionActivity implements View.OnClickListener, View.OnTouchListener, TaskCallback<Object> {
    public CircleImageView button0, button1, button2, button3, button4, button5, button6, button7, button8, button9;
    public ImageView deleteButton, submitButton, backButton;
    /**
     * Digits typed so far, in order; appendDigit caps it at six characters, which keeps
     * refreshPinDots from indexing past the sixth dot.
     */
    public StringBuilder pinBuffer = new StringBuilder();
    /**
     * The six indicator dots in display order; dot i is shown once the buffer holds more than i
     * digits.
     */
    public List<CircleImageView> pinDots = new ArrayList<>();
    /**
     * Taken from the starting intent with norek, nominp, branchId and sumberDana; onResult extends
     * it and it is handed on whole to the next screen in either direction.
     */
    public Bundle extras;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deposit_pin);
        if (getIntent().getExtras() != null) {
            extras = getIntent().getExtras();
        }

        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText("Setor Tunai");

        backButton = findViewById(R.id.btn_back);
        backButton.setOnClickListener(this);

        pinDots.add((CircleImageView) findViewById(R.id.imgPINX1));
        pinDots.add((CircleImageView) findViewById(R.id.imgPINX2));
        pinDots.add((CircleImageView) findViewById(R.id.imgPINX3));
        pinDots.add((CircleImageView) findViewById(R.id.imgPINX4));
        pinDots.add((CircleImageView) findViewById(R.id.imgPINX5));
        pinDots.add((CircleImageView) findViewById(R.id.imgPINX6));


        button1 = findViewById(R.id.btnPIN1);
        button2 = findViewById(R.id.btnPIN2);
        button3 = findViewById(R.id.btnPIN3);
        button4 = findViewById(R.id.btnPIN4);
        button5 = findViewById(R.id.btnPIN5);
        button6 = findViewById(R.id.btnPIN6);
        button7 = findViewById(R.id.btnPIN7);
        button8 = findViewById(R.id.btnPIN8);
        button9 = findViewById(R.id.btnPIN9);
        button0 = findViewById(R.id.btnPIN0);
        deleteButton = findViewById(R.id.imgDel);
        submitButton = findViewById(R.id.imgEnter);

        // Run once before any input, so all six dots start hidden.
        refreshPinDots();

        deleteButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        // Digit keys use touch listeners rather than click listeners so the key image can change
        // on press and release; the digit is taken on press.
        button1.setOnTouchListener(this);
        button2.setOnTouchListener(this);
        button3.setOnTouchListener(this);
        button4.setOnTouchListener(this);
        button5.setOnTouchListener(this);
        button6.setOnTouchListener(this);
        button7.setOnTouchListener(this);
        button8.setOnTouchListener(this);
        button9.setOnTouchListener(this);
        button0.setOnTouchListener(this);
    }

    public final void appendDigit(String digit) {
        // A seventh press is ignored but the dots are still refreshed; with "123456" in the
        // buffer, pressing 7 leaves it unchanged.
        if (pinBuffer.length() < 6) pinBuffer.append(digit);
        if (pinBuffer.length() == 6) {
            Toast.makeText(this,"PIN 6 Angka", 0);
        }
        refreshPinDots();
    }

    @Override
    public void onClick(View v) {
        if (v == deleteButton) {
            // Delete on an empty buffer does nothing; otherwise "1234" becomes "123" and three
            // dots remain.
            if (pinBuffer.length() != 0) {
                pinBuffer.deleteCharAt(pinBuffer.length() - 1);
                refreshPinDots();
            }
        } else if (v == submitButton) {
            // Fewer than six digits only shows a notice and sends nothing.
            if(pinBuffer.length() < 6) {
                Toast.makeText(this,"PIN 6 Angka", 0).show();
            } else {
                JSONObject object = new JSONObject();
                try{
                    String deviceId = AppUtils.getDeviceSignature(DepositInputPINActivity.this);
                    IdentityRecord identityRecord = new LocalRecordStore(DepositInputPINActivity.this).loadRecord();
                    String sessionName = SessionState.instance.accessToken;

                    // The JSON body is built entirely from the extras, so every key read here must
                    // come from the previous screen.
                    object.put("accountNumber", extras.getString("norek"));
                    object.put("amount", extras.getString("nominp"));
                    object.put("description", "SETOR DANA TUNAI");
                    object.put("branchId", extras.getString("branchId"));
                    object.put("sumberDana", extras.getString("sumberDana"));

                    StringBuilder url = new StringBuilder();
                    url.append("https://bank-server.example/ib/rest/");
                    url.append("transfer/transferCashDepositPost");
                    List<NameValuePair> requestContent = new ArrayList<NameValuePair>();
                    // The stored record's minAmount value is sent as the customerId form field.
                    requestContent.add(new BasicNameValuePair("customerId", identityRecord.minAmount.toString()));
                    requestContent.add(new BasicNameValuePair("sessionId", SessionState.instance.sessionId));
                    requestContent.add(new BasicNameValuePair("deviceId", deviceId));
                    requestContent.add(new BasicNameValuePair("json", object.toString()));
                    // The PIN travels as its own task argument, not inside the JSON or the form
                    // fields; this activity is passed as the callback, so the reply comes back
                    // through onResult.
                    new RequestTask(this, this).execute(url.toString(), 2, sessionName, pinBuffer.toString(), object.toString(), requestContent);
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
    public boolean onTouch(View v, MotionEvent event) {
        String digit = null;
        // Returning true for ACTION_DOWN keeps this view receiving the ACTION_UP or ACTION_CANCEL
        // of the same gesture, which is what restores the plain key image.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The view is cast to CircleImageView, so this listener may only be attached to
                // the ten digit keys.
                CircleImageView cImg = (CircleImageView) v;
                cImg.setImageDrawable(getResources().getDrawable(R.drawable.widget_circledialer_blue));
                if (v == button0) {
                    digit = "0";
                } else if (v == button1) {
                    digit = "1";
                } else if (v == button2) {
                    digit = "2";
                } else if (v == button3) {
                    digit = "3";
                } else if (v == button4) {
                    digit = "4";
                } else if (v == button5) {
                    digit = "5";
                } else if (v == button6) {
                    digit = "6";
                } else if (v == button7) {
                    digit = "7";
                } else if (v == button8) {
                    digit = "8";
                } else if (v == button9) {
                    digit = "9";
                } else {
                    return true;
                }
                appendDigit(digit);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Release or cancel restores the plain image, then control falls through to the
                // default branch, which also returns true.
                CircleImageView cImg3 = (CircleImageView) v;
                cImg3.setImageDrawable(getResources().getDrawable(R.drawable.widget_circledialer));
            default:
                return true;
        }
        return true;

    }

    // One visible dot per digit entered so far
    public final void refreshPinDots() {
        // Hiding every dot before showing the first n means a shorter buffer after a delete hides
        // the extra dots.
        for (CircleImageView imgPINX : pinDots)
            imgPINX.setVisibility(View.GONE);
        for (int i = 0; i < pinBuffer.length(); i++)
            pinDots.get(i).setVisibility(View.VISIBLE);
    }

    @Override
    public void onResult(Object... result) {
        String resultJson = (String) result[0];
        System.out.println("RESULT DEPOSIT " + resultJson);
        // The reply is processed only when handleErrorResponse returns true; otherwise the PIN
        // screen stays open.
        if (AppUtils.handleErrorResponse(resultJson, DepositInputPINActivity.this)) {
            try {
                JSONObject resultObject = new JSONObject(resultJson);
                // refNumber becomes depositRef, the raw reply is kept as depositPost and previous
                // is set to pinpage, all in the bundle that already carries the deposit details.
                extras.putString("depositRef", resultObject.getString("refNumber"));
                extras.putString("depositPost", resultJson);
                extras.putString("previous","pinpage");

                Intent goIntent = new Intent(this, DepositStatusActivity.class);

                goIntent.putExtras(extras);
                startActivity(goIntent);
                finish();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, DepositDetailActivity is started with the current
        // extras and this screen is finished.
        super.onBackPressed();
        Intent goIntent = new Intent(this, DepositDetailActivity.class);
        goIntent.putExtras(extras);
        startActivity(goIntent);
        finish();
    }

}
