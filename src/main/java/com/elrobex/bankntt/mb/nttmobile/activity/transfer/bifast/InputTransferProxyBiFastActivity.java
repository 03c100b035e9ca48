/*
 * Collects a BI-FAST transfer addressed by proxy instead of by account number. The user gives a
 * source account from the session portfolio, the receiver's proxy value, an amount and a
 * description. Submitting runs the checks, posts the proxy inquiry, and onResult forwards the raw
 * response to TransferConfirmByProxyActivity. This screen sends only one kind of request, so it
 * needs no mode flag like the account-number form has. The launching intent must carry a
 * "transaction" parcelable whose memo prefills the proxy field.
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

public class InputTransferProxyBiFastActivity extends SessionGuardActivity implements
        AccountPickerSheet.AccountSelectListener, View.OnClickListener, TaskCallback<Object> {
    public ImageView backButton;
    public Button submitButton;
    public EditText amountInput, proxyValueInput, descriptionInput;
    public TextView portfolioNameView, accountNumberView, placeholderView;
    public FrameLayout detailsContainer;
    public List<Portfolio> portfolioList;
    /**
     * Set only by onAccountSelected and read by the inquiry for its accountNumber, so a source
     * account has to be picked before submitting.
     */
    public Portfolio selectedPortfolio;
    public View stepIndicator1, stepIndicator2, stepIndicator3;
    /**
     * Given the session portfolio JSON in onCreate; it reports the chosen row back through
     * onAccountSelected.
     */
    public final AccountPickerSheet portfolioPicker = new AccountPickerSheet();
    public TransactionDetail transactionData;

    @Override
    public void onAccountSelected(int position) {
        // The position indexes portfolioList, which is parsed from the same JSON given to the
        // picker, so the sheet's rows and the list stay aligned.
        selectedPortfolio = portfolioList.get(position);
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
        } else if (v.getId() == R.id.btn_konfirm) {
            // The checks cover the account, then the proxy, then the amount; the first failure
            // shows a dialog and nothing is sent.
            if (accountNumberView.getText().equals("0")) {
                new AlertDialog.Builder(InputTransferProxyBiFastActivity.this)
                        .setTitle(getString(R.string.info_title_error))
                        .setMessage(getString(R.string.transfer_account_number_validation1))
                        .setNeutralButton(getString(R.string.label_ok_beta), null).show();

            } else if (!AppHelper.hasText(proxyValueInput)) {
                new AlertDialog.Builder(InputTransferProxyBiFastActivity.this)
                        .setTitle(getString(R.string.info_title_error))
                        .setMessage("Proxy Tidak Boleh Kosong")
                        .setNeutralButton(getString(R.string.label_ok_beta), null).show();
            } else if (!AppHelper.hasText(amountInput)) {
                new AlertDialog.Builder(InputTransferProxyBiFastActivity.this)
                        .setTitle(getString(R.string.info_title_error))
                        .setMessage("Nominal Tidak Boleh Kosong")
                        .setNeutralButton(getString(R.string.label_ok_beta), null).show();
            } else {
                String amount1 = amountInput.getText().toString().trim();
                // amount2, the text after stripGrouping, is the value put in the request's amount
                // field.
                String amount2 = ThousandsSeparatorTextWatcher.stripGrouping(amount1);


                String deviceId = AppUtils.getDeviceSignature(InputTransferProxyBiFastActivity.this);

                JSONObject json = new JSONObject();
                StringBuilder url = AppHelper.concat("https://ibank.bank.example/ib/rest/", "transfer/inquiryProxyTransferBifastPost");
                try {
                    json.put("accountNumber", selectedPortfolio.accountNumber);
                    // The proxy value is trimmed before sending, while the description goes as
                    // typed.
                    json.put("receiverProxyValue", proxyValueInput.getText().toString().trim());
                    json.put("description", descriptionInput.getText().toString());
                    json.put("amount", amount2);


                    List<NameValuePair> parameter = new ArrayList<NameValuePair>();
                    parameter.add(new BasicNameValuePair("customerId", String.valueOf(userId)));
                    parameter.add(new BasicNameValuePair("sessionId", sessionName));
                    parameter.add(new BasicNameValuePair("deviceId", deviceId));
                    // The inquiry fields go as one JSON string in the "json" form parameter, next
                    // to the plain identifiers.
                    parameter.add(new BasicNameValuePair("json", json.toString()));

                    UrlEncodedFormEntity entity = new UrlEncodedFormEntity(parameter);
                    System.out.println("REQ transfer/inquiryProxyTransferBifast " + url + " ==== " + json.toString());

                    final HttpPostTask task = new HttpPostTask(this,
                            InputTransferProxyBiFastActivity.this);
                    // The response arrives asynchronously in onResult because this activity is
                    // passed in as the TaskCallback.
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
        setContentView(R.layout.activity_inputproxybifast);

        stepIndicator1 = (View) findViewById(R.id.step_indicator_1);
        stepIndicator2 = (View) findViewById(R.id.step_indicator_2);
        stepIndicator3 = (View) findViewById(R.id.step_indicator_3);
        // Marks the first of three steps as in progress and greys the other two.
        stepIndicator1.setBackgroundColor(getResources().getColor(R.color.runningProcess));
        stepIndicator2.setBackgroundColor(getResources().getColor(R.color.Ash));
        stepIndicator3.setBackgroundColor(getResources().getColor(R.color.Ash));

        amountInput = (EditText) findViewById(R.id.tv_nominal);
        // The watcher stays attached to amountInput; onClick passes that field's text through
        // stripGrouping before it is sent.
        amountInput.addTextChangedListener(new ThousandsSeparatorTextWatcher(amountInput));
        proxyValueInput = (EditText) findViewById(R.id.et_proxy);
        descriptionInput = (EditText) findViewById(R.id.et_Description);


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

        // The account details stay hidden until onAccountSelected swaps them in for the
        // placeholder.
        placeholderView.setVisibility(View.VISIBLE);
        portfolioNameView.setVisibility(View.GONE);
        accountNumberView.setVisibility(View.GONE);
        detailsContainer.setVisibility(View.GONE);

        // Handing the picker the same JSON keeps its rows in the same order as portfolioList.
        Bundle b = AppHelper.bundleOf("portfolio", SessionState.instance.portfolioJson);
        portfolioPicker.setArguments(b);

        //get object from intent
        Bundle extras = getIntent().getExtras();
        // The extras must hold a "transaction" parcelable, or the next line has nothing to read
        // from.
        transactionData = (TransactionDetail) extras.getParcelable("transaction");

        // The proxy field starts out with the transaction's memo, and the user can edit it before
        // submitting.
        proxyValueInput.setText(transactionData.memo);
    }

    @Override
    public void onResult(Object... params) {
        String result = (String) params[0];
        System.out.println("RESULT Input Proxy " + result);

        // The confirmation screen opens only when handleErrorResponse returns true, and it gets
        // the response unparsed as "result".
        if (AppUtils.handleErrorResponse(result, this)) {
            Intent intent = new Intent(InputTransferProxyBiFastActivity.this, TransferConfirmByProxyActivity.class);
            intent.putExtra("result", result);
            startActivity(intent);
        }
    }

    @Override
    public void onBackPressed() {
        // finish is called first and the default back handling runs after it.
        InputTransferProxyBiFastActivity.this.finish();
        super.onBackPressed();
    }
}
