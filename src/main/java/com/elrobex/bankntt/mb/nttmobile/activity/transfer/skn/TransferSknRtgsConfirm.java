/*
 * Shows the details of an SKN/RTGS transfer passed in by intent, asks for the PIN, and sends the
 * transfer. onCreate reads the TransactionDetail and schedule extras, splits
 * transaction.branchName on ";;" into recipient details, and shows the date rows that fit
 * periodType. The confirm button starts InputPinActivity with request code 0. onActivityResult
 * checks the PIN, builds the JSON body from the same split segments and the schedule values, and
 * posts it through RequestTask. onResult opens the receipt screen when
 * AppUtils.handleTransactionResult accepts the reply.
 */
package com.elrobex.bankntt.mb.nttmobile.activity.transfer.skn;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrobex.bankntt.mb.nttmobile.R;
import com.elrobex.bankntt.mb.nttmobile.activity.InputPinActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.transfer.overbooking.TransactionReceiptActivity;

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

/**
 * Handles its own button clicks and the reply to the transfer request.
 */
public class TransferSknRtgsConfirm extends SessionGuardActivity implements View.OnClickListener, TaskCallback<Object> {

    public ImageView backButton;
    public Button confirmButton;
    public TextView initialsText, nameText, accountText, periodValueText, startDateText, endDateText, singleDateText;

    public LinearLayout rowPeriod, rowEndDate, rowFrequency, rowSingleDate;
    public View dividerStartDate, dividerEndDate, dividerFrequency, dividerSingleDate;

    /**
     * Set in onCreate from the "transaction" extra and read again in onActivityResult to build the
     * request body.
     */
    public TransactionDetail transaction;
    public String sumberdana, frekuensi, startdate;
    public Portfolio portfolio;
    /**
     * Copied from the extras and sent unchanged in the transfer JSON.
     */
    public String transferType, periodType, periodValue;
    /**
     * Holds the "enddatejson" extra, the form sent to the server; the displayed end date comes
     * from the separate "enddate" extra.
     */
    public String endDate;
    public String valueDate = "";

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 0 is the PIN screen started by the confirm button; any other result code,
        // such as a cancel, sends nothing.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            String clearPin = data.getStringExtra("pin");

            // A blank PIN and a PIN shorter than six characters get different error dialogs; only
            // a PIN of six or more characters leads to a request.
            if (AppHelper.isNotBlank(clearPin)) {
                if (clearPin.length() >= 6) {
                    String deviceId = AppUtils.getDeviceSignature(this);
                    StringBuilder stringBuilder;
                    JSONObject jsonObject = new JSONObject();
                    String url;

                    stringBuilder = new StringBuilder();
                    try {
                        // branchName must hold at least eight ";;"-separated segments, because
                        // index 7 is read below.
                        String[] array = transaction.branchName.split(";;");

                        jsonObject.put("transactionType", transaction.code);
                        // Segment 3 is sent both as billerCode and as officeId, and the whole
                        // unsplit string is sent as billerName.
                        jsonObject.put("billerCode", array[3]);
                        jsonObject.put("billerName", transaction.branchName);
                        jsonObject.put("toAccountType", transaction.getStatusText());
                        jsonObject.put("destinationNote", transaction.recipientBank);
                        jsonObject.put("amount", transaction.amount);
                        jsonObject.put("accountNumber", transaction.reference);
                        jsonObject.put("description", transaction.channel);
                        jsonObject.put("bankId", transaction.referenceNo);
                        jsonObject.put("customerReference", transaction.memo);
                        // The branch field fills both receiverName and customerName.
                        jsonObject.put("receiverName", transaction.branch);
                        jsonObject.put("customerName", transaction.branch);
                        jsonObject.put("wni", array[6]);
                        jsonObject.put("penduduk", array[5]);
                        jsonObject.put("cityName", array[1]);
                        jsonObject.put("officeName", array[2]);
                        jsonObject.put("cityId", array[7]);
                        jsonObject.put("customerType", array[4]);
                        jsonObject.put("officeId", array[3]);
                        jsonObject.put("save", transaction.active);
                        jsonObject.put("providerCode", transaction.recipientName);
                        jsonObject.put("transactionType", transaction.code);
                        jsonObject.put("transferType", transferType);
                        jsonObject.put("periodType", periodType);
                        jsonObject.put("periodValue", periodValue);
                        jsonObject.put("endDate", endDate);

                        stringBuilder.append("https://ibank.bank.example/ib/rest/");
                        stringBuilder.append("transfer/transferSknRtgsPost");
                        List<NameValuePair> allArgs = new ArrayList<NameValuePair>();
                        // userId, sessionName and sessionKey are not declared in this class and
                        // come from the base activity. The JSON body travels both as the json form
                        // field and as its own execute argument, next to the session key and the
                        // clear PIN.
                        allArgs.add(new BasicNameValuePair("customerId", String.valueOf(userId)));
                        allArgs.add(new BasicNameValuePair("sessionId",sessionName));
                        allArgs.add(new BasicNameValuePair("deviceId", deviceId));
                        allArgs.add(new BasicNameValuePair("json", jsonObject.toString()));
                        String requestDump = stringBuilder.toString() + "=======" + allArgs.toString();
                        url = stringBuilder.toString();
                        RequestTask requestTask = new RequestTask(this, this);
                        requestTask.execute(url, 2, sessionKey, clearPin, jsonObject.toString(), allArgs);
                    } catch (JSONException exc) {
                        // On a JSONException, no request is sent and no dialog is shown.
                        exc.printStackTrace();
                    }

                } else {
                    new AlertDialog.Builder(this).setTitle(getString(R.string.title_error_notice))
                            .setMessage(getString(R.string.message_error_invalid_pin))
                            .setNeutralButton(getString(R.string.ok_dialog_button), null).show();
                }
            } else {
                new AlertDialog.Builder(this).setTitle(getString(R.string.title_error_notice))
                        .setMessage(getString(R.string.error_incomplete_description))
                        .setNeutralButton(getString(R.string.ok_dialog_button), null).show();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState);
        setContentView(R.layout.activity_remittance_confirmation_skn_rtgs);

        Bundle bundle = getIntent().getExtras();
        // Extras are read without null checks; description and periodType must be present, because
        // equals is called on them below.
        transaction = bundle.getParcelable("transaction");
        sumberdana = bundle.getString("sumberdana");
        String amounttrans = bundle.getString("amounttrans");
        frekuensi = bundle.getString("frekuensi");
        startdate = bundle.getString("startdate");
        transferType = bundle.getString("transferType");
        periodType = bundle.getString("periodType");
        periodValue = bundle.getString("periodValue");
        String description = bundle.getString("description");
        endDate = bundle.getString("enddatejson");
        valueDate = bundle.getString("valueDate");

        System.out.println("DATE JSON = "+endDate);
        System.out.println("ISI TRANSFER TYPE "+transferType);
        System.out.println("ISI PERIODTYPE "+periodType);
        System.out.println("ISI PERIODEVALUE "+periodValue);
        System.out.println("ISI VALUE DATE "+valueDate);
        System.out.println("ISI STARTDATE "+startdate);

        // Segment 0 is shown before the memo as the account line, segment 4 chooses the
        // account-type label, and segment 6 chooses the resident label.
        String[] array = transaction.branchName.split(";;");

        initialsText = (TextView) findViewById(R.id.inquiry_details_transfer_img_profile_text);
        // The initials are the first two characters of the name, or the whole name if it is
        // shorter: a five-letter name shows its first two letters, and a one-letter name shows
        // that letter.
        initialsText.setText(transaction.branch.substring(0, Math.min(2, transaction.branch.length())));

        nameText = (TextView) findViewById(R.id.inquiry_details_transfer_txt_name);
        nameText.setText(transaction.branch);

        accountText = (TextView) findViewById(R.id.account_value_field);
        accountText.setText(array[0]+" - "+transaction.memo);

        TextView statusText = findViewById(R.id.txt_skn_rtgs_select_status);
        statusText.setText(getString(R.string.txt_skn_rtgs_select_jnsrek));
        // The default label set above stays for any value other than "2" or "3".
        if(array[4].equals("2"))
            statusText.setText(getString(R.string.txt_skn_rtgs_select_jnsrek2));
        else if (array[4].equals("3")){
            statusText.setText(getString(R.string.txt_skn_rtgs_select_jnsrek3));
        }

        TextView statusText2 = findViewById(R.id.txt_skn_is_penduduk);
        // Only an exact "Y" selects the yes label; any other value, including lowercase "y", shows
        // no.
        statusText2.setText(getString("Y".equals(array[6]) ? R.string.txt_skn_is_penduduk_yes : R.string.txt_skn_is_penduduk_no));


        TextView txtRekPengirim = (TextView) findViewById(R.id.txt_rek_pengirim);
        txtRekPengirim.setText(sumberdana);

        TextView txtKepada = (TextView) findViewById(R.id.txt_kepada);
        txtKepada.setText(transaction.recipientName);

        TextView txtNominal = (TextView) findViewById(R.id.txt_nominal);
        txtNominal.setText(AppHelper.formatDecimal(transaction.amount));

        TextView txtRemark = (TextView) findViewById(R.id.txt_remark);
        // The remark set here is always replaced: an empty description shows "-", and any other
        // description is shown as it is.
        txtRemark.setText(transaction.remark);
        if(description.equals("")){
            txtRemark.setText("-");
        }else {
            txtRemark.setText(description);
        }

        TextView frequency = (TextView) findViewById(R.id.txt_frequency);
        frequency.setText(frekuensi);

        singleDateText = (TextView) findViewById(R.id.txt_tanggal);

        rowEndDate = (LinearLayout) findViewById(R.id.row_end_date);
        rowPeriod = (LinearLayout) findViewById(R.id.row_period);
        rowFrequency = (LinearLayout) findViewById(R.id.row_frequency);
        rowSingleDate = (LinearLayout) findViewById(R.id.row_single_date);


        startDateText = (TextView) findViewById(R.id.value_startdate);
        endDateText = (TextView) findViewById(R.id.value_enddate);
        periodValueText = (TextView) findViewById(R.id.value_periodvalue);

        dividerSingleDate = findViewById(R.id.divider_single_date);
        dividerStartDate = findViewById(R.id.divider_start_date);
        dividerEndDate = findViewById(R.id.divider_end_date);
        dividerFrequency = findViewById(R.id.divider_frequency);

        // periodType "3" shows frequency, start date, end date and period value; "2" shows start
        // and end dates and hides frequency; any other value shows only the single date, filled
        // from startdate. Rows not set in a branch keep the visibility given by the layout.
        if (getIntent().getStringExtra("periodType").equals("3")) {
            System.out.println("MASUK TYPE 3");
            rowFrequency.setVisibility(View.VISIBLE);
            rowEndDate.setVisibility(View.VISIBLE);
            rowPeriod.setVisibility(View.VISIBLE);
            dividerFrequency.setVisibility(View.VISIBLE);
            dividerEndDate.setVisibility(View.VISIBLE);
            dividerStartDate.setVisibility(View.VISIBLE);

            periodValueText.setText(periodValue);
            endDateText.setText(bundle.getString("enddate"));
            startDateText.setText(startdate);

        }else if (getIntent().getStringExtra("periodType").equals("2")){
            System.out.println("MASUK TYPE 2");
            endDateText.setText(bundle.getString("enddate"));
            startDateText.setText(startdate);
            rowFrequency.setVisibility(View.GONE);
            rowEndDate.setVisibility(View.VISIBLE);
            rowPeriod.setVisibility(View.VISIBLE);
            dividerEndDate.setVisibility(View.VISIBLE);
            dividerStartDate.setVisibility(View.VISIBLE);
        }else{
            System.out.println("MASUK TYPE 1");
            rowSingleDate.setVisibility(View.VISIBLE);
            dividerSingleDate.setVisibility(View.VISIBLE);
            singleDateText.setText(startdate);
        }

        confirmButton = (Button) findViewById(R.id.btn_ok_skn_rtgs_confirmation);
        confirmButton.setOnClickListener(this);

        backButton = (ImageView) findViewById(R.id.btn_back);
        backButton.setOnClickListener(this);
    }

    @Override
    public void onResult(Object... arg0) {
        String string = (String) arg0[0];
        // When the helper accepts the reply, the receipt screen gets the raw reply and the header
        // key; request code 1 has no branch in onActivityResult.
        if (AppUtils.handleTransactionResult(string, this)) {
            Intent intent = new Intent(this, TransactionReceiptActivity.class);
            intent.putExtra("portfolio", portfolio);
            intent.putExtra("headertext", "transferSknRtgs");
            intent.putExtra("rest_result", string);
            startActivityForResult(intent, 1);
        }
    }

    @Override
    public void onClick(View v) {
        // Confirm only opens the PIN screen; the transfer itself is sent from onActivityResult
        // once the PIN comes back.
        if (v == backButton) {
            onBackPressed();
        } else if (v == confirmButton) {
            startActivityForResult(new Intent(this, InputPinActivity.class), 0);
        }
    }
}
