/*
 * Self-registration entry screen: it takes an account number, phone number, six-digit ATM PIN and
 * a captcha answer, validates them locally, and posts them for validation. onClick runs the checks
 * in order and stops at the first failure with an error dialog. When all checks pass, it encrypts
 * the ATM PIN with a key derived from the account and phone and starts an HttpPostTask that
 * reports to onResult. onResult reads the server's account, phone, username, id and device fields
 * and forwards them, with the typed values, to ActivationAccountActivity in the registration flow.
 */
package com.elrobex.bankntt.mb.nttmobile.activity.registration;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import app.thumb.CaptchaGenerator;
import app.thumb.ThumbnailSlot;
import app.util.AppHelper;
import app.net.HttpPostTask;
import app.net.TaskCallback;
import app.util.AppUtils;

import com.elrobex.bankntt.mb.nttmobile.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This screen extends AppCompatActivity directly, not the session base class used by the PIN
 * screens.
 */
public class RegistrationActivity extends AppCompatActivity implements View.OnClickListener, TaskCallback<Object> {
    public EditText accountNumberInput, phoneInput, atmPinInput, captchaInput;
    public Button submitButton;
    /**
     * Generated once in onCreate. onClick compares its text with the user's captcha answer.
     */
    public ThumbnailSlot captcha;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);
        accountNumberInput = (EditText) findViewById(R.id.edit_account_number);
        phoneInput = (EditText) findViewById(R.id.edit_phone);
        atmPinInput = (EditText) findViewById(R.id.edit_atm_pin);
        ImageView imageView = (ImageView) findViewById(R.id.iv_captcha);
        // A 400 by 150 image holding six characters drawn from numbers and letters.
        captcha = new CaptchaGenerator(400, 150, 6, CaptchaGenerator.CaptchaCharset.NUMBERS_AND_LETTERS);
        imageView.setImageBitmap(captcha.bitmap);
        // Sizes the image view to exactly the generated bitmap's width and height.
        imageView.setLayoutParams(new LinearLayout.LayoutParams(captcha.width, captcha.height));
        captchaInput = (EditText) findViewById(R.id.text_captcha_input);
        submitButton = (Button) findViewById(R.id.btn_confirmation);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onResult(Object... arg0) {
        String response = (String) arg0[0];
        // The response is parsed only when this helper returns true; otherwise the user stays
        // here.
        if (AppUtils.handleErrorResponseSkipCheck(response, this)) {
            JSONObject json;
            try {
                json = new JSONObject(response);
                // Each getString throws a JSONException if the field is missing. It is caught
                // below, so no navigation happens.
                String accountNumber = json.getString("accountNumber");
                String phoneNumber = json.getString("phoneNumber");
                String username = json.getString("username");
                String id = json.getString("id");
                String deviceId = json.getString("deviceId");

                Intent intent = new Intent(this, ActivationAccountActivity.class);
                intent.putExtra("accountNumber", accountNumber);
                intent.putExtra("phoneNumber", phoneNumber);
                intent.putExtra("username", username);
                intent.putExtra("id", id);
                intent.putExtra("deviceId", deviceId);
                // "isRegis" selects the registration branches in later screens. The raw typed
                // account and phone are sent alongside the server's values.
                intent.putExtra("type", "isRegis");
                intent.putExtra("account", accountNumberInput.getText().toString());
                intent.putExtra("phone", phoneInput.getText().toString());

                // CLEAR_TOP with request code 1. This activity is not finished here.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(intent, 1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == submitButton) {
            AlertDialog.Builder alertDialogBuilder;
            // The single-pass do-while lets each failed check break out, skipping the remaining
            // checks and the request.
            do {
                if (!AppHelper.hasText(accountNumberInput)) {
                    alertDialogBuilder = new AlertDialog.Builder(this).setTitle(getString(R.string.err_2000_title));
                    alertDialogBuilder.setMessage(getString(R.string.err_masuk_no_account)).setNeutralButton(getString(R.string.err_2000_button), null).show();
                    break;
                }
                if (!AppHelper.hasText(phoneInput)) {
                    alertDialogBuilder = new AlertDialog.Builder(this).setTitle(getString(R.string.err_2000_title));
                    alertDialogBuilder.setMessage(getString(R.string.err_masuk_phone)).setNeutralButton(getString(R.string.err_2000_button), null).show();
                    break;
                }
                if (!AppHelper.hasText(atmPinInput)) {
                    alertDialogBuilder = new AlertDialog.Builder(this).setTitle(getString(R.string.err_2000_title));
                    alertDialogBuilder.setMessage(getString(R.string.err_masuk_atm_pin)).setNeutralButton(getString(R.string.err_2000_button), null).show();
                    break;
                }
                // Runs only after the empty check, so a blank field gets the missing-PIN message
                // rather than the length message.
                if (AppHelper.textLength(atmPinInput) != 6) {
                    alertDialogBuilder = new AlertDialog.Builder(this).setTitle(getString(R.string.err_2000_title));
                    alertDialogBuilder.setMessage(getString(R.string.err_atm_pin)).setNeutralButton(getString(R.string.err_2000_button), null).show();
                    break;
                }

                // Exact, case-sensitive comparison with the captcha text. A failed attempt keeps
                // the same captcha.
                if (!captchaInput.getText().toString().equals(captcha.text)) {
                    alertDialogBuilder = new AlertDialog.Builder(this).setTitle(getString(R.string.err_2000_title));
                    alertDialogBuilder.setMessage(getString(R.string.err_captcha)).setNeutralButton(getString(R.string.err_2000_button), null).show();
                    break;
                }

                String deviceId = AppUtils.getDeviceSignature(this);

                StringBuilder url = AppHelper.join("https://ibank.bank.example/ib/rest/", "administration/validateSelfRegistration");
                try {
                    // The key is the hex MD5 of the account number from index 3 on, plus the last
                    // four phone digits. For account "1234567890" and phone "081234567890", it
                    // hashes "4567890" + "7890". Math.min and Math.max keep both substrings in
                    // range for short inputs, giving an empty account part or the whole phone.
                    String key = new String(Hex.encodeHex(DigestUtils.md5(accountNumberInput.getText().toString().substring(Math.min(3, accountNumberInput.length())) + phoneInput.getText().toString().substring(Math.max(0, phoneInput.length() - 4)))));
                    // Only the encrypted PIN is sent. The server can rebuild the key from the
                    // account and phone fields in the same request.
                    String encryptedPin = AppUtils.encryptString(key, atmPinInput.getText().toString());
                    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                    nameValuePairs.add(new BasicNameValuePair("deviceId", deviceId));
                    nameValuePairs.add(new BasicNameValuePair("accountNumber", accountNumberInput.getText().toString()));
                    nameValuePairs.add(new BasicNameValuePair("phone", phoneInput.getText().toString()));
                    nameValuePairs.add(new BasicNameValuePair("atmPin", encryptedPin));

                    // request summary is built but never written anywhere
                    String requestSummary = "===== url " + url + "    " + nameValuePairs;

                    // The encoding exception from this constructor is handled in the catch below.
                    UrlEncodedFormEntity body = new UrlEncodedFormEntity(nameValuePairs);
                    // create and start a task to retrieve the data
                    HttpPostTask task = new HttpPostTask(this, this);
                    // The response comes back to onResult, because this activity is passed as the
                    // callback.
                    task.execute(url.toString(), 2, body);
                } catch (UnsupportedEncodingException e) {
                    // On encoding failure the stack trace is printed and no request goes out.
                    e.printStackTrace();
                }

            } while (false);
        }
    }
}
