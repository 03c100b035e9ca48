/*
 * Confirms one BI-FAST proxy operation and submits it after the user enters a PIN. onCreate reads
 * btnType from the intent and maps each of UPDATE, DEREGISTRATION, ACTIVATION, SUSPEND and PORTING
 * to a subtitle, a success message and an endpoint path. Submitting opens InputPinActivity with
 * request code 0. onActivityResult checks the returned PIN, builds the request JSON from the
 * Profile parcelable, and sends it with RequestTask. onResult opens the receipt screen with the
 * success message once handleTransactionResult accepts the response.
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
import app.model.Profile;
import app.net.RequestTask;
import app.ui.base.SessionGuardActivity;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import app.net.TaskCallback;

public class KonfirmDetailProxyActivity extends SessionGuardActivity implements
        View.OnClickListener, TaskCallback<Object> {
    public ImageView backButton;
    public Button submitButton;
    public TextView titleView, proxyValueView, subtitleView;
    public Portfolio selectedPortfolio;
    /**
     * Read from the "regProxyBiFast1" extra. Its Profile members carry the proxy data; for
     * example, address holds the proxy value that is shown on screen and sent as proxyValue.
     */
    public Profile proxyRegistration;
    /**
     * endpointPath and successMessage are chosen in onCreate from btnType. accountNumber is filled
     * only for UPDATE and PORTING.
     */
    public String endpointPath, btnType, successMessage, accountNumber, accountNumberTitle;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_btn) {
            onBackPressed();
        } else if (v.getId() == R.id.btnSubmit) {
            System.out.println("MASUK SUBMIT BTN KONFIRM REGIS PROXY ");
            Intent intent = new Intent(KonfirmDetailProxyActivity.this, InputPinActivity.class);
            // Request code 0 is the case onActivityResult acts on, and the PIN comes back in the
            // "pin" extra.
            startActivityForResult(intent, 0);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_konfirmdetailproxy);


        Bundle extras = getIntent().getExtras();
        // The extras must hold "regProxyBiFast1" and "btnType", because both are read without a
        // null check just below.
        proxyRegistration = extras.getParcelable("regProxyBiFast1");
        System.out.println("ISI regProxyBiFast1 - Proxy VALUE " + proxyRegistration.address);

        btnType = extras.getString("btnType");
        System.out.println("ISI regProxyBiFast1 - Display Name" + proxyRegistration.province);
        System.out.println("ISI btnType " + btnType);

        selectedPortfolio = getIntent().getExtras().getParcelable("portfolio");

        titleView = (TextView) findViewById(R.id.titleView);
        subtitleView = (TextView) findViewById(R.id.tv_proxy52);

        // btnType is compared without regard to case. Any value other than the five listed leaves
        // endpointPath and successMessage null.
        if (btnType.equalsIgnoreCase("UPDATE")) {
            // accountNumber is read only here and in PORTING, and the request uses it in place of
            // proxyRegistration.email.
            accountNumber = extras.getString("accountNumber");
            System.out.println("ISI accountNumber " + accountNumber);

            accountNumberTitle = extras.getString("accountNumberTitle");

            titleView.setText(accountNumberTitle);
            subtitleView.setText("Ubah Proxy");
            successMessage = "Ubah Proxy berhasil";
            endpointPath = "bifast/updateProxyPost";
        } else if (btnType.equalsIgnoreCase("DEREGISTRATION")) {

            accountNumberTitle = extras.getString("accountNumberTitle");

            titleView.setText(accountNumberTitle);

            subtitleView.setText("Hapus Proxy");
            successMessage = "Hapus Proxy berhasil";
            endpointPath = "bifast/deregistrationProxyPost";
        } else if (btnType.equalsIgnoreCase("ACTIVATION")) {

            accountNumberTitle = extras.getString("accountNumberTitle");

            titleView.setText(accountNumberTitle);

            subtitleView.setText("Buka Blokir Proxy");

            successMessage = "Buka Blokir Proxy berhasil";
            endpointPath = "bifast/activationProxyPost";
        } else if (btnType.equalsIgnoreCase("SUSPEND")) {

            accountNumberTitle = extras.getString("accountNumberTitle");

            titleView.setText(accountNumberTitle);

            subtitleView.setText("Blokir Proxy");

            successMessage = "Blokir Proxy berhasil";
            endpointPath = "bifast/suspendProxyPost";
        } else if (btnType.equalsIgnoreCase("PORTING")) {
            accountNumber = extras.getString("accountNumber");
            System.out.println("ISI accountNumber " + accountNumber);

            accountNumberTitle = extras.getString("accountNumberTitle");

            titleView.setText(accountNumberTitle);
            subtitleView.setText("Porting Proxy");
            successMessage = "Porting berhasil";
            endpointPath = "bifast/portingProxyPost";
        }

        submitButton = (Button) findViewById(R.id.btnSubmit);
        submitButton.setOnClickListener(this);




        proxyValueView = (TextView) findViewById(R.id.accountNumberView);

        // The proxy value shown is proxyRegistration.address, the same field that is sent as
        // proxyValue.
        proxyValueView.setText(proxyRegistration.address);

        backButton = (ImageView) findViewById(R.id.back_btn);
        backButton.setOnClickListener(this);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 0: {
                // A cancelled PIN entry sends nothing.
                if (resultCode == RESULT_OK) {
                    String pin = data.getStringExtra("pin");

                    if (!AppUtils.isNotBlank(pin)) {
                        new AlertDialog.Builder(KonfirmDetailProxyActivity.this)
                                .setTitle(getString(R.string.info_title_error))
                                .setMessage(getString(R.string.input_pin_validation1))
                                .setNeutralButton(getString(R.string.label_ok_beta), null)
                                .show();
                    } else if (pin.length() < 6) {
                        new AlertDialog.Builder(KonfirmDetailProxyActivity.this)
                                .setTitle(getString(R.string.info_title_error))
                                .setMessage(getString(R.string.input_pin_validation3))
                                .setNeutralButton(getString(R.string.label_ok_beta), null).show();
                    } else {
                        String deviceId = AppUtils.getDeviceSignature(KonfirmDetailProxyActivity.this);
                        JSONObject json = new JSONObject();
                        StringBuilder url = new StringBuilder();

                        try {
                            // Called inside the try so that a JSONException it throws is handled
                            // with the ones from the puts below.
                            prepareRequest();

                            // Request keys are filled from Profile getters and fields as they
                            // stand, for example bankCode from getBirthDate and accountName from
                            // idNumber.
                            json.put("customerType", proxyRegistration.getCustomerName());
                            json.put("accountType", proxyRegistration.getAccountNumber());
                            // UPDATE and PORTING send the accountNumber extra; every other
                            // operation sends proxyRegistration.email in that field.
                            if (btnType.equalsIgnoreCase("UPDATE") || btnType.equalsIgnoreCase("PORTING")) {
                                json.put("accountNumber", accountNumber);
                            } else {
                                json.put("accountNumber", proxyRegistration.email);
                            }
                            json.put("proxyType", proxyRegistration.getPhone());
                            json.put("proxyValue", proxyRegistration.address);
                            json.put("registrationId", proxyRegistration.getCity());
                            json.put("displayName", proxyRegistration.province);
                            json.put("proxyStatus", proxyRegistration.postalCode);
                            json.put("bankCode", proxyRegistration.getBirthDate());
                            json.put("accountName", proxyRegistration.idNumber);

                            // The endpoint is the path chosen in onCreate, appended to the fixed
                            // REST base.
                            url.append("https://ibank.bank.example/ib/rest/").append(endpointPath);

                            List<NameValuePair> Parameter = new ArrayList<NameValuePair>();
                            Parameter.add(new BasicNameValuePair("customerId", String.valueOf(userId)));
                            Parameter.add(new BasicNameValuePair("sessionId", sessionName));
                            Parameter.add(new BasicNameValuePair("deviceId", deviceId));
                            Parameter.add(new BasicNameValuePair("json", json.toString()));

                            System.out.println("REQ KONFIRM DETAIL PROXY " + url + " ==== " + json.toString());
                            // RequestTask gets the session key and the PIN together with the JSON
                            // and the form parameters, and its response comes back through
                            // onResult.
                            new RequestTask(this, KonfirmDetailProxyActivity.this).execute(url.toString(), 2, sessionKey, pin, json.toString(), Parameter);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    break;
                }
            }
        }
    }

    @Override
    public void onResult(Object... params) {
        String result = (String) params[0];
        System.out.println("RESULT Konfirmasi DETAIL Proxy " + result);
        // Opens the receipt only when handleTransactionResult returns true.
        if (AppUtils.handleTransactionResult(result, KonfirmDetailProxyActivity.this)) {

            Intent intent = new Intent(this, TransactionReceiptProxyBIfastActivity.class);
            // The receipt gets the selected portfolio, the success text from onCreate and the raw
            // response. onActivityResult acts only on code 0, so the receipt returning with code 1
            // triggers nothing here.
            intent.putExtra("portfolio", selectedPortfolio);
            intent.putExtra("headertext", successMessage);
            intent.putExtra("rest_result", result);
            startActivityForResult(intent, 1);
        }
    }

    @Override
    public void onBackPressed() {
        // finish is called first and the default back handling runs after it.
        KonfirmDetailProxyActivity.this.finish();
        super.onBackPressed();
    }

    /**
     * Runs before the request JSON is built, and its declared JSONException is caught by the
     * caller's try.
     */
    public void prepareRequest() throws JSONException {
        //DUMMY
    }
}
