/*
 * Uses the same keypad mechanics as the PIN creation step: onTouch feeds appendDigit, onClick
 * handles delete, submit and back, and refreshDots mirrors pinInput into six dots. When the
 * re-entered PIN matches, it sends the activation fields as a URL-encoded form through
 * HttpPostTask, which calls onResult with the response text. onResult takes userId from the JSON
 * reply and passes a digest of the device signature and activation code, the PIN and that userId
 * to AppUtils.saveEncryptedKey. It then opens SetupNewAccountSuccessActivity and finishes this
 * screen. The launching intent must supply the extras "pin", "username", "activationCode" and
 * "password".
 */
package com.elrobex.bankntt.mb.nttmobile.activity.activ;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrobex.bankntt.mb.nttmobile.R;
import com.elrobex.bankntt.mb.nttmobile.activity.activate.SetupNewAccountSuccessActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import app.net.HttpPostTask;
import app.net.TaskCallback;
import app.ui.base.BaseSessionActivity;
import app.util.AppUtils;


import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Second activation step. The user re-enters the PIN chosen on ActivationCreateMobilePin. On a
 * match the device is activated over HTTP, and the reply arrives in onResult.
 */
public class ActivationConfirmMobilePin extends BaseSessionActivity implements View.OnTouchListener, View.OnClickListener, TaskCallback<Object> {

    /**
     * Entered digits, at most six. Besides the keypad methods, onResult also reads it, after the
     * request completes.
     */
    public StringBuilder pinInput = new StringBuilder();
    public List<CircleImageView> pinDots = new ArrayList<>();
    public CircleImageView digit1Key, digit2Key, digit3Key, digit4Key, digit5Key,
            digit6Key, digit7Key, digit8Key, digit9Key, digit0Key;
    public ImageView deleteButton, submitButton, backButton;
    /**
     * Three bars coloured in onCreate. Here divider3 gets a different colour resource from the
     * other two, whereas ActivationCreateMobilePin gives that colour to divider2.
     */
    public View divider1, divider2, divider3;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131558432);
        ((TextView) findViewById(R.id.mainTitle)).setText("Aktivasi Mobile Banking");

        backButton  = findViewById(R.id.btnBack);
        backButton.setOnClickListener(this);

        pinDots.add((CircleImageView) findViewById(R.id.pin_digit_dot1));
        pinDots.add((CircleImageView) findViewById(R.id.pin_digit_dot2));
        pinDots.add((CircleImageView) findViewById(R.id.pin_digit_dot3));
        pinDots.add((CircleImageView) findViewById(R.id.pin_digit_dot4));
        pinDots.add((CircleImageView) findViewById(R.id.pin_digit_dot5));
        pinDots.add((CircleImageView) findViewById(R.id.pin_digit_dot6));

        digit1Key = findViewById(R.id.digit_1_key);
        digit2Key = findViewById(R.id.digit_2_key);
        digit3Key = findViewById(R.id.digit_3_key);
        digit4Key = findViewById(R.id.digit_4_key);
        digit5Key = findViewById(R.id.digit_5_key);
        digit6Key = findViewById(R.id.digit_6_key);
        digit7Key = findViewById(R.id.digit_7_key);
        digit8Key = findViewById(R.id.digit_8_key);
        digit9Key = findViewById(R.id.digit_9_key);
        digit0Key = findViewById(R.id.digit_0_key);
        deleteButton = findViewById(R.id.ic_delete);
        submitButton = findViewById(R.id.ic_check);

        refreshDots();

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

        divider1 = findViewById(R.id.divider1);
        divider2 = findViewById(R.id.divider2);
        divider3 = findViewById(R.id.divider3);

        divider1.setBackgroundColor(getResources().getColor(2131099781));
        divider2.setBackgroundColor(getResources().getColor(2131099781));
        divider3.setBackgroundColor(getResources().getColor(2131099886));
    }

    public final void appendDigit(String digit) {
        if (pinInput.length() < 6)
            pinInput.append(digit);

        refreshDots();
    }

    @Override
    public void onClick(View v) {
        if (v == deleteButton)
            deleteLastDigit();
        else if (v == submitButton) {
            // The PIN chosen on the previous screen. equals is called on it once six digits are
            // entered, so the extra must be present.
            String oldPin= getIntent().getStringExtra("pin");

            // Length is checked before comparison, so a short entry gets the length alert even
            // when it is a prefix of the chosen PIN, for example "1234" against "123456".
            if (pinInput.length() != 6) {
                new AlertDialog.Builder(this)
                        .setTitle(getString(2131951936))
                        .setMessage(getString(2131951825))
                        .setNeutralButton(getString(2131951666), null)
                        .show();
            }
            else if (oldPin.equals(pinInput.toString())) {
                 //proses activasi
                String deviceId = AppUtils.getDeviceSignature(this);
                // The hash input is the PIN followed directly by the device signature, with no
                // separator. For PIN "123456" and signature S it is the MD5 of "123456" + S.
                String hashMobilePin = AppUtils.md5(oldPin+deviceId);

                StringBuilder sb = new StringBuilder("https://portal.example/ib/rest/")
                        .append("administration/activateDevice3Post");
                try {
                    // Six form fields. username goes as given, while password and usernameValue
                    // are upper-cased; a missing password extra makes toUpperCase throw.
                    List<NameValuePair> params = new ArrayList<>();
                    params.add(new BasicNameValuePair("deviceId", deviceId));
                    params.add(new BasicNameValuePair("username", getIntent().getExtras().getString("username")));
                    params.add(new BasicNameValuePair("activationCode", getIntent().getExtras().getString("activationCode")));
                    params.add(new BasicNameValuePair("hashMobilePin", hashMobilePin));
                    params.add(new BasicNameValuePair("password", getIntent().getExtras().getString("password").toUpperCase()));
                    params.add(new BasicNameValuePair("usernameValue", getIntent().getExtras().getString("username").toUpperCase()));
                    // The UrlEncodedFormEntity constructor declares UnsupportedEncodingException,
                    // which is why this block sits in the try. If it is thrown, no request is sent
                    // and only a stack trace is printed.
                    UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params);

                    // The request runs as an async task with this activity as both context and
                    // callback, so the response string arrives later in onResult.
                    new HttpPostTask(this, this)
                            .execute(sb.toString(), 2, entity);

                    String msg = "=";
                    msg += "=";
                    msg += "=";
                    msg += "=";
                    msg += "=";
                    msg += "=";
                    msg += "=";
                    msg += "=";
                    msg += "=";
                    msg += "=";
                    msg += " activate " + sb + " === " + params.toString();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else {
                // Six digits that differ from the chosen PIN show this alert and keep the entry in
                // place for correction.
                new AlertDialog.Builder(this)
                        .setTitle(getString(2131951936))
                        .setMessage(getString(2131951760))
                        .setNeutralButton(getString(2131951666), null)
                        .show();
            }
        } else if (v == backButton)
            onBackPressed();
    }

    /**
     * params[0] must be the response as a String, because the cast fails for any other type. JSON
     * is parsed only when AppUtils.handleErrorResponseSkipCheck returns true for the response.
     */
    @Override
    public void onResult(Object... params) {
        final String responseData = (String) params[0];

        if (AppUtils.handleErrorResponseSkipCheck(responseData, ActivationConfirmMobilePin.this)) {
            JSONObject response;
            try {
                response = new JSONObject(responseData);
                // getLong throws JSONException when userId is absent or not numeric. The catch
                // below then prints it, no key is stored and this screen stays open.
                final Long userId = response.getLong("userId");

                // The digest of the device signature and activation code is the first argument,
                // followed by the PIN buffer as it stands when the response arrives, then userId.
                AppUtils.saveEncryptedKey(
                        AppUtils.digestKey(
                        AppUtils.getDeviceSignature(ActivationConfirmMobilePin.this),
                                    getIntent().getExtras().getString("activationCode")),
                                pinInput.toString(), userId, ActivationConfirmMobilePin.this);

                Intent intent = new Intent(this, SetupNewAccountSuccessActivity.class);
                // finish right after the start removes this screen, so Back from the success
                // screen does not lead back to PIN entry.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(intent, 123);
                finish();

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Removes the newest digit; on an empty buffer it returns without refreshing.
     */
    private void deleteLastDigit() {
        if (pinInput.length() == 0)
            return;

        pinInput.deleteCharAt(pinInput.length()-1);
        refreshDots();
    }

    /**
     * Hides all dots, then shows the first pinInput.length() of them, so three digits show dots
     * 1–3.
     */
    public final void refreshDots() {
        for (CircleImageView dot : pinDots)
            dot.setVisibility(View.GONE);

        for (int i=0; i<pinInput.length(); i++)
            pinDots.get(i).setVisibility(View.VISIBLE);
    }

    /**
     * Finishes explicitly and then runs the default Back handling.
     */
    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    /**
     * On ACTION_DOWN it changes the key image and appends the digit mapped from the key's
     * identity. Other views return early, and every event is consumed by returning true.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        String digit = null;

        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            ((CircleImageView) view).setImageDrawable(getResources().getDrawable(2131230902));

            if (view == digit0Key)
                digit = "0";
            else if (view == digit1Key)
                digit = "1";
            else if (view == digit2Key)
                digit = "2";
            else if (view == digit3Key)
                digit = "3";
            else if (view == digit4Key)
                digit = "4";
            else if (view == digit5Key)
                digit = "5";
            else if (view == digit6Key)
                digit = "6";
            else if (view == digit7Key)
                digit = "7";
            else if (view == digit8Key)
                digit = "8";
            else if (view == digit9Key)
                digit = "9";
            else
                return true;

            appendDigit(digit);
        }



        return true;
    }
}
