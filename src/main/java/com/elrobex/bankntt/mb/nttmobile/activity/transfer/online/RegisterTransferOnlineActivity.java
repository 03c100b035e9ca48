/*
 * Collects a destination bank and account number, sends a registration inquiry to the server, and
 * then opens the next screen. The mode field is set just before each request and tells onResult
 * which kind of response has arrived. "N" follows the submit inquiry and opens the account
 * confirmation screen. "L" follows the bank list request and opens the bank picker. "P" builds a
 * TransactionDetail and opens the success screen. The bank chosen in the picker comes back through
 * onActivityResult into bankName and bankCode, which the next submit reads.
 */
package com.elrobex.bankntt.mb.nttmobile.activity.transfer.online;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrobex.bankntt.mb.nttmobile.R;
import com.elrobex.bankntt.mb.nttmobile.activity.transfer.PilihBankTransfer;


import app.util.AppHelper;
import app.ui.base.SessionGuardActivity;
import app.model.Portfolio;
import app.model.TransactionDetail;
import app.model.TransactionItem;
import app.net.HttpPostTask;
import app.net.TaskCallback;
import app.util.AppUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterTransferOnlineActivity extends SessionGuardActivity implements View.OnClickListener, TaskCallback<Object> {

    public ImageView backButton;
    public TextView titleView;
    public EditText referenceInput;
    public Portfolio portfolio;
    public Button submitButton;
    public TextView bankNameView;
    public ImageView bankListButton;

    public String bankName;
    public String bankCode;

    /**
     * Within this class only "N" (submit) and "L" (bank list) are assigned; onResult sends any
     * value other than "N" or "P" to the bank picker.
     */
    public String mode;



    /**
     * Built fresh on each submit and then filled in onResult with the receiver name and currency
     * from the inquiry response.
     */
    public TransactionItem transfer;
    public TransactionDetail transaction;

    @Override
    public void onResult(Object... objects) {

        String result = (String) objects[0];
        System.out.println("respon register tfonline = " + result);

        // A response is routed by mode only when handleErrorResponse returns true; otherwise
        // nothing further happens here.
        if (AppUtils.handleErrorResponse(result, RegisterTransferOnlineActivity.this)) {
            if (mode == "N") {

                try {
                    JSONObject objT = new JSONObject(result);

                    // If either key is missing, the confirm screen is not opened.
                    transfer.destinationAccount = objT.getString("receiverName");
                    // The response's currency is stored in note and the receiver name in
                    // destinationAccount; both travel to the confirm screen inside the transfer
                    // extra.
                    transfer.note = objT.getString("currency");

                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }

                Intent intent = new Intent(RegisterTransferOnlineActivity.this, RegisterTransferOnlineConfirmRekActivity.class);
                // norek carries the account number the user typed, which onClick stored in
                // sourceAccount.
                intent.putExtra("receivername", transfer.destinationAccount);
                intent.putExtra("norek", transfer.sourceAccount);
                intent.putExtra("portfolio", portfolio);
                intent.putExtra("transaction", transaction);
                intent.putExtra("transfer", transfer);
                startActivity(intent);



            } else if (mode == "P") {

                try {
                    JSONObject objT = new JSONObject(result);
                    // A new TransactionDetail takes receiverName as branch, customerReference as
                    // memo and description as remark. The description is also passed as the body
                    // text. A missing key skips the screen change and only prints the stack trace.
                    transaction = new TransactionDetail();

                    transaction.branch = objT.getString("receiverName");
                    transaction.memo = objT.getString("customerReference");
                    transaction.remark = objT.getString("description");
                    Intent intent = new Intent(RegisterTransferOnlineActivity.this, RegisterTransferOnlineConfirmActivity.class);
                    intent.putExtra("portfolio", portfolio);
                    intent.putExtra("transaction", transaction);
                    intent.putExtra("headerText", getString(R.string.SmartTransitionFormTitle_TransferSuccess));
                    intent.putExtra("bodyText", objT.getString("description"));
                    intent.putExtra("backDestination", "wantTransfer");
                    // Request code 1 is shared with the bank picker, so an OK result from this
                    // screen also passes through the bank update in onActivityResult.
                    startActivityForResult(intent, 1);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {
                // The raw bank-list response is passed on unparsed as rest_result, and isTransfer
                // false tells the picker it is being used for registration.
                Intent intent = new Intent(RegisterTransferOnlineActivity.this, PilihBankTransfer.class);
                intent.putExtra("portfolio", portfolio);
                intent.putExtra("transferType", "73");
                intent.putExtra("rest_result", result);
                intent.putExtra("isTransfer", false);
                startActivityForResult(intent, 1);
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_transfer_online_activity);

        // The extras must include a portfolio. bankName and bankCode may be missing, which leaves
        // the bank field blank until one is picked from the list.
        Bundle intents = this.getIntent().getExtras();
        this.portfolio = getIntent().getExtras().getParcelable("portfolio");

        bankName = intents.getString("bankName");
        System.out.println("ISI INI bankName " + bankName);
        bankCode = intents.getString("bankCode");
        System.out.println("ISI INI bankCode " + bankCode);


        bankNameView = (TextView)findViewById(R.id.input_bank);
        bankNameView.setText(bankName);

        referenceInput = (EditText)findViewById(R.id.input_reference);
        submitButton = (Button)findViewById(R.id.button_submit);
        submitButton.setOnClickListener(this);
        backButton = (ImageView) findViewById(R.id.img_back);
        backButton.setOnClickListener(this);
        bankListButton = (ImageView) findViewById(R.id.list_bank);
        bankListButton.setOnClickListener(this);
        titleView = (TextView)findViewById(R.id.text_title);
        titleView.setText(getResources().getString(R.string.TransferOnline_menu_title));
    }
    
     @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick changes nothing, so the earlier bank choice and its code stay in place.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                bankName = data.getStringExtra("bankName");
                System.out.println("ISI bankName " + bankName);
                bankCode = data.getStringExtra("bankCode");
                System.out.println("ISI bankCode " + bankCode);
                bankNameView = (TextView) findViewById(R.id.input_bank);
                bankNameView.setText(bankName);
            }
        }
    }
    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.button_submit) {
            mode = "N";
            // Whether a bank has been chosen is judged from the text shown in the bank field, not
            // from bankCode.
            if(!AppHelper.hasText(bankNameView.getText().toString())) {
                new AlertDialog.Builder(this)
                        .setTitle(getString(R.string.text_caption_error))
                        .setMessage(getString(R.string.info_choose_bank))
                        .setNeutralButton(getString(R.string.buttonOk), null)
                        .show();                return;
            }

            //validasi
            if (!AppHelper.isFilled(referenceInput)) {
                new AlertDialog.Builder(this)
                        .setTitle(getString(R.string.text_caption_error))
                        .setMessage(getString(R.string.SmartTransitionRequired_Account))
                        .setNeutralButton(getString(R.string.buttonOk), null)
                        .show();

                return;
            }

            // id is set to -1, reference to the user id, and sourceAccount to the typed account
            // number. bankCode and bankName are kept in time and currency; the "N" branch of
            // onResult sends the account number on, and the whole item travels in the transfer
            // extra.
            transfer = new TransactionItem();
            transfer.id = -1L;
            transfer.reference = userId;
            transfer.sourceAccount = referenceInput.getText().toString();
            transfer.time = bankCode;
            transfer.currency = bankName;

            System.out.println(AppHelper.logPrefix("ISI customerTransfer bankName ") + transfer.currency);
            System.out.println(AppHelper.logPrefix("ISI customerTransfer bankId ") + transfer.time);
            JSONObject json = new JSONObject();

            try {
                String imei = AppUtils.getDeviceSignature(this);
                StringBuilder urlBuilder = new StringBuilder();
                urlBuilder.append("https://api.bank.example/ib/rest/");
                urlBuilder.append("transfer/inquiryRegisterTransferOnlinePost");
                // The inquiry payload pairs the typed account and bankId with the portfolio's own
                // account number. It is sent as one JSON string in the json form field, next to
                // the session fields and the portfolio type.
                json.put("customerReference", referenceInput.getText().toString());
                json.put("bankId", bankCode);
                json.put("accountNumber", portfolio.accountNumber);
                List<NameValuePair> qparams = new ArrayList<NameValuePair>();
                qparams.add(new BasicNameValuePair("customerId", String.valueOf(userId)));
                qparams.add(new BasicNameValuePair("sessionId", sessionName));
                qparams.add(new BasicNameValuePair("deviceId", imei));
                qparams.add(new BasicNameValuePair("json", json.toString()));
                qparams.add(new BasicNameValuePair("portofolioType", portfolio.portfolioType));
                UrlEncodedFormEntity entity = new UrlEncodedFormEntity(qparams);
                new HttpPostTask(this, RegisterTransferOnlineActivity.this).execute(urlBuilder.toString(), Integer.valueOf(2), entity);
                String logBody = urlBuilder.toString() + "=======" + qparams.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // Returning here stops the bank-list and back checks below from running after a
            // submit.
            return;
        }

        if (view.getId() == R.id.list_bank) {
            mode = "L";
            String deviceId = AppUtils.getDeviceSignature(this);

            StringBuilder builder = AppHelper.buildUrl("https://api.bank.example/ib/rest/", "transfer/getBankListPost");

            List<NameValuePair> qparams = new ArrayList<>();
            qparams.add(new BasicNameValuePair("customerId", String.valueOf(userId)));
            qparams.add(new BasicNameValuePair("sessionId", sessionName));
            qparams.add(new BasicNameValuePair("deviceId", deviceId));
            try {
                UrlEncodedFormEntity entity = new UrlEncodedFormEntity(qparams);
                new HttpPostTask(this, RegisterTransferOnlineActivity.this).execute(builder.toString(), Integer.valueOf(2), entity);

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }


        // The back button is matched by reference to the stored view rather than by id.
        if (view == backButton) {
            onBackPressed();
        }
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The slide-out animation is set after the super call, which on Android has already
        // started closing the activity.
        this.overridePendingTransition(R.anim.anim_stay, R.anim.slide_right_out);
        finish();
    }
}
