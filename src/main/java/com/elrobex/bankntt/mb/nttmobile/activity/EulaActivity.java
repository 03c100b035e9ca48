/*
 * Shows the activation licence page and then either opens the chosen next screen or asks the
 * server for an activation code. onCreate reads the optional "destination" extra into
 * destinationType and the title, and reads the username and password extras. On submit, a
 * recognised destination opens NewActivation or RegistrationActivity. With no destination extra,
 * the device signature and credentials are posted to requestActivationCodePost. The reply arrives
 * in onResult, which opens RequestCodeActivation with the same credentials and closes this screen.
 */
package com.elrobex.bankntt.mb.nttmobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.elrobex.bankntt.mb.nttmobile.R;
import com.elrobex.bankntt.mb.nttmobile.activity.activ.RequestCodeActivation;
import com.elrobex.bankntt.mb.nttmobile.activity.aktivasi.NewActivation;
import com.elrobex.bankntt.mb.nttmobile.activity.registration.RegistrationActivity;

import app.net.HttpPostTask;
import app.net.TaskCallback;
import app.util.AppHelper;
import app.ui.base.BaseSessionActivity;
import app.util.AppUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

public class EulaActivity extends BaseSessionActivity implements View.OnClickListener, TaskCallback<Object> {

    public WebView webView;
    public Button submitButton;
    public ImageView backButton;
    /**
     * Holds "aktivasi" or "registrasi" when the destination extra names a known class; otherwise
     * it stays null.
     */
    public String destinationType;

    public TextView titleView;
    /**
     * Taken from the launching intent and sent with the activation-code request.
     */
    public String username, password;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.activity_eula);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        titleView = (TextView) findViewById(R.id.title);
        // Only the two class names are matched, so any other destination value leaves the title
        // unchanged and destinationType null.
        if (getIntent().hasExtra("destination")) {
            if(getIntent().getStringExtra("destination").equals(NewActivation.class.getName())){
                destinationType = "aktivasi";
                titleView.setText(R.string.aktifkan_aplikasi);
            }else if(getIntent().getStringExtra("destination").equals(RegistrationActivity.class.getName())){
                destinationType = "registrasi";
                titleView.setText(R.string.registrasi);
            }
        }
        backButton = (ImageView) findViewById(R.id.btn_close);
        backButton.setOnClickListener(this);

        webView = (WebView) findViewById(R.id.webview);
        // The same asset page is loaded whatever the destination.
        webView.loadUrl("file:///android_asset/eula_aktivasi.html");
        submitButton = (Button) findViewById(R.id.button_submit);
        submitButton.setOnClickListener(this);
        Bundle bundle  = getIntent().getExtras();

        // Reads the credentials whether or not a destination is present, though only the
        // no-destination path uses them.
        username = bundle.getString("username");
        password = bundle.getString("password");
    }

    @Override
    public void onResult(Object... args) {
        String response = (String) args[0];

        // The next screen is opened only when the helper accepts the response; otherwise this
        // screen stays open.
        if(AppUtils.handleErrorResponseSkipCheck(response, EulaActivity.this)){
            Intent newActivity = new Intent(EulaActivity.this, RequestCodeActivation.class);
            // If RequestCodeActivation is already in the task, the activities above it are cleared
            // rather than a second copy being stacked.
            newActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            newActivity.putExtra("username", username);
            newActivity.putExtra("password", password);
            newActivity.putExtra("title", getString(R.string.aktifkan_aplikasi));
            startActivity(newActivity);
            // Finishing removes the licence screen, so back from the code screen does not return
            // here.
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_close) {
            onBackPressed();
        } else if (v.getId() == R.id.button_submit) {
            // With an unrecognised destination, both comparisons below fail and submit does
            // nothing.
            if(getIntent().hasExtra("destination")){
                // The == reference comparison matches because destinationType holds the same
                // interned literal that onCreate assigned.
                if(destinationType == "aktivasi"){
                    System.out.println("MASUK ACTIVATION");
                    Intent newActivity = new Intent(EulaActivity.this, NewActivation.class);
                    newActivity.putExtra("title", getString(R.string.aktifkan_aplikasi));
                    startActivity(newActivity);
                } else if(destinationType == "registrasi"){
                    System.out.println("MASUK REGIS");
                    Intent newActivity = new Intent(EulaActivity.this, RegistrationActivity.class);
                    newActivity.putExtra("title", getString(R.string.registrasi));
                    startActivity(newActivity);
                }
            }else{

                // This request path runs only when the activity was started without a destination
                // extra.
                String deviceId = AppUtils.getDeviceSignature(this);

                StringBuilder url = AppHelper.concat("https://api.example/ib/rest/", "administration/requestActivationCodePost");
                HttpEntity entity = null;
                try {
                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    params.add(new BasicNameValuePair("deviceId", deviceId));
                    params.add(new BasicNameValuePair("username", username));
                    params.add(new BasicNameValuePair("password", password));
                    entity = new UrlEncodedFormEntity(params);

                    // The post runs asynchronously and its response reaches onResult on this
                    // activity.
                    new HttpPostTask(this, this).execute(url.toString(), 2, entity);

                    String debugRq = url.toString()+"======="+params.toString();

                } catch (UnsupportedEncodingException e) {
                    // If the form entity cannot be built, no request is sent and the screen stays
                    // as it is.
                    e.printStackTrace();
                }
            }
        }
    }
}
