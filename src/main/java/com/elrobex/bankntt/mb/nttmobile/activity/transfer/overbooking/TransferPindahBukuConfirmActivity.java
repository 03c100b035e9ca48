/*
 * Shows the transfer details passed from TransferPindahBukuActivity, asks for a PIN through
 * InputPinActivity and posts the overbooking transfer. onCreate copies the extras into the views
 * and into transaction, portfolio, transferType, periodType, periodValue and endDateJson. The
 * confirm button starts the PIN screen with request code 0, and onActivityResult checks the
 * returned PIN and sends the request built from those fields. onResult opens
 * TransactionReceiptActivity with the raw response once AppUtils.handleTransactionResult accepts
 * it.
 */
package com.elrobex.bankntt.mb.nttmobile.activity.transfer.overbooking;

import android.app.Activity;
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


import app.util.AppHelper;
import app.model.Portfolio;
import app.model.TransactionDetail;
import app.net.RequestTask;
import app.net.TaskCallback;
import app.ui.base.SessionGuardActivity;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class TransferPindahBukuConfirmActivity
extends SessionGuardActivity
implements View.OnClickListener, TaskCallback<Object> {
    public TextView accountNumberText;
    public TextView receiverNameText;
    public TextView bankAccountText;
    public TextView initialText;

    public TextView sourceText;
    public TextView amountText;
    public TextView descriptionText;
    public TextView frequencyText;
    public TextView startDateText;
    public TextView endDateText;
    public RelativeLayout endDateLayout;
    public View endDateDivider;

    public Button confirmButton;
    public ImageView backButton;
    public TransactionDetail transaction;
    public Portfolio portfolio;
    public String transferType,periodType,periodValue;
    /**
     * Defaults to "" so a one-off transfer, which carries no "enddatejson" extra, sends an empty
     * endDate.
     */
    public String endDateJson="";

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the PIN screen's request code 0 with RESULT_OK is handled; a cancelled PIN entry
        // sends nothing.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            String pin = data.getStringExtra("pin");

            // A PIN that fails AppUtils.isNotBlank gets the empty-PIN dialog and nothing is sent.
            if (!AppUtils.isNotBlank(pin)) {
                new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.error_close_label))
                    .setMessage(getString(R.string.pin_cannot_be_empty))
                    .setNeutralButton(getString(R.string.ok_label), null).show();
            }
            else {
                // PINs shorter than six characters get the pin_lessthan_6 dialog; no upper length
                // is checked here.
                if (pin.length()>=6) {
                    String deviceSignature = AppUtils.getDeviceSignature(TransferPindahBukuConfirmActivity.this);
                    StringBuilder builderURL = new StringBuilder();
                    JSONObject jsonTransfer = new JSONObject();
                    try {
                        jsonTransfer.put("billerCode", "566");
                        jsonTransfer.put("toAccountType", "00");
                        jsonTransfer.put("customerId", userId);
                        jsonTransfer.put("accountNumber", portfolio.accountNumber);
                        // A portfolioType starting with "G" gives accountType "20", any other
                        // gives "10".
                        jsonTransfer.put("accountType", portfolio.portfolioType.startsWith("G") ? "20" : "10");
                        jsonTransfer.put("currencyCode", portfolio.isoCurrency);
                        jsonTransfer.put("customerReference", transaction.memo);
                        jsonTransfer.put("receiverName", transaction.branch);
                        // amount is the BigDecimal parsed on the entry screen.
                        jsonTransfer.put("amount", transaction.amount);
                        jsonTransfer.put("description", transaction.remark);
                        jsonTransfer.put("beneficiaryEmail", transaction.senderAccount);
                        jsonTransfer.put("transferType", transferType);
                        jsonTransfer.put("periodType", periodType);
                        jsonTransfer.put("periodValue", periodValue);
                        // endDate carries endDateJson, so it is empty unless the entry screen sent
                        // a recurring transfer.
                        jsonTransfer.put("endDate", endDateJson);
                        builderURL.append("https://service.example/ib/rest/");
                        builderURL.append("transfer/transferOverbookPost");
                        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
                        nvps.add(new BasicNameValuePair("customerId",String.valueOf(userId)));
                        nvps.add(new BasicNameValuePair("sessionId",sessionName));
                        nvps.add(new BasicNameValuePair("deviceId",deviceSignature));
                        nvps.add(new BasicNameValuePair("portfolioType",portfolio.portfolioType));
                        nvps.add(new BasicNameValuePair("json",jsonTransfer.toString()));

                        String theURL = builderURL.toString();
                        // The PIN, sessionKey and JSON are passed to RequestTask as separate
                        // arguments next to the form pairs; the PIN is not one of the pairs.
                        new RequestTask(TransferPindahBukuConfirmActivity.this, TransferPindahBukuConfirmActivity.this).execute(
                            theURL,
                            2,
                            sessionKey,pin,jsonTransfer.toString(),
                            nvps);
                        String logURL = builderURL.toString()+"======="+nvps.toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                else {
                    new AlertDialog.Builder(this)
                        .setTitle(getString(R.string.error_close_label))
                        .setMessage(getString(R.string.pin_lessthan_6))
                        .setNeutralButton(getString(R.string.ok_label), null).show();
                }
            }
        }
    }

    /**
     * Every view is filled from the intent extras; the "transaction" and "portfolio" extras and
     * the "description" string must be present, since they are dereferenced without checks.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_reguler_confirmation);
        endDateLayout = (RelativeLayout) findViewById(R.id.end_date_layout);
        endDateDivider = findViewById(R.id.end_date_divider);
        initialText = (TextView) findViewById(R.id.initial_text);
        receiverNameText = (TextView) findViewById(R.id.receiver_name);
        bankAccountText = (TextView) findViewById(R.id.bank_acc_number);
        sourceText = (TextView) findViewById(R.id.source_account);
        amountText = (TextView) findViewById(R.id.amount_transfer);
        descriptionText = (TextView) findViewById(R.id.description_transfer);

        frequencyText = (TextView) findViewById(R.id.frequency);
        startDateText = (TextView) findViewById(R.id.confirm_start_date);
        endDateText = (TextView) findViewById(R.id.confirm_end_date);

        backButton = (ImageView) findViewById(R.id.back_btn);
        backButton.setOnClickListener(this);

        Bundle ibundle = getIntent().getExtras();
        transaction = (TransactionDetail) getIntent().getExtras().getParcelable("transaction");
        portfolio = (Portfolio) getIntent().getExtras().getParcelable("portfolio");
        sourceText.setText(ibundle.getString("sumberdana"));
        // The stripped amount string from the entry screen is reformatted for display by
        // AppHelper.formatRupiah.
        amountText.setText(AppHelper.formatRupiah(ibundle.getString("amounttrans")));
        // An empty description is shown as "-" instead of a blank row.
        if(ibundle.getString("description").equals("")){
            descriptionText.setText("-");
        }else{
            descriptionText.setText(ibundle.getString("description"));
        }
        transferType=ibundle.getString("transferType");
        periodType=ibundle.getString("periodType");
        periodValue=ibundle.getString("periodValue");

        frequencyText.setText(ibundle.getString("frekuensi"));
        startDateText.setText(ibundle.getString("startdate"));

        // Present only when the entry screen sent transferType "3", so one-off transfers keep the
        // end-date row and divider in their layout state.
        if(getIntent().getExtras().containsKey("enddate")) {
            endDateLayout.setVisibility(View.VISIBLE);
            endDateDivider.setVisibility(View.VISIBLE);
            endDateText.setText(ibundle.getString("enddate"));

            endDateJson = ibundle.getString("enddatejson");
            AppHelper.printLog(AppHelper.startLog("DATE JSON = "),endDateJson,System.out);
        }

        // Same two-character initials as on the entry screen, so branch must have at least two
        // characters.
        initialText.setText(transaction.branch.substring(0,2));
        receiverNameText.setText(transaction.branch);
        bankAccountText.setText(transaction.branchName+" - "+transaction.memo);


        confirmButton = (Button) findViewById(R.id.pin_input);
        confirmButton.setOnClickListener(this);
    }

    /**
     * Handles the transfer response; the receipt screen gets the raw response string to display.
     */
    @Override
    public void onResult(Object... result) {
        String response = (String)result[0];
        if(AppUtils.handleTransactionResult(response,TransferPindahBukuConfirmActivity.this)) {
            Intent intent = new Intent(TransferPindahBukuConfirmActivity.this, TransactionReceiptActivity.class);
            intent.putExtra("portfolio", portfolio);
            intent.putExtra("headertext","transfer");
            intent.putExtra("rest_result", response);
            startActivityForResult(intent, 1);
        }
    }

    @Override
    public void onClick(View v) {
        // Request code 0 is the one onActivityResult waits for to read the PIN.
        if (v.getId()==R.id.pin_input) {
            startActivityForResult(new Intent(this, InputPinActivity.class), 0);
        } else if(v.getId() == R.id.back_btn){
            onBackPressed();
        }
    }

}
