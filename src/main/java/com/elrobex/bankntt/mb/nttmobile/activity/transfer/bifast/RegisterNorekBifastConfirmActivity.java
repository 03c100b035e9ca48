/*
 * Confirms the registration of a saved transfer destination. onCreate reads the receiver name,
 * account number and transfer item from the intent and shows them. The confirm button opens the
 * PIN screen, and onActivityResult checks the returned PIN and posts the registration. The server
 * reply arrives in onResult, which opens the success screen only when AppUtils.handleErrorResponse
 * accepts it. The transfer item read in onCreate is shared state: its fields fill the screen,
 * become the request body, and are forwarded unchanged to the success screen.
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

import app.util.AppHelper;

import app.model.Portfolio;
import app.model.TransactionDetail;
import app.model.TransactionItem;
import app.net.RequestTask;
import app.net.TaskCallback;
import app.session.SessionState;
import app.ui.base.SessionGuardActivity;
import app.util.AppUtils;


import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterNorekBifastConfirmActivity extends SessionGuardActivity implements View.OnClickListener, TaskCallback<Object> {

    public String receiverName;
    public Portfolio portfolio;
    public String norek;
    /**
     * Parcelled transfer item whose time, currency, sourceAccount and destinationAccount fields
     * fill the registration JSON, so onCreate must have set it before any PIN result arrives.
     */
    public TransactionItem transfer;
    public TextView receiverNameView;
    public TextView norekView;
    public Button confirmButton;
    public ImageView backButton;
    public TextView infoTextView;
    public TextView billerNameView;


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 0 matches the one onClick uses to launch InputPinActivity, and a cancelled
        // PIN screen or any other code falls through with no effect.
        if (requestCode == 0 && resultCode == RESULT_OK)
        {
            // The PIN screen hands the PIN back in the "pin" extra, so data must be present
            // whenever the result is RESULT_OK.
            String pin = data.getStringExtra("pin");

            if (AppHelper.isNotBlank(pin))
            {
                // Six characters is the lower bound: "12345" brings up the invalid-PIN dialog,
                // while "123456" or anything longer goes on to the request.
                if (pin.length() >= 6)
                {
                    // The device signature is sent as the deviceId form field.
                    String appInstallId = AppUtils.getDeviceSignature(this);

                    StringBuilder sbw = AppHelper.buildUrl("https://api.bank.example/ib/rest/", "transfer/registerPost");
                    JSONObject jsonw = new JSONObject();
                    try
                    {
                        // The body is filled from the transfer item: time becomes billerCode,
                        // currency becomes billerName, sourceAccount becomes customerReference and
                        // destinationAccount becomes receiverName. The success screen later shows
                        // the same currency, sourceAccount and destinationAccount values.
                        jsonw.put("billerCode", transfer.time);
                        jsonw.put("billerName", transfer.currency);
                        // The transaction type is fixed at "T1" here, while the proxy flow sends
                        // "A7".
                        jsonw.put("transactionType", "T1");
                        jsonw.put("customerReference", transfer.sourceAccount);
                        jsonw.put("receiverName", transfer.destinationAccount);


                        List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
                        // userId and sessionKey are not declared in this class, so they come from
                        // the base activity, and the session id is read from the shared
                        // SessionState instance at send time.
                        nameValuePairs.add(new BasicNameValuePair("customerId", String.valueOf(userId)));
                        nameValuePairs.add(new BasicNameValuePair("sessionId", SessionState.instance.sessionId));
                        nameValuePairs.add(new BasicNameValuePair("deviceId", appInstallId));
                        nameValuePairs.add(new BasicNameValuePair("json", jsonw.toString()));


                        String service = sbw.toString();

                        // RequestTask receives the endpoint, the value 2, the session key, the raw
                        // PIN, the JSON text and the form fields, and it reports back through
                        // onResult because this activity is passed as the callback.
                        new RequestTask(this, this).execute(service,
                                2,
                                sessionKey,
                                pin,
                                jsonw.toString(),
                                nameValuePairs);

                        System.out.println("masuk json register"+jsonw.toString());


                    } catch (JSONException e) {
                        // If the body cannot be built, the exception is only printed, no request
                        // is sent and no dialog is shown.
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
                // A blank PIN gets its own warning, which differs from the too-short message
                // above.
                new AlertDialog.Builder(this)
                        .setTitle(getString(R.string.warning_dialog_title))
                        .setMessage(getString(R.string.warning_pin))
                        .setNeutralButton(getString(R.string.button_label_ok), null)
                        .show();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_norek_bifast_confirm);
        // initViews assigns the view fields, so it must run before the setText calls below or they
        // would hit null views.
        initViews();
        receiverName = getIntent().getStringExtra("receivername");
        norek = getIntent().getStringExtra("norek");
        portfolio = getIntent().getExtras().getParcelable("portfolio");
        TransactionDetail transaction = getIntent().getExtras().getParcelable("transaction");
        transfer = getIntent().getExtras().getParcelable("transfer");

        receiverNameView.setText(receiverName);
        norekView.setText(norek);
        // The biller name shown here is transfer.currency, the same value that is sent as
        // billerName.
        billerNameView.setText(transfer.currency);
    }

    @Override
    public void onResult(Object... kwargs) {
        String result = (String) kwargs[0];
        // handleErrorResponse judges the raw reply string, and when it returns false this method
        // does nothing more.
        boolean status = AppUtils.handleErrorResponse(result, this);
        if (status)
        {
            Intent intent = new Intent(this, RegisterNorekBifastSuccessActivity.class);
            intent.putExtra("portfolio", portfolio);
            // The transfer item is passed on so the success screen can show the registered account
            // and alias.
            intent.putExtra("transfer", transfer);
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
            // Request code 0 here is the code that onActivityResult checks.
            Intent intent = new Intent(this, InputPinActivity.class);
            startActivityForResult(intent, 0);
        }
    }

    public void initViews()
    {
        // These view fields stay null until this method runs.
        receiverNameView = (TextView) findViewById(R.id.text_field_acc_no);
        norekView = (TextView) findViewById(R.id.text_field_reference);
        billerNameView = (TextView) findViewById(R.id.text_field_account_name);
        confirmButton = (Button) findViewById(R.id.button_action);
        confirmButton.setOnClickListener(this);
        backButton = (ImageView) findViewById(R.id.button_back);
        backButton.setOnClickListener(this);
        infoTextView = (TextView) findViewById(R.id.text_view_info);
        infoTextView.setText(getResources().getString(R.string.transfer_rek_info_bprmenu));
    }

}
