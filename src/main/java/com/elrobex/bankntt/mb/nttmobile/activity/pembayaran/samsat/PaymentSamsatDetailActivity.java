/*
 * Shows the result of a Samsat inquiry, lets the user choose an account, and sends the payment
 * once a PIN comes back. onCreate reads the inquiry reply passed in as rest_result, lists its
 * key/value pairs and loads the session's accounts. onAccountSelected fills the selected-account
 * panel and swaps the add button for the pay button. onActivityResult takes the PIN and posts the
 * stored inquiry data with the chosen account number, and onResult opens PaymentSuccessActivity
 * with the reply. These steps share selectedPortfolio and the extras bundle.
 */
package com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.samsat;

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
import app.model.NameValue;
import app.model.Portfolio;
import app.net.RequestTask;
import app.net.TaskCallback;
import app.payment.samsat.listener.SamsatDetailBackListener;
import app.payment.samsat.listener.SamsatDetailDialogListener;
import app.payment.samsat.listener.SamsatDetailPinListener;
import app.session.SessionState;
import app.transfer.adapter.ShoppingSummaryAdapter;
import app.ui.base.SessionGuardActivity;

import com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.PaymentSuccessActivity;

import app.util.AppUtils;


import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentSamsatDetailActivity extends SessionGuardActivity implements TaskCallback<Object>,
        AccountPickerSheet.AccountSelectListener {
    public TextView titleView, editButton, pickHint, phoneNumberView;
    public ImageView backButton,bankIcon;
    public LinearLayout iconLayout;
    public RelativeLayout selectedLayout;
    /**
     * Session accounts whose portfolioType is T, TB, G or GB in any letter case. Positions
     * reported by the account picker index this list.
     */
    public List<Portfolio> portfolios;
    public String keyValueJson;
    /**
     * The raw inquiryData string from the inquiry reply. It becomes the base of the payment
     * request, with accountNumber added.
     */
    public String inquiryData;
    /**
     * The bundle forwarded by PaymentNewSamsatInputActivity. It is read for accountDefault and
     * inputnohp, receives accountNumberSave and samsatPost, and is passed on to the success
     * screen.
     */
    public Bundle extras;
    public Button payButton, changeButton;
    public List<NameValue> keyValues;
    public RecyclerView portfolioList;
    public Portfolio selectedPortfolio;
    public TextView selectedName, selectedNumber, defaultBadge;
    public LinearLayoutManager listLayoutManager;
    public ShoppingSummaryAdapter portfolioAdapter;
    public final AccountPickerSheet portfolioFragment = new AccountPickerSheet();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_payment_samsat_detail);
        String resultObtain;
        if (getIntent().getExtras() != null) {
            extras = getIntent().getExtras();
            // rest_result is the inquiry reply. Either key may be missing, which leaves
            // inquiryData or keyValues null.
            resultObtain = extras.getString("rest_result");
            try {
                JSONObject jsonObject = new JSONObject(resultObtain);
                if (jsonObject.has("inquiryData"))
                    inquiryData = jsonObject.getString("inquiryData");
                if (jsonObject.has("keyValueList")) {
                    keyValueJson = jsonObject.getString("keyValueList");
                    keyValues = parseKeyValues(keyValueJson);
                }
                System.out.println("isi inquiryData"+resultObtain);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        portfolioList = (RecyclerView) findViewById(R.id.summary_list);
        listLayoutManager = new LinearLayoutManager(PaymentSamsatDetailActivity.this, RecyclerView.VERTICAL, false);
        portfolioList.setLayoutManager(listLayoutManager);
        // keyValues goes to the adapter as it is, so summary rows follow the order of the reply's
        // pairs.
        portfolioAdapter = new ShoppingSummaryAdapter(this, keyValues);
        portfolioList.setAdapter(portfolioAdapter);


        titleView = (TextView) findViewById(R.id.textview_title_header);
        titleView.setText("Samsat");
        backButton = (ImageView) findViewById(R.id.button_back);
        phoneNumberView = (TextView) findViewById(R.id.summary_voucher_nominal);
        // Reads the intent's extras again instead of the extras field; both hold inputnohp.
        phoneNumberView.setText(getIntent().getExtras().getString("inputnohp"));

        payButton = (Button) findViewById(R.id.button_header);
        changeButton = (Button) findViewById(R.id.button_header_add);

        editButton = (TextView) findViewById(R.id.button_edit);
        // Until an account is chosen, only the add button and the pick hint show.
        // onAccountSelected reverses all four views.
        changeButton.setVisibility(View.VISIBLE);
        payButton.setVisibility(View.GONE);
        pickHint = (TextView) findViewById(R.id.text_pick_hint);
        selectedLayout = (RelativeLayout) findViewById(R.id.layout_selected);
        pickHint.setVisibility(View.VISIBLE);
        selectedLayout.setVisibility(View.GONE);

        selectedName = (TextView) findViewById(R.id.text_selected_name);
        selectedNumber = (TextView) findViewById(R.id.text_selected_number);
        defaultBadge = (TextView) findViewById(R.id.text_default);
        bankIcon = (ImageView) findViewById(R.id.img_icon_bank);
        iconLayout = (LinearLayout)findViewById(R.id.layout_selected_bank);

        SessionState sState = SessionState.instance;
        String getPortfolio = sState.portfolioJson;

        try {
            JSONArray jsonArray = new JSONArray(getPortfolio);
            if(portfolios == null){
                portfolios = new ArrayList<Portfolio>();
            }else{
                portfolios.clear();
            }
            for (int i = 0; i < jsonArray.length(); i++) {
                Portfolio newdata = new Portfolio();
                newdata.portfolioType = jsonArray.getJSONObject(i).getString("portfolioType");
                newdata.portfolioId = jsonArray.getJSONObject(i).getLong("portfolioId");
                newdata.field1 = jsonArray.getJSONObject(i).getString("field1");
                newdata.accountNumber = jsonArray.getJSONObject(i).getString("field2");
                newdata.field3 = jsonArray.getJSONObject(i).getString("field3");
                newdata.field4 = jsonArray.getJSONObject(i).getString("field4");
                if (jsonArray.getJSONObject(i).has("field5"))
                    newdata.field5 = jsonArray.getJSONObject(i).getString("field5");
                newdata.currency = jsonArray.getJSONObject(i).getString("isoCurrency");
                if (jsonArray.getJSONObject(i).has("jointStatus"))
                    newdata.jointStatus = jsonArray.getJSONObject(i).getString("jointStatus");
                // matches() needs the whole type to equal one alternative, ignoring case. TB and
                // gb pass, while TBX and D do not.
                if (newdata.portfolioType.matches("(?i)T|TB|G|GB")) portfolios.add(newdata); // same accounts as the picker lists
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        System.out.println("buildListPortfolio"+getPortfolio);
        Bundle bundle = new Bundle();
        bundle.putString("portfolio", getPortfolio);
        // The picker receives the unfiltered JSON while this activity keeps the filtered list. A
        // picked position lines up only if the picker applies the same filter in the same order.
        portfolioFragment.setArguments(bundle);

        payButton.setOnClickListener(new SamsatDetailPinListener(this));
        backButton.setOnClickListener(new SamsatDetailBackListener(this));
        editButton.setOnClickListener(new SamsatDetailDialogListener(this));
    }

    @Override
    public void onResult(Object... params) {
        String result = (String) params[0];
        System.out.println("result paymentSamsat "+(String) params[0]);
        // On success, the raw reply travels as samsatPost together with every earlier extra. The
        // chosen Portfolio goes as its own portfolio extra.
        if (AppUtils.handleErrorWithIb0002(result, this)) {
            Intent intent = new Intent(this, PaymentSuccessActivity.class);
            extras.putString("samsatPost", result);
            intent.putExtra("portfolio",selectedPortfolio);
            intent.putExtras(extras);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Turns a JSON array of key/value objects into NameValue pairs in array order. A missing key
     * or value becomes an empty string, and both are trimmed: [{"key":" Tax
     * ","value":"5"},{"value":"7"}] gives (Tax, 5) and ("", 7). A JSONException stops parsing and
     * returns the pairs read so far, so the result is never null.
     */
    public final List<NameValue> parseKeyValues(String input) {
        List<NameValue> data = new ArrayList<NameValue>();
        NameValue detail;
        try {
            JSONArray jsonArray = new JSONArray(input);
            for (int i = 0; i < jsonArray.length(); i++) {
                String name = "";
                String value = "";
                if (jsonArray.getJSONObject(i).has("key")) {
                    name = jsonArray.getJSONObject(i).getString("key").trim();
                }
                if (jsonArray.getJSONObject(i).has("value")) {
                    value = jsonArray.getJSONObject(i).getString("value").trim();
                }
                detail = new NameValue(name, value);
                data.add(detail);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    @Override
    public void onAccountSelected(int position) {
        // position indexes the filtered portfolios list.
        selectedPortfolio = portfolios.get(position);
        changeButton.setVisibility(View.GONE);
        payButton.setVisibility(View.VISIBLE);
        editButton.setText("Ubah");
        pickHint.setVisibility(View.GONE);
        selectedLayout.setVisibility(View.VISIBLE);
        // For field1 "Savings" and currency "IDR", this line reads Savings (IDR).
        selectedName.setText(selectedPortfolio.field1 + " (" + selectedPortfolio.currency + ")");
        selectedNumber.setText(selectedPortfolio.accountNumber);
        // accountNumberSave records the choice in extras. The default badge shows when the number
        // equals the accountDefault set by the input screen.
        extras.putString("accountNumberSave", selectedPortfolio.accountNumber);
        System.out.println("selectedPfv" + selectedPortfolio.accountNumber);
        if (selectedPortfolio.accountNumber.equals(extras.getString("accountDefault"))) {
            defaultBadge.setVisibility(View.VISIBLE);
        } else {
            defaultBadge.setVisibility(View.GONE);
        }
        // The icon and background are chosen by an exact, case-sensitive type match. A type
        // outside these groups leaves the previous icon in place.
        if ( "T".equals(selectedPortfolio.portfolioType) || "TB".equals(selectedPortfolio.portfolioType)){
            bankIcon.setImageResource(2131231050);
            iconLayout.setBackground(ContextCompat.getDrawable(PaymentSamsatDetailActivity.this, 2131230850));
        } else if ( "G".equals(selectedPortfolio.portfolioType) || "GB".equals(selectedPortfolio.portfolioType)){
            bankIcon.setImageResource(2131230993);
            iconLayout.setBackground(ContextCompat.getDrawable(PaymentSamsatDetailActivity.this, 2131230848));
        } else if ( "D".equals(selectedPortfolio.portfolioType) ) {
            bankIcon.setImageResource(2131230982);
            iconLayout.setBackground(ContextCompat.getDrawable(PaymentSamsatDetailActivity.this, 2131230847));
        } else if ( "L".equals(selectedPortfolio.portfolioType)) {
            bankIcon.setImageResource(2131231011);
            iconLayout.setBackground(ContextCompat.getDrawable(PaymentSamsatDetailActivity.this, 2131230849));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 0 with RESULT_OK is handled; a cancelled or other result does nothing
        // here.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            String pinterMess = data.getStringExtra("pin");
            // A blank PIN shows err_ib0012 and stops. A PIN of 1 to 5 characters falls through to
            // err_ib0030 below, and 6 or more characters send the payment.
            if (!AppUtils.isNotBlank(pinterMess)) {
                new AlertDialog.Builder(PaymentSamsatDetailActivity.this).setTitle(
                        getString(R.string.app_alert))
                        .setMessage(getString(R.string.err_ib0012)).setNeutralButton(
                                getString(R.string.app_button_ok), null).show();
                return;
            }  else if (pinterMess.length() >=6 ) {
                String deviceId = AppUtils.getDeviceSignature(PaymentSamsatDetailActivity.this);
                StringBuilder goalUrl;
                JSONObject dataPost = new JSONObject();
                try {
                    // inquiryData is reparsed, given the chosen accountNumber, and nested back as
                    // a string, so the body is {"inquiryData":"{...,\"accountNumber\":\"...\"}"}.
                    // This needs inquiryData and selectedPortfolio to be set.
                    JSONObject inquiryJson = new JSONObject(inquiryData);
                    inquiryJson.put("accountNumber", selectedPortfolio.accountNumber);
                    dataPost.put("inquiryData", inquiryJson.toString());
                    goalUrl = new StringBuilder();
                    goalUrl.append("https://api.example/ib/rest/");
                    goalUrl.append("payment/saveSamsatPost");
                    List<NameValuePair> pairList = new ArrayList<NameValuePair>();
                    // userId, sessionName and sessionKey are not declared in this class, so they
                    // come from the SessionGuardActivity parent.
                    pairList.add(new BasicNameValuePair("customerId", String.valueOf(userId)));
                    pairList.add(new BasicNameValuePair("sessionId", sessionName));
                    pairList.add(new BasicNameValuePair("deviceId", deviceId));
                    pairList.add(new BasicNameValuePair("json", dataPost.toString()));
                    String variabels = goalUrl.toString() +"======="+ pairList.toString();
                    RequestTask requestTask = new RequestTask(this, this);
                    // The session key and PIN go to RequestTask as separate arguments next to the
                    // JSON and the form pairs. Its reply arrives in onResult.
                    requestTask.execute(goalUrl.toString(), 2, sessionKey, pinterMess,
                            dataPost.toString(), pairList);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {
                new AlertDialog.Builder(this).setTitle(
                        getString(R.string.app_alert))
                        .setMessage(getString(R.string.err_ib0030)).setNeutralButton(
                                getString(R.string.app_button_ok), null).show();
            }
        }
    }
}
