/*
 * Displays a summary of an online transfer from values the previous screen put in the intent, then
 * sends the already prepared request JSON once the user enters a PIN. onCreate fills the summary
 * views and keeps the request JSON, portfolio and transaction. The OK button opens the PIN screen
 * with request code 0, and onActivityResult checks the PIN before posting through RequestTask.
 * onResult receives the raw response and, when AppUtils.handleTransactionResult accepts it, opens
 * the receipt screen with that response text. The request body is not built here: the string from
 * the "json" extra is sent as it arrives.
 */
package com.elrobex.bankntt.mb.nttmobile.activity.transfer.online;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrobex.bankntt.mb.nttmobile.R;
import com.elrobex.bankntt.mb.nttmobile.activity.InputPinActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.transfer.overbooking.TransactionReceiptActivity;

import app.model.Portfolio;
import app.model.TransactionDetail;
import app.net.RequestTask;
import app.net.TaskCallback;
import app.ui.base.SessionGuardActivity;
import app.util.AppUtils;
import app.util.AppHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class TransferOnlineConfirmActivity extends SessionGuardActivity implements View.OnClickListener, TaskCallback<Object> {

    /**
     * Parcelled by the previous screen; onCreate shows branch as the receiver name and joins
     * branchName with memo for the bank and account line.
     */
    public TransactionDetail transaction;

    public ImageView backButton;
    public String endDateJson = "";
    /**
     * Taken from the "json" extra and sent unchanged, both as the body and as the "json" form
     * field.
     */
    public String requestJson;
    public TextView footerView;
    public TextView receiverNameView, receiverNameLabelView, bankAndAccountView, sourceFundView, amountView;
    public TextView descriptionView, frequencyView, startDateView, endDateView;
    public Button confirmButton;
    public Portfolio portfolio;
    /**
     * The end-date row and its divider are made visible only when an "enddate" extra is supplied.
     */
    public RelativeLayout endDateLayout;
    public View endDateDivider;


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Request code 0 is the PIN screen from onClick; a blank PIN or one shorter than six
        // characters shows an error dialog and nothing is sent.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            String pin = intent.getStringExtra("pin");

            if (!AppHelper.isNotBlank(pin)) {
                new AlertDialog.Builder(this)
                        .setTitle(getString(R.string.error))
                        .setMessage(getString(R.string.error_wrong_pin))
                        .setNeutralButton(getString(R.string.ok), null)
                        .show();
            } else if (pin.length() < 6) {
                new AlertDialog.Builder(this)
                        .setTitle(getString(R.string.error))
                        .setMessage(getString(R.string.error_pin_short))
                        .setNeutralButton(getString(R.string.ok), null)
                        .show();
            } else {

                    String deviceId = AppUtils.getDeviceSignature(this);

                    JSONObject json = new JSONObject();
                    StringBuilder urlBuilder = new StringBuilder();
                    urlBuilder.append("https://api.bank.example/ib/rest/");


                    urlBuilder.append("transfer/transferOnlinePost");
                    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                    nameValuePairs.add(new BasicNameValuePair("customerId", String
                            .valueOf(userId)));
                    // Here the session id is taken from the inherited sessionName field, and
                    // portfolioType from the portfolio extra read in onCreate.
                    nameValuePairs.add(new BasicNameValuePair("sessionId", sessionName));
                    nameValuePairs.add(new BasicNameValuePair("deviceId", deviceId));
                    nameValuePairs.add(new BasicNameValuePair("portfolioType",
                            portfolio.portfolioType));
                    nameValuePairs.add(new BasicNameValuePair("json", requestJson));

                    String url = urlBuilder.toString();

                    // The arguments are passed in the order URL, method marker 2, session key,
                    // PIN, body and form fields, and the reply is delivered to onResult.
                    new RequestTask(this, this).execute(
                            url,
                            2,
                            sessionKey,
                            pin,
                            requestJson,
                            nameValuePairs);

                    String keyLog = url + "=======" + nameValuePairs.toString();
                }
            }

        }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.portrait_chk_trx_transfer_online);

        // These keep the visibility the layout gives them unless the "enddate" key exists further
        // down.
        endDateLayout = findViewById(R.id.rlEndDate);
        endDateDivider = findViewById(R.id.vDivEndDate);

        receiverNameView = findViewById(R.id.tvReceiverNameDescription);
        receiverNameLabelView = findViewById(R.id.tvReceiverNameLabel);
        bankAndAccountView = findViewById(R.id.tvTransferOverBookingBankDescription);
        sourceFundView = findViewById(R.id.tvTRansferOnlineSumberDanaDescription);
        amountView = findViewById(R.id.tvTRansferOnlineNominalDescription);
        descriptionView = findViewById(R.id.tvTRansferOnlineDeskripsiDescription);
        frequencyView = findViewById(R.id.tvTRansferOnlineFrekuensiDescription);
        startDateView = findViewById(R.id.tvTRansferOnlineTanggalPertamaDescription);
        endDateView = findViewById(R.id.tvTRansferOnlineTanggalAkhirDescription);

        backButton = (ImageView)findViewById(R.id.btn_back);
        backButton.setOnClickListener(this);
        footerView = (TextView)findViewById(R.id.tv_footerText);
        footerView.setText(getResources().getString(R.string.appName));

        Bundle bundle = getIntent().getExtras();
        // transaction is dereferenced further down, so the caller must supply it along with the
        // portfolio.
        transaction = getIntent().getExtras().getParcelable("transaction");
        portfolio = getIntent().getExtras().getParcelable("portfolio");
        requestJson = getIntent().getStringExtra("json");

        sourceFundView.setText(bundle.getString("sumberdana"));
        // The amount string is passed through AppHelper.formatRupiah before it is displayed.
        amountView.setText(AppHelper.formatRupiah(bundle.getString("amounttrans")));
        // An empty description is shown as "-"; the key must be present, because equals is called
        // on the returned value.
        if (bundle.getString("description").equals("")) {
            descriptionView.setText("-");
        } else {
            descriptionView.setText(bundle.getString("description"));
        }
        String transferType = bundle.getString("transferType");
        String periodeType = bundle.getString("periodType");
        String periodTypeValue = bundle.getString("periodValue");
        frequencyView.setText(bundle.getString("frekuensi"));
        startDateView.setText(bundle.getString("startdate"));
        // Whether the key exists, not its value, decides if the end-date row appears;
        // "enddatejson" is read alongside it.
        if (getIntent().getExtras().containsKey("enddate")){
            endDateLayout.setVisibility(View.VISIBLE);
            endDateDivider.setVisibility(View.VISIBLE);
            endDateView.setText(bundle.getString("enddate"));
            endDateJson = bundle.getString("enddatejson");
            System.out.println("DATE JSON = " + endDateJson);
        }

        receiverNameView.setText(transaction.branch);
        receiverNameLabelView.setText(transaction.branch);
        // Joins two fields with " - ", so branchName "X" and memo "123" display as "X - 123".
        bankAndAccountView.setText(transaction.branchName + " - " + transaction.memo);

        confirmButton = (Button)findViewById(R.id.btn_ok);
        confirmButton.setOnClickListener(this);

    }
    @Override
    public void onResult(Object... params) {
        String jsonString = (String) params[0];
        // The receipt opens only when handleTransactionResult returns true; the raw reply goes
        // along as "rest_result", and this screen is not finished.
        if(AppUtils.handleTransactionResult(jsonString, this)){
            Intent intent = new Intent(this,TransactionReceiptActivity.class);
            intent.putExtra("portfolio", portfolio);
            intent.putExtra("headertext", "transferOnline");
            intent.putExtra("rest_result", jsonString);
            startActivityForResult(intent, 1);
        }
    }

    @Override
    public void onClick(View v) {
        // OK opens the PIN screen under request code 0, the same code that onActivityResult checks
        // for.
        if(v.getId() == R.id.btn_ok){
            startActivityForResult (new Intent(this, InputPinActivity.class), 0);
        } else if (v.getId() == R.id.btn_back){
            onBackPressed();
        }
    }
}
