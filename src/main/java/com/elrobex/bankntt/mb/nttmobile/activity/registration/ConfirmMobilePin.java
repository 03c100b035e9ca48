/*
 * Second step of mobile PIN setup: the user types the PIN again on a six-digit on-screen keypad,
 * and a device-bound hash of it is posted to the server. Digit keys feed appendDigit through
 * onTouch and the delete key trims the buffer. Every change redraws the six dots from enteredPin,
 * which is the state shared by all handlers. The submit key picks the activation or
 * self-registration endpoint from the "type" extra and starts an HttpPostTask that reports back
 * through onResult. On success, onResult stores an encrypted key derived from the device signature
 * and activation code, then opens the success screen and closes this one.
 */
package com.elrobex.bankntt.mb.nttmobile.activity.registration;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.AppHelper;
import app.net.HttpPostTask;
import app.net.TaskCallback;
import app.ui.base.BaseSessionActivity;
import app.util.AppUtils;

import com.elrobex.bankntt.mb.nttmobile.R;
import com.elrobex.bankntt.mb.nttmobile.activity.activate.SetupNewAccountSuccessActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmMobilePin extends BaseSessionActivity implements View.OnClickListener, View.OnTouchListener, TaskCallback<Object> {

    /**
     * Keypad keys are matched by reference in onTouch to decide which digit was pressed.
     */
    public CircleImageView digitZero;
    public CircleImageView digitOne;
    public CircleImageView digitTwo;
    public CircleImageView digitThree;
    public CircleImageView digitFour;
    public CircleImageView digitFive;
    public CircleImageView digitSix;
    public CircleImageView digitSeven;
    public CircleImageView digitEight;
    public CircleImageView digitNine;
    /**
     * Progress lines, colored once in onCreate and not changed afterwards.
     */
    public View lineOne, lineTwo, lineThree, lineFour;

    public ImageView deleteButton;
    public ImageView submitButton;

    /**
     * Digits typed so far. appendDigit caps it at six and delete removes from the end, so it
     * always holds 0 to 6 keypad digits.
     */
    public StringBuilder enteredPin = new StringBuilder();
    /**
     * The six PIN dots in display order. updateDots indexes it by PIN length, so it must hold at
     * least six entries.
     */
    public List<CircleImageView> dotViews = new ArrayList<>();

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_mobile_pin);
        TextView header = (TextView) findViewById(R.id.txt_title);

        dotViews.add((CircleImageView) findViewById(R.id.dot1));
        dotViews.add((CircleImageView) findViewById(R.id.dot2));
        dotViews.add((CircleImageView) findViewById(R.id.dot3));
        dotViews.add((CircleImageView) findViewById(R.id.dot4));
        dotViews.add((CircleImageView) findViewById(R.id.dot5));
        dotViews.add((CircleImageView) findViewById(R.id.dot6));

        digitOne = (CircleImageView) findViewById(R.id.key_1);
        digitTwo = (CircleImageView) findViewById(R.id.key_2);
        digitThree = (CircleImageView) findViewById(R.id.key_3);
        digitFour = (CircleImageView) findViewById(R.id.key_4);
        digitFive = (CircleImageView) findViewById(R.id.key_5);
        digitSix = (CircleImageView) findViewById(R.id.key_6);
        digitSeven = (CircleImageView) findViewById(R.id.key_7);
        digitEight = (CircleImageView) findViewById(R.id.key_8);
        digitNine = (CircleImageView) findViewById(R.id.key_9);
        digitZero = (CircleImageView) findViewById(R.id.key_0);
        deleteButton = (ImageView) findViewById(R.id.key_delete);
        submitButton = (ImageView) findViewById(R.id.btn_submit);

        // Runs after dotViews is filled, so all six dots start hidden for the empty PIN.
        updateDots();

        deleteButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        // Digits use touch rather than click listeners, so a digit is taken on ACTION_DOWN instead
        // of on release.
        digitZero.setOnTouchListener(this);
        digitOne.setOnTouchListener(this);
        digitTwo.setOnTouchListener(this);
        digitThree.setOnTouchListener(this);
        digitFour.setOnTouchListener(this);
        digitFive.setOnTouchListener(this);
        digitSix.setOnTouchListener(this);
        digitSeven.setOnTouchListener(this);
        digitEight.setOnTouchListener(this);
        digitNine.setOnTouchListener(this);

        lineOne = findViewById(R.id.line_pin1_1);
        lineTwo = findViewById(R.id.line_pin1_2);
        lineThree = findViewById(R.id.line_pin1_3);
        lineFour = findViewById(R.id.line_pin1_4);

        // Three lines stay grey and the fourth takes grey_dark. On the create screen it is the
        // third line that is dark.
        lineOne.setBackgroundColor(getResources().getColor(R.color.grey));
        lineTwo.setBackgroundColor(getResources().getColor(R.color.grey));
        lineThree.setBackgroundColor(getResources().getColor(R.color.grey));
        lineFour.setBackgroundColor(getResources().getColor(R.color.grey_dark));

        // Prints whether the flow is activation. The "type" extra must be present, because its
        // value is dereferenced here and again on submit.
        System.out.println(AppHelper.newBuilder("ISI INI ").append(getIntent().getStringExtra("type").equals("isActivate")).toString());

    }

    @Override
    public void onClick(View v) {
        // Delete on an empty PIN does nothing; otherwise it drops the last digit and redraws the
        // dots.
        if (v == deleteButton) {
            if (enteredPin.length() != 0) {
                enteredPin.deleteCharAt(enteredPin.length() - 1);
                updateDots();
            }
        } else if (v == submitButton) {

            System.out.println("MASUK SINI NIH 1");

            // PIN chosen on the previous screen and passed in as an extra. Only the activation
            // branch compares it with what was typed here.
            String pin = getIntent().getStringExtra("pin");

            try {
                if (getIntent().getStringExtra("type").equals("isActivate")) {
                    // The length is checked before the match, so a short entry reports the length
                    // error rather than a mismatch. Both checks return before any request is
                    // built.
                    if (enteredPin.length() != 6) {
                        new AlertDialog.Builder(this).setTitle(getString(R.string.err_2000_title)).setMessage(getString(R.string.err_enter_six_length_pin)).setNeutralButton(getString(R.string.err_2000_button), null).show();
                        return;
                    }
                    if (!pin.equals(enteredPin.toString())) {
                        new AlertDialog.Builder(this).setTitle(getString(R.string.err_2000_title)).setMessage(getString(R.string.err_different_pin)).setNeutralButton(getString(R.string.err_2000_button), null).show();
                        return;
                    }

                    // Identical on both branches: the server receives md5(PIN + device signature),
                    // so the same PIN hashes differently on another device. For example, "123456"
                    // with signature S gives md5("123456S"). The trim has no effect, because only
                    // keypad digits ever reach enteredPin.
                    String deviceId = AppUtils.getDeviceSignature(this);
                    String pinHashed = AppUtils.md5(enteredPin.toString().trim() + deviceId);

                    StringBuilder url = AppHelper.concat("https://ibank.bank.example/ib/rest/", "administration/activateDevice3Post");

                    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                    nameValuePairs.add(new BasicNameValuePair("deviceId", deviceId));
                    // The username is uppercased before sending. The other extras are sent as
                    // received.
                    nameValuePairs.add(new BasicNameValuePair("username", getIntent().getExtras().getString("username").toUpperCase()));
                    nameValuePairs.add(new BasicNameValuePair("activationCode", getIntent().getExtras().getString("activationCode")));
                    nameValuePairs.add(new BasicNameValuePair("hashMobilePin", pinHashed));
                    // usernameValue is sent with a null value here rather than read from the
                    // extras.
                    nameValuePairs.add(new BasicNameValuePair("usernameValue", null));
                    nameValuePairs.add(new BasicNameValuePair("password", getIntent().getExtras().getString("password")));
                    nameValuePairs.add(new BasicNameValuePair("customerEmail", getIntent().getExtras().getString("customerEmail")));
                    // This constructor declares UnsupportedEncodingException, which is handled by
                    // the catch at the end of onClick.
                    UrlEncodedFormEntity body = new UrlEncodedFormEntity(nameValuePairs);

                    // create and start a task to retrieve the data
                    HttpPostTask task = new HttpPostTask(this, this);
                    // Passing this activity as the callback makes the response arrive
                    // asynchronously in onResult.
                    task.execute(url.toString(), 2, body);

                    // request summary is built but never written anywhere
                    StringBuilder requestSummary = new StringBuilder();
                    requestSummary.append("========== activate setup new ");
                    requestSummary.append((Object) url);
                    requestSummary.append(" === ");
                    requestSummary.append(nameValuePairs.toString());
                } else if (getIntent().getStringExtra("type").equals("isRegis")) {

                    String deviceId = AppUtils.getDeviceSignature(this);
                    String pinHashed = AppUtils.md5(enteredPin.toString().trim() + deviceId);

                    StringBuilder url = AppHelper.concat("https://ibank.bank.example/ib/rest/", "administration/selfRegistrationPost");

                    // This empty object is sent as the "json" field, serialized as "{}".
                    JSONObject object = new JSONObject();

                    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                    nameValuePairs.add(new BasicNameValuePair("deviceId", deviceId));
                    nameValuePairs.add(new BasicNameValuePair("password", getIntent().getExtras().getString("password")));
                    nameValuePairs.add(new BasicNameValuePair("hashMobilePin", pinHashed));
                    nameValuePairs.add(new BasicNameValuePair("json", object.toString()));
                    UrlEncodedFormEntity body = new UrlEncodedFormEntity(nameValuePairs);

                    // create and start a task to retrieve the data
                    HttpPostTask task = new HttpPostTask(this, this);
                    task.execute(url.toString(), 2, body);

                    // request summary is built but never written anywhere
                    StringBuilder requestSummary = new StringBuilder();
                    requestSummary.append("========== regist setup new ");
                    requestSummary.append((Object) url);
                    requestSummary.append(" === ");
                    requestSummary.append(nameValuePairs.toString());
                }

            } catch (UnsupportedEncodingException e) {
                // When encoding fails, only the stack trace is printed and no request is sent.
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onResult(Object... arg0) {
        // The response body is the first callback argument, cast to String.
        String response = (String) arg0[0];
        System.out.println("MASUK RESULT " + response);

        // Processing continues only when this helper returns true. Otherwise the user stays on
        // this screen.
        if (AppUtils.handleErrorResponseSkipCheck(response, this)) {
            JSONObject json;
            try {
                json = new JSONObject(response);
                // If "userId" is missing or not numeric, a JSONException is thrown. It is caught
                // below, so nothing is saved and no navigation happens.
                Long userId = json.getLong("userId");
                String deviceId = AppUtils.getDeviceSignature(this);

                // The key is derived from the device signature and the activationCode extra. This
                // ties the stored data to both this device and that code.
                String encryptionKey = AppUtils.digestKey(deviceId, getIntent().getExtras().getString("activationCode"));

                // The entered PIN is read from enteredPin at response time. The buffer stays
                // filled here, because nothing in this class clears it.
                AppUtils.saveEncryptedKey(encryptionKey, enteredPin.toString(), userId, this);

                Intent intent = new Intent(this, SetupNewAccountSuccessActivity.class);
                // CLEAR_TOP and finish() together keep this screen from remaining on the back
                // stack once setup succeeds.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(intent, 123);
                this.finish();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Adds one digit unless six are already entered, and redraws the dots either way. For example,
     * pressing a seventh key leaves "123456" unchanged.
     */
    public final void appendDigit(final String digit) {
        if (enteredPin.length() < 6) {
            enteredPin.append(digit);
        }
        updateDots();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(final View v, final MotionEvent event) {
        // Only ACTION_DOWN does work: it swaps in the pressed-key drawable and appends the digit.
        // Every other action falls through to the default branch.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                ((CircleImageView) v).setImageDrawable(getResources().getDrawable(R.drawable.bg_pin_keyboard));
                String digitPressed = "0";
                if (v == digitZero) {
                    digitPressed = "0";
                } else if (v == digitOne) {
                    digitPressed = "1";
                } else if (v == digitTwo) {
                    digitPressed = "2";
                } else if (v == digitThree) {
                    digitPressed = "3";
                } else if (v == digitFour) {
                    digitPressed = "4";
                } else if (v == digitFive) {
                    digitPressed = "5";
                } else if (v == digitSix) {
                    digitPressed = "6";
                } else if (v == digitSeven) {
                    digitPressed = "7";
                } else if (v == digitEight) {
                    digitPressed = "8";
                } else if (v == digitNine) {
                    digitPressed = "9";
                } else {
                    // A view that is not one of the ten digit keys is consumed without appending
                    // anything.
                    return true;
                }
                appendDigit(digitPressed);
                break;
            default:
                break;
        }
        // Returning true consumes every touch event on the digit keys.
        return true;
    }

    /**
     * Hides all dots, then shows one per entered digit. With "123" entered, dots 1 to 3 are
     * visible and dots 4 to 6 are gone.
     */
    public final void updateDots() {
        for (final CircleImageView dotView : dotViews) {
            dotView.setVisibility(View.GONE);
        }
        for (int i = 0; i < enteredPin.length(); i++) {
            dotViews.get(i).setVisibility(View.VISIBLE);
        }
    }

}
