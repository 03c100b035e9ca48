/*
 * Collects the destination bank and account number for a BI-FAST account registration, using two
 * server requests that share the onResult callback. Bank search sets requestType to "L" and posts
 * a bank-list request. Its reply opens PilihBankTransferBIfast in T2 mode for request code 1, and
 * the chosen bank returns through onActivityResult into bankId, bankName and the bank label.
 * Submit sets requestType to "N", checks the inputs and posts an account inquiry. That reply
 * supplies the receiver name and opens RegisterNorekBifastConfirmActivity.
 */
package com.elrobex.bankntt.mb.nttmobile.activity.transfer.bifast;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.model.Portfolio;
import app.model.TransactionDetail;
import app.model.TransactionItem;
import app.net.HttpPostTask;
import app.net.TaskCallback;
import app.ui.base.SessionGuardActivity;
import app.util.AppUtils;

import com.elrobex.bankntt.mb.nttmobile.R;

import app.util.AppHelper;

import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterNorekBifastActivity extends SessionGuardActivity implements View.OnClickListener, TaskCallback<Object> {

    public ImageView backButton;
    public ImageView searchBankButton;
    public Button submitButton;
    public EditText accountNumberInput;

    public TextView titleText;
    public TextView bankNameText;
    public Portfolio portfolio;
    /**
     * bankId and bankName start from the intent extras and are replaced whenever a bank is picked
     * from the list.
     */
    public String bankId;
    /**
     * Set to "N" by submit and to "L" by bank search just before each request; onResult reads it
     * to tell the two replies apart.
     */
    public String requestType;
    public String bankName;
    public String billerCode;
    /**
     * Built anew on each submit that passes the checks, and forwarded to the confirmation screen.
     */
    public TransactionItem transferData;
    public TransactionDetail transactionData;

    @Override
    public void onResult(Object... result) {
        String rest_result = (String) result[0];
        System.out.println("respon register norek bifast " + rest_result);

        // AppUtils.handleErrorResponse must accept the reply before either branch runs.
        if (AppUtils.handleErrorResponse(rest_result, this)) {
            if (requestType == "N") {

                // account inquiry: take the receiver name and continue to the confirmation screen
                try {
                    // If the reply is not JSON or lacks receiverName, the exception is only
                    // printed and destinationAccount is left unchanged, but the confirmation
                    // screen still opens.
                    JSONObject jsonObject = new JSONObject(rest_result);
                    System.out.println("registrasi bank" + rest_result);

                    String temprecName = jsonObject.getString("receiverName");
                    transferData.destinationAccount = temprecName;
                } catch (JSONException e) {
                    e.printStackTrace();
                }


                Intent nextActivity;
                nextActivity = new Intent(this, RegisterNorekBifastConfirmActivity.class);
                // The typed account number travels in sourceAccount, and the receiver name in
                // destinationAccount.
                nextActivity.putExtra("receivername", transferData.destinationAccount);
                nextActivity.putExtra("norek", transferData.sourceAccount);
                nextActivity.putExtra("portfolio", portfolio);
                nextActivity.putExtra("transaction", transactionData);
                nextActivity.putExtra("transfer", transferData);

                startActivity(nextActivity);
            } else {
                Intent nextActivity;
                // T2 makes the bank list hand the chosen bank back through setResult instead of
                // requesting cities. The raw reply goes along as rest_result, which that screen
                // parses as a JSON array of bankNickname and bankId entries.
                nextActivity = new Intent(this, PilihBankTransferBIfast.class);
                nextActivity.putExtra("portfolio", portfolio);
                nextActivity.putExtra("transferType","T2");
                nextActivity.putExtra("rest_result", rest_result);
                nextActivity.putExtra("isTransfer", false);
                startActivityForResult(nextActivity, 1);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_submit) {
            requestType = "N";
            // The checks run in order: a bank must be shown in the label before the account field
            // is looked at, and a request is sent only when both pass.
            if (!AppHelper.isNotBlank(bankNameText.getText().toString())) {
                AlertDialog dialog = new AlertDialog.Builder(this)
                        .setTitle(getString(R.string.attention_title))
                        .setMessage(getString(R.string.err_empty_bank))
                        .setNeutralButton(getString(R.string.ok), null)
                        .show();
            }
            else if (!(AppHelper.hasText(accountNumberInput))) {
                AlertDialog dialog = new AlertDialog.Builder(this)
                        .setTitle(getString(R.string.attention_title))
                        .setMessage(getString(R.string.err_empty_account))
                        .setNeutralButton(getString(R.string.ok), null)
                        .show();

            } else {
                transferData = new TransactionItem();
                // transferData stores the bank id in its time field and the bank name in its
                // currency field, while sourceAccount holds the typed destination account number.
                transferData.id = -1L;
                transferData.reference = userId;
                transferData.sourceAccount = accountNumberInput.getText().toString();
                transferData.time = bankId;
                transferData.currency = bankName;
                System.out.println("transfer.setbankName");

                JSONObject object = new JSONObject();
                StringBuilder url = new StringBuilder();
                try {
                    // The typed account goes into customerReference, and the bank id fills both
                    // bankId and billerCode. accountNumber is the user's own account from
                    // portfolio, so portfolio must be non-null here.
                    object.put("customerReference", accountNumberInput.getText().toString());
                    object.put("bankId", bankId);
                    object.put("billerCode", bankId);
                    object.put("billerName", bankName);
                    object.put("accountNumber", portfolio.accountNumber);
                    object.put("transactionType", "T1");

                    String signature = AppUtils.getDeviceSignature(this);

                    url.append("https://mobile.service.example/ib/rest/");
                    url.append("transfer/inquiryRegisterBifastPost");

                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    params.add(new BasicNameValuePair("customerId", String.valueOf(userId)));
                    params.add(new BasicNameValuePair("sessionId", sessionName));
                    params.add(new BasicNameValuePair("deviceId", signature));
                    params.add(new BasicNameValuePair("json", object.toString()));

                    // The form entity URL-encodes the session fields and the JSON body;
                    // HttpPostTask posts it and later calls onResult.
                    UrlEncodedFormEntity urlEncodedFormEntity = new UrlEncodedFormEntity(params);

                    HttpPostTask httpPostTask = new HttpPostTask(this, this);
                    httpPostTask.execute(url.toString(), 2, urlEncodedFormEntity);


                    System.out.println("bankID registrasi" + bankId);
                    System.out.println("biller code registrasi" + billerCode) ;


                    String test22 = url.toString() + "=======" + params.toString();
                } catch (JSONException e) {
                    // JSON and encoding errors are only printed, so on failure nothing is sent and
                    // no message appears.
                    e.printStackTrace();

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

            }

        }
        else if (v.getId() == R.id.btn_cari_bank) {
            System.out.println("mantap");
            // The bank-list request sends only the session fields, with no JSON body.
            requestType = "L";
            String signature = AppUtils.getDeviceSignature(this);

            StringBuilder url = AppHelper.joinBuilder("https://mobile.service.example/ib/rest/", "transfer/getBankBifastListPost");

            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("customerId", String.valueOf(userId)));
            params.add(new BasicNameValuePair("sessionId", sessionName));
            params.add(new BasicNameValuePair("deviceId", signature));

            try {

                UrlEncodedFormEntity urlEncodedFormEntity = new UrlEncodedFormEntity(params);

                HttpPostTask httpPostTask = new HttpPostTask(this, this);
                httpPostTask.execute(url.toString(), 2, urlEncodedFormEntity);

                System.out.println("REQ transfer/getBankBifastListPost " + url);

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        // This check runs after the id branches; the back button matches neither id, so it only
        // reaches onBackPressed.
        if (v == backButton) {
            onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_norek_transfer_bi_fast);

        Bundle data = getIntent().getExtras();
        // Extras must be present. On first open bankName and bankId may be absent, which leaves
        // the label empty until a bank is picked.
        portfolio = getIntent().getExtras().getParcelable("portfolio");

        bankName = data.getString("bankName");

        bankId = data.getString("bankId");

        String bankNick = data.getString("bankNickname");

        PrintStream out = System.out;
        AppHelper.printAppended(AppHelper.newBuilder("ISI INI bankName "), bankName, out);

        System.out.println(AppHelper.newBuilder("ISI INI bankCode ").append(bankId).toString());

        bankNameText = findViewById(R.id.tv_bankNameSelected);
        bankNameText.setText(bankName);

        accountNumberInput = findViewById(R.id.input_account_number);

        submitButton = findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(this);

        backButton = findViewById(R.id.btn_back);
        backButton.setOnClickListener(this);

        searchBankButton = findViewById(R.id.btn_cari_bank);
        searchBankButton.setOnClickListener(this);

        titleText = findViewById(R.id.title_text);

        titleText.setText(this.getResources().getString(R.string.title_activity_transfer_bifast_2));

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent nextActivity) {
        super.onActivityResult(requestCode, resultCode, nextActivity);
        // Only the bank-list request (code 1) with RESULT_OK updates the selection, reading the
        // bankName and bankId that PilihBankTransferBIfast puts in the returned intent. Leaving
        // that list with back gives no RESULT_OK, so the previous choice stays.
        if (resultCode == RESULT_OK && requestCode == 1) {
             bankName = nextActivity.getStringExtra("bankName");
            System.out.println(AppHelper.newBuilder("ISI bankName ").append(bankName).toString());

            bankId = nextActivity.getStringExtra("bankId");
            System.out.println(AppHelper.newBuilder("ISI bankCode ").append(bankId).toString());

            String isTransferp = nextActivity.getStringExtra("bankNickname");
            bankNameText = findViewById(R.id.tv_bankNameSelected);
            bankNameText.setText(bankName);
        }
    }

    @Override
    public void onBackPressed(){
        // The slide-out animation is set after the default back handling and before finish.
        super.onBackPressed();

        overridePendingTransition(R.anim.no_animation, R.anim.slide_out_right);
        finish();
    }
}
