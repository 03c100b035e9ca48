/*
 * Takes the new mobile PIN a second time, checks it against the newPin extra, and submits the
 * change. The keypad works as on the entry screen: onTouch maps keys to digits, appendDigit fills
 * pinBuilder up to six, and refreshPinDots mirrors its length. On next, the old and new PINs from
 * the launching intent are each hashed with the device signature and posted with operation 4. Once
 * the reply is accepted, onResult decrypts a key with the old PIN and the session key and passes
 * it, with both plain PINs, to AppUtils.saveSplitKey. It then opens ConfirmActivity.
 */
package com.elrobex.bankntt.mb.nttmobile.activity.account;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrobex.bankntt.mb.nttmobile.R;

import de.hdodenhof.circleimageview.CircleImageView;

import app.net.HttpPostTask;
import app.net.TaskCallback;
import app.ui.base.SessionGuardActivity;
import app.util.AppUtils;
import app.util.AppHelper;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ChangePinConfirmActivity extends SessionGuardActivity implements View.OnTouchListener, View.OnClickListener, TaskCallback<Object> {

    public StringBuilder pinBuilder = new StringBuilder();
    public List<CircleImageView> pinDots = new ArrayList<>();

    public ImageView deleteButton, nextButton, backButton;
    public CircleImageView pinButton1;
    public CircleImageView pinButton2;
    public CircleImageView pinButton3;
    public CircleImageView pinButton4;
    public CircleImageView pinButton5;
    public CircleImageView pinButton6;
    public CircleImageView pinButton7;
    public CircleImageView pinButton8;
    public CircleImageView pinButton9;
    public CircleImageView pinButton0;
    /**
     * hashedOldPin is set on submit. restResult is only forwarded to ConfirmActivity.
     */
    public String restResult, hashedOldPin;
    /**
     * The plain old and new PINs from the last submit, kept because onResult needs them after the
     * asynchronous request. Both stay null until a submit passes every check.
     */
    public String oldPin, newPin;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setpin);
        TextView title = (TextView)findViewById(R.id.title);
        title.setText("Ubah Mobile PIN");
        pinDots.add((CircleImageView) findViewById(R.id.pinNumber1));
        pinDots.add((CircleImageView) findViewById(R.id.pinNumber2));
        pinDots.add((CircleImageView) findViewById(R.id.pinNumber3));
        pinDots.add((CircleImageView) findViewById(R.id.pinNumber4));
        pinDots.add((CircleImageView) findViewById(R.id.pinNumber5));
        pinDots.add((CircleImageView) findViewById(R.id.pinNumber6));

        pinButton1 = (CircleImageView) findViewById(R.id.btnPin1);
        pinButton2 = (CircleImageView) findViewById(R.id.btnPin2);
        pinButton3 = (CircleImageView) findViewById(R.id.btnPin3);
        pinButton4 = (CircleImageView) findViewById(R.id.btnPin4);
        pinButton5 = (CircleImageView) findViewById(R.id.btnPin5);
        pinButton6 = (CircleImageView) findViewById(R.id.btnPin6);
        pinButton7 = (CircleImageView) findViewById(R.id.btnPin7);
        pinButton8 = (CircleImageView) findViewById(R.id.btnPin8);
        pinButton9 = (CircleImageView) findViewById(R.id.btnPin9);
        pinButton0 = (CircleImageView) findViewById(R.id.btnPin10);

        deleteButton = (ImageView) findViewById(R.id.btnHapus);
        nextButton = (ImageView) findViewById(R.id.btnLanjut);
        backButton = (ImageView) findViewById(R.id.imgBackDaftarLogin);

        refreshPinDots();
        deleteButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        pinButton1.setOnTouchListener(this);
        pinButton2.setOnTouchListener(this);
        pinButton3.setOnTouchListener(this);
        pinButton4.setOnTouchListener(this);
        pinButton5.setOnTouchListener(this);
        pinButton6.setOnTouchListener(this);
        pinButton7.setOnTouchListener(this);
        pinButton8.setOnTouchListener(this);
        pinButton9.setOnTouchListener(this);
        pinButton0.setOnTouchListener(this);
        backButton.setOnClickListener(this);

        Intent intent = getIntent();
        restResult = intent.getExtras().getString("rest_result");
        TextView subtitle = (TextView) findViewById(R.id.subtitle);
        subtitle.setText("Konfirmasi Mobile PIN Baru.");
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Same press handling as the entry screen: one digit per ACTION_DOWN, and the whole
        // gesture is consumed.
        if(event.getActionMasked()==MotionEvent.ACTION_DOWN) {
            CircleImageView view = (CircleImageView)v;
            view.setImageDrawable(this.getResources().getDrawable(R.drawable.pin_dark));
            String num = "";
            if(v == pinButton0) {
                num = "0";
            }else if(v == pinButton1) {
                num = "1";
            }else if(v == pinButton2) {
                num = "2";
            }else if(v == pinButton3) {
                num = "3";
            }else if(v == pinButton4) {
                num = "4";
            }else if(v == pinButton5) {
                num = "5";
            }else if(v == pinButton6) {
                num = "6";
            }else if(v == pinButton7) {
                num = "7";
            }else if(v == pinButton8) {
                num = "8";
            }else if(v == pinButton9) {
                num = "9";
            }else {
                return true;
            }
            appendDigit(num);
        }
        return true;
    }

    public final void appendDigit(String num) {
        // Presses past the sixth digit are ignored.
        if (pinBuilder.length() < 6)
            pinBuilder.append(num);
        refreshPinDots();
    }

    @Override
    public void onClick(View v) {
        if (v == deleteButton)
            deleteDigit();
        else if (v == backButton) {
            onBackPressed();
            deleteDigit();
        }
        else if (v == nextButton) {
            // Both PINs come from the launching intent's oldPin and newPin extras; the typed value
            // only confirms newPin. newPin must be present, or the comparison below throws.
            String oldPass = getIntent().getStringExtra("oldPin");
            String newPass = getIntent().getStringExtra("newPin");
            String pin = pinBuilder.toString();
            // Checks run in this order: empty, not six digits, different from newPin. For example,
            // with newPin 123456, typing 123465 passes the first two checks and fails the third.
            if (!AppUtils.isNotBlank(pin))
                new AlertDialog.Builder(this).setTitle(getString(R.string.information_password)).setMessage(
                        getString(R.string.status_error_message_validation_pin_konfirmasi)).setNeutralButton(getString(R.string.dialog_info_ok), null).show();
            else if (!Pattern.compile("[0-9]{6}").matcher(pin).matches())
                new AlertDialog.Builder(this).setTitle(getString(R.string.information_password)).setMessage(
                        getString(R.string.status_error_message_validation_pin_lemah_konfirmasi)).setNeutralButton(getString(R.string.dialog_info_ok), null).show();
            else if (!newPass.equals(pin))
                new AlertDialog.Builder(this).setTitle(getString(R.string.information_password)).setMessage(
                        getString(R.string.status_error_message_validation_pin_tidak_sama)).setNeutralButton(getString(R.string.dialog_info_ok), null).show();
            else {
                String deviceID = AppUtils.getDeviceSignature(ChangePinConfirmActivity.this);
                // Stored in fields before the request so onResult can use the plain values.
                oldPin = oldPass;
                newPin = newPass;
                // Each PIN is joined with the device signature before AppUtils.md5, so the sent
                // value depends on both. newPass is overwritten with its hash, while newPin keeps
                // the digits.
                hashedOldPin = AppUtils.md5(oldPin + deviceID);
                newPass = AppUtils.md5(newPass + deviceID);
                StringBuilder url = AppHelper.concat("https://ibank.example/ib/rest/", "administration/changeCustomerPost");
                try {
                    List<NameValuePair> param = new ArrayList<>();
                    param.add(new BasicNameValuePair("customerId", String.valueOf(userId)));
                    param.add(new BasicNameValuePair("sessionId", sessionName));
                    param.add(new BasicNameValuePair("deviceId", deviceID));
                    // Operation 4 with hashed old and new values, unlike operation 3 with raw text
                    // on the password screen.
                    param.add(new BasicNameValuePair("operation", "4"));
                    param.add(new BasicNameValuePair("oldValue", hashedOldPin));
                    param.add(new BasicNameValuePair("newValue", newPass));
                    UrlEncodedFormEntity reqParams = new UrlEncodedFormEntity(param);
                    // The activity is the callback, so the reply is delivered to onResult.
                    new HttpPostTask(this, this).execute(url.toString(), 2, reqParams);

                } catch (UnsupportedEncodingException e) {
                    // On an encoding failure nothing is sent, but oldPin and newPin still hold
                    // this attempt's values.
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onResult(Object... results) {
        String result = (String) results[0];
        // The local key is touched only after handleErrorResponse accepts the reply.
        if (AppUtils.handleErrorResponse(result, this)) {
            try {
                // Decryption uses the plain old PIN and the inherited sessionKey. A null result
                // shows the authorisation dialog and stops before anything is saved or the
                // confirmation opens.
                String key = AppUtils.decryptKey(oldPin, sessionKey, this);
                if (key == null) {
                    new AlertDialog.Builder(ChangePinConfirmActivity.this).setTitle(getString(R.string.information_password)).setMessage(
                            getString(R.string.status_error_message_autorisasi)).setNeutralButton(getString(R.string.dialog_info_ok), null).show();
                    return;
                }
                // This runs before the JSON is parsed, so a reply without description still saves
                // the key but never shows the confirmation.
                AppUtils.saveSplitKey(key, oldPin, newPin, this);
                JSONObject json = new JSONObject(result);
                Intent intent = new Intent(ChangePinConfirmActivity.this, ConfirmActivity.class);
                intent.putExtra("headerText",getString(R.string.ubahpin_confirm_title));
                intent.putExtra("bodyText", json.getString("description"));
                intent.putExtra("rest_result", restResult);
                startActivityForResult(intent, 1);
            } catch (JSONException e) {
				e.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
    }

    public final void deleteDigit() {

        // An empty buffer is left as is.
        if(pinBuilder.length() != 0) {
            pinBuilder.deleteCharAt(pinBuilder.length()-1);
            refreshPinDots();
        }
    }

    public final void refreshPinDots() {

        for(CircleImageView i : pinDots)
            i.setVisibility(View.GONE);

        // One dot is shown per entered digit; pinBuilder stays at six or fewer, matching the six
        // dots.
        for(int i=0;i<pinBuilder.length(); i++) {
            pinDots.get(i).setVisibility(View.VISIBLE);
        }
    }
}
