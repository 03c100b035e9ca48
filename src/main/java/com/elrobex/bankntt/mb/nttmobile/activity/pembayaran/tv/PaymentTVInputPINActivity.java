/*
 * Collects a six-digit PIN on a custom keypad and posts the cable-TV payment with it. Digit views
 * report through onTouch, which appends to the shared pin builder via appendDigit, and
 * updatePinDots mirrors the builder's length onto six dots. Confirm wraps the inquiry data from
 * the extras, with the saved account number added, into a JSON request sent by RequestTask. An
 * accepted answer is stored in the extras as tvPost, and PaymentTVSuccessActivity opens with them.
 * Back returns to PaymentTVDetailActivity with the same extras.
 */
package com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.tv;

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

import app.net.RequestTask;
import app.model.IdentityRecord;
import app.listing.storage.LocalRecordStore;
import app.session.SessionState;
import app.net.TaskCallback;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused")
public class PaymentTVInputPINActivity extends AppCompatActivity implements TaskCallback<Object>, View.OnTouchListener,
        View.OnClickListener {
    public ImageView backButton;
    public ImageView confirmButton;
    public ImageView deleteButton;
    public CircleImageView digit1, digit2, digit3, digit4, digit5, digit6, digit7, digit8, digit9, digit0;
    public Bundle extras;
    /**
     * JSON text from the inquiryData extra; confirm parses it and adds accountNumber before
     * sending.
     */
    public String inquiryData;
    /**
     * The six dots in order pin1 to pin6, where dot i is visible when the PIN holds more than i
     * digits.
     */
    public List<CircleImageView> dots = new ArrayList<>();
    /**
     * Digits typed so far. appendDigit keeps it at six or fewer, and updatePinDots relies on that
     * bound when indexing dots.
     */
    public StringBuilder pin = new StringBuilder();

    /**
     * Runs the dispatcher's back handling, then opens PaymentTVDetailActivity with this screen's
     * extras and closes this one.
     */
    @Override
    public void onBackPressed() {
        getOnBackPressedDispatcher().onBackPressed();
        Intent intent = new Intent(this, PaymentTVDetailActivity.class);
        intent.putExtras(extras);
        startActivity(intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v == deleteButton) {
            // Delete on an empty PIN does nothing.
            if (pin.length() != 0) {
                pin.deleteCharAt(pin.length() - 1);
                updatePinDots();
            }
        } else {
            if (v == confirmButton) {
                // appendDigit caps the PIN at six digits, so passing this check means exactly six.
                if (pin.length() < 6) {
                    Toast.makeText(this, "PIN 6 Angka", Toast.LENGTH_SHORT).show();
                } else {
                    JSONObject json = new JSONObject();

                    try {
                        // If inquiryData is not valid JSON, the catch below prints the stack trace
                        // and nothing is sent.
                        JSONObject data = new JSONObject(inquiryData);

                        String Token = extras.getString("accountNumberSave");
                        // The accountNumberSave extra is written into the inquiry data as
                        // accountNumber, replacing any accountNumber already there.
                        data.put("accountNumber", Token);
                        // The inquiry data is nested as a string, not as an object, inside the
                        // outer json.
                        json.put("inquiryData", data.toString());
                        String deviceSignature = AppUtils.getDeviceSignature(this);
                        LocalRecordStore recordStore = new LocalRecordStore(this);
                        IdentityRecord identityRecord = recordStore.loadRecord();
                        String accessToken = SessionState.instance.accessToken;
                        StringBuilder stringBuilder = new StringBuilder();
                        stringBuilder.append("https://api.example/ib/rest/");
                        stringBuilder.append("payment/tvPost");
                        List<NameValuePair> nameValuePairs = new ArrayList<>();
                        // Form fields are customerId from identityRecord.minAmount, sessionId,
                        // deviceId and the outer json string.
                        nameValuePairs.add(new BasicNameValuePair("customerId", identityRecord.minAmount.toString()));
                        nameValuePairs.add(new BasicNameValuePair("sessionId", SessionState.instance.sessionId));
                        nameValuePairs.add(new BasicNameValuePair("deviceId", deviceSignature));
                        nameValuePairs.add(new BasicNameValuePair("json", json.toString()));
                        String isi_url = stringBuilder.toString() + "=======" + nameValuePairs.toString();
                        // The access token, the PIN and the json string are passed alongside the
                        // form fields, and this activity is given as the TaskCallback whose
                        // onResult reads the answer.
                        new RequestTask(this, this)
                                .execute(stringBuilder.toString(), 2, accessToken, pin.toString(), json.toString(),
                                        nameValuePairs);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else if (v == backButton) {
                // The back arrow takes the same path as the system back action.
                onBackPressed();
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.interlokalpages);
        // Without extras, both extras and inquiryData stay null, while confirm and onResult read
        // or write extras, so this screen expects to be started with extras.
        if (getIntent().getExtras() != null) {
            this.extras = this.getIntent().getExtras();
            this.inquiryData = extras.getString("inquiryData");
        }
        ((TextView) this.findViewById(R.id.titleText)).setText("TV");
        backButton = this.findViewById(R.id.backView);
        backButton.setOnClickListener(this);
        dots.add((CircleImageView) this.findViewById(R.id.pin1));
        dots.add((CircleImageView) this.findViewById(R.id.pin2));
        dots.add((CircleImageView) this.findViewById(R.id.pin3));
        dots.add((CircleImageView) this.findViewById(R.id.pin4));
        dots.add((CircleImageView) this.findViewById(R.id.pin5));
        dots.add((CircleImageView) this.findViewById(R.id.pin6));
        digit1 = this.findViewById(R.id.digit1);
        digit2 = this.findViewById(R.id.digit2);
        digit3 = this.findViewById(R.id.digit3);
        digit4 = this.findViewById(R.id.digit4);
        digit5 = this.findViewById(R.id.digit5);
        digit6 = this.findViewById(R.id.digit6);
        digit7 = this.findViewById(R.id.digit7);
        digit8 = this.findViewById(R.id.digit8);
        digit9 = this.findViewById(R.id.digit9);
        digit0 = this.findViewById(R.id.digit0);
        deleteButton = this.findViewById(R.id.deleteButton);
        confirmButton = this.findViewById(R.id.confirmButton);
        // Called once here so that all dots start hidden while the PIN is empty.
        updatePinDots();
        deleteButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        // Digits use touch listeners rather than click listeners, so each press can highlight the
        // key on down and restore it on release.
        digit1.setOnTouchListener(this);
        digit2.setOnTouchListener(this);
        digit3.setOnTouchListener(this);
        digit4.setOnTouchListener(this);
        digit5.setOnTouchListener(this);
        digit6.setOnTouchListener(this);
        digit7.setOnTouchListener(this);
        digit8.setOnTouchListener(this);
        digit9.setOnTouchListener(this);
        digit0.setOnTouchListener(this);
    }

    /**
     * Reads the payment answer. A response rejected by AppUtils.handleErrorResponse leaves the
     * user on this screen. Otherwise the body is added to extras as tvPost and the success screen
     * opens with all the extras.
     */
    @Override
    public void onResult(Object... objects) {
        String data = (String) objects[0];
        if (!AppUtils.handleErrorResponse(data, this)) {
            return;
        }
        extras.putString("tvPost", data);
        Intent intent = new Intent(this, PaymentTVSuccessActivity.class);
        intent.putExtras(extras);
        startActivity(intent);
        finish();
    }

    /**
     * Appends one digit unless six are already held, and shows the six-digit toast whenever the
     * PIN is full after the tap. Example: at five digits a tap gives six digits and a toast, and a
     * further tap leaves six digits and shows the toast again.
     */
    public final void appendDigit(String digit) {
        if (pin.length() < 6) {
            pin.append(digit);
        }
        if (pin.length() == 6) {
            Toast.makeText(this, "PIN 6 Angka", Toast.LENGTH_SHORT).show();
        }
        updatePinDots();
    }

    /**
     * Highlights a digit on ACTION_DOWN and appends its value, then restores the color on
     * ACTION_UP or ACTION_CANCEL. Returning true for every event consumes the gesture, which keeps
     * the later up or cancel events coming here so the color is restored.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                ((CircleImageView) v).setImageDrawable(getResources().getDrawable(R.color.linearlayout_backround_color));
                break;
            // A digit is added once per press, on the down event only; moves and other actions
            // pass through with no change.
            case MotionEvent.ACTION_DOWN:
                ((CircleImageView) v).setImageDrawable(getResources().getDrawable(R.color.fbutton_color_alizarin));
                if (v == digit0) {
                    appendDigit("0");
                } else if (v == digit1) {
                    appendDigit("1");
                } else if (v == digit2) {
                    appendDigit("2");
                } else if (v == digit3) {
                    appendDigit("3");
                } else if (v == digit4) {
                    appendDigit("4");
                } else if (v == digit5) {
                    appendDigit("5");
                } else if (v == digit6) {
                    appendDigit("6");
                } else if (v == digit7) {
                    appendDigit("7");
                } else if (v == digit8) {
                    appendDigit("8");
                } else if (v == digit9) {
                    appendDigit("9");
                } else {
                    return true;
                }
        }
        return true;
    }

    /**
     * Hides every dot, then shows the first pin.length() of them, so with three digits dots 0 to 2
     * show and 3 to 5 stay hidden. This relies on the six-digit cap kept by appendDigit.
     */
    public final void updatePinDots() {
        for (CircleImageView dot : dots) {
            dot.setVisibility(View.GONE);
        }
        for (int i = 0; i < pin.length(); i++) {
            dots.get(i).setVisibility(View.VISIBLE);
        }
    }
}
