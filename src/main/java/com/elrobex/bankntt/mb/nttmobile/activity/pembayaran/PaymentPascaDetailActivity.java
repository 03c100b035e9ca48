/*
 * Shows a postpaid phone bill summary and lets the user pick a source account before PIN entry.
 * onCreate splits the "inquiryHp" extra into the inquiry JSON, copied back into extras as
 * "inquiryData", and a key/value list shown through ShoppingSummaryAdapter. It also sets the
 * operator logo from productName and builds portfolioList from the session's portfolio JSON. The
 * pay button stays hidden until a selection callback runs showDetailState. Clicks go to listener
 * classes that receive this activity, and back returns to PaymentPascaInputHPActivity with the
 * extras.
 */
package com.elrobex.bankntt.mb.nttmobile.activity.pembayaran;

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

import app.util.AppHelper;
import app.model.NameValue;
import app.model.Portfolio;
import app.session.SessionState;
import app.transfer.adapter.ShoppingSummaryAdapter;
import app.fragments.AccountPickerSheet;
import app.fragments.PortfolioSheet;
import app.ui.base.BaseSessionActivity;
import app.ui.payment.PaymentPascaDetailBackListener;
import app.ui.payment.PaymentPascaDetailDialogListener;
import app.ui.payment.PaymentPascaDetailPinListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentPascaDetailActivity extends BaseSessionActivity
        implements PortfolioSheet.PortfolioSelectListener, AccountPickerSheet.AccountSelectListener {

    /**
     * Only accounts of type T, TB, G or GB, in session order; onAccountSelected indexes into this
     * list.
     */
    public List<Portfolio> portfolioList;

    /**
     * Last account chosen by position through onAccountSelected.
     */
    public Portfolio selectedItem;
    public int selectedIndex;

    /**
     * Incoming extras; read unconditionally later in onCreate and forwarded on back, so the screen
     * expects to be started with extras.
     */
    public Bundle extras;

    public RecyclerView recyclerView;
    public ShoppingSummaryAdapter keyValueAdapter;
    public List<NameValue> keyValues;

    /**
     * Account picker sheet; given the unfiltered session portfolio JSON as its argument.
     */
    public AccountPickerSheet detailFragment = new AccountPickerSheet();

    public TextView changeButton;
    public Button payButton, cancelButton;
    public RelativeLayout detailLayout;
    public TextView placeholderText, titleText, phoneNumberText, productNameText;
    public ImageView portfolioIcon;
    public LinearLayout portfolioLayout;
    public TextView accountNameText, accountNumberText, defaultBadge;
    public ImageView backButton, productLogo;
    public LinearLayoutManager layoutManager;
    public String keyValueListJson;
    public String inquiryData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobile_postpaid_detail_layout);

        if(getIntent().getExtras() != null) {
            extras = getIntent().getExtras();
            String hpData = extras.getString("inquiryHp");
            try {
                JSONObject object = new JSONObject(hpData);
                inquiryData = object.getString("inquiryData");
                System.out.println("ISI INQUIRYDATA " + inquiryData);
                // Stored under "inquiryData" because that is the key the PIN screen reads from the
                // extras it receives.
                extras.putString("inquiryData", inquiryData);
                keyValueListJson = object.getString("keyValueList");
                keyValues = parseKeyValues(keyValueListJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        recyclerView = findViewById(R.id.key_value_summary);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // The adapter receives keyValues as built above; rows come from the parsed key/value
        // entries.
        keyValueAdapter = new ShoppingSummaryAdapter(this, keyValues);
        recyclerView.setAdapter(keyValueAdapter);

        titleText = findViewById(R.id.pin_text);
        titleText.setText("HP Pasca Bayar");
        backButton = findViewById(R.id.back);

        phoneNumberText = findViewById(R.id.dblInputNohp);
        productNameText = findViewById(R.id.txtProductName);
        productLogo = findViewById(R.id.productImage);

        // Phone number and product name come straight from extras set by the previous screen.
        phoneNumberText.setText(extras.getString("inputnohp"));
        productNameText.setText(extras.getString("productName"));

        // The logo is picked by exact product name, and any other name keeps the layout's default
        // image; productName must be present, since equals is called on it.
        if (extras.getString("productName").equals("Indosat Matrix")) {
            productLogo.setImageResource(R.drawable.indosatmatrix);
        } else if (extras.getString("productName").equals("Smartfren Postpaid")) {
            productLogo.setImageResource(R.drawable.smartfren);
        } else if (extras.getString("productName").equals("Telkomsel Halo")) {
            productLogo.setImageResource(R.drawable.telkomseltkr);
        }

        payButton = findViewById(R.id.btnNext);
        cancelButton = findViewById(R.id.btnSkip);
        changeButton = findViewById(R.id.tv_change_account);

        // Initial state before any account is chosen: cancel shown, pay hidden, placeholder
        // instead of account details.
        cancelButton.setVisibility(View.VISIBLE);
        payButton.setVisibility(View.GONE);

        placeholderText = findViewById(R.id.tv_placeholder);
        detailLayout = findViewById(R.id.layout_account_detail);

        placeholderText.setVisibility(View.VISIBLE);
        detailLayout.setVisibility(View.GONE);

        accountNameText = findViewById(R.id.tv_detail_account_name);
        accountNumberText = findViewById(R.id.tv_detail_account_number);
        defaultBadge = findViewById(R.id.tv_default);
        portfolioIcon = findViewById(R.id.img_portfolio);
        portfolioLayout = findViewById(R.id.layout_portfrop);

        // Session-wide portfolio JSON, shared with the picker sheet through the arguments below.
        String portfolioStr = SessionState.instance.portfolioJson;
        try {
            JSONArray array = new JSONArray(portfolioStr);

            // An existing list is cleared rather than replaced, so entries never appear twice.
            if( portfolioList == null){
                portfolioList = new ArrayList<Portfolio>();
            }else{
                portfolioList.clear();
            }

            for(int i =0; i< array.length(); i++){

                Portfolio p = new Portfolio();

                p.portfolioType = array.getJSONObject(i).getString("portfolioType");
                p.portfolioId = array.getJSONObject(i).getLong("portfolioId");
                p.field1 = array.getJSONObject(i).getString("field1");
                // The account number comes from the "field2" key.
                p.accountNumber = array.getJSONObject(i).getString("field2");
                p.field3 = array.getJSONObject(i).getString("field3");
                p.field4 = array.getJSONObject(i).getString("field4");

                // field5 and jointStatus are optional; any other missing key throws and ends the
                // loop, keeping only the accounts added before it.
                if(array.getJSONObject(i).has("field5")) {
                    p.field5 = array.getJSONObject(i).getString("field5");
                }

                p.currency = array.getJSONObject(i).getString("isoCurrency");

                if(array.getJSONObject(i).has("jointStatus")){
                    p.jointStatus = array.getJSONObject(i).getString("jointStatus");
                }

                // matches needs the whole type to match, ignoring case; for example, "tb" is kept,
                // while "D" or "TBX" is dropped.
                if (p.portfolioType.matches("(?i)T|TB|G|GB")) portfolioList.add(p); // same accounts as the picker lists
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The sheet gets the raw JSON, not the filtered portfolioList.
        Bundle args = AppHelper.bundleOf("portfolio", portfolioStr);

        detailFragment.setArguments(args);

        // Each listener gets this activity so it can act on its state, such as the extras.
        backButton.setOnClickListener(new PaymentPascaDetailBackListener(this));
        payButton.setOnClickListener(new PaymentPascaDetailPinListener(this));
        changeButton.setOnClickListener(new PaymentPascaDetailDialogListener(this));
    }

    /**
     * Trims each key and value and uses "" when either is absent; a malformed entry stops parsing,
     * and the entries read so far are returned.
     */
    public final List<NameValue> parseKeyValues(String jsonData) {
        List<NameValue> keyValueList = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(jsonData);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject keyValueObject = jsonArray.getJSONObject(i);
                String key = keyValueObject.has("key") ? keyValueObject.getString("key").trim() : "";
                String value = keyValueObject.has("value") ? keyValueObject.getString("value").trim() : "";
                keyValueList.add(new NameValue(key, value));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return keyValueList;
    }

    @Override
    public void onPortfolioSelected(Portfolio item) {

        showDetailState();

        // Label format is field1 followed by the currency in parentheses, for example "Name
        // (IDR)".
        AppHelper.setLabel(new StringBuilder().append(item.field1).append(" ("), item.currency, ")", accountNameText);
        accountNumberText.setText(item.accountNumber);
        // Saved in extras for the PIN screen, which logs it from "accountNumberSave".
        extras.putString("accountNumberSave", item.accountNumber);
        // The default badge shows only when this account equals the "accountDefault" extra.
        defaultBadge.setVisibility(item.accountNumber.equals(extras.getString("accountDefault")) ? View.VISIBLE : View.GONE);

        // Icon and background follow the portfolio type; a type not listed keeps whatever icon and
        // background were set before.
        if ("T".equals(item.portfolioType) || "TB".equals(item.portfolioType)) {
            portfolioIcon.setImageResource(R.drawable.blue_wallet);
            portfolioLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.linear_layout_portfrop_blue));
        } else if ("G".equals(item.portfolioType) || "GB".equals(item.portfolioType)) {
            portfolioIcon.setImageResource(R.drawable.yellow_wallet);
            portfolioLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.linear_layout_portfrop_yellow));
        } else if ("D".equals(item.portfolioType)) {
            portfolioIcon.setImageResource(R.drawable.orange_wallet);
            portfolioLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.linear_layout_portfrop_orange));
        } else if ("L".equals(item.portfolioType)) {
            portfolioIcon.setImageResource(R.drawable.red_wallet);
            portfolioLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.linear_layout_portfrop_red));
        }
    }

    @Override
    public void onAccountSelected(int i) {

        // Position is used directly as an index into portfolioList, so the picker's order must
        // match this filtered list.
        selectedIndex = i;

        System.out.println(AppHelper.logPrefix("posisi ").append(selectedIndex).toString());
        selectedItem = portfolioList.get(selectedIndex);
        placeholderText.setVisibility(View.GONE);
        detailLayout.setVisibility(View.VISIBLE);

        // Unlike onPortfolioSelected, the name is shown without the currency, and the selection is
        // not saved into extras.
        accountNameText.setText( selectedItem.field1);
        accountNumberText.setText( selectedItem.accountNumber);

        showDetailState();
    }

    /**
     * Switches to the selected-account state: pay replaces cancel, the change label is updated,
     * and the details replace the placeholder.
     */
    public final void showDetailState() {

        cancelButton.setVisibility(View.GONE);
        payButton.setVisibility(View.VISIBLE);

        changeButton.setText("Ubah");
        placeholderText.setVisibility(View.GONE);
        detailLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, the phone input screen is started with the current
        // extras, including any selected account.
        super.onBackPressed();
        Intent i = new Intent(PaymentPascaDetailActivity.this, PaymentPascaInputHPActivity.class);
        i.putExtras(extras);
        startActivity(i);
        finish();
    }
}
