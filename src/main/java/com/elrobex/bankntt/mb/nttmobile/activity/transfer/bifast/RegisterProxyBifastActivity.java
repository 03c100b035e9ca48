/*
 * First step of registering a proxy. The user types a proxy value, and onClick checks it, builds a
 * TransactionDetail and posts an inquiry with the trimmed proxy and the portfolio's account
 * number. onResult reads the receiver name from the reply and opens the confirm screen. The
 * transaction built in onClick is shared with onResult, which fills its branch field before
 * forwarding it. The raw reply string is forwarded as well, and the confirm screen parses the
 * receiver name from it again.
 */
package com.elrobex.bankntt.mb.nttmobile.activity.transfer.bifast;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.elrobex.bankntt.mb.nttmobile.R;

import app.util.AppHelper;

import app.model.Portfolio;
import app.model.TransactionDetail;
import app.net.HttpPostTask;
import app.net.TaskCallback;
import app.ui.base.SessionGuardActivity;
import app.util.AppConstants;
import app.util.AppUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterProxyBifastActivity extends SessionGuardActivity implements View.OnClickListener, TaskCallback<Object> {

    public EditText proxyValueInput;
    /**
     * Portfolio taken from the launching intent: its accountNumber is sent in the inquiry, and it
     * is passed along to the confirm and success screens.
     */
    public Portfolio portfolio;
    /**
     * Built fresh on each valid confirm click and completed in onResult, so it is null until the
     * first such click.
     */
    public TransactionDetail transaction;

    @Override
    public void onResult(Object... kwargs) {
        String result = (String) kwargs[0];
        System.out.println ("RESULT Reg Inq Proxy "+result);
        // The reply is parsed only when handleErrorResponse accepts it.
        if (AppUtils.handleErrorResponse(result, this)) {

            try {
                JSONObject obj = new JSONObject(result);
                // branch is overwritten with receiverName from the reply, and the success screen
                // later shows it as the account name. A reply without that key throws, the
                // exception is printed, and no navigation happens.
                transaction.branch = obj.getString("receiverName");
                Intent intent = new Intent(this, RegisterProxyBifastConfirmActivity.class);
                // The proxy is read and trimmed again from the live input, so it matches the value
                // sent only if the field was not edited while the inquiry ran.
                intent.putExtra("receiverProxyValue", proxyValueInput.getText().toString().trim());
                intent.putExtra("portfolio", portfolio);
                intent.putExtra("transaction", transaction);
                intent.putExtra("rest_result", result);
                startActivity(intent);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            

        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button_back) {

            onBackPressed();

        } else if (v.getId() == R.id.button_confirm) {

            // An empty proxy field stops here with a warning and sends nothing.
            if (!AppHelper.hasText(proxyValueInput)) {
                new AlertDialog.Builder(this)
                        .setTitle(getString(R.string.warning_dialog_title))
                        .setMessage(getString(R.string.warning_proxyvalue))
                        .setNeutralButton(getString(R.string.button_label_ok), null)
                        .show();
            } else {
                transaction = new TransactionDetail();
                // accountName and memo keep the input untrimmed, unlike the JSON value below, and
                // the success screen shows memo as the alias.
                transaction.accountName = proxyValueInput.getText().toString();
                transaction.reference = "1234567890";
                transaction.memo = proxyValueInput.getText().toString();
                transaction.branch = "Dummy Test";

                transaction.code = "71";
                // sequence takes the shared default limit from AppConstants.
                transaction.sequence = AppConstants.defaultLimit;
                transaction.active = true;
                transaction.recipientBank = "Tambah daftar transfer";
                transaction.verified = true;
                             
                
                JSONObject json = new JSONObject();
                StringBuilder sb = new StringBuilder();
                try {
                    // The inquiry body carries only the trimmed proxy value and the debit account
                    // number.
                    json.put("receiverProxyValue", proxyValueInput.getText().toString().trim());
                    json.put("accountNumber", portfolio.accountNumber);
                    String appInstallId = AppUtils.getDeviceSignature(this);
                    sb.append("https://api.bank.example/ib/rest/");
                    sb.append("transfer/inquiryRegisterProxyBifastPost");

                    List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
                    nameValuePairs.add(new BasicNameValuePair("customerId", String.valueOf(userId)));
                    // Unlike the confirm step, this request takes its session id from the
                    // inherited sessionName rather than from SessionState.
                    nameValuePairs.add(new BasicNameValuePair("sessionId", sessionName));
                    nameValuePairs.add(new BasicNameValuePair("deviceId", appInstallId));
                    nameValuePairs.add(new BasicNameValuePair("json", json.toString()));

                    // The form fields are URL-encoded into the POST body, and this constructor is
                    // the source of the UnsupportedEncodingException caught below.
                    UrlEncodedFormEntity urf = new UrlEncodedFormEntity(nameValuePairs);
                    String service = sb.toString();

                    // HttpPostTask sends the encoded form and calls onResult with the reply,
                    // because this activity is the callback.
                    new HttpPostTask(this, this).execute(service,
                            2,
                            urf
                    );

                    System.out.println("REQ bifast/inquiryRegisterProxyBifastPos "+sb.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

        } else if (v.getId() == R.id.button_back) {
            super.onBackPressed();

        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_proxy_bifast);
        Button nextButton = (Button) findViewById(R.id.button_confirm);
        // The portfolio must be in the launching extras, because the inquiry reads its
        // accountNumber.
        portfolio = getIntent().getExtras().getParcelable("portfolio");

        String portfolioLabel = portfolio.field1;

        ImageView backButton = (ImageView) findViewById(R.id.button_back);
        backButton.setOnClickListener(this);

        Button button = (Button) findViewById(R.id.button_confirm);
        button.setOnClickListener(this);
        proxyValueInput = (EditText) findViewById(R.id.proxyValue_input);
        ((ImageView) findViewById(R.id.button_back)).setOnClickListener(this);


    }

}
