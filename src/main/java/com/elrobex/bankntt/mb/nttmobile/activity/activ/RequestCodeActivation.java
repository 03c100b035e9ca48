/*
 * Collects an activation code and can ask the server to send one. A hidden EditText is mirrored
 * into a row of per-character TextViews, and the request uses the username and password from the
 * launching Intent. onCreate binds the views and listeners and lights the first of three step
 * indicators. onClick posts either the typed code (submit button) or a code request (request
 * layout) through HttpPostTask. Only the submit's response comes back to onResult, which forwards
 * username, password and code to ActivationCreateMobilePin; the request uses its own anonymous
 * callback.
 */
package com.elrobex.bankntt.mb.nttmobile.activity.activ;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.net.HttpPostTask;
import app.net.TaskCallback;
import app.ui.base.BaseSessionActivity;
import app.ui.focus.RequestCodeFocusListener;
import app.util.AppUtils;

import com.elrobex.bankntt.mb.nttmobile.R;

import app.util.AppHelper;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

public class RequestCodeActivation extends BaseSessionActivity implements View.OnClickListener, TaskCallback<Object>, TextWatcher {

    public ImageView backButton;

    public String username;
    public String password;

    public LinearLayout codeContainer, requestCodeLayout;
    public EditText codeInput;
    public Button submitButton;
    /**
     * Guards the request-code post in onClick; it starts true and nothing in this class changes
     * it, so every tap on the request layout sends a request.
     */
    public boolean requestCodeEnabled = true;

    /**
     * Filled once in onCreate with the TextView children of codeContainer, in layout order;
     * afterTextChanged writes character i of the input into element i.
     */
    public List<TextView> codeDigitViews = new ArrayList<TextView>();

    public View indicatorView1, indicatorView2, indicatorView3;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activation);

        TextView title_header = findViewById(R.id.tv_title_header);
        title_header.setText("Aktivasi Mobile Banking");

        TextView txtActivationTitle = findViewById(R.id.tv_activationTitle);
        codeContainer = findViewById(R.id.activation_code_container);
        requestCodeLayout = findViewById(R.id.activation_request_code);
        codeInput = findViewById(R.id.et_activationCode);
        submitButton = findViewById(R.id.btn_next);
        submitButton.setOnClickListener(this);
        backButton = findViewById(R.id.backButton);
        backButton.setOnClickListener(this);

        // Only direct children that are TextViews are kept, so other views in the container take
        // no index in the mapping that afterTextChanged relies on.
        for (int i = 0; i < codeContainer.getChildCount(); ++i) {
            if (codeContainer.getChildAt(i) instanceof TextView) {
                codeDigitViews.add((TextView) codeContainer.getChildAt(i));
            }
        }
        // Touches on the digit row go to RequestCodeFocusListener, which is handed this activity.
        codeContainer.setOnTouchListener(new RequestCodeFocusListener(this));
        codeInput.addTextChangedListener(this);

        requestCodeLayout.setOnClickListener(this);

        // Without extras, username and password stay null and are sent that way by the posts in
        // onClick.
        if(getIntent().getExtras() != null){
            username = getIntent().getExtras().getString("username");
            password = getIntent().getExtras().getString("password");
        }

        indicatorView1 = findViewById(R.id.indicator_1);
        indicatorView2 = findViewById(R.id.indicator_2);
        indicatorView3 = findViewById(R.id.indicator_3);

        // Marks step one of three as current; the other two indicators get the inactive color.
        indicatorView1.setBackgroundColor(getResources().getColor(R.color.ActiveColor));
        indicatorView2.setBackgroundColor(getResources().getColor(R.color.NotActive));
        indicatorView3.setBackgroundColor(getResources().getColor(R.color.NotActive));
    }

    @Override
    public void onResult(Object... asyncResult) {
        // Only the first result element is read, and it is cast to String as the response body.
        String result = (String) asyncResult[0];
        // The next screen opens only when the helper returns true for this response. The extras
        // are read from the Intent again here rather than from the username and password fields.
        if (AppUtils.handleErrorResponseSkipCheck(result, this)) {
            Intent i = new Intent(this, ActivationCreateMobilePin.class);
            i.putExtra("username", this.getIntent().getStringExtra("username"));
            i.putExtra("password", this.getIntent().getStringExtra("password"));
            // The code is read from the input when the response arrives, so an edit made while the
            // post runs changes what is forwarded.
            i.putExtra("activationCode", codeInput.getText().toString());
            startActivity(i);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public void afterTextChanged(Editable s) {
        // Every digit view is cleared before refilling from the start, so a deletion leaves no
        // stale character behind; for input "42", views 0 and 1 show "4" and "2" and all others
        // are empty.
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

            // An empty input shows an error dialog and sends nothing.
            if (!AppHelper.isEditTextFilled(codeInput)) {
                new AlertDialog.Builder(RequestCodeActivation.this).
                        setTitle(getString(R.string.dialog_title_error)).
                        setMessage(getString(R.string.name_null)).
                        setNeutralButton(getString(R.string.label_OK), null).
                        show();
            } else {
                String deviceId = AppUtils.getDeviceSignature(this);
                StringBuilder url = AppHelper.buildUrl("https://portal.example/ib/rest/", "administration/activateCodePost");

                try {

                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    // Form fields are the device signature, the username from the extras and the
                    // typed code; UrlEncodedFormEntity may throw UnsupportedEncodingException,
                    // which is only printed, and then no post is made.
                    params.add(new BasicNameValuePair("deviceId", deviceId));
                    params.add(new BasicNameValuePair("username", username));
                    params.add(new BasicNameValuePair("activationCode", codeInput.getText().toString()));

                    UrlEncodedFormEntity ent = new UrlEncodedFormEntity(params);
                    // The argument 2 is passed to HttpPostTask as given; because this activity is
                    // the callback, the response reaches onResult above.
                    new HttpPostTask(this, this).execute(url.toString(), 2, ent);

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

        } else if (v == requestCodeLayout) {

            if (requestCodeEnabled) {
                String deviceId = AppUtils.getDeviceSignature(this);
                StringBuilder url = AppHelper.buildUrl("https://portal.example/ib/rest/", "administration/requestActivationCodePost");

                try {

                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    params.add(new BasicNameValuePair("deviceId", deviceId));
                    params.add(new BasicNameValuePair("username", username));
                    // Unlike the code submit, this request also carries the password from the
                    // extras.
                    params.add(new BasicNameValuePair("password", password));
                    UrlEncodedFormEntity ent = new UrlEncodedFormEntity(params);
                    // The anonymous callback only passes the response to the error helper and
                    // ignores its boolean, so the user stays on this screen to type the code.
                    new HttpPostTask(this, new TaskCallback<Object>() {
                        @Override
                        public void onResult(Object... asyncResult) {
                            AppUtils.handleErrorResponseSkipCheck((String) asyncResult[0], RequestCodeActivation.this);
                        }
                    }).execute(url.toString(), 2, ent);

                    String allLog = url.toString() + "=======" + params.toString();

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

            }
        } else if (v == backButton) {
            // The back arrow reuses the back handling defined below.
            this.onBackPressed();
        }
    }


    @Override
    public void onBackPressed() {
        // Finishes this activity before the default back handling runs.
        finish();
        super.onBackPressed();
    }
}
