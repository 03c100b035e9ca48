/*
 * Starts mobile activation by collecting an account number and a phone number, checking them along
 * with a locally generated captcha, and posting them to the activation endpoint. onCreate builds
 * the captcha image and wires the submit and back buttons. onClick validates the input and sends
 * the request through HttpPostTask, and onResult moves on to ActivationRequestOtpActivity when the
 * reply has no error. When that screen later returns RESULT_OK for request code 123,
 * onActivityResult passes a "wantLogin" result back to this screen's own caller and closes it, so
 * success unwinds the whole chain.
 */
package com.elrobex.bankntt.mb.nttmobile.activity.activation;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrobex.bankntt.mb.nttmobile.R;
import com.elrobex.bankntt.mb.nttmobile.activity.activate.ActivationRequestOtpActivity;

import app.util.AppHelper;
import app.net.HttpPostTask;
import app.net.TaskCallback;
import app.ui.base.BaseSessionActivity;
import app.thumb.CaptchaGenerator;
import app.thumb.ThumbnailSlot;
import app.util.AppUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

public class NewActivationActivity extends BaseSessionActivity implements OnClickListener, TaskCallback<Object> {

	public EditText accountNumberField;
    public EditText phoneField;
    public EditText captchaInput;

    /**
     * Holds the expected captcha text. It is created once in onCreate and never regenerated in
     * this class, so the same code stays valid for every attempt on this screen.
     */
    public ThumbnailSlot captcha;

    public Button submitButton;

    public TextView titleView;
    
    public ImageView backButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.new_activation_layout);

        this.titleView = (TextView) findViewById(R.id.title_label);
        // The title comes from the launching intent and is forwarded again to the OTP screen in
        // onResult.
        titleView.setText(getIntent().getStringExtra("title"));

        this.accountNumberField = (EditText) findViewById(R.id.account_number_field);
        this.phoneField = (EditText) findViewById(R.id.phone_number_field);

        ImageView captchaImage = (ImageView) findViewById(R.id.image_code);
        this.captcha = new CaptchaGenerator(400, 150, 6, CaptchaGenerator.CaptchaCharset.NUMBERS_AND_LETTERS);
        captchaImage.setImageBitmap(captcha.bitmap);
        // The view's layout params are replaced so that it matches the generator's reported width
        // and height.
        captchaImage.setLayoutParams(new LinearLayout.LayoutParams(captcha.width, captcha.height));

        this.captchaInput = (EditText) findViewById(R.id.captcha_input_field);

        this.backButton = (ImageView) findViewById(R.id.menu_button);
        backButton.setOnClickListener(this);

        this.submitButton = (Button) findViewById(R.id.submit_button);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onResult(Object... results) {
        String result = (String) results[0];
        // Proceeds only when the shared error handler returns true. The phone number is read from
        // the field at callback time, so an edit made while the request was in flight is the value
        // that gets forwarded.
        if (AppUtils.handleErrorResponseSkipCheck(result, this)) {
            Intent intent = new Intent(this, ActivationRequestOtpActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The raw server reply is forwarded unchanged, together with the fixed type
            // "isActivate".
            intent.putExtra("rest_result", result);
            intent.putExtra("type", "isActivate");
            intent.putExtra("title", getIntent().getStringExtra("title"));
            AppHelper.putFieldExtra(phoneField, intent, "phoneNumber");
            this.startActivityForResult(intent, 123);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as the OTP screen being cancelled, leaves this screen open for
        // another attempt.
        if (resultCode == RESULT_OK && requestCode == 123) {
        	Intent intent = new Intent();
        	intent.putExtra("wantLogin", "true");
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Leaving this screen uses the left-slide transition.
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
        finish();
    }

    @Override
    public void onClick(View view) {
        // Views are told apart by id here. The checks stop at the first failure: empty account,
        // empty phone, then the captcha. The captcha must match the generator's text exactly under
        // String.equals, with no trimming or case folding.
        if (view.getId() == R.id.submit_button) {

            String title = getString(R.string.title_warning);
            String errorMessage;

            if (!AppHelper.isFieldFilled(accountNumberField)) {
                errorMessage = getString(R.string.lbl_input_account_product);
                AlertDialog.Builder alertBuilder = new AlertDialog.Builder(NewActivationActivity.this).setTitle(title);
                alertBuilder.setMessage(errorMessage).setNeutralButton(getString(R.string.button_ok), null).show();
            } else if (!AppHelper.isFieldFilled(phoneField)) {
                errorMessage = getString(R.string.lbl_input_phone_number);
                AlertDialog.Builder alertBuilder = new AlertDialog.Builder(NewActivationActivity.this).setTitle(title);
                alertBuilder.setMessage(errorMessage).setNeutralButton(getString(R.string.button_ok), null).show();
            } else if (captchaInput.getText().toString().equals(captcha.text)) {

                // buildUrl joins the REST base and the activation path into the request URL.
                StringBuilder url = AppHelper.buildUrl("https://server.example/ib/rest/", "administration/activation");
//    				CALL SERVICE REQUEST
                try {

                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    // Account and phone are posted as plain form fields named "accountNumber" and
                    // "phone", with no device identifier. NewActivation posts to the same path
                    // with encrypted values.
                    params.add(new BasicNameValuePair("accountNumber", accountNumberField.getText().toString()));
                    params.add(new BasicNameValuePair("phone", phoneField.getText().toString()));
                    String requestDescription = url.toString() + "=======" + params.toString();
                    UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params);
                    HttpPostTask task = new HttpPostTask(this, this);
                    // The reply is delivered asynchronously to onResult.
                    task.execute(url.toString(), 2, entity);
                } catch (UnsupportedEncodingException e1) {
                    // If encoding the form fails, the request is never sent and the user gets no
                    // message.
                    e1.printStackTrace();
                }
            } else {
                AlertDialog.Builder alertBuilder = new AlertDialog.Builder(NewActivationActivity.this).setTitle(title);
                alertBuilder.setMessage(getString(R.string.err_captcha_mistmatch)).setNeutralButton(getString(R.string.button_ok), null).show();
            }
        } else if (view.getId() == R.id.menu_button) {
            onBackPressed();
        }
    }
}
