/*
 * Shows the details of a PBB inquiry and lets the user pick a source account and submit the
 * payment with a PIN. onCreate reads "rest_result" from the extras, keeps its "inquiryData" string
 * and renders its "keyValueList" rows. It then builds portfolioList from the session's portfolio
 * JSON and passes the same JSON to the account picker sheet. Choosing an account through
 * onAccountSelected or onPortfolioSelected switches the screen from its hint state to its selected
 * state and shows the confirm button. A PIN result with request code 0 arrives in
 * onActivityResult, which posts to payment/localTaxPost through RequestTask; onResult then opens
 * PaymentPBBSuccessActivity.
 */
package com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.pbb;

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


import app.transfer.adapter.ShoppingSummaryAdapter;
import app.fragments.AccountPickerSheet;
import app.fragments.PortfolioSheet;
import app.model.NameValue;
import app.model.Portfolio;
import app.net.RequestTask;
import app.net.TaskCallback;
import app.session.SessionState;
import app.ui.base.SessionGuardActivity;
import app.payment.pbb.listeners.PbbDetailBackClickListener;
import app.payment.pbb.listeners.PbbDetailBottomSheetClickListener;
import app.payment.pbb.listeners.PbbDetailPinClickListener;
import app.util.AppUtils;
import app.util.AppHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentPBBDetailActivity extends SessionGuardActivity implements TaskCallback<Object>, PortfolioSheet.PortfolioSelectListener,
        AccountPickerSheet.AccountSelectListener {
    public TextView titleText;
    public ImageView backImage;
    public RecyclerView detailList;
    public Button confirmButton;
    public Button changeButton;
    public LinearLayoutManager detailLayoutManager;
    public ShoppingSummaryAdapter detailAdapter;
    public List<NameValue> keyValues;
    public TextView selectionHint;
    public TextView changeLink;
    public RelativeLayout selectedLayout;
    public TextView selectedName;
    public TextView selectedNumber;
    public TextView defaultLabel;
    public TextView inputNumberText;
    /**
     * keyValueList and inquiryData are raw JSON strings taken from "rest_result". inquiryData is
     * parsed again when the payment is sent and stays null when the key was absent.
     */
    public String keyValueList;
    public String inquiryData;
    /**
     * Created together with the activity. onCreate sets its "portfolio" argument to the session
     * portfolio JSON.
     */
    public final AccountPickerSheet bottomSheetFragment = new AccountPickerSheet();
    /**
     * Holds only portfolios of type T, TB, G or GB, in session order. onAccountSelected indexes
     * into this list by position.
     */
    public List<Portfolio> portfolioList;
    /**
     * Set only by onAccountSelected. Both the payment request and onResult read it.
     */
    public Portfolio selectedPortfolio;
    public ImageView bankIcon;
    public LinearLayout iconLayout;
    public Bundle extras;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pbb_detail);

        if (getIntent().getExtras() != null) {
            extras = getIntent().getExtras();
            // "rest_result" must hold a JSON object. A JSONException is only printed and leaves
            // keyValues null, and the adapter then receives null.
            String resultData = extras.getString("rest_result");

            try {
                JSONObject jsonObject = new JSONObject(resultData);

                if (jsonObject.has("inquiryData"))
                    inquiryData = jsonObject.getString("inquiryData");
                if (jsonObject.has("keyValueList")) {
                    keyValueList = jsonObject.getString("keyValueList");
                    keyValues = parseKeyValues(keyValueList);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        detailList = findViewById(com.elrobex.bankntt.mb.nttmobile.R.id.list_pbb_detail);
        detailLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        detailList.setLayoutManager(detailLayoutManager);
        detailAdapter = new ShoppingSummaryAdapter(this, keyValues);
        detailList.setAdapter(detailAdapter);

        titleText = findViewById(R.id.tittleTextView);
        titleText.setText("PBB");

        backImage = findViewById(R.id.toolbar_back);
        inputNumberText = findViewById(com.elrobex.bankntt.mb.nttmobile.R.id.inputnohp_pulsaPaket);
        // Reads the extras from the intent again, so this line fails if the activity was started
        // without extras.
        inputNumberText.setText(getIntent().getExtras().getString("inputnohp"));

        confirmButton = findViewById(R.id.confirmButton);
        changeButton = findViewById(R.id.ubahButton);
        changeLink = findViewById(com.elrobex.bankntt.mb.nttmobile.R.id.ubahTextView);

        // Initial state: the change button and selection hint are visible, while the confirm
        // button and the selected-account block stay hidden until an account is chosen.
        changeButton.setVisibility(View.VISIBLE);
        confirmButton.setVisibility(View.GONE);

        selectionHint = findViewById(com.elrobex.bankntt.mb.nttmobile.R.id.selectionHint);
        selectedLayout = findViewById(com.elrobex.bankntt.mb.nttmobile.R.id.selectedLayout);

        selectionHint.setVisibility(View.VISIBLE);
        selectedLayout.setVisibility(View.GONE);


        selectedName = findViewById(com.elrobex.bankntt.mb.nttmobile.R.id.contactDetailNameText);
        selectedNumber = findViewById(com.elrobex.bankntt.mb.nttmobile.R.id.contactDetailPhoneNumText);
        defaultLabel = findViewById(R.id.contactDetailDefaultText);
        bankIcon = findViewById(com.elrobex.bankntt.mb.nttmobile.R.id.iconImage);
        iconLayout = findViewById(com.elrobex.bankntt.mb.nttmobile.R.id.iconLayout);

        final String sessionPrefix = SessionState.instance.portfolioJson;
        JSONArray jsonArray = null;

        try {
            jsonArray = new JSONArray(sessionPrefix);
            int length = jsonArray.length();

            // The list is cleared instead of appended to, so it mirrors the session JSON each time
            // onCreate runs.
            if(this.portfolioList == null)
                this.portfolioList = new ArrayList<>();
            else
                this.portfolioList.clear();

            // portfolioId, portfolioType, field1 to field4 and isoCurrency are required, because
            // getLong and getString throw when one is missing. A throw ends the loop, and only the
            // portfolios added before it are kept. field5 and jointStatus are optional.
            for (int i = 0; i < length; i++) {
                Portfolio portfolio = new Portfolio();
                portfolio.portfolioId = jsonArray.getJSONObject(i).getLong("portfolioId");
                portfolio.portfolioType = jsonArray.getJSONObject(i).getString("portfolioType");
                portfolio.field1 = jsonArray.getJSONObject(i).getString("field1");
                portfolio.field2 = portfolio.accountNumber = jsonArray.getJSONObject(i).getString("field2"); // the receipt screen reads accountNumber
                portfolio.field3 = jsonArray.getJSONObject(i).getString("field3");
                portfolio.field4 = jsonArray.getJSONObject(i).getString("field4");
                if (jsonArray.getJSONObject(i).has("field5")) portfolio.field5 = jsonArray.getJSONObject(i).getString("field5");
                portfolio.isoCurrency = jsonArray.getJSONObject(i).getString("isoCurrency");
                if (jsonArray.getJSONObject(i).has("jointStatus")) portfolio.jointStatus = jsonArray.getJSONObject(i).getString("jointStatus");

                // String.matches needs the whole type to match, and (?i) ignores case. So "tb" and
                // "G" pass, while "D", "L" or "TBX" are dropped.
                if (portfolio.portfolioType.matches("(?i)T|TB|G|GB")) portfolioList.add(portfolio); // same accounts as the picker lists
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }

        // The unfiltered session JSON goes to the picker, so the picker's positions only line up
        // with portfolioList if it filters and orders the same way.
        Bundle arguments = AppHelper.bundleOf("portfolio", sessionPrefix);
        bottomSheetFragment.setArguments(arguments);

        backImage.setOnClickListener(new PbbDetailBackClickListener(this));
        confirmButton.setOnClickListener(new PbbDetailPinClickListener(this));

        changeLink.setOnClickListener(new PbbDetailBottomSheetClickListener(this));
    }

    /**
     * Called with the localTaxPost reply. Only when handleErrorWithIb0002 returns true does it
     * store the raw reply in extras under "pbbPost" and open the success screen with
     * selectedPortfolio as "portfolio". putExtras runs after putExtra, so a "portfolio" key
     * already in extras would replace the selected account. finish closes this screen, so back
     * does not return to it.
     */
    @Override
    public void onResult(Object... values) {
        String result = (String) values[0];

        if (AppUtils.handleErrorWithIb0002(result, this)) {
            Intent intent = new Intent(this, PaymentPBBSuccessActivity.class);
            extras.putString("pbbPost", result);
            intent.putExtra("portfolio", selectedPortfolio);
            intent.putExtras(extras);
            startActivity(intent);
            finish();
        }
    }
    /**
     * position indexes portfolioList, so it must come from a list filtered and ordered the same
     * way.
     */
    @Override
    public void onAccountSelected(int position) {
        selectedPortfolio = portfolioList.get(position);

        selectionHint.setVisibility(View.GONE);
        selectedLayout.setVisibility(View.VISIBLE);

        selectedName.setText(selectedPortfolio.field1);
        selectedNumber.setText(selectedPortfolio.field2);

        showSelectedState();

    }

    /**
     * Turns a JSON array of objects into NameValue rows, using "" for a missing key or value and
     * leaving values untrimmed. A malformed array or element stops parsing, and the method returns
     * the rows read so far, never null. For example, [{"key":"NOP"}] gives one row ("NOP","").
     */
    public final List<NameValue> parseKeyValues(String response) {
        List<NameValue> keyValue = new ArrayList<>();

        try {
            JSONArray dataArray = new JSONArray(response);
            for (int i = 0; i < dataArray.length(); i++) {
                String key = "";
                String value = "";
                if (dataArray.getJSONObject(i).has("key")){
                    key = dataArray.getJSONObject(i).getString("key");
                }
                if (dataArray.getJSONObject(i).has("value")){
                    value = dataArray.getJSONObject(i).getString("value");
                }
                NameValue item = new NameValue(key, value);
                keyValue.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return keyValue;
    }

    /**
     * Switches to the selected state: confirm replaces change, the link reads "Ubah", and the
     * selected-account block replaces the hint. It only sets fixed values, so calling it twice
     * changes nothing.
     */
    public final void showSelectedState() {
        changeButton.setVisibility(View.GONE);
        confirmButton.setVisibility(View.VISIBLE);

        changeLink.setText("Ubah");

        selectionHint.setVisibility(View.GONE);
        selectedLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the chosen portfolio as "field1 (isoCurrency)" with field2 as the number, and stores
     * field2 in extras as "accountNumberSave". It does not set selectedPortfolio, which the
     * payment request and onResult read. The default label appears only when field2 equals the
     * "accountDefault" extra.
     */
    @Override
    public void onPortfolioSelected(Portfolio portfolio) {
        showSelectedState();

        selectedName.setText(portfolio.field1 +" ("+ portfolio.isoCurrency +")");
        selectedNumber.setText(portfolio.field2);
        extras.putString("accountNumberSave", portfolio.field2);

        if (portfolio.field2.equals(extras.getString("accountDefault"))) {
            defaultLabel.setVisibility(View.VISIBLE);
        } else {
            defaultLabel.setVisibility(View.GONE);
        }

        // The icon and background follow the type through exact, case-sensitive comparisons. Any
        // other type keeps the icon that was shown before.
        if ("T".equals(portfolio.portfolioType) || "TB".equals(portfolio.portfolioType)) {
            bankIcon.setImageResource(R.drawable.ic_icon_state_bank);
            iconLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_circle_orange_light));
        } else if ("G".equals(portfolio.portfolioType) || "GB".equals(portfolio.portfolioType)) {
            bankIcon.setImageResource(R.drawable.ic_icon_gold);
            iconLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_circle_yellow_light));
        } else if ("D".equals(portfolio.portfolioType)) {
            bankIcon.setImageResource(R.drawable.ic_icon_time_deposit);
            iconLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_circle_blue_light));
        } else if ("L".equals(portfolio.portfolioType)) {
            bankIcon.setImageResource(R.drawable.ic_personal_loan_icon);
            iconLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_circle_red_light));
        }

    }

    /**
     * Acts only on request code 0 with RESULT_OK; other codes and cancelled results do nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                String pin = data.getStringExtra("pin");
                // A blank PIN and a PIN shorter than six characters each get their own alert, and
                // nothing is sent. For example, "12345" is rejected, while "123456" or a longer
                // PIN goes on to the request.
                if (!AppUtils.isNotBlank(pin))
                    new AlertDialog.Builder(PaymentPBBDetailActivity.this)
                            .setTitle(getString(R.string.payment_plnprepaid))
                            .setMessage(getString(R.string.no_pin))
                            .setNeutralButton(getString(R.string.OK), null)
                            .show();
                else if (pin.length() < 6) {
                    new AlertDialog.Builder(PaymentPBBDetailActivity.this)
                            .setTitle(getString(R.string.payment_plnprepaid))
                            .setMessage(getString(R.string.pin_incomplete))
                            .setNeutralButton(getString(R.string.OK), null)
                            .show();
                } else {
                    String deviceId = AppUtils.getDeviceSignature(this);

                    JSONObject json = new JSONObject();

                    try {
                        // inquiryData is parsed again and its accountNumber is overwritten with
                        // the selected account's field2. The object is then nested under
                        // "inquiryData" as a string, not as an object. selectedPortfolio.field2 is
                        // read directly, so an account must have been picked through
                        // onAccountSelected first.
                        JSONObject inquiryDataObject = new JSONObject(inquiryData);
                        inquiryDataObject.put("accountNumber", selectedPortfolio.field2);

                        json.put("inquiryData", inquiryDataObject.toString());

                        StringBuilder urlBuilder = new StringBuilder();
                        urlBuilder.append("https://api.bank.example/ib/rest/");
                        urlBuilder.append("payment/localTaxPost");

                        List<NameValuePair>params = new ArrayList<NameValuePair>();
                        params.add(new BasicNameValuePair("customerId", String.valueOf(userId)));
                        params.add(new BasicNameValuePair("sessionId",sessionName));
                        params.add(new BasicNameValuePair("deviceId",deviceId));
                        params.add(new BasicNameValuePair("json",json.toString()));

                        String debugRequest = urlBuilder.toString() + "=======" + params.toString();

                        // The PIN and sessionKey go to RequestTask along with the JSON and the
                        // form parameters. This activity is passed as the callback, so the reply
                        // reaches onResult.
                        new RequestTask(this, this).execute(urlBuilder.toString(), 2, sessionKey, pin, json.toString(), params);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

}
