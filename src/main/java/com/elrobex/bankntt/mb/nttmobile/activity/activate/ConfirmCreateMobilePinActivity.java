/*
 * Confirms a six-digit mobile PIN by having it entered again on a custom keypad and compared with
 * the "pin" extra from the previous screen. Key touches append digits through appendDigit, the
 * delete button removes the last one, and updatePinDots shows one dot per digit entered. When the
 * two entries match, onClick hashes the PIN with the device id and posts it, with other extras, to
 * one of two endpoints chosen by the "type" extra. onResult then stores a key derived from the
 * device id and activation code, together with the PIN and the returned userId, and opens
 * SetupNewAccountSuccessActivity. A RESULT_OK return from that screen under code 123 is passed
 * back with "wantLogin", and this screen finishes.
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
import app.util.AppHelper;
import app.ui.base.BaseSessionActivity;
import app.util.AppUtils;
import com.elrobex.bankntt.mb.nttmobile.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmCreateMobilePinActivity extends BaseSessionActivity implements View.OnTouchListener, View.OnClickListener, TaskCallback<Object> {
    public CircleImageView key1, key2, key3, key4, key5, key6, key7, key8, key9, key0;
    public ImageView deleteButton, confirmButton;
    /**
     * Holds from zero to six digits. appendDigit enforces the upper bound and the delete button
     * the lower one.
     */
    public StringBuilder pinInput = new StringBuilder();
    /**
     * Dot i stands for digit i, so the list order must match the order of the layout ids added in
     * onCreate.
     */
    public List<CircleImageView> pinDots = new ArrayList<>();

    @Override
    public void onClick(View v) {
        if (v == deleteButton) {
            // Pressing delete with nothing entered is ignored.
            if (!(pinInput.length() == 0)) {
                pinInput.deleteCharAt(pinInput.length() - 1);
                updatePinDots();
            }
        } else if (v == confirmButton) {
            final String prevPIn = getIntent().getStringExtra("pin");

            // The length check runs before the comparison. So "12345" gets the incomplete-entry
            // message even when it matches the start of the first PIN.
            if (pinInput.length() != 6) {
                new AlertDialog.Builder(this).setTitle(getString(R.string.dialog_title_error))
                        .setMessage(getString(R.string.confirm_new_pin_null))
                        .setNeutralButton(getString(R.string.dialog_button_ok), null)
                        .show();
            } else if (!prevPIn.equals(pinInput.toString())) {
                // Six digits that differ from the first entry get the mismatch message and stay on
                // screen for editing.
                new AlertDialog.Builder(this).setTitle(getString(R.string.dialog_title_error))
                        .setMessage(getString(R.string.confirm_create_pin_salah))
                        .setNeutralButton(getString(R.string.dialog_button_ok), null)
                        .show();
            } else {

                // "registrasi" selects the self-registration post. Any other type, including
                // "aktivasi" from CreateMobilePinActivity, selects device activation.
                if (getIntent().getStringExtra("type").equals("registrasi")){
                    String did = AppUtils.getDeviceId(ConfirmCreateMobilePinActivity.this);

                    // The hash input is the PIN followed by the device id. For example, PIN
                    // "123456" on device "abc" hashes "123456abc", so the same PIN gives a
                    // different hash on each device.
                    String hashPin = AppUtils.md5(prevPIn + did);
                    StringBuilder url = AppHelper.build("https://ibank.example/ib/rest/", "administration/selfRegistrationPost");

                    try {

                        // An empty JSONObject, which is sent as the text "{}".
                        JSONObject js = new JSONObject();

                        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                        nameValuePairs.add(new BasicNameValuePair("deviceId", did));
                        nameValuePairs.add(new BasicNameValuePair("password", getIntent().getExtras().getString("password")));
                        nameValuePairs.add(new BasicNameValuePair("hashMobilePin", hashPin));
                        nameValuePairs.add(new BasicNameValuePair("json", js.toString()));


                        UrlEncodedFormEntity encodedFormEntity = new UrlEncodedFormEntity(nameValuePairs);
                        new HttpPostTask(this, this).execute(url.toString(), 2, encodedFormEntity);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }else {


                    String did = AppUtils.getDeviceId(ConfirmCreateMobilePinActivity.this);

                    String hashPin = AppUtils.md5(prevPIn + did);
                    StringBuilder url = AppHelper.build("https://ibank.example/ib/rest/", "administration/activateDevice3Post");

                    try {
                        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                        nameValuePairs.add(new BasicNameValuePair("deviceId", did));
                        // Upper-cased to match the form ActivationRequestOtpActivity sent with the
                        // code. A missing "username" extra would throw here.
                        nameValuePairs.add(new BasicNameValuePair("username", getIntent().getExtras().getString("username").toUpperCase()));
                        nameValuePairs.add(new BasicNameValuePair("activationCode", getIntent().getExtras().getString("activationCode")));
                        nameValuePairs.add(new BasicNameValuePair("hashMobilePin", hashPin));
                        nameValuePairs.add(new BasicNameValuePair("usernameValue", null));
                        nameValuePairs.add(new BasicNameValuePair("password", getIntent().getExtras().getString("password")));
                        // The email is read from the "email" extra.
                        nameValuePairs.add(new BasicNameValuePair("customerEmail", getIntent().getExtras().getString("email")));


                        UrlEncodedFormEntity encodedFormEntity = new UrlEncodedFormEntity(nameValuePairs);
                        new HttpPostTask(this, this).execute(url.toString(), 2, encodedFormEntity);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }


                }

            }
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The keypad, dots and buttons below are all looked up in this layout, so their ids must
        // exist in it.
        setContentView(R.layout.confirm_pin_mobapin_layout_2);

        ((TextView) findViewById(R.id.header_title)).setText("Aktivasi Mobile Banking");

        pinDots.add(findViewById(R.id.pin1));
        pinDots.add(findViewById(R.id.pin2));
        pinDots.add(findViewById(R.id.pin3));
        pinDots.add(findViewById(R.id.pin4));
        pinDots.add(findViewById(R.id.pin5));
        pinDots.add(findViewById(R.id.pin6));

        key1 = findViewById(R.id.key_1);
        key2 = findViewById(R.id.key_2);
        key3 = findViewById(R.id.key_3);
        key4 = findViewById(R.id.key_4);
        key5 = findViewById(R.id.key_5);
        key6 = findViewById(R.id.key_6);
        key7 = findViewById(R.id.key_7);
        key8 = findViewById(R.id.key_8);
        key9 = findViewById(R.id.key_9);
        key0 = findViewById(R.id.key_0);

        deleteButton = findViewById(R.id.otp_delete);
        confirmButton = findViewById(R.id.otp_confirm);

        // pinInput is still empty at this point, so this hides all six dots.
        updatePinDots();

        deleteButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        // Digit keys use touch rather than click, so a digit is added as soon as the finger goes
        // down.
        key1.setOnTouchListener(this);
        key2.setOnTouchListener(this);
        key3.setOnTouchListener(this);
        key4.setOnTouchListener(this);
        key5.setOnTouchListener(this);
        key6.setOnTouchListener(this);
        key7.setOnTouchListener(this);
        key8.setOnTouchListener(this);
        key9.setOnTouchListener(this);
        key0.setOnTouchListener(this);


    }

    @Override
    public void onResult(Object... results) {
        try {
            // The first result is taken as the response body text.
            String result = (String) results[0];
            if (AppUtils.handleErrorResponseSkipCheck(result, this)) {
                try {
                    JSONObject json = new JSONObject(result);
                    // A reply without "userId" throws JSONException. That is printed, and no key
                    // is saved and no navigation happens.
                    Long userId = json.getLong("userId");

                    String did = AppUtils.getDeviceId(ConfirmCreateMobilePinActivity.this);

                    // The storage key comes from the device id and the "activationCode" extra. It
                    // is saved with the plain PIN and the userId before moving on.
                    AppUtils.saveEncryptedKey(AppUtils.digestKey(did,
                                    getIntent().getExtras().getString("activationCode")),
                            pinInput.toString(),
                            userId,
                            ConfirmCreateMobilePinActivity.this);

                    Intent tokenIntent = new Intent(this, SetupNewAccountSuccessActivity.class);

                    // username is passed on only if this screen received one.
                    if (getIntent().hasExtra("username")) {
                        tokenIntent.putExtra("username", getIntent().getStringExtra("username"));
                    }
                    tokenIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // Code 123 is what onActivityResult checks before passing success upward.
                    startActivityForResult(tokenIntent, 123);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (Throwable thrown) {
            // Any other throwable is rethrown as is, so checked exceptions from the block above
            // reach the caller without being wrapped.
            throw sneakyThrow(thrown);
        }
    }

    public final void appendDigit(String digit) {
        // Taps after the sixth digit are dropped, but the dots are still refreshed.
        if (pinInput.length() < 6) {
            pinInput.append(digit);
        }
        updatePinDots();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            // Only a successful return from the success screen ends this screen. Other results
            // keep it open.
            if (requestCode == 123) {
                Intent intent = new Intent();
                intent.putExtra("wantLogin", "true");
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Only the press-down event adds a digit, so a single tap adds exactly one even though
        // several events arrive.
        if (motionEvent.getActionMasked() == MotionEvent.ACTION_DOWN) {
            CircleImageView keyNumber = (CircleImageView) view;
            // The key's image is swapped to the ripple drawable on press. Nothing in this class
            // swaps it back.
            keyNumber.setImageDrawable(getResources().getDrawable(R.drawable.ripple_effect_6));
            if (view == key0) {
                appendDigit("0");
            } else if (view == key1) {
                appendDigit("1");
            } else if (view == key2) {
                appendDigit("2");
            } else if (view == key3) {
                appendDigit("3");
            } else if (view == key4) {
                appendDigit("4");
            } else if (view == key5) {
                appendDigit("5");
            } else if (view == key6) {
                appendDigit("6");
            } else if (view == key7) {
                appendDigit("7");
            } else if (view == key8) {
                appendDigit("8");
            } else if (view == key9) {
                appendDigit("9");
            }
        }
        // Returning true consumes every touch event, so the key's own touch handling never runs.
        return true;
    }

    public final void updatePinDots() {
        // All dots are hidden first, then the first n are shown. With three digits entered, pin1
        // to pin3 are visible and pin4 to pin6 are gone.
        for (CircleImageView pinDot : pinDots) {
            pinDot.setVisibility(View.GONE);
        }
        for (int i = 0; i < pinInput.length(); i++) {
            pinDots.get(i).setVisibility(View.VISIBLE);
        }
    }

    // Rethrows the given throwable unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so no ClassCastException occurs. The declared return
        // type only lets callers write "throw sneakyThrow(...)", and that throw is never reached.
        throw (T) thrown;
    }
}
