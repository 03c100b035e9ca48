/*
 * Shows the inquiry result for a BPHTB payment, lets the user pick a debit account, and sends the
 * payment once a PIN comes back. onCreate unpacks the inquiry response passed as "rest_result":
 * its key/value list feeds the summary RecyclerView and its inquiryData string is kept for the
 * payment body. The account picker reports an index into the filtered portfolios list to
 * onAccountSelected, which stores selectedPortfolio and switches the buttons to confirm mode.
 * onActivityResult turns a returned PIN into a RequestTask call, and onResult forwards a passing
 * response, the chosen portfolio and the whole extras bundle to PaymentPBBSuccessActivity.
 */
package com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.bphtb;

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

import app.transfer.adapter.ShoppingSummaryAdapter;
import app.session.SessionState;
import app.fragments.AccountPickerSheet;
import app.fragments.PortfolioSheet;
import app.model.NameValue;
import app.model.Portfolio;
import app.net.RequestTask;
import app.net.TaskCallback;
import app.ui.base.SessionGuardActivity;
import app.ui.listener.bphtb.BphtbDetailBackListener;
import app.ui.listener.bphtb.BphtbDetailDialogListener;
import app.ui.listener.bphtb.BphtbDetailPinListener;
import app.util.AppUtils;
import app.util.AppHelper;

import com.elrobex.bankntt.mb.nttmobile.R;
import com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.pbb.PaymentPBBSuccessActivity;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Three callbacks meet here: TaskCallback for the payment response, and PortfolioSelectListener
 * and AccountSelectListener for the two ways an account can be chosen.
 */
public class PaymentDetailBphtpActivity extends SessionGuardActivity implements TaskCallback<Object>, PortfolioSheet.PortfolioSelectListener, AccountPickerSheet.AccountSelectListener {

    public List<NameValue> keyValues;
    public String keyValueJson;
    /**
     * onActivityResult parses this raw string as a JSON object and adds the account number to it,
     * so it must hold an object, not an array.
     */
    public String inquiryData;
    public TextView titleText;
    public TextView phoneText;
    public ImageView backButton;
    public Bundle extras;
    public List<Portfolio> portfolios;
    public TextView accountText;
    public TextView defaultLabel;
    public ImageView productIcon;
    public LinearLayout iconBackground;
    public Button confirmButton;
    public Button payButton;
    public TextView changeButton;
    public TextView editHint;
    public RelativeLayout detailLayout;
    public TextView nameText;
    public RecyclerView detailList;
    public LinearLayoutManager layoutManager;
    public ShoppingSummaryAdapter detailAdapter;
    /**
     * Created once per activity instance and given the raw portfolio JSON as arguments in
     * onCreate.
     */
    public final AccountPickerSheet portfolioSheet = new AccountPickerSheet();
    /**
     * Assigned only in onAccountSelected. Both the payment body and the success screen read it, so
     * an account must be chosen through that path before paying.
     */
    public Portfolio selectedPortfolio;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_detail_bphtb);
        if (getIntent().getExtras() != null) {
            extras = getIntent().getExtras();

            // This is the inquiry response sent by PaymentBphtpInputActivity. Both keys are
            // optional, and a parse failure leaves inquiryData and keyValues null.
            final String rest_result =   extras.getString("rest_result");

            try {
                JSONObject jsonResults = new JSONObject(rest_result);

                if (jsonResults.has("inquiryData")) {
                    inquiryData = jsonResults.getString("inquiryData");

                }

                if (jsonResults.has("keyValueList")) {
                    keyValueJson = jsonResults.getString("keyValueList");
                    keyValues = parseKeyValues(keyValueJson);
                }

            } catch (JSONException exception) {
                exception.printStackTrace();
            }

        }

        detailList = (RecyclerView) findViewById(R.id.shoppingList);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        detailList.setLayoutManager(layoutManager);
        // keyValues is still null at this point when "keyValueList" was absent or the response did
        // not parse.
        detailAdapter = new ShoppingSummaryAdapter(this, keyValues);
        detailList.setAdapter(detailAdapter);


        titleText = (TextView) findViewById(R.id.headerTitle);
        titleText.setText("BPHTB");

        backButton = (ImageView) findViewById(R.id.backButton);

        phoneText = (TextView) findViewById(R.id.text_value_phone);
        // Shows the number typed on the input screen, passed as "inputnohp".
        phoneText.setText(getIntent().getExtras().getString("inputnohp"));


        confirmButton = (Button) findViewById(R.id.buttonSubmit);
        payButton = (Button) findViewById(R.id.buttonNext);
        changeButton = (TextView) findViewById(R.id.buttonChange);
        // Initial state before any account is chosen: pay shown, confirm hidden, hint shown and
        // account details hidden. showEditMode reverses all four.
        payButton.setVisibility(View.VISIBLE);
        confirmButton.setVisibility(View.GONE);

        editHint = (TextView) findViewById(R.id.editHint);
        detailLayout = (RelativeLayout) findViewById(R.id.detailLayout);

        editHint.setVisibility(View.VISIBLE);
        detailLayout.setVisibility(View.GONE);

        nameText = (TextView) findViewById(R.id.nameText);
        accountText = (TextView) findViewById(R.id.accountNumText);
        defaultLabel = (TextView) findViewById(R.id.defaultLabel);
        productIcon = (ImageView) findViewById(R.id.productIcon);
        iconBackground = (LinearLayout) findViewById(R.id.iconBackground);

        String rest_pltz = SessionState.instance.portfolioJson;

        try {
            JSONArray jsonResults = new JSONArray(rest_pltz);
            if (portfolios == null) {
                portfolios = new ArrayList<>();
            } else {
                portfolios.clear();
            }
            // Example: session entries of types D, T and GB give portfolios [T, GB], so picker
            // index 1 selects the GB account. matches needs the whole type to fit, ignoring case,
            // so "tb" is kept and "TX" is not.
            for (int i = 0; i < jsonResults.length(); i++) {
                Portfolio portfolio = new Portfolio();
                portfolio.portfolioType = jsonResults.getJSONObject(i).getString("portfolioType");
                portfolio.portfolioId = jsonResults.getJSONObject(i).getLong("portfolioId");
                portfolio.field1 = jsonResults.getJSONObject(i).getString("field1");
                portfolio.accountNumber = jsonResults.getJSONObject(i).getString("field2");
                portfolio.field3 = jsonResults.getJSONObject(i).getString("field3");
                portfolio.field4 = jsonResults.getJSONObject(i).getString("field4");
                if (jsonResults.getJSONObject(i).has("field5")) {
                    portfolio.field5 = jsonResults.getJSONObject(i).getString("field5");
                }
                portfolio.currency = jsonResults.getJSONObject(i).getString("isoCurrency");
                if (jsonResults.getJSONObject(i).has("jointStatus")) {
                    portfolio.jointStatus = jsonResults.getJSONObject(i).getString("jointStatus");
                }

                if (portfolio.portfolioType.matches("(?i)T|TB|G|GB")) portfolios.add(portfolio); // same accounts as the picker lists
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The sheet gets the unfiltered JSON under "portfolio", while onAccountSelected indexes
        // the filtered list.
        Bundle bundle = AppHelper.bundleOf("portfolio", rest_pltz);
        portfolioSheet.setArguments(bundle);


        // Only the confirm button starts the PIN step, and it stays hidden until showEditMode runs
        // after an account is chosen.
        confirmButton.setOnClickListener(new BphtbDetailPinListener(this));

        backButton.setOnClickListener(new BphtbDetailBackListener(this));

        changeButton.setOnClickListener(new BphtbDetailDialogListener(this));

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 0 with RESULT_OK is handled, so a cancelled PIN entry does nothing.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            // get the user pin
            final String pin = data.getStringExtra("pin");
            // A blank PIN and a short PIN show different error messages. A PIN needs at least 6
            // characters, so "12345" is rejected and "123456" goes ahead.
            if (AppUtils.isNotBlank(pin)) {
                if (pin.length() >= 6) {
                    String imei = AppUtils.getDeviceSignature(this);

                    JSONObject json = new JSONObject();

                    try {
                        // inquiryData is parsed again, the chosen account number is added, and the
                        // whole object is nested as a string under "inquiryData" in the outer
                        // json.
                        JSONObject jsonRequestTransfer = new JSONObject(inquiryData);
                        jsonRequestTransfer.put("accountNumber", selectedPortfolio.accountNumber);
                        json.put("inquiryData", jsonRequestTransfer.toString());

                        StringBuilder sb = new StringBuilder();
                        sb.append("https://mobile.example/ib/rest/");
                        sb.append("payment/bphtbPost");
                        String url = sb.toString();
                        List<NameValuePair> urlParameters = new ArrayList<NameValuePair>();
                        // The form carries customer, session and device signature, plus the outer
                        // json as one string field.
                        urlParameters.add(new BasicNameValuePair("customerId", String.valueOf(userId)));
                        urlParameters.add(new BasicNameValuePair("sessionId", sessionName));
                        urlParameters.add(new BasicNameValuePair("deviceId", imei));
                        urlParameters.add(new BasicNameValuePair("json", json.toString()));
                        sb.append("=======")
                                .append(urlParameters.toString());

                        final RequestTask transferValidationTask = new RequestTask(PaymentDetailBphtpActivity.this, this);

                        // The session key and PIN are passed to RequestTask separately from the
                        // form parameters, and the response returns to onResult.
                        transferValidationTask.execute(url, 2, sessionKey, pin, json.toString(), urlParameters);
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                } else {
                    new AlertDialog.Builder(this)
                            .setTitle(getString(R.string.text_error))
                            .setMessage(getString((R.string.text_dialog_info_pin_required)))
                            .setNeutralButton(getString(R.string.text_button_positive), null)
                            .show();
                }
            } else {
                new AlertDialog.Builder(this)
                        .setTitle(getString(R.string.text_error))
                        .setMessage(getString((R.string.text_error_pin_required)))
                        .setNeutralButton(getString(R.string.text_button_positive), null)
                        .show();
            }
        }
    }

    @Override
    public void onResult(Object... responseObject) {
        final String rest_result = (String) responseObject[0];
        // On a passing response, the payment result is added as "bphtbPost", and the success
        // screen receives it with the chosen portfolio and every extra gathered so far, including
        // the inquiry fields from the input screen.
        if (AppUtils.handleErrorWithIb0002(rest_result, PaymentDetailBphtpActivity.this)) {
            Intent intent = new Intent(this, PaymentPBBSuccessActivity.class);

            extras.putString("bphtbPost",  rest_result);
            intent.putExtra("portfolio", selectedPortfolio);

            intent.putExtras(extras);
            startActivity(intent);
            // finish drops this screen, so going back from the success screen skips the confirm
            // step.
            finish();
        }

    }

    /**
     * A missing "key" or "value" becomes an empty string. A malformed item or a non-array string
     * stops parsing and returns what was read before it. Example:
     * [{"key":"A","value":"1"},{"value":"2"}] yields (A,1) and ("",2).
     */
    public final List<NameValue> parseKeyValues(String jsonString) {
        List<NameValue> kvlist = new ArrayList<NameValue>();
        try {
            JSONArray jsonResults = new JSONArray(jsonString);
            for (int i = 0; i < jsonResults.length(); i++) {
                String key = jsonResults.getJSONObject(i).has("key") ?
                        jsonResults.getJSONObject(i).getString("key") : "";

                String value = jsonResults.getJSONObject(i).has("value") ?
                        jsonResults.getJSONObject(i).getString("value") : "";
                kvlist.add(new NameValue(key, value));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return kvlist;
    }

    @Override
    public void onPortfolioSelected(Portfolio portfolio) {
        showEditMode();
        AppHelper.setLabeledText(new StringBuilder().append(portfolio.field1).append(" ("), portfolio.currency, ")", nameText);
        accountText.setText(portfolio.accountNumber);
        extras.putString("accountNumberSave", portfolio.accountNumber);
        // When extras has no "accountDefault", equals(null) is false and the default label stays
        // hidden.
        if (portfolio.accountNumber.equals(extras.getString("accountDefault"))) {
            defaultLabel.setVisibility(View.VISIBLE);
        } else {
            defaultLabel.setVisibility(View.GONE);
        }

        // Types T/TB, G/GB, D and L each get their own icon and background; any other type keeps
        // whatever icon was shown before.
        if ("T".equals(portfolio.portfolioType) || "TB".equals(portfolio.portfolioType)) {
            productIcon.setImageResource(R.drawable.ic_deposito);
            iconBackground.setBackground(ContextCompat.getDrawable(this, R.drawable.contact_green));
        } else if ("G".equals(portfolio.portfolioType) || "GB".equals(portfolio.portfolioType)) {
            productIcon.setImageResource(R.drawable.ic_giro);
            iconBackground.setBackground(ContextCompat.getDrawable(this, R.drawable.contact_orange));
        } else if ("D".equals(portfolio.portfolioType)) {
            productIcon.setImageResource(R.drawable.ic_tabungan);
            iconBackground.setBackground(ContextCompat.getDrawable(this, R.drawable.contact_red));
        } else if ("L".equals(portfolio.portfolioType)) {
            productIcon.setImageResource(R.drawable.ic_pinjaman);
            iconBackground.setBackground(ContextCompat.getDrawable(this, R.drawable.contact_lblue));
        }
    }

    /**
     * Switches from the pick state to the confirm state: the confirm button, wired to
     * BphtbDetailPinListener, replaces pay, and the change control is relabelled "Ubah".
     */
    public final void showEditMode() {
        payButton.setVisibility(View.GONE);
        confirmButton.setVisibility(View.VISIBLE);
        changeButton.setText("Ubah");
        editHint.setVisibility(View.GONE);
        detailLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAccountSelected(int index) {
        selectedPortfolio = portfolios.get(index);
        editHint.setVisibility(View.GONE);
        detailLayout.setVisibility(View.VISIBLE);
        nameText.setText(selectedPortfolio.field1);
        accountText.setText(selectedPortfolio.accountNumber);
        showEditMode();
    }
}
