/*
 * Takes an activation code typed into a hidden EditText and echoes it one character per TextView.
 * It posts the code with the device signature and the username from the launching Intent. The
 * submit button drives onClick, which starts an HttpPostTask whose response comes back to
 * onResult. When the error helper accepts that response, ActivationCreateMobilePinActivity opens
 * with the username and code.
 */
package com.elrobex.bankntt.mb.nttmobile.activity.activate;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.net.HttpPostTask;
import app.net.TaskCallback;
import app.ui.activation.ActivationFocusListener;
import app.ui.base.BaseSessionActivity;
import app.util.AppUtils;

import com.elrobex.bankntt.mb.nttmobile.R;

import app.util.AppHelper;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

public class ActivationActivity extends BaseSessionActivity implements TextWatcher, View.OnClickListener, TaskCallback<Object> {

    public LinearLayout codeContainer, requestCodeLayout;
    public EditText codeInput;
    public Button submitButton;

    /**
     * Holds the TextView children of codeContainer in layout order; afterTextChanged shows input
     * character i in element i.
     */
    public List<TextView> codeDigitViews = new ArrayList<TextView>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_activation);

        TextView title_header = findViewById(R.id.tv_title_header);
        title_header.setText("Aktivasi Mobile Banking");

        TextView txtActivationTitle = findViewById(R.id.tv_activationTitle);
        TextView txtActivationSubtitle = findViewById(R.id.tv_activationSubtitle);
        // The subtitle is removed from the layout on this screen, taking no space.
        txtActivationSubtitle.setVisibility(View.GONE);

        codeContainer = (LinearLayout) findViewById(R.id.activation_code_container);
        requestCodeLayout = (LinearLayout) findViewById(R.id.activation_request_code);
        codeInput = (EditText) findViewById(R.id.et_activationCode);
        submitButton = (Button) findViewById(R.id.activation_button_submit);
        submitButton.setOnClickListener(this);

        // Only direct TextView children are collected, so the digit positions follow their order
        // among TextViews alone.
        for (int i = 0; i < codeContainer.getChildCount(); ++i) {
            if (codeContainer.getChildAt(i) instanceof TextView) {
                codeDigitViews.add((TextView) codeContainer.getChildAt(i));
            }
        }
        // Touches on the digit row are handled by ActivationFocusListener, which receives this
        // activity.
        codeContainer.setOnTouchListener(new ActivationFocusListener(this));
        codeInput.addTextChangedListener(this);

        requestCodeLayout.setOnClickListener(this);

    }

    @Override
    public void onResult(Object... asyncResult) {
        // The first result element is taken as the response body string.
        String result = (String) asyncResult[0];

        // Moves on only when the helper returns true; otherwise this screen stays open.
        if (AppUtils.handleErrorResponseSkipCheck(result, this)) {
            Intent intent = new Intent(this, ActivationCreateMobilePinActivity.class);
            intent.putExtra("username", this.getIntent().getStringExtra("username"));
            intent.putExtra("activationCode", codeInput.getText().toString());
            // With FLAG_ACTIVITY_CLEAR_TOP, an instance of the PIN screen already in the task has
            // the activities above it closed instead of a new one being stacked on top.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // All digit views are cleared and then refilled from index 0, so shortening the input
        // blanks the trailing views; for "7", only view 0 shows "7".
        for (TextView digitView : codeDigitViews)
            digitView.setText("");

        if (s.length() > 0) {
            for (int i = 0; i < s.length(); ++i)
                codeDigitViews.get(i).setText(String.valueOf(s.toString().charAt(i)));
        }
    }

    @Override
    public void onClick(View v) {
        if (v == submitButton) {
            // Unlike the code-request screen, there is no empty-input check here, so the post is
            // sent with whatever the input holds.
            String deviceId = AppUtils.getDeviceSignature(this);
            StringBuilder url = AppHelper.buildUrl("https://portal.example/ib/rest/", "administration/activateCodePost");

            try {

                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("deviceId", deviceId));
                // The username comes straight from the Intent extra and is null if the extra is
                // absent.
                params.add(new BasicNameValuePair("username", this.getIntent().getStringExtra("username")));
                params.add(new BasicNameValuePair("activationCode", codeInput.getText().toString()));

                UrlEncodedFormEntity ent = new UrlEncodedFormEntity(params);
                // UnsupportedEncodingException from the entity is only printed, and then no post
                // is made; the response otherwise reaches onResult.
                new HttpPostTask(this, this).execute(url.toString(), 2, ent);

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }
}
