/*
 * Registers a destination account for in-bank transfers in two server round trips that share one
 * callback. A click on continue checks the typed account number, fills a TransactionDetail and
 * posts an inquiry. The inquiry reply supplies the receiver name and currency, then opens the
 * account confirmation screen. When a PIN result with request code 0 arrives, the stored
 * transaction goes to the registration endpoint, and that reply opens the final confirmation
 * screen. The mode field tells onResult which of the two replies it is handling, so it must be set
 * before each request starts.
 */
package com.elrobex.bankntt.mb.nttmobile.activity.transfer.overbooking;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.elrobex.bankntt.mb.nttmobile.R;

import app.ui.base.SessionGuardActivity;
import app.model.Portfolio;
import app.model.TransactionDetail;
import app.net.HttpPostTask;
import app.net.RequestTask;
import app.net.TaskCallback;
import app.session.SessionState;
import app.util.AppConstants;
import app.util.AppUtils;

import app.util.AppHelper;


import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class RegisterPindahBukuActivity extends SessionGuardActivity implements View.OnClickListener, TaskCallback<Object> {
    /**
     * ISO currency code of the source portfolio, copied from the portfolio extra in onCreate.
     */
    public String currency;
    /**
     * Built anew on each accepted continue click, then filled in further by the inquiry reply.
     * onActivityResult reads it, so it stays null until a continue click has happened.
     */
    public TransactionDetail transaction;
    /**
     * Source account passed in under the 'portfolio' extra. Its accountNumber goes into the
     * inquiry, and the object itself is forwarded to both later screens.
     */
    public Portfolio portfolio;
    public EditText accountNumberInput;
    /**
     * Chooses which branch of onResult handles the next reply: "1" handles the inquiry, and "2"
     * expects a reply with a "description" field. "2" is assigned before the registration request.
     */
    public String mode = "1";

    /**
     * Handles only request code 0 with RESULT_OK; other codes and cancelled results get only the
     * superclass handling. A null or blank PIN shows the pin_empty dialog, and a non-blank PIN
     * under six characters, such as "12345", shows pin_length_wrong. Only "123456" or longer goes
     * on to the registration request.
     */
    @Override
    public void onActivityResult(final int requestMode, final int resultCode, final Intent data) {
        super.onActivityResult(requestMode, resultCode, data);
        if (requestMode == 0 && resultCode == RESULT_OK) {
            final String pin = data.getStringExtra("pin");
            if (AppHelper.isNotBlank(pin)) {
                if (pin.length() >= 6) {

                    String data_device = AppUtils.getDeviceSignature(this);
                    StringBuilder stringBuilder = new StringBuilder();
                    // The registration payload comes from transaction: its accountName, the
                    // receiver name the inquiry put into branch, and the note in recipientBank,
                    // sent next to fixed type and biller codes.
                    JSONObject jsonObjProcessNonfinancial = new JSONObject();
                    try {
                        jsonObjProcessNonfinancial.put("customerId", userId);
                        jsonObjProcessNonfinancial.put("transactionType", "71");
                        jsonObjProcessNonfinancial.put("customerReference", transaction.getAccountName());
                        jsonObjProcessNonfinancial.put("billerCode", "566");
                        jsonObjProcessNonfinancial.put("billerName", "Sample Lender");
                        jsonObjProcessNonfinancial.put("toAccountType", "00");
                        jsonObjProcessNonfinancial.put("receiverName", transaction.branch);
                        jsonObjProcessNonfinancial.put("destinationNote", transaction.recipientBank);
                        jsonObjProcessNonfinancial.put("currency", transaction.getDescription());

                        stringBuilder.append("https://ibank.example/ib/rest/")
                                .append("transfer/registerPost");

                        List<NameValuePair> paramsPayProcessNonfinancial = new ArrayList<NameValuePair>();
                        paramsPayProcessNonfinancial.add(new BasicNameValuePair("customerId", String.valueOf(userId)));
                        // The session id is read from the shared SessionState here, while the
                        // inquiry sends the inherited sessionName.
                        paramsPayProcessNonfinancial.add(new BasicNameValuePair("sessionId", SessionState.instance.sessionId));
                        paramsPayProcessNonfinancial.add(new BasicNameValuePair("deviceId", data_device));
                        paramsPayProcessNonfinancial.add(new BasicNameValuePair("json", jsonObjProcessNonfinancial.toString()));

                        String url_process_nonfinancial = stringBuilder.toString();

                        // Set just before the task starts, so the reply is routed to the branch of
                        // onResult that expects a description.
                        mode = "2";
                        // The PIN goes to the task as a separate argument, together with
                        // sessionKey and the JSON text, rather than inside the form fields. The
                        // form list is handed over without encoding.
                        new RequestTask(this, this)
                                .execute(url_process_nonfinancial, 2, sessionKey, pin, jsonObjProcessNonfinancial.toString(), paramsPayProcessNonfinancial);

                    } catch (JSONException e) {
                        // A failure can only come from the put calls, which run before mode
                        // changes, so mode keeps its old value and no request is sent.
                        e.printStackTrace();
                    }

                } else {
                    new AlertDialog.Builder(this).setTitle(getString(R.string.title_info)).setMessage(getString(R.string.pin_length_wrong)).setNeutralButton(getString(R.string.text_button_ok), null).show();
                }
            } else {
                new AlertDialog.Builder(this).setTitle(getString(R.string.title_info)).setMessage(getString(R.string.pin_empty)).setNeutralButton(getString(R.string.text_button_ok), null).show();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ntt_activity_register_pindah_buku);
        Button nextButton = findViewById(R.id.continue_btn);

        // getExtras() must be non-null and must hold a 'portfolio' parcelable, since the next line
        // dereferences it and throws otherwise.
        portfolio = getIntent().getExtras().getParcelable("portfolio");
        currency = portfolio.isoCurrency;

        ((ImageView) findViewById(R.id.btn_back)).setOnClickListener(this);
        ((Button) findViewById(R.id.continue_btn)).setOnClickListener(this);
        accountNumberInput = findViewById(R.id.account_number_edit);
        ((ImageView) findViewById(R.id.btn_back)).setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_back) {
            onBackPressed();
        } else if (view.getId() == R.id.continue_btn) {
            // The inquiry goes out only when AppHelper.isFilled accepts the account field.
            // Otherwise the account_number_empty dialog appears and nothing is sent.
            if (AppHelper.isFilled(accountNumberInput)) {
                // Reset to the inquiry branch before every request, because an earlier PIN step
                // may have left it at "2".
                mode = "1";

                // A fresh object per click drops values from an earlier inquiry. The entered
                // number is stored untrimmed in accountName and memo, while the inquiry sends it
                // trimmed: " 0012 " is kept as typed but queried as "0012".
                transaction = new TransactionDetail();
                transaction.accountName = accountNumberInput.getText().toString();

                transaction.reference = "1234567890";
                transaction.memo = accountNumberInput.getText().toString();
                // branch holds a fixed text until the inquiry reply overwrites it with the
                // receiver name. recipientBank keeps its fixed text and is later sent as
                // destinationNote on registration.
                transaction.branch = "Dummy Test";
                transaction.code = "71";
                transaction.sequence = AppConstants.defaultLimit;
                transaction.active = true;
                transaction.recipientBank = "Tambah daftar transfer";
                transaction.verified = true;


                // Inquiry of the destination account
                String data_device = AppUtils.getDeviceSignature(this);
                StringBuilder stringBuilder = new StringBuilder();
                JSONObject jObjParams = new JSONObject();
                try {
                    jObjParams.put("customerReference", accountNumberInput.getText().toString().trim());
                    jObjParams.put("destinationNote", "test transfer");
                    // The inquiry pairs the destination reference with the source account number
                    // taken from portfolio.
                    jObjParams.put("accountNumber", portfolio.accountNumber);

                    stringBuilder.append("https://ibank.example/ib/rest/");
                    stringBuilder.append("transfer/inquiryOverbookPost");

                    List<NameValuePair> paramsPayInquiryNonfinancial = new ArrayList<NameValuePair>();
                    paramsPayInquiryNonfinancial.add(new BasicNameValuePair("customerId", String.valueOf(userId)));
                    paramsPayInquiryNonfinancial.add(new BasicNameValuePair("sessionId", sessionName));
                    paramsPayInquiryNonfinancial.add(new BasicNameValuePair("deviceId", data_device));
                    paramsPayInquiryNonfinancial.add(new BasicNameValuePair("json", jObjParams.toString()));

                    // Encoding the form here is what can raise UnsupportedEncodingException.
                    // HttpPostTask gets the ready entity, unlike RequestTask in the PIN step.
                    UrlEncodedFormEntity entityPayInquiry = new UrlEncodedFormEntity(paramsPayInquiryNonfinancial);
                    final String url = stringBuilder.toString();

                    // The reply returns through onResult while mode is "1".
                    new HttpPostTask(this, this)
                            .execute(url, 2, entityPayInquiry);

                    String log2 = stringBuilder.toString() + " ======= " + paramsPayInquiryNonfinancial.toString();

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

            } else {
                new AlertDialog.Builder(this).setTitle(getString(R.string.title_info)).setMessage(getString(R.string.account_number_empty)).setNeutralButton(getString(R.string.text_button_ok), null).show();
            }

        } else if (view.getId() == R.id.btn_back) {
            super.onBackPressed();
        }
    }

    @Override
    public void onResult(Object... args) {
        // The first argument is cast to String, so the tasks must deliver the response body as a
        // String. Replies are parsed only when AppUtils.handleErrorResponse returns true, and a
        // mode other than "1" or "2" drops the reply.
        String response = (String) args[0];
        if (mode.equals("1")) {
            if (AppUtils.handleErrorResponse(response, this)) {
                try {
                    JSONObject jObj = new JSONObject(response);

                    // A reply without receiverName or currency throws JSONException at getString;
                    // it is logged and no screen opens. If only currency is missing, branch has
                    // already been overwritten.
                    transaction.branch = jObj.getString("receiverName");
                    transaction.description = jObj.getString("currency");
                    // The result of this comparison is not used
                    currency.equals(jObj.getString("currency"));

                    // The next screen gets the receiver name both as a plain extra and inside
                    // transaction.branch, plus the account number exactly as typed.
                    Intent newIntent = new Intent(this, RegisterPindahBukuConfirmRekActivity.class);
                    newIntent.putExtra("receivername", transaction.branch);
                    newIntent.putExtra("norek", accountNumberInput.getText().toString());
                    newIntent.putExtra("portfolio", portfolio);
                    newIntent.putExtra("transaction", transaction);

                    startActivity(newIntent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        } else if (mode.equals("2")) {
            if (AppUtils.handleErrorResponse(response, this)) {
                try {
                    JSONObject jObj = new JSONObject(response);
                    Intent newIntent = new Intent(this, RegisterPindahBukuConfirmActivity.class);
                    newIntent.putExtra("portfolio", portfolio);
                    newIntent.putExtra("transaction", transaction);
                    newIntent.putExtra("headerText",getString(R.string.menu_title_pindah_buku));
                    // description must be present; if getString throws, nothing opens and this
                    // screen stays.
                    newIntent.putExtra("bodyText", jObj.getString("description"));
                    newIntent.putExtra("backDestination", "wantTransfer");

                    startActivityForResult(newIntent, 1);
                    // finish removes the entry form, so it does not stay under the confirmation
                    // screen.
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

    }
}
