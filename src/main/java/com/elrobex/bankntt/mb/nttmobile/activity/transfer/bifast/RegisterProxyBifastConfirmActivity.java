/*
 * Second step of registering a proxy. onCreate takes the proxy value, portfolio, transaction and
 * raw inquiry reply from the intent, then parses the receiver name from that reply and shows it
 * beside the proxy. The confirm button opens the PIN screen, onActivityResult checks the PIN and
 * posts the registration, and onResult opens the success screen when the reply is accepted.
 * receiverProxyValue and receiverName are set once in onCreate, and they are the values sent in
 * the registration body.
 */
package com.elrobex.bankntt.mb.nttmobile.activity.transfer.bifast;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrobex.bankntt.mb.nttmobile.R;
import com.elrobex.bankntt.mb.nttmobile.activity.InputPinActivity;

import app.model.Portfolio;
import app.model.TransactionDetail;
import app.net.RequestTask;
import app.net.TaskCallback;
import app.session.SessionState;
import app.ui.base.SessionGuardActivity;
import app.util.AppUtils;

import app.util.AppHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterProxyBifastConfirmActivity extends SessionGuardActivity implements View.OnClickListener, TaskCallback<Object> {

    public String receiverProxyValue;
    public String receiverName;
    public Portfolio portfolio;
    public TransactionDetail transaction;
    public TextView receiverNameView;
    public TextView proxyValueView;
    public Button confirmButton;
    public ImageView backButton;
    /**
     * Parsed form of restResult, of which only the receiverName key is read.
     */
    public JSONObject restResultJson;
    public String restResult;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 0 pairs with the launch in onClick, and a cancelled PIN screen or any other
        // code does nothing.
        if (requestCode == 0 && resultCode == RESULT_OK)
        {
            String pin = data.getStringExtra("pin");

            if (AppHelper.isNotBlank(pin))
            {
                // Same six-character lower bound as the account flow: "12345" is rejected and
                // "123456" is sent.
                if (pin.length() >= 6)
                {
                    String appInstallId = AppUtils.getDeviceSignature(this);
                    StringBuilder sbw = new StringBuilder();
                    JSONObject jsonw = new JSONObject();
                    try
                    {
                        jsonw.put("bankId", "");
                        // The proxy value goes in customerReference and the name parsed in
                        // onCreate goes in receiverName, with fixed billerCode "114", billerName
                        // "-" and transaction type "A7". The account flow instead sends "T1" with
                        // values from its transfer item.
                        jsonw.put("customerReference", receiverProxyValue);
                        jsonw.put("billerCode", "114");
                        jsonw.put("billerName", "-");
                        jsonw.put("transactionType", "A7");
                        jsonw.put("receiverName", receiverName);

                        sbw.append("https://api.bank.example/ib/rest/");
                        sbw.append("transfer/registerPost");

                        List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();

                        nameValuePairs.add(new BasicNameValuePair("customerId", String.valueOf(userId)));
                        // The session id comes from the shared SessionState instance, while userId
                        // and sessionKey are inherited from the base activity.
                        nameValuePairs.add(new BasicNameValuePair("sessionId", SessionState.instance.sessionId));
                        nameValuePairs.add(new BasicNameValuePair("deviceId", appInstallId));
                        nameValuePairs.add(new BasicNameValuePair("json", jsonw.toString()));
                        System.out.println("REQ POST REG PROXY "+sbw.toString());

                        String service = sbw.toString();

                        // The PIN travels as its own argument beside the JSON text and the form
                        // fields, and the reply comes back through onResult.
                        new RequestTask(this, this).execute(service,
                                2,
                                sessionKey,
                                pin,
                                jsonw.toString(),
                                nameValuePairs);


                    } catch (JSONException e) {
                        // If the body cannot be built, nothing is sent and the user gets no
                        // message.
                        e.printStackTrace();
                    }

                }
                else
                {
                    new AlertDialog.Builder(this)
                            .setTitle(getString(R.string.warning_dialog_title))
                            .setMessage(getString(R.string.warning_pin_invalid))
                            .setNeutralButton(getString(R.string.button_label_ok), null)
                            .show();
                }
            }
            else
            {
                new AlertDialog.Builder(this)
                        .setTitle(getString(R.string.warning_dialog_title))
                        .setMessage(getString(R.string.warning_pin))
                        .setNeutralButton(getString(R.string.button_label_ok), null)
                        .show();
            }
        }
    }

    @Override
    public void onResult(Object... kwargs) {
        String result = (String) kwargs[0];
        System.out.println ("RESULT Register Confirm "+result);
        // Success depends only on handleErrorResponse, and on failure no screen is opened here.
        boolean status = AppUtils.handleErrorResponse(result, this);
        if (status)
        {
            Intent intent = new Intent(this, RegisterProxyBifastSuccessActivity.class);
            intent.putExtra("portfolio", portfolio);
            // The transaction still holds the receiver name in branch and the typed proxy in memo,
            // and the success screen displays both.
            intent.putExtra("transaction", transaction);
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button_back)
        {
            onBackPressed();
        }
        else if (v.getId() == R.id.button_action)
        {
            Intent intent = new Intent(this, InputPinActivity.class);
            startActivityForResult(intent, 0);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_proxy_bifast_confirm);
        // initViews assigns the view fields, so it must come before the setText calls at the end
        // of onCreate.
        initViews();
        receiverProxyValue= getIntent().getStringExtra("receiverProxyValue");
        restResult = getIntent().getStringExtra("rest_result");
        portfolio = getIntent().getExtras().getParcelable("portfolio");
        transaction = getIntent().getExtras().getParcelable("transaction");
        

        try {
            // The receiver name is taken from the inquiry reply rather than from
            // transaction.branch, though both come from the same receiverName key. If parsing
            // fails, receiverName stays null.
            restResultJson = new JSONObject(restResult);
            receiverName = restResultJson.getString("receiverName");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        receiverNameView.setText(receiverName);
        proxyValueView.setText(receiverProxyValue);
    }

    public void initViews()
    {
        // The layout's account-number and reference fields are reused to show the receiver name
        // and the proxy value.
        receiverNameView = (TextView) findViewById(R.id.text_field_acc_no);
        proxyValueView = (TextView) findViewById(R.id.text_field_reference);
        confirmButton = (Button) findViewById(R.id.button_action);
        confirmButton.setOnClickListener(this);
        backButton = (ImageView) findViewById(R.id.button_back);
        backButton.setOnClickListener(this);
    }

}
