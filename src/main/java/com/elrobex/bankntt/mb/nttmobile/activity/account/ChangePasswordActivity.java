/*
 * Validates an old, new and confirm password form and, if every check passes, posts the change to
 * the server. onCreate binds the three fields with one cached typeface. It also attaches tab-style
 * touch listeners, each given all three intro labels, and eye icons with their own toggle
 * listeners. onClick runs the checks in a fixed order, shows a dialog for the first failure and
 * returns. Only when all checks pass is the request sent, with operation 3. The reply comes back
 * through onResult, which on success opens ConfirmActivity with the server's description and the
 * forwarded rest_result.
 */
package com.elrobex.bankntt.mb.nttmobile.activity.account;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrobex.bankntt.mb.nttmobile.R;

import app.ui.base.SessionGuardActivity;
import app.ui.touch.ConfirmPasswordToggleTouchListener;
import app.ui.touch.FirstTabTouchListener;
import app.ui.touch.NewPasswordToggleTouchListener;
import app.ui.touch.OldPasswordToggleTouchListener;
import app.ui.touch.SecondTabTouchListener;
import app.ui.touch.ThirdTabTouchListener;
import app.net.HttpPostTask;
import app.net.TaskCallback;
import app.util.AppUtils;
import app.util.TypefaceCache;
import app.util.AppHelper;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordActivity extends SessionGuardActivity implements View.OnClickListener, TaskCallback<Object> {
    public EditText oldPasswordInput;
    public EditText newPasswordInput;
    public EditText confirmPasswordInput;
    /**
     * Not read here; only passed on to ConfirmActivity so later screens get the same value.
     */
    public String restResult;
    public ImageView backButton;
    public ImageView oldPasswordEye;
    public ImageView newPasswordEye;
    public ImageView confirmPasswordEye;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_change_password);

        // get account data
        restResult = getIntent().getExtras().getString("rest_result");

        oldPasswordInput = (EditText) findViewById(R.id.edittext_old_password);
        oldPasswordInput.setTypeface(TypefaceCache.getTypeface(this, 2));
        newPasswordInput = (EditText) findViewById(R.id.edittext_new_password);
        newPasswordInput.setTypeface(TypefaceCache.getTypeface(this, 2));
        confirmPasswordInput = (EditText) findViewById(R.id.edittext_repeat_new_password);
        confirmPasswordInput.setTypeface(TypefaceCache.getTypeface(this, 2));

        TextView introOldPassword = (TextView) findViewById(R.id.intro_old_password);
        TextView introNewPassword = (TextView) findViewById(R.id.intro_new_password);
        TextView introRepeatNewPassword = (TextView) findViewById(R.id.intro_repeat_new_password);

        backButton = (ImageView)findViewById(R.id.back_change_password);
        backButton.setOnClickListener(this);

        // Each tab listener gets all three intro labels in the same order, not only the label of
        // its own field.
        oldPasswordInput.setOnTouchListener(new FirstTabTouchListener(this, introOldPassword, introNewPassword, introRepeatNewPassword));
        newPasswordInput.setOnTouchListener(new SecondTabTouchListener(this, introOldPassword, introNewPassword, introRepeatNewPassword));
        confirmPasswordInput.setOnTouchListener(new ThirdTabTouchListener(this, introOldPassword, introNewPassword, introRepeatNewPassword));

        oldPasswordEye = (ImageView) findViewById(R.id.eye_old_password);
        // The toggle listeners receive the whole activity rather than one field; the EditText and
        // eye members are public, so they are reachable through it.
        oldPasswordEye.setOnTouchListener(new OldPasswordToggleTouchListener(this));
        newPasswordEye = (ImageView) findViewById(R.id.eye_new_password);
        newPasswordEye.setOnTouchListener(new NewPasswordToggleTouchListener(this));
        confirmPasswordEye = (ImageView) findViewById(R.id.eye_repeat_new_password);
        confirmPasswordEye.setOnTouchListener(new ConfirmPasswordToggleTouchListener(this));

        Button buttonContinue = (Button) findViewById(R.id.button_continue);
        buttonContinue.setOnClickListener(this);
        if(oldPasswordInput.getText() == null || newPasswordInput.getText() == null || confirmPasswordInput.getText() == null) {
            buttonContinue.setEnabled(false);
            buttonContinue.setBackgroundResource(R.drawable.button_disable_background);
        }

        ImageView imageViewBackChangePassword = (ImageView) findViewById(R.id.back_change_password);
        imageViewBackChangePassword.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The back arrow only closes the screen; no request is made.
        if (v.getId() == R.id.back_change_password) {
            this.onBackPressed();
        } else if (v.getId() == R.id.button_continue) {
            // All three values are trimmed. Surrounding spaces are never part of what is compared
            // or sent, and a field of only spaces counts as blank.
            String passwordBaru = newPasswordInput.getText().toString().trim();
            String oldPassword = oldPasswordInput.getText().toString().trim();
            String conf_new_Password = confirmPasswordInput.getText().toString().trim();

            // Checks run in this order: old blank, new blank, confirm blank, new equal to old,
            // confirm different, shorter than 8, missing a character class. The first failure
            // shows its dialog and returns, so the later checks never run.
            if (!AppUtils.isNotBlank(oldPassword)) {
                EditText failedView = null;
                new AlertDialog.Builder(this).setTitle(getString(R.string.information_password)).setMessage(
                        getString(R.string.status_error_message_validation_password_lama)).setNeutralButton(getString(R.string.dialog_info_ok), null).show();
                failedView = oldPasswordInput;
                failedView.setFocusable(true);
                return;
            } else {
                if (!AppUtils.isNotBlank(passwordBaru)) {
                    EditText failedView = null;
                    new AlertDialog.Builder(this).setTitle(getString(R.string.information_password)).setMessage(
                            getString(R.string.status_error_message_validation_password_baru)).setNeutralButton(getString(R.string.dialog_info_ok), null).show();
                    failedView = newPasswordInput;
                    failedView.setFocusable(true);
                    return;
                } else {
                    if (!AppUtils.isNotBlank(conf_new_Password)) {
                        EditText failedView = null;
                        new AlertDialog.Builder(this).setTitle(getString(R.string.information_password)).setMessage(
                                getString(R.string.status_error_message_validation_password_konfirmasi)).setNeutralButton(getString(R.string.dialog_info_ok), null).show();
                        failedView = confirmPasswordInput;
                        failedView.setFocusable(true);
                        return;
                    } else {
                        // The comparison is case-sensitive and made after trimming. For example,
                        // old Abc12345 and new abc12345 pass this check.
                        if (oldPassword.equals(passwordBaru)) {
                            EditText failedView = null;
                            new AlertDialog.Builder(this).setTitle(getString(R.string.information_password)).setMessage(
                                    getString(R.string.status_error_message_validation_password_sama)).setNeutralButton(getString(R.string.dialog_info_ok), null).show();
                            failedView = newPasswordInput;
                            failedView.setFocusable(true);
                            return;
                        } else {
                            if (!passwordBaru.equals(conf_new_Password)) {
                                EditText failedView = null;
                                new AlertDialog.Builder(this).setTitle(getString(R.string.information_password)).setMessage(
                                        getString(R.string.status_error_message_validation_password_tidak_sama)).setNeutralButton(getString(R.string.dialog_info_ok), null).show();
                                failedView = confirmPasswordInput;
                                failedView.setFocusable(true);
                                return;
                            } else {
                                // Confirm already equals new at this point, so both flags always
                                // agree. A 7-character value fails and an 8-character value
                                // passes.
                                boolean minValid = (passwordBaru.length() < 8) ? false : true;
                                boolean minRepeatValid = (conf_new_Password.length() < 8) ? false : true;
                                if(minValid == false || minRepeatValid == false) {
                                    EditText failedView = null;
                                    new AlertDialog.Builder(this).setTitle(getString(R.string.information_password)).setMessage(
                                            getString(R.string.status_error_message_validation_password_lemah)).setNeutralButton(getString(R.string.dialog_info_ok), null).show();
                                    failedView = newPasswordInput;
                                    failedView.setFocusable(true);
                                    return;
                                } else {
                                    // Each find() needs one match anywhere in the string. Passw0rd
                                    // passes (a, P, 0), while password1 fails for lack of an
                                    // uppercase letter. Only ASCII letters and digits count toward
                                    // these classes.
                                    Pattern p1 = Pattern.compile("[a-z]");
                                    Matcher m1 = p1.matcher(passwordBaru);

                                    Pattern p2 = Pattern.compile("([0-9])");
                                    Matcher m2 = p2.matcher(passwordBaru);

                                    Pattern p3 = Pattern.compile("[A-Z]");
                                    Matcher m3 = p3.matcher(passwordBaru);

                                    // The || short-circuits, so m2 and m3 are searched only when
                                    // the earlier classes matched; the outcome is the same either
                                    // way.
                                    if (!m1.find() || !m2.find() || !m3.find()) {
                                        EditText failedView = null;
                                        new AlertDialog.Builder(this).setTitle(getString(R.string.information_password)).setMessage(
                                                getString(R.string.status_error_message_validation_password_lemah)).setNeutralButton(getString(R.string.dialog_info_ok), null).show();
                                        failedView = newPasswordInput;
                                        failedView.setFocusable(true);
                                        return;
                                    } else {
                                        String deviceID = AppUtils.getDeviceSignature(ChangePasswordActivity.this);

                                        // The body carries the session identity, operation 3, and
                                        // the old and new passwords as typed after trimming.
                                        StringBuilder url = AppHelper.concat("https://ibank.example/ib/rest/", "administration/changeCustomerPost");

                                        try{
                                            List<NameValuePair> param = new ArrayList<NameValuePair>();
                                            param.add(new BasicNameValuePair("customerId", String.valueOf(userId)));
                                            param.add(new BasicNameValuePair("sessionId",sessionName));
                                            param.add(new BasicNameValuePair("deviceId", deviceID));
                                            param.add(new BasicNameValuePair("operation", "3"));
                                            param.add(new BasicNameValuePair("oldValue", oldPassword));
                                            param.add(new BasicNameValuePair("newValue", passwordBaru));
                                            UrlEncodedFormEntity reqParams = new UrlEncodedFormEntity(param);
                                            // The request runs asynchronously: onClick returns at
                                            // once and the reply reaches onResult.
                                            new HttpPostTask(ChangePasswordActivity.this, ChangePasswordActivity.this).execute(url.toString(), 2, reqParams);

                                        }catch (UnsupportedEncodingException e) {
                                            // On an encoding failure nothing is sent and the user
                                            // sees no dialog.
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onResult(Object... results) {
        // The reply is parsed only when AppUtils.handleErrorResponse returns true for it.
        String result = (String) results[0];
        if (AppUtils.handleErrorResponse(result, this)) {
            try {
                // The reply must be JSON with a description string. Malformed JSON or a missing
                // key throws JSONException, which is only logged, so the user stays on this screen
                // with no confirmation.
                JSONObject json = new JSONObject(result);
                Intent intent = new Intent(this, ConfirmActivity.class);
                intent.putExtra("headerText",getString(R.string.confirm_status_gantu_password));
                intent.putExtra("bodyText",json.getString("description"));
                intent.putExtra("rest_result", restResult);
                // ConfirmActivity is started for a result with request code 1.
                startActivityForResult(intent, 1);
            } catch (JSONException e) {
				e.printStackTrace();
            }
        }
    }
}
