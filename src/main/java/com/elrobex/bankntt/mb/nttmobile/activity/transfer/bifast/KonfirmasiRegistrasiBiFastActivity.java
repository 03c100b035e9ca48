/*
 * Confirms registration of a BI-FAST proxy alias for an account, then submits it after PIN entry.
 * onCreate shows the account number and alias taken from the starting intent, and the confirm
 * button opens InputPinActivity for request code 0. When that returns RESULT_OK, onActivityResult
 * checks the PIN. It then sends a registrationProxyPost request built from intent extras and the
 * inherited session fields through RequestTask, whose reply arrives in onResult. A successful
 * transaction result opens the proxy receipt screen.
 */
package com.elrobex.bankntt.mb.nttmobile.activity.transfer.bifast;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.model.Portfolio;
import app.net.RequestTask;
import app.net.TaskCallback;
import app.ui.base.SessionGuardActivity;
import app.util.AppUtils;

import com.elrobex.bankntt.mb.nttmobile.R;
import com.elrobex.bankntt.mb.nttmobile.activity.InputPinActivity;

import app.util.AppHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class KonfirmasiRegistrasiBiFastActivity extends SessionGuardActivity implements View.OnClickListener, TaskCallback<Object> {
    public ImageView backButton;
    public Button submitButton;
    public TextView accountNumberText;
    public TextView aliasText;
    public String accountNumber;
    public Portfolio portfolio;


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0 && resultCode == RESULT_OK) {

                // The PIN comes back in the "pin" extra of the result intent and is checked in
                // order: blank first, then too short. For example, "12345" (length 5) gets the
                // length message, while "123456" goes on to the request.
                String pin = data.getStringExtra("pin");

                if (!AppHelper.isNotBlank(pin)) {
                    AlertDialog dialog = new AlertDialog.Builder(this)
                            .setTitle(getString(R.string.attention_title))

                            .setMessage(getString(R.string.error_empty_mpin))
                            .setNeutralButton(getString(R.string.ok), null)
                            .show();
                } else if (pin.length() < 6) {
                    AlertDialog dialog = new AlertDialog.Builder(this)
                            .setTitle(getString(R.string.attention_title))
                            .setMessage(getString(R.string.error_illegal_length_mpin))
                            .setNeutralButton(getString(R.string.ok), null)
                            .show();
                } else {

                    String signature = AppUtils.getDeviceSignature(this);

                    JSONObject object = new JSONObject();


                    StringBuilder url = new StringBuilder();

                    try {


                        prepareRequest();

                        // The four body fields come from this activity's own starting intent
                        // (noRek, proxyType, alias, ktp). A missing extra leaves its key out,
                        // since JSONObject.put with a null value removes the key.
                        object.put("accountNumber", getIntent().getStringExtra("noRek"));
                        object.put("proxyType", getIntent().getStringExtra("proxyType"));
                        object.put("proxyValue", getIntent().getStringExtra("alias"));
                        object.put("secondIdentityValue", getIntent().getStringExtra("ktp"));

                        url.append("https://mobile.service.example/ib/rest/");
                        url.append("bifast/registrationProxyPost");

                        // The form carries the customer id, session id and device signature, with
                        // the JSON body added as one string field.
                        List<NameValuePair> params = new ArrayList<NameValuePair>();
                        params.add(new BasicNameValuePair("customerId", String.valueOf(userId)));
                        params.add(new BasicNameValuePair("sessionId", sessionName));
                        params.add(new BasicNameValuePair("deviceId", signature));

                        params.add(new BasicNameValuePair("json", object.toString()));

                        System.out.println("REQ registrationProxyPost "+url);
                        RequestTask requestTask = new RequestTask(this, this);
                        // The same JSON string is passed both on its own and inside the params.
                        // The session key and PIN go along with it to RequestTask, which answers
                        // through onResult.
                        requestTask.execute(url.toString(), 2, sessionKey, pin, object.toString(), params);


                    }
                    catch (JSONException e) {
                        // A JSON error is only printed, so no request is sent and no message is
                        // shown.
                        e.printStackTrace();
                    }

                }

        }
    }

    public void prepareRequest() throws JSONException {
    }

    @Override
    public void onResult(Object... result) {
        String ret = (String) result[0];
        System.out.println("RESULT Konfirmasi Regis Proxy "+ ret);

        // AppUtils.handleTransactionResult decides whether the reply counts as success; only then
        // does the receipt open, with the raw reply passed on as rest_result.
        if (AppUtils.handleTransactionResult(ret, this)) {
            Intent nextActivity = new Intent(this, TransactionReceiptProxyBIfastActivity.class);
            nextActivity.putExtra("portfolio",portfolio);
            nextActivity.putExtra("headertext", "Registrasi Proxy Berhasil");
            nextActivity.putExtra("rest_result", ret);
            // The receipt uses request code 1, which onActivityResult does not handle, so its
            // result is ignored.
            startActivityForResult(nextActivity, 1);
        }
    }

    @Override
    public void onBackPressed() {
        this.finish();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            this.onBackPressed();
        }else if (v.getId() == R.id.btn_confirm) {
            System.out.println("MASUK SUBMIT BTN KONFIRM REGIS PROXY ");
            Intent i = new Intent(this, InputPinActivity.class);
            startActivityForResult(i, 0);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_konfirmasi_registrasi_bi_fast);
        Bundle data = getIntent().getExtras();
        // getExtras must be non-null here; portfolio is kept only to forward it to the receipt
        // screen.
        this.portfolio = getIntent().getExtras().getParcelable("portfolio");
        submitButton = findViewById(R.id.btn_confirm);
        submitButton.setOnClickListener(this);
        accountNumberText = findViewById(R.id.tv_accountNumber);
        aliasText = findViewById(R.id.tv_alias);


        // The displayed number comes from the accountNumberTitle extra, while the request sends
        // the noRek extra, so the caller has to supply both.
        accountNumber = data.getString("accountNumberTitle");

        accountNumberText.setText(accountNumber);

        aliasText.setText(getIntent().getStringExtra("alias"));



        TextView textPge = findViewById(R.id.tv_halaman);
        backButton = findViewById(R.id.btn_back);
        backButton.setOnClickListener(this);
    }
}
