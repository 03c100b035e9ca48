/*
 * Confirms a postpaid bill payment before it is sent. onCreate parses the "rest_result" extra,
 * keeping the raw "inquiryData" string for the later request and turning "keyValueList" into rows
 * for a RecyclerView. It also builds the selectable source accounts from the session's portfolio
 * JSON. Choosing an account through a sheet callback switches the screen from the confirm state to
 * the pay state via showEditState. A PIN result arriving in onActivityResult with request code 0
 * is validated, merged with the chosen account into the inquiry data and posted through
 * RequestTask; onResult then forwards the response to PaymentPLNSuccessActivity.
 */
package com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.pln;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elrobex.bankntt.mb.nttmobile.R;

import app.fragments.AccountPickerSheet;
import app.fragments.PortfolioSheet;
import app.transfer.adapter.ShoppingSummaryAdapter;
import app.model.NameValue;
import app.model.Portfolio;
import app.net.RequestTask;
import app.net.TaskCallback;
import app.session.SessionState;
import app.ui.base.SessionGuardActivity;
import app.payment.pln.listener.PlnDetailBackListener;
import app.payment.pln.listener.PlnDetailDialogListener;
import app.payment.pln.listener.PlnDetailPinListener;
import app.util.AppUtils;

import app.util.AppHelper;


import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentPLNDetailActivity extends SessionGuardActivity implements PortfolioSheet.PortfolioSelectListener, TaskCallback<Object>, AccountPickerSheet.AccountSelectListener {

    public Bundle extras;
    public TextView tvPlnNumber, tvSelectHint, tvDefault;
    public TextView tvName, tvAccount, btnChange;
    public ImageView imgBiller, btnBack;
    public LinearLayout layoutBiller;
    public RelativeLayout layoutDetail;
    public Button btnPay, btnConfirm;
    public List<Portfolio> portfolios;
    public List<NameValue> nameValues;
    /**
     * Raw JSON strings from the inquiry response: detailJsonFirst is "inquiryData", json is
     * "keyValueList".
     */
    public String detailJsonFirst, json;
    public RecyclerView recyclerView;
    public LinearLayoutManager linearLayoutManager;
    public TextView titleText;
    public ShoppingSummaryAdapter summaryAdapter;
    /**
     * Created with the activity; its "portfolio" argument is attached in onCreate.
     */
    public AccountPickerSheet portfolioFragment = new AccountPickerSheet();
    /**
     * Stays null until onAccountSelected runs, but the PIN handler reads it.
     */
    public Portfolio selectedPortfolio;
    public int selectedPosisi;

    /**
     * Fills the account card from a Portfolio and stores its field2 as "accountNumberSave". The
     * default tag is shown when field2 equals "accountDefault". It does not set selectedPortfolio,
     * which the payment request needs.
     */
    @Override
    public void onPortfolioSelected(Portfolio portfolio) {
        showEditState();
        AppHelper.setFormattedText(new StringBuilder().append(portfolio.field1).append(" ("), portfolio.isoCurrency, ")", tvName);
        tvAccount.setText(portfolio.field2);
        extras.putString("accountNumberSave", portfolio.field2);
        if (portfolio.field2.equals(extras.getString("accountDefault"))) {
            tvDefault.setVisibility(View.VISIBLE);
        } else {
            tvDefault.setVisibility(View.GONE);
        }
        // Types are compared case-sensitively here. Any type other than T, TB, G, GB, D or L
        // leaves the previous icon and background in place.
        if ("T".equals(portfolio.portfolioType) || "TB".equals(portfolio.portfolioType)) {
            imgBiller.setImageResource(R.drawable.ic_savings);
            layoutBiller.setBackground(ContextCompat.getDrawable(this, R.drawable.tag_item_savings));
        } else if ("G".equals(portfolio.portfolioType) || "GB".equals(portfolio.portfolioType)) {
            imgBiller.setImageResource(R.drawable.ic_deposite);
            layoutBiller.setBackground(ContextCompat.getDrawable(this, 2131230848));
        } else if ("D".equals(portfolio.portfolioType)) {
            imgBiller.setImageResource(R.drawable.ic_deposito);
            layoutBiller.setBackground(ContextCompat.getDrawable(this, R.drawable.tag_item_account));
        } else if ("L".equals(portfolio.portfolioType)) {
            imgBiller.setImageResource(R.drawable.ic_kredit);
            layoutBiller.setBackground(ContextCompat.getDrawable(this, R.drawable.tag_item_deposit));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_payment_pln_detail);
        Bundle args;
        // The intent must carry extras: further down, "inputnopln" is read from them without a
        // check.
        if (getIntent().getExtras() != null) {
            extras = getIntent().getExtras();
            String detailJsonPost = extras.getString("rest_result");
            try {
                JSONObject detailJson = new JSONObject(detailJsonPost);
                if (detailJson.has("inquiryData")) {
                    detailJsonFirst = detailJson.getString("inquiryData");
                }
                if (detailJson.has("keyValueList")) {
                    json = detailJson.getString("keyValueList");
                    // If "keyValueList" is absent, nameValues stays null and the adapter below
                    // receives null.
                    nameValues = parseKeyValues(json);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        recyclerView = findViewById(R.id.rvSummary);

        linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);

        recyclerView.setLayoutManager(linearLayoutManager);
        summaryAdapter = new ShoppingSummaryAdapter(this, nameValues);
        recyclerView.setAdapter(summaryAdapter);

        tvPlnNumber = findViewById(R.id.tv_value_id_pln);
        tvPlnNumber.setText(getIntent().getExtras().getString("inputnopln"));

        btnPay = findViewById(R.id.btnPay);
        btnConfirm = findViewById(R.id.btnConfirm);
        btnChange = findViewById(R.id.btn_change);
        // Initial state: Confirm is visible, Pay is hidden, and the hint is shown in place of the
        // account details until an account is chosen.
        btnConfirm.setVisibility(View.VISIBLE);
        btnPay.setVisibility(View.GONE);


        tvSelectHint = findViewById(R.id.tv_hint);
        layoutDetail = findViewById(R.id.layout_detail);

        tvSelectHint.setVisibility(View.VISIBLE);
        layoutDetail.setVisibility(View.GONE);

        tvName = findViewById(R.id.tv_name);
        tvAccount = findViewById(R.id.tv_account);
        tvDefault = findViewById(R.id.tv_default);
        imgBiller = findViewById(R.id.img_biller);
        layoutBiller = findViewById(R.id.layout_biller);

        String portofolio = SessionState.instance.portfolioJson;

        try {
            JSONArray portfoliosJson = new JSONArray(portofolio);
            // The list is reused when it already exists, so entries from an earlier pass are
            // cleared rather than duplicated.
            if (portfolios == null) {
                portfolios = new ArrayList<>();
            } else {
                portfolios.clear();
            }
            for (int i = 0; i < portfoliosJson.length(); i++) {
                Portfolio portfolio = new Portfolio();
                // getString and getLong throw for a missing field, which stops the loop with the
                // accounts read so far. Only field5 and jointStatus are optional.
                portfolio.portfolioType = portfoliosJson.getJSONObject(i).getString("portfolioType");
                portfolio.portfolioId = portfoliosJson.getJSONObject(i).getLong("portfolioId");
                portfolio.field1 = portfoliosJson.getJSONObject(i).getString("field1");
                portfolio.field2 = portfoliosJson.getJSONObject(i).getString("field2");
                portfolio.field3 = portfoliosJson.getJSONObject(i).getString("field3");
                portfolio.field4 = portfoliosJson.getJSONObject(i).getString("field4");
                if (portfoliosJson.getJSONObject(i).has("field5")) {
                    portfolio.field5 = portfoliosJson.getJSONObject(i).getString("field5");
                }
                portfolio.isoCurrency = portfoliosJson.getJSONObject(i).getString("isoCurrency");

                if (portfoliosJson.getJSONObject(i).has("jointStatus")) {
                    portfolio.jointStatus = portfoliosJson.getJSONObject(i).getString("jointStatus");
                }

                // Only types T, TB, G and GB are kept, matched case-insensitively through (?i), so
                // positions count only kept entries. For example, the JSON types [T, D, GB] give
                // portfolios [T, GB], and position 1 selects the GB account.
                if (portfolio.portfolioType.matches("(?i)T|TB|G|GB")) portfolios.add(portfolio); // same accounts as the picker lists

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The sheet receives the unfiltered portfolio JSON string.
        args = AppHelper.createBundle("portfolio", portofolio);
        portfolioFragment.setArguments(args);

        btnBack = findViewById(R.id.btn_back);
        titleText = findViewById(R.id.tvPageTitle);
        titleText.setText("PLN Postpaid");

        btnBack.setOnClickListener(new PlnDetailBackListener(this));
        btnPay.setOnClickListener(new PlnDetailPinListener(this));
        btnChange.setOnClickListener(new PlnDetailDialogListener(this));
        // Change and Confirm share the same dialog listener.
        btnConfirm.setOnClickListener(new PlnDetailDialogListener(this));
    }

    /**
     * Only request code 0 is handled. A blank PIN or one shorter than 6 characters shows an info
     * dialog and sends nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0:
                if (resultCode == RESULT_OK) {
                    String pin = data.getStringExtra("pin");
                    if (!AppUtils.isNotBlank(pin)) {
                        new AlertDialog.Builder(PaymentPLNDetailActivity.this).setTitle(getString(R.string.popup_header_info)).setMessage(getString(R.string.error_pin_wajib_diisi)).setNeutralButton(getString(R.string.button_ok), null).show();
                        return;
                    } else if (pin.length() < 6) {
                        new AlertDialog.Builder(PaymentPLNDetailActivity.this).setTitle(getString(R.string.popup_header_info)).setMessage(getString(R.string.error_nomor_pin_minimal6)).setNeutralButton(getString(R.string.button_ok), null).show();
                        return;
                    } else {
                        String deviceId = AppUtils.getDeviceSignature(this);
                        JSONObject jsoninquiry = new JSONObject();
                        try {
                            // Copies the stored inquiry data and sets accountNumber to the chosen
                            // account's field2. selectedPortfolio must be set by then.
                            JSONObject objInquiry = new JSONObject(detailJsonFirst);
                            objInquiry.put("accountNumber", selectedPortfolio.field2);
                            // The inquiry data is sent as a nested JSON string, not as a JSON
                            // object.
                            jsoninquiry.put("inquiryData", objInquiry.toString());
                            StringBuilder sb = new StringBuilder();
                            sb.append("https://service.example/ib/rest/").append("payment/plnPost");
                            List<NameValuePair> formParams = new ArrayList<>();
                            formParams.add(new BasicNameValuePair("customerId", String.valueOf(userId)));
                            formParams.add(new BasicNameValuePair("sessionId", sessionName));
                            formParams.add(new BasicNameValuePair("deviceId", deviceId));
                            formParams.add(new BasicNameValuePair("json", jsoninquiry.toString()));

                            String req = sb.toString() + "=======" + formParams.toString();

                            // Passes the URL, 2, the session key, the PIN, the JSON body and the
                            // form pairs to RequestTask, which reports back through onResult.
                            new RequestTask(this, this).execute(sb.toString(), 2, sessionKey, pin, jsoninquiry.toString(), formParams);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }
        }
    }

    /**
     * posisi indexes the filtered portfolios list built in onCreate. Besides storing the account,
     * it shows the details and switches to the pay state.
     */
    @Override
    public void onAccountSelected(int posisi) {
        selectedPosisi = posisi;
        System.out.println(AppHelper.createLogBuilder("posisi ").append(selectedPosisi).toString());
        selectedPortfolio = portfolios.get(posisi);
        tvSelectHint.setVisibility(View.GONE);
        layoutDetail.setVisibility(View.VISIBLE);
        tvName.setText(selectedPortfolio.field1);
        tvAccount.setText(selectedPortfolio.field2);
        showEditState();
    }

    /**
     * Only when handleErrorWithIb0002 returns true does this open the success screen with the raw
     * response, the chosen Portfolio and the bill number, and finish this screen.
     */
    @Override
    public void onResult(Object... result) {
        String response = (String) result[0];
        if (AppUtils.handleErrorWithIb0002(response, this)) {

            Intent intent = new Intent(this, PaymentPLNSuccessActivity.class);
            intent.putExtra("pascaPlnPost", response);
            intent.putExtra("portfolio", selectedPortfolio);
            intent.putExtra("inputnopln", getIntent().getExtras().getString("inputnopln"));
            startActivity(intent);
            finish();
        }
    }

    /**
     * Turns a JSON array of key/value objects into trimmed NameValue rows, using an empty string
     * for a missing key or value. It never returns null: on a parse error it returns the rows read
     * before the bad element.
     */
    public final List<NameValue> parseKeyValues(String jsonRaw) {
        List<NameValue> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(jsonRaw);
            for (int i = 0; i < array.length(); i++) {
                String key, value;
                key = array.getJSONObject(i).has("key")
                        ? array.getJSONObject(i).getString("key").trim()
                        : "";
                value = array.getJSONObject(i).has("value")
                        ? array.getJSONObject(i).getString("value").trim()
                        : "";
                list.add(new NameValue(key, value));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Keeps the default back behaviour.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Switches to the pay state: Pay replaces Confirm, the change button reads "Ubah", and the
     * account details replace the hint.
     */
    public final void showEditState() {
        btnConfirm.setVisibility(View.GONE);
        btnPay.setVisibility(View.VISIBLE);
        btnChange.setText("Ubah");
        tvSelectHint.setVisibility(View.GONE);
        layoutDetail.setVisibility(View.VISIBLE);
    }
}
