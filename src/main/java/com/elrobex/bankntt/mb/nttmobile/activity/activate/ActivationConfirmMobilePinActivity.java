/*
 * Second PIN step: the user re-enters a six-digit PIN on a custom keypad, and it must equal the
 * "pin" extra from the create step. onTouch appends digits on finger-down, onClick handles
 * backspace and confirm, and refreshPinDots shows one dot per entered digit. On a match it posts
 * the device id, the upper-cased username, the activation code and a PIN hash. onResult reads
 * userId from the JSON reply, stores a key built from the device signature and activation code
 * with the PIN, and opens the success screen under request code 123. When that screen returns
 * RESULT_OK, this one returns RESULT_OK with "wantLogin" and finishes.
 */
package com.elrobex.bankntt.mb.nttmobile.activity.activate;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.net.HttpPostTask;
import app.net.TaskCallback;
import app.ui.base.BaseSessionActivity;
import app.util.AppUtils;

import com.elrobex.bankntt.mb.nttmobile.R;

import app.util.AppHelper;


import de.hdodenhof.circleimageview.CircleImageView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import lombok.SneakyThrows;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivationConfirmMobilePinActivity extends BaseSessionActivity implements View.OnTouchListener, View.OnClickListener, TaskCallback<Object> {

    public ImageView confirmButton;
    public ImageView backspaceButton;

    public CircleImageView digit1Button,
            digit2Button,
            digit3Button,
            digit4Button,
            digit5Button,
            digit6Button,
            digit7Button,
            digit8Button,
            digit9Button,
            digit0Button;

    /**
     * Digits entered so far, capped at six by appendDigit; it is shared by the keypad, backspace,
     * the dots and onResult, which reads it after the post returns.
     */
    public StringBuilder enteredPin = new StringBuilder();
    /**
     * Six dots in layout order; dot i is visible once at least i + 1 digits have been entered.
     */
    public List<CircleImageView> pinDots = new ArrayList<CircleImageView>();

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_activation_confirm_pin);

        TextView title_header = findViewById(R.id.tv_title_header);
        title_header.setText("Aktivasi Mobile Banking");

        pinDots.add((CircleImageView) findViewById(R.id.pin_dot_1));
        pinDots.add((CircleImageView) findViewById(R.id.pin_dot_2));
        pinDots.add((CircleImageView) findViewById(R.id.pin_dot_3));
        pinDots.add((CircleImageView) findViewById(R.id.pin_dot_4));
        pinDots.add((CircleImageView) findViewById(R.id.pin_dot_5));
        pinDots.add((CircleImageView) findViewById(R.id.pin_dot_6));

        digit1Button = (CircleImageView) findViewById(R.id.pin_digit_1);
        digit2Button = (CircleImageView) findViewById(R.id.pin_digit_2);
        digit3Button = (CircleImageView) findViewById(R.id.pin_digit_3);
        digit4Button = (CircleImageView) findViewById(R.id.pin_digit_4);
        digit5Button = (CircleImageView) findViewById(R.id.pin_digit_5);
        digit6Button = (CircleImageView) findViewById(R.id.pin_digit_6);
        digit7Button = (CircleImageView) findViewById(R.id.pin_digit_7);
        digit8Button = (CircleImageView) findViewById(R.id.pin_digit_8);
        digit9Button = (CircleImageView) findViewById(R.id.pin_digit_9);
        digit0Button = (CircleImageView) findViewById(R.id.pin_digit_0);

        backspaceButton = (ImageView) findViewById(R.id.pin_backspace_button);
        confirmButton = (ImageView) findViewById(R.id.pin_confirm_button);

        // The PIN starts empty, so this hides every dot before any input.
        refreshPinDots();

        backspaceButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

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

    /**
     * Lombok's SneakyThrows lets a checked exception not caught below leave this method without a
     * throws clause.
     */
    @SneakyThrows
    @Override
    public void onResult(Object... asyncResult) {
        String result = (String) asyncResult[0];
        if (AppUtils.handleErrorResponseSkipCheck(result, this)) {
            try {
                // The reply is parsed as JSON; a missing or non-numeric userId throws
                // JSONException, which is only printed, so no key is saved and no screen opens.
                JSONObject setup = new JSONObject(result);
                Long userId = setup.getLong("userId");

                // The key comes from the device signature and the activation code extra, and is
                // then passed with the entered PIN and userId to saveEncryptedKey.
                String digestedActivationKey = AppUtils.digestKey(AppUtils.getDeviceSignature(this), getIntent().getExtras().getString("activationCode"));
                AppUtils.saveEncryptedKey(digestedActivationKey, enteredPin.toString(), userId, this);

                Intent i = new Intent(this, SetupNewAccountSuccessActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // 123 is the request code that onActivityResult checks for.
                startActivityForResult(i, 123);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public final void appendDigit(String digit) {
        // A seventh or later digit is ignored, but the dots are still refreshed.
        if (enteredPin.length() < 6)
            enteredPin.append(digit);
        refreshPinDots();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK for request 123 is forwarded; the caller gets RESULT_OK with "wantLogin"
        // set to the string "true", and this screen closes.
        if (resultCode == RESULT_OK) {
            if (requestCode == 123) {
                Intent bundle = new Intent();
                bundle.putExtra("wantLogin", "true");
                setResult(RESULT_OK, bundle);
                finish();
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            // A digit is recorded on finger-down, not on release, and the pressed drawable stays
            // until up or cancel; holding a button enters one digit, not repeats.
            case MotionEvent.ACTION_DOWN:
                ((CircleImageView) v).setImageDrawable(getResources().getDrawable(R.drawable.circle_user_default_pressed));
                if (v == digit1Button) appendDigit("1");
                else if (v == digit2Button) appendDigit("2");
                else if (v == digit3Button) appendDigit("3");
                else if (v == digit4Button) appendDigit("4");
                else if (v == digit5Button) appendDigit("5");
                else if (v == digit6Button) appendDigit("6");
                else if (v == digit7Button) appendDigit("7");
                else if (v == digit8Button) appendDigit("8");
                else if (v == digit9Button) appendDigit("9");
                else if (v == digit0Button) appendDigit("0");
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                ((CircleImageView) v).setImageDrawable(getResources().getDrawable(R.drawable.circle_user_default));
                break;
            default:
                break;
        }
        // Returning true consumes every event, so the rest of the gesture keeps arriving here and
        // the view's own click handling is not used.
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v == backspaceButton) {
            // Backspace on an empty PIN does nothing.
            if (enteredPin.length() != 0) {
                enteredPin.deleteCharAt(enteredPin.length() - 1);
                refreshPinDots();
            }
        } else if (v == confirmButton) {
            String pin = getIntent().getStringExtra("pin");

            // Length is checked before the match, so a short entry always gets the length message;
            // entering "123456" against a "pin" extra of "123457" gets the mismatch message.
            if (enteredPin.length() != 6) {
                AlertDialog warningDialog = new AlertDialog.Builder(ActivationConfirmMobilePinActivity.this).
                        setTitle(getString(R.string.dialog_title_error)).
                        setMessage(getString(R.string.mobile_pin_wrong_length)).
                        setNeutralButton(getString(R.string.label_OK), null).
                        show();
            } else if (!pin.equals(enteredPin.toString())) {
                AlertDialog warningDialog = new AlertDialog.Builder(ActivationConfirmMobilePinActivity.this).
                        setTitle(getString(R.string.dialog_title_error)).
                        setMessage(getString(R.string.mobile_pin_match)).
                        setNeutralButton(getString(R.string.label_OK), null).
                        show();
            } else {
                String deviceId = AppUtils.getDeviceSignature(this);
                // the PIN is sent only as a hash combined with the device id
                String pinHash = AppUtils.md5(pin + deviceId);

                // The base URL and endpoint are combined by buildRequestUrl; the response reaches
                // onResult because this activity is the callback.
                StringBuilder url = AppHelper.buildRequestUrl("https://portal.example/ib/rest/", "administration/activateDevice3Post");

                try {
                    List<NameValuePair> params = new ArrayList<>();
                    params.add(new BasicNameValuePair("deviceId", deviceId));
                    // The username extra is upper-cased before sending;
                    // UnsupportedEncodingException from the entity is only printed, and then no
                    // post is made.
                    params.add(new BasicNameValuePair("username", getIntent().getExtras().getString("username").toUpperCase()));
                    params.add(new BasicNameValuePair("activationCode", getIntent().getExtras().getString("activationCode")));
                    params.add(new BasicNameValuePair("hashMobilePin", pinHash));

                    UrlEncodedFormEntity ent = new UrlEncodedFormEntity(params);
                    new HttpPostTask(this, this).execute(url.toString(), 2, ent);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public final void refreshPinDots() {
        // All dots are hidden first and the first n shown, so a backspace from 4 digits to 3
        // leaves exactly dots 1 to 3 visible.
        for (CircleImageView dot : pinDots)
            dot.setVisibility(View.GONE);

        for (int i = 0; i < enteredPin.length(); ++i)
            pinDots.get(i).setVisibility(View.VISIBLE);
    }
}
