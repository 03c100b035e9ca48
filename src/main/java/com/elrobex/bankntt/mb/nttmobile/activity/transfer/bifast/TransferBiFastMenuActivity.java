/*
 * Opens a transfer submenu for the account held in the session config, and as soon as it is
 * created it posts a customer-data request for that account's number. The network reply arrives in
 * onResult. When the error check passes, onResult stores the raw response string in the shared
 * session state. The two main buttons only start other screens, and the back image finishes this
 * one. Because requestCustomerData reads portfolio, onCreate must assign it before making that
 * call.
 */
package com.elrobex.bankntt.mb.nttmobile.activity.transfer.bifast;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import app.model.Portfolio;
import app.net.HttpPostTask;
import app.net.TaskCallback;
import app.session.SessionState;
import app.ui.base.SessionGuardActivity;
import app.util.AppUtils;

import com.elrobex.bankntt.mb.nttmobile.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class TransferBiFastMenuActivity extends SessionGuardActivity implements View.OnClickListener,
        TaskCallback<Object> {

    public Portfolio portfolio;

    public Button registrationButton;
    public Button transferButton;
    public ImageView backButton;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.transfer_dari_rekening_v3);

        registrationButton = findViewById(R.id.registration_button);
        registrationButton.setOnClickListener(this);

        transferButton = findViewById(R.id.transfer_button);

        backButton =  findViewById(R.id.back_btn);
        backButton.setOnClickListener(this);

        // The session config must be non-null here, because the println on the next line
        // dereferences it and would throw otherwise.
        portfolio = SessionState.instance.config;
        System.out.println("ISI portfolioDefault " + portfolio.accountNumber);

        String portFolioNumber = portfolio.accountNumber;

        // Runs after portfolio is assigned, since the request body reads portfolio.accountNumber.
        requestCustomerData();

        // Replaces the listener set a few lines above, so a registration tap opens
        // RegistrasiBiFastMenuActivity and never reaches onClick.
        registrationButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent i = new Intent(TransferBiFastMenuActivity.this,
                        RegistrasiBiFastMenuActivity.class);
                TransferBiFastMenuActivity.this.startActivity(i);
            }
        });

        transferButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent i = new Intent(TransferBiFastMenuActivity.this,
                        TransferBiFastActivity.class);
                TransferBiFastMenuActivity.this.startActivity(i);
            }
        });
    }

    @Override
    public void onResult(Object... result) {
        String data = (String)result[0];

        System.out.println("RESULT TF BI FAST MENU");
        // The raw string is stored in SessionState.instance.proxy only when
        // AppUtils.handleErrorResponse returns true; otherwise the previous value stays.
        if (AppUtils.handleErrorResponse(data, this)) {
            SessionState.instance.proxy = data;
            System.out.println("ISI Global Var getProxy");
        }
    }


    public final void requestCustomerData() {
        // customerId and sessionId come from base-class fields, and the account filter travels
        // inside a JSON string sent as the json form field. For account 123 that field reads like
        // {"filterType":"all","accountNumber":"123"}.
        String deviceId = AppUtils.getDeviceSignature(this);

        String customerId = String.valueOf(userId);
        String sessionId = sessionName;

        JSONObject obj = new JSONObject();

        StringBuilder url = new StringBuilder().append("https://mobile.bank.example/ib/rest/")
                .append("bifast/dataCustomerPost");

        try {
            obj.put("filterType", "all");
            obj.put("accountNumber", portfolio.accountNumber);

            List<NameValuePair> params = new ArrayList<NameValuePair>();

            params.add(new BasicNameValuePair("customerId", customerId));
            params.add(new BasicNameValuePair("sessionId", sessionId));
            params.add(new BasicNameValuePair("deviceId", deviceId));
            params.add(new BasicNameValuePair("json", obj.toString()));

            // UrlEncodedFormEntity can throw UnsupportedEncodingException. On that or on a
            // JSONException the stack trace is printed, no request is sent and onResult is never
            // called.
            UrlEncodedFormEntity form = new UrlEncodedFormEntity(params);

            System.out.println("REQ bifast/dataCustomer "+url.toString());
            new HttpPostTask(this,this).execute(
                    url.toString(), 2, form);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onBackPressed() {
        this.finish();
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // Only the back image reaches this switch, since the other two buttons carry their own
            // listeners.
            case R.id.back_btn : this.onBackPressed();
                break;
        }
    }
}
