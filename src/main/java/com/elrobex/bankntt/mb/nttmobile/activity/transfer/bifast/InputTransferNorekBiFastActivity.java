/*
 * Collects a BI-FAST transfer to an account number. The user picks a source account from the
 * session portfolio, can pick a destination bank, and enters the amount, reference and
 * description. Two different POSTs report to the same onResult, so transferMode is set to "L"
 * before the bank-list request and to "S" before the inquiry, and onResult branches on it to open
 * either PilihBankTransfer or TransferByRekBiFastActivity. The bank chosen in PilihBankTransfer
 * comes back through onActivityResult into bankCode and the bank name view, and the inquiry then
 * sends both. The launching intent must carry a "transaction" parcelable whose memo, branchName
 * and referenceNo prefill the form.
 */
package com.elrobex.bankntt.mb.nttmobile.activity.transfer.bifast;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrobex.bankntt.mb.nttmobile.R;
import com.elrobex.bankntt.mb.nttmobile.activity.transfer.PilihBankTransfer;

import app.util.AppHelper;
import app.fragments.AccountPickerSheet;
import app.model.Portfolio;
import app.model.TransactionDetail;
import app.net.HttpPostTask;
import app.net.TaskCallback;
import app.session.SessionState;
import app.ui.base.SessionGuardActivity;
import app.util.AppUtils;
import app.util.ThousandsSeparatorTextWatcher;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InputTransferNorekBiFastActivity extends SessionGuardActivity implements
        AccountPickerSheet.AccountSelectListener, View.OnClickListener, TaskCallback<Object> {
    public ImageView backButton;
    public Button submitButton;
    public EditText amountInput, customerReferenceInput, descriptionInput;
    public TextView billerNameView, portfolioNameView, accountNumberView, placeholderView;
    public FrameLayout detailsContainer;
    public List<Portfolio> portfolioList;
    /**
     * Set only by onAccountSelected, and the inquiry reads its accountNumber, so a source account
     * has to be picked before submitting.
     */
    public Portfolio selectedPortfolio;
    public View stepIndicator1, stepIndicator2, stepIndicator3;
    /**
     * Read from SessionState in onCreate and forwarded to the bank picker as its "portfolio"
     * extra.
     */
    public Portfolio defaultPortfolio;
    /**
     * bankCode and bankName stay null until the bank picker returns. transferMode stays null until
     * a request is sent, and after that it tells onResult which request a response belongs to.
     */
    public String bankCode, bankName, transferMode;
    /**
     * One sheet per activity, given the portfolio JSON in onCreate; it reports the chosen row back
     * through onAccountSelected.
     */
    public final AccountPickerSheet portfolioPicker = new AccountPickerSheet();
    /**
     * Filled from the launching intent in onCreate and read again by the inquiry when no bank has
     * been picked.
     */
    public TransactionDetail transactionData;
    public ImageView bankPickerIcon;

    @Override
    public void onAccountSelected(int position) {
        // The position indexes portfolioList, which onCreate builds from the same portfolio JSON
        // handed to the picker, so row n of the sheet maps to entry n here.
        selectedPortfolio = portfolioList.get(position);
        // Swaps the placeholder for the account details; onCreate starts the name, number and
        // container hidden.
        placeholderView.setVisibility(View.GONE);
        detailsContainer.setVisibility(View.VISIBLE);

        portfolioNameView.setVisibility(View.VISIBLE);
        portfolioNameView.setText(selectedPortfolio.field1);
        accountNumberView.setVisibility(View.VISIBLE);
        accountNumberView.setText(selectedPortfolio.accountNumber);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_btn) {
            onBackPressed();
        } else if (v.getId() == R.id.btn_pilihRek2) {
            portfolioPicker.show(getSupportFragmentManager(), portfolioPicker.getTag());
        } else if (v.getId() == R.id.picker_bank_icon) {
            // Marks the pending request as the bank-list lookup so that onResult opens the bank
            // picker and not the confirmation screen.
            transferMode = "L";
            String deviceId = AppUtils.getDeviceSignature(InputTransferNorekBiFastActivity.this);

            StringBuilder url = AppHelper.join("https://ibank.bank.example/ib/rest/", "transfer/getBankBifastListPost");
            // The form carries only the customer, session and device identifiers; the response is
            // passed on unparsed to PilihBankTransfer.
            List<NameValuePair> parameters = new ArrayList<NameValuePair>();
            parameters.add(new BasicNameValuePair("customerId",
                    String.valueOf(userId)));
            parameters.add(new BasicNameValuePair("sessionId", sessionName));
            parameters.add(new BasicNameValuePair("deviceId", deviceId));

            UrlEncodedFormEntity entity = null;
            try {
                entity = new UrlEncodedFormEntity(parameters);
                final HttpPostTask task = new HttpPostTask(this,
                        InputTransferNorekBiFastActivity.this);
                // The task runs asynchronously, and its response arrives in onResult because this
                // activity is passed in as the TaskCallback.
                task.execute(url.toString(), 2, entity);
                System.out.println("REQ transfer/getBankBifastListPost "+url);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }else if (v.getId() == R.id.btn_konfirm) {
            // The checks run in order and the first failure shows a dialog and stops; the inquiry
            // is sent only when all four pass.
            if (accountNumberView.getText().equals("0")) {
                new AlertDialog.Builder(InputTransferNorekBiFastActivity.this)
                        .setTitle(getString(R.string.info_title_error))
                        .setMessage(getString(R.string.transfer_account_number_validation1))
                        .setNeutralButton(getString(R.string.label_ok_beta), null).show();

            } else if (!AppUtils.isNotBlank(billerNameView.getText().toString())) {
                new AlertDialog.Builder(InputTransferNorekBiFastActivity.this)
                        .setTitle(getString(R.string.info_title_error))
                        .setMessage(getString(R.string.bifast_transfer_bankname))
                        .setNeutralButton(getString(R.string.label_ok_beta), null).show();
            } else if (!AppHelper.hasText(amountInput)) {
                new AlertDialog.Builder(InputTransferNorekBiFastActivity.this)
                        .setTitle(getString(R.string.info_title_error))
                        .setMessage("Nominal Tidak Boleh Kosong")
                        .setNeutralButton(getString(R.string.label_ok_beta), null).show();
            } else if (!AppHelper.hasText(customerReferenceInput)) {
                new AlertDialog.Builder(InputTransferNorekBiFastActivity.this)
                        .setTitle(getString(R.string.info_title_error))
                        .setMessage("Rekening Tujuan Tidak Boleh Kosong")
                        .setNeutralButton(getString(R.string.label_ok_beta), null).show();
            } else {
                // Set before sending so that onResult routes the inquiry response to
                // TransferByRekBiFastActivity.
                transferMode = "S";
                String deviceId = AppUtils.getDeviceSignature(InputTransferNorekBiFastActivity.this);
                String amount1 = amountInput.getText().toString().trim();
                // amount2, the text after stripGrouping, is what goes into the request's amount
                // field, not the text as displayed.
                String amount2 = ThousandsSeparatorTextWatcher.stripGrouping(amount1);


                JSONObject json = new JSONObject();
                StringBuilder url = AppHelper.concat("https://ibank.bank.example/ib/rest/", "transfer/inquiryTransferBifastPost");
                try {
                    json.put("accountNumber", selectedPortfolio.accountNumber);
                    json.put("customerReference", customerReferenceInput.getText().toString());
                    // bankId comes from the bank picked on the list, or else from the transaction
                    // passed in the launching intent.
                    json.put("bankId", bankCode != null ? bankCode : transactionData.referenceNo);
                    // This is the text currently shown, which onCreate fills from the first part
                    // of branchName and a bank pick replaces.
                    json.put("billerName", billerNameView.getText().toString());
                    json.put("amount", amount2);
                    json.put("description", descriptionInput.getText().toString());

                    List<NameValuePair> parameters = new ArrayList<NameValuePair>();
                    parameters.add(new BasicNameValuePair("customerId", String.valueOf(userId)));
                    parameters.add(new BasicNameValuePair("sessionId", sessionName));
                    parameters.add(new BasicNameValuePair("deviceId", deviceId));
                    // The inquiry fields travel as one JSON string in the "json" form parameter,
                    // next to the plain identifiers.
                    parameters.add(new BasicNameValuePair("json", json.toString()));

                    UrlEncodedFormEntity entity = new UrlEncodedFormEntity(parameters);
                    System.out.println("REQ bifast/inquiryProxy " + url + " ==== " + json.toString());
                    final HttpPostTask task = new HttpPostTask(this,
                            InputTransferNorekBiFastActivity.this);
                    task.execute(url.toString(), 2, entity);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inputproxy);
        // Read before the views are bound so it can be logged here and later passed to the bank
        // picker.
        defaultPortfolio = SessionState.instance.config;
        System.out.println("ISI portfolioDefault " + defaultPortfolio.accountNumber);
        amountInput = (EditText) findViewById(R.id.tv_nominal);
        // The watcher stays attached to amountInput for the life of the screen; onClick passes
        // that field's text through stripGrouping before sending.
        amountInput.addTextChangedListener(new ThousandsSeparatorTextWatcher(amountInput));
        customerReferenceInput = (EditText) findViewById(R.id.trf_ref);
        descriptionInput = (EditText) findViewById(R.id.et_Description);
        billerNameView = (TextView) findViewById(R.id.btn_pilihThbankX);

        //inisialisasi step
        stepIndicator1 = (View) findViewById(R.id.step_indicator_1);
        stepIndicator2 = (View) findViewById(R.id.step_indicator_2);
        stepIndicator3 = (View) findViewById(R.id.step_indicator_3);
        // Marks step one of three as in progress and leaves the other two grey.
        stepIndicator1.setBackgroundColor(getResources().getColor(R.color.runningProcess));
        stepIndicator2.setBackgroundColor(getResources().getColor(R.color.Ash));
        stepIndicator3.setBackgroundColor(getResources().getColor(R.color.Ash));

        // panel Bank picker
        bankPickerIcon = (ImageView) findViewById(R.id.picker_bank_icon);
        bankPickerIcon.setOnClickListener(this);

        submitButton = (Button) findViewById(R.id.btn_konfirm);
        submitButton.setOnClickListener(this);
        backButton = (ImageView) findViewById(R.id.back_btn);
        backButton.setOnClickListener(this);

        ((TextView) findViewById(R.id.btn_pilihRek2)).setOnClickListener(this);

        // inisialisasi portfolio
        String portfolio = SessionState.instance.portfolioJson;
        try {
            JSONArray porjson = new JSONArray(portfolio);

            if (portfolioList == null)
                portfolioList = new ArrayList<Portfolio>();
            else portfolioList.clear();

            for (int j = 0; j < porjson.length(); j++) {
                Portfolio p = new Portfolio();
                p.portfolioType = porjson.getJSONObject(j).getString("portfolioType");
                p.portfolioId = porjson.getJSONObject(j).getLong("portfolioId");
                p.field1 = porjson.getJSONObject(j).getString("field1");
                p.accountNumber = porjson.getJSONObject(j).getString("field2");
                p.field3 = porjson.getJSONObject(j).getString("field3");
                p.field4 = porjson.getJSONObject(j).getString("field4");
                if (porjson.getJSONObject(j).has("field5"))
                    p.field5 = porjson.getJSONObject(j).getString("field5");
                p.currency = porjson.getJSONObject(j).getString("isoCurrency");
                if (porjson.getJSONObject(j).has("jointStatus"))
                    p.jointStatus = porjson.getJSONObject(j).getString("jointStatus");
                portfolioList.add(p);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        portfolioNameView = (TextView) findViewById(R.id.account_name_2);
        accountNumberView = (TextView) findViewById(R.id.account_number_2);
        placeholderView = (TextView) findViewById(R.id.placeholder_text_2);
        detailsContainer = (FrameLayout) findViewById(R.id.account_container_2);

        // Only the placeholder shows at first; onAccountSelected reveals the details.
        placeholderView.setVisibility(View.VISIBLE);
        portfolioNameView.setVisibility(View.GONE);
        accountNumberView.setVisibility(View.GONE);
        detailsContainer.setVisibility(View.GONE);

        // The picker receives the same session JSON that was parsed above, which keeps its row
        // order in step with portfolioList.
        Bundle b = AppHelper.bundleOf("portfolio", SessionState.instance.portfolioJson);
        portfolioPicker.setArguments(b);

        //get object from intent
        Bundle extras = getIntent().getExtras();
        // The extras must hold a "transaction" parcelable; its fields prefill the form and supply
        // the fallback bankId.
        transactionData = (TransactionDetail) extras.getParcelable("transaction");
        // Only the text before the first ";;" is shown as the bank name. For example, "ABC;;123"
        // gives "ABC", and a value with no ";;" is shown whole.
        String[] parts = transactionData.branchName.split(";;");

        customerReferenceInput.setText(transactionData.memo);
        billerNameView.setText(parts[0]);

        System.out.println("bankID : " + transactionData.referenceNo);
    }

    @Override
    public void onResult(Object... params) {
        String result = (String) params[0];
        System.out.println("Respon bifast/inquiryProxy " + result);

        // When handleErrorResponse returns true the flow goes on, and transferMode then decides
        // which screen gets the raw response.
        if (AppUtils.handleErrorResponse(result, this)) {
            if (transferMode.equalsIgnoreCase("L")) {

                System.out.println("MASUK  choice == L");
                System.out.println("ISI resultBank " + result);

                Intent intent = new Intent(InputTransferNorekBiFastActivity.this, PilihBankTransfer.class);
                intent.putExtra("portfolio", defaultPortfolio);
                intent.putExtra("transferType", "BIFAST");
                intent.putExtra("rest_result", result);
                intent.putExtra("isTransfer", false);
                // Request code 2 is the one onActivityResult checks to read the chosen bank.
                startActivityForResult(intent, 2);

            } else if (transferMode.equalsIgnoreCase("S")) {
                System.out.println("MASUK CHOICE S");
                System.out.println("ISI RESULT INQ " + result);
                // The inquiry response is handed over unparsed as the "result" extra.
                Intent intent = new Intent(InputTransferNorekBiFastActivity.this, TransferByRekBiFastActivity.class);
                intent.putExtra("result", result);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves bankCode and the shown bank name unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == 2) {
                bankName = data.getStringExtra("bankName");
                System.out.println("ISI bankName " + bankName);
                billerNameView.setText(bankName);

                // Once set, bankCode takes precedence over transactionData.referenceNo as the
                // inquiry's bankId.
                bankCode = data.getStringExtra("bankCode");
                System.out.println("ISI bankCode " + bankCode);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // finish is called first and the default back handling runs after it.
        InputTransferNorekBiFastActivity.this.finish();
        super.onBackPressed();
    }
}
