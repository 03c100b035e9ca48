/*
 * Shows the result of a BPJS Kesehatan bill inquiry and lets the user pick a source account and
 * confirm payment with a PIN. onCreate unpacks the inquiry reply from the "rest_result" extra into
 * inquiryData and summary rows, and builds the account list from the session's portfolio JSON.
 * Choosing an account through onAccountSelected or onPortfolioSelected switches the screen into
 * its selected state, where the confirm button shows. The PIN returns through onActivityResult,
 * which posts the payment; the reply reaches onResult, which opens the success screen with the
 * shared extras bundle. Payment reads selectedPortfolio, so an account must be chosen first.
 */
package com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.bpjs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.core.content.ContextCompat;

import com.elrobex.bankntt.mb.nttmobile.R;
import com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.PaymentSuccessActivity;

import app.fragments.AccountPickerSheet;
import app.fragments.PortfolioSheet;
import app.model.NameValue;
import app.model.Portfolio;
import app.net.RequestTask;
import app.net.TaskCallback;
import app.session.SessionState;
import app.transfer.adapter.ShoppingSummaryAdapter;
import app.ui.base.SessionGuardActivity;
import app.ui.payment.bpjs.BpjsBackClickListener;
import app.ui.payment.bpjs.BpjsDialogClickListener;
import app.ui.payment.bpjs.BpjsPinClickListener;
import app.util.AppUtils;


import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the callback for the request task and for both account picker sheets, so replies and
 * selections all land in this one instance.
 */
public class PaymentBPJSDetailActivity extends SessionGuardActivity implements TaskCallback, PortfolioSheet.PortfolioSelectListener, AccountPickerSheet.AccountSelectListener {
    public RecyclerView recyclerView;
    public ShoppingSummaryAdapter adapter;
    public LinearLayoutManager layoutManager;

    public Button inquiryButton, confirmButton;
    public ImageView backButton, bankIcon;
    public TextView titleText, emptyView, changeText, accountNameText, accountNumberText, defaultText, billCodeText;
    public RelativeLayout selectedPanel;
    public LinearLayout bankIconContainer;
    public Bundle extras;
    /**
     * inquiryData is the raw JSON string from the inquiry reply; it is parsed again at payment
     * time rather than kept as an object.
     */
    public String keyValueListJson, inquiryData;
    /**
     * Position chosen in onAccountSelected, counted in the filtered portfolios list.
     */
    public int selectedIndex;

    public List<NameValue> keyValueList;
    /**
     * Holds only accounts of types T, TB, G or GB, so positions reported by the picker index this
     * filtered list and not the raw session JSON.
     */
    public List<Portfolio> portfolios;
    /**
     * Set only in onAccountSelected; onPortfolioSelected stores the chosen number in extras under
     * "accountNumberSave" instead.
     */
    public Portfolio selectedPortfolio;

    /**
     * Receives the session's raw portfolio JSON as its "portfolio" argument in onCreate.
     */
    public AccountPickerSheet portfolioFragment = new AccountPickerSheet();

    @Override
    public void onPortfolioSelected(final Portfolio portfolio) {
        showSelectedState();
        accountNameText.setText(portfolio.field1 + " (" + portfolio.currency + ")");
        accountNumberText.setText(portfolio.accountNumber);
        extras.putString("accountNumberSave", portfolio.accountNumber);
        // "accountDefault" is put into extras by the input screen; if that key is absent,
        // getString yields null, equals is false, and the default label stays hidden.
        if(portfolio.accountNumber.equals(extras.getString("accountDefault"))){
            defaultText.setVisibility(View.VISIBLE);
        }else {
            defaultText.setVisibility(View.GONE);
        }
        // Matching is exact and case-sensitive; for example "GB" takes the giro drawables, while a
        // type outside these branches keeps whatever icon and background were shown before.
        if("T".equals(portfolio.portfolioType) || "TB".equals(portfolio.portfolioType) ){
            bankIcon.setImageResource(R.drawable.ic_account_tabungan_ntt);
            bankIconContainer.setBackground(ContextCompat.getDrawable(PaymentBPJSDetailActivity.this, R.drawable.ic_background_tabungan));
        } else if("G".equals(portfolio.portfolioType) || "GB".equals(portfolio.portfolioType)){
            bankIcon.setImageResource(R.drawable.ic_account_giro_ntt);
            bankIconContainer.setBackground(ContextCompat.getDrawable(PaymentBPJSDetailActivity.this, R.drawable.ic_background_giro));
        } else if("D".equals(portfolio.portfolioType)){
            bankIcon.setImageResource(R.drawable.ic_account_deposito_ntt);
            bankIconContainer.setBackground(ContextCompat.getDrawable(PaymentBPJSDetailActivity.this, R.drawable.ic_background_deposito));
        } else if("L".equals(portfolio.portfolioType)){
            bankIcon.setImageResource(R.drawable.ic_account_loan_ntt);
            bankIconContainer.setBackground(ContextCompat.getDrawable(PaymentBPJSDetailActivity.this, R.drawable.ic_background_loan));
        }
    }

    @Override
    public void onAccountSelected(int position) {
        selectedIndex = position;
        System.out.println("posisi " + selectedIndex);
        selectedPortfolio = portfolios.get(position);
        emptyView.setVisibility(View.GONE);
        selectedPanel.setVisibility(View.VISIBLE);
        accountNameText.setText(selectedPortfolio.field1);
        accountNumberText.setText(selectedPortfolio.accountNumber);
        showSelectedState();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 0 && resultCode == Activity.RESULT_OK){
        final String passwordValue = data.getStringExtra("pin");

        if (!AppUtils.isNotBlank(passwordValue)) {

            AlertDialog.Builder alert6 = new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.commons_info))
                    .setMessage(getString(R.string.err_empty_pin))
                    .setNeutralButton(getString(R.string.commons_ok), null);
            alert6.show();
        } else if (passwordValue.length() < 6) {

            AlertDialog.Builder alert6 = new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.commons_info))
                    .setMessage(getString(R.string.err_6char_pin))
                    .setNeutralButton(getString(R.string.commons_ok), null);
            alert6.show();
        } else {
            // prepare value
            String pin = passwordValue;
            String deviceId = AppUtils.getDeviceSignature(this);

            try {
                JSONObject jsonObj = null;
                StringBuilder url = new StringBuilder();
                List<NameValuePair> params = new ArrayList<>();
                JSONObject json = new JSONObject();
                 // The chosen account number is added to the inquiry object, which is then sent as
                 // a string inside another object, giving
                 // {"inquiryData":"{...,\"accountNumber\":\"...\"}"}.
                 jsonObj = new JSONObject(inquiryData);
                jsonObj.put("accountNumber", selectedPortfolio.accountNumber);
                json.put("inquiryData", jsonObj.toString());
                url.append("https://ibank.example/ib/rest/").append("payment/bpjskesPost");
                params.add(new BasicNameValuePair("customerId", String.valueOf(userId)));
                params.add(new BasicNameValuePair("sessionId", sessionName));
                params.add(new BasicNameValuePair("deviceId", deviceId));
                params.add(new BasicNameValuePair("json", json.toString()));
                String log = url.toString();
                log = log + "=======" + params.toString();
                RequestTask task = new RequestTask(PaymentBPJSDetailActivity.this, PaymentBPJSDetailActivity.this);
                // The same json string goes both as a separate argument and inside params; the
                // reply comes back through onResult.
                task.execute(url.toString(), 2, sessionKey,
                        pin, json.toString(), params);
            } catch (final JSONException e) {
                e.printStackTrace();
            }
        }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f_payment_bpjs_one_detail_card);
        if(getIntent().getExtras() != null) {
            extras = getIntent().getExtras();
            String input = extras.getString("rest_result");
            try {
                JSONObject jsonObj = new JSONObject(input);
                // inquiryData is kept for the payment, keyValueList becomes the summary rows.
                if (jsonObj.has("inquiryData")) {
                    inquiryData = jsonObj.getString("inquiryData");
                }
                if (jsonObj.has("keyValueList")) {
                    keyValueListJson = jsonObj.getString("keyValueList");
                    keyValueList = parseKeyValueList(keyValueListJson);
                }
            } catch (final JSONException e) {
                e.printStackTrace();
            }
        }
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        layoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ShoppingSummaryAdapter(this, keyValueList);
        recyclerView.setAdapter(adapter);

        titleText = (TextView) findViewById(R.id.titleText);
        titleText.setText("BPJS Kesehatan");

        billCodeText = (TextView) findViewById(R.id.billCodeText);
        billCodeText.setText(getIntent().getExtras().getString("inputKodeBayar"));

        confirmButton = (Button) findViewById(R.id.confirmButton);
        inquiryButton = (Button) findViewById(R.id.inquiryButton);
        changeText = (TextView) findViewById(R.id.changeText);
        // Starts with inquiry shown and confirm hidden; showSelectedState swaps them once an
        // account is chosen.
        inquiryButton.setVisibility(View.VISIBLE);
        confirmButton.setVisibility(View.GONE);

        backButton = (ImageView) findViewById(R.id.imgBack);
        emptyView = (TextView) findViewById(R.id.emptyText);
        selectedPanel = (RelativeLayout) findViewById(R.id.accountLayout);
        emptyView.setVisibility(View.VISIBLE);
        selectedPanel.setVisibility(View.GONE);

        accountNameText = (TextView) findViewById(R.id.nameText);
        accountNumberText = (TextView) findViewById(R.id.accountText);
        defaultText = (TextView) findViewById(R.id.defaultText);
        bankIcon = (ImageView) findViewById(R.id.epayLogo);
        bankIconContainer = (LinearLayout) findViewById(R.id.bankLayout);


        // Each entry must have portfolioId, portfolioType, field1 to field4 and isoCurrency; one
        // missing key throws and ends the loop, keeping only the accounts added before it. field2
        // becomes accountNumber and field4 becomes productCode.
        String json = SessionState.instance.portfolioJson;
        try {
            JSONArray listDatas = new JSONArray(json);
            // Clears an existing list instead of replacing it, so any reference already holding
            // portfolios sees the new contents.
            if (portfolios == null) {
                portfolios = new ArrayList<>();
            } else {
                portfolios.clear();
            }

            for (int i = 0; i < listDatas.length(); i++) {
                Portfolio item = new Portfolio();

                item.portfolioId = listDatas.getJSONObject(i).getLong(
                        "portfolioId");
                item.portfolioType = listDatas.getJSONObject(i).getString(
                        "portfolioType");
                item.field1 = listDatas.getJSONObject(i).getString(
                        "field1");
                item.accountNumber = listDatas.getJSONObject(i).getString(
                        "field2");
                item.field3 = listDatas.getJSONObject(i).getString(
                        "field3");
                item.productCode = listDatas.getJSONObject(i).getString(
                        "field4");
                if (listDatas.getJSONObject(i).has("field5")) {
                    item.field5 = listDatas.getJSONObject(i).getString(
                            "field5");
                }
                item.currency = listDatas.getJSONObject(i).getString(
                        "isoCurrency");
                if (listDatas.getJSONObject(i).has("jointStatus")) {
                    item.jointStatus = listDatas.getJSONObject(i).getString(
                            "jointStatus");
                }

                // The (?i) flag makes the match case-insensitive over the whole type, so "tb" is
                // kept while "D" or "L" is dropped.
                if (item.portfolioType.matches("(?i)T|TB|G|GB")) portfolios.add(item); // same accounts as the picker lists

            }

        } catch (final JSONException e) {
            e.printStackTrace();
        }
        // The sheet gets the unfiltered JSON, not the filtered list built above.
        Bundle args = new Bundle();
        args.putString("portfolio", json);
        portfolioFragment.setArguments(args);

        backButton.setOnClickListener(new BpjsBackClickListener(PaymentBPJSDetailActivity.this));
        confirmButton.setOnClickListener(new BpjsPinClickListener(PaymentBPJSDetailActivity.this));
        changeText.setOnClickListener(new BpjsDialogClickListener(PaymentBPJSDetailActivity.this));
    }

    @Override
    public void onResult(final Object... target) {
        String raw = (String) target[0];

        if (AppUtils.handleErrorWithIb0002(raw, this)) {
            Intent intent = new Intent(this, PaymentSuccessActivity.class);
            extras.putString("bpjsPost", raw);
            intent.putExtra("portfolio", selectedPortfolio);
            intent.putExtra("inputKodeBayar", getIntent().getExtras().getString("inputKodeBayar"));
            intent.putExtras(extras);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Turns a JSON array into NameValue rows with trimmed text; a missing key or value becomes "".
     * For example, [{"key":" Total ","value":"50000 "}] gives ("Total","50000"). On a parse error
     * it returns the rows built so far, so the result is never null.
     */
    public final List<NameValue> parseKeyValueList(String keyValueListJson) {
        List<NameValue> keyValueList = new ArrayList<NameValue>();
        JSONArray jsonArray;
        try {
            jsonArray = new JSONArray(keyValueListJson);
            for (int i = 0; i < jsonArray.length(); i++) {

                String key = "";
                if (jsonArray.getJSONObject(i).has("key")) {
                    key = jsonArray.getJSONObject(i).getString("key")
                            .trim();
                }
                String value = "";
                if (jsonArray.getJSONObject(i).has("value")) {
                    value = jsonArray.getJSONObject(i).getString("value")
                            .trim();
                }
                NameValue keyValue = new NameValue(key, value);
                keyValueList.add(keyValue);
            }
        } catch (final JSONException e) {
            e.printStackTrace();
        }
        return keyValueList;
    }
    /**
     * Hides inquiry, shows confirm, relabels the change link "Ubah" and reveals the account panel;
     * calling it again changes nothing.
     */
    public final void showSelectedState() {
        inquiryButton.setVisibility(View.GONE);
        confirmButton.setVisibility(View.VISIBLE);
        changeText.setText("Ubah");
        emptyView.setVisibility(View.GONE);
        selectedPanel.setVisibility(View.VISIBLE);
    }
}
