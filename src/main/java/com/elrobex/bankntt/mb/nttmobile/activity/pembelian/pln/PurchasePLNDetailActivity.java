/*
 * Shows the chosen PLN token and lets the purchase continue only once a debit account is picked.
 * onCreate parses the session's portfolio JSON into portfolios and gives the same raw JSON to the
 * sheet. The sheet's callback onAccountSelected indexes that list and swaps cancel for continue.
 * confirm is static and takes the activity, which is both the context and the callback of its
 * HttpPostTask, so the inquiry reply comes back to onResult. The launch bundle is reused to the
 * end: onResult adds the reply and the account to it and forwards it, so the next screen keeps
 * every original token field.
 */
package com.elrobex.bankntt.mb.nttmobile.activity.pembelian.pln;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrobex.bankntt.mb.nttmobile.R;

import app.fragments.AccountPickerSheet;
import app.listing.storage.LocalRecordStore;
import app.model.IdentityRecord;
import app.model.Portfolio;
import app.net.HttpPostTask;
import app.net.TaskCallback;
import app.purchase.pln.listener.PlnDetailBackListener;
import app.purchase.pln.listener.PlnDetailConfirmListener;
import app.purchase.pln.listener.PlnDetailSheetListener;
import app.session.SessionState;
import app.ui.base.BaseSessionActivity;
import app.util.AppUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Detail of the chosen PLN token (meter number, token and price from the extras). The user picks
 * the debit account in bottomSheet; confirm sends the top-up inquiry (billerCode PLN, productCode
 * PRE) and its reply opens PurchasePLNConfirmActivity with "inquiryPLN" and the account as
 * "portfolio".
 */
public class PurchasePLNDetailActivity extends BaseSessionActivity implements AccountPickerSheet.AccountSelectListener, TaskCallback<Object> {
    /**
     * Created once per activity; onCreate gives it the unfiltered portfolio JSON, and the sheet
     * does its own filtering.
     */
    public final AccountPickerSheet bottomSheet = new AccountPickerSheet();
    public Bundle extras;
    /** The accounts the sheet lists (types T, TB, G and GB), in its order. */
    public List<Portfolio> portfolios = new ArrayList<>();
    /**
     * Null until onAccountSelected runs. confirm reads field2 and isoCurrency from it, and
     * onResult forwards it as a parcelable.
     */
    public Portfolio selectedPortfolio;
    public Button confirmButton;
    public TextView cancelButton, changeText, selectedPanel, selectedName, selectedNumber;
    public RelativeLayout selectionLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This layout is shared with the pulsa detail screen, which is why the pulsa row is shown
        // and the paket row hidden below.
        setContentView(R.layout.purchase_pulsa_detail_final);

        // Requires launch extras with inputnopln, token, price, providerCode and tokenDenom. The
        // same bundle is later changed and passed on in onResult.
        extras = getIntent().getExtras();

        ((TextView) findViewById(R.id.title_text)).setText("Pulsa PLN");
        ((TextView) findViewById(R.id.phone_number)).setText(extras.getString("inputnopln"));
        ((TextView) findViewById(R.id.provider_name)).setText("PLN Prabayar");
        ((ImageView) findViewById(R.id.provider_logo)).setImageResource(R.drawable.ic_pln);
        ((TextView) findViewById(R.id.pulsa_selected)).setText(extras.getString("token"));
        ((TextView) findViewById(R.id.rp_price_selected)).setText(extras.getString("price"));
        findViewById(R.id.row_pulsa).setVisibility(View.VISIBLE);
        findViewById(R.id.row_paket).setVisibility(View.GONE);

        confirmButton = findViewById(R.id.button_continue);
        cancelButton = findViewById(R.id.button_cancel);
        changeText = findViewById(R.id.change_text);
        selectedPanel = findViewById(R.id.selected_account_panel);
        selectionLayout = findViewById(R.id.layout_selection_active);
        selectedName = findViewById(R.id.preview_label);
        selectedNumber = findViewById(R.id.preview_account_number);
        // Until an account is picked only cancel is shown.
        cancelButton.setVisibility(View.VISIBLE);
        confirmButton.setVisibility(View.GONE);
        selectedPanel.setVisibility(View.VISIBLE);
        selectionLayout.setVisibility(View.GONE);

        // Parsed here into the filtered list and also handed, unparsed, to the sheet below.
        String portfolioJson = SessionState.instance.portfolioJson;
        try {
            JSONArray array = new JSONArray(portfolioJson);
            // Each entry needs portfolioType, portfolioId, field1 to field4 and isoCurrency;
            // field5 and jointStatus are optional. A missing required key throws, which ends the
            // loop and keeps the accounts already added.
            for (int i = 0; i < array.length(); i++) {
                Portfolio portfolio = new Portfolio();
                portfolio.portfolioType = array.getJSONObject(i).getString("portfolioType");
                portfolio.portfolioId = array.getJSONObject(i).getLong("portfolioId");
                portfolio.field1 = array.getJSONObject(i).getString("field1");
                portfolio.field2 = array.getJSONObject(i).getString("field2");
                portfolio.field3 = array.getJSONObject(i).getString("field3");
                portfolio.field4 = array.getJSONObject(i).getString("field4");
                if (array.getJSONObject(i).has("field5")) {
                    portfolio.field5 = array.getJSONObject(i).getString("field5");
                }
                portfolio.isoCurrency = array.getJSONObject(i).getString("isoCurrency");
                if (array.getJSONObject(i).has("jointStatus")) {
                    portfolio.jointStatus = array.getJSONObject(i).getString("jointStatus");
                }
                // Same filter as the sheet, so its position indexes this list.
                if (Arrays.asList("T", "TB", "G", "GB").contains(portfolio.portfolioType.toUpperCase())) {
                    portfolios.add(portfolio);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The sheet reads the JSON under the key "portfolio".
        Bundle argument = new Bundle();
        argument.putString("portfolio", portfolioJson);
        bottomSheet.setArguments(argument);

        findViewById(R.id.h_back).setOnClickListener(new PlnDetailBackListener(this));
        confirmButton.setOnClickListener(new PlnDetailConfirmListener(this));
        changeText.setOnClickListener(new PlnDetailSheetListener(this));
    }

    @Override
    public void onAccountSelected(int position) {
        // The position refers to the filtered list. For example, if the JSON holds accounts of
        // types D, T and G, portfolios holds [T, G], and position 1 selects the G account.
        selectedPortfolio = portfolios.get(position);
        selectedName.setText(selectedPortfolio.field1);
        selectedNumber.setText(selectedPortfolio.field2);
        cancelButton.setVisibility(View.GONE);
        confirmButton.setVisibility(View.VISIBLE);
        // After the first pick the link reads "Ubah"; picking again simply replaces
        // selectedPortfolio and the preview.
        changeText.setText("Ubah");
        selectedPanel.setVisibility(View.GONE);
        selectionLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Sends the PLN token inquiry for the picked account; the reply arrives in onResult. The
     * continue button is shown only after an account is picked.
     */
    public static void confirm(PurchasePLNDetailActivity activity) {
        Portfolio account = activity.selectedPortfolio;
        JSONObject json = new JSONObject();
        // customerId is sent as the stored record's minAmount, as on the other purchase screens.
        IdentityRecord record = new LocalRecordStore(activity).loadRecord();
        try {
            json.put("accountNumber", account.field2);
            json.put("billerCode", "PLN");
            json.put("productCode", "PRE");
            json.put("providerCode", activity.extras.getString("providerCode"));
            json.put("denomination", activity.extras.getString("tokenDenom"));
            json.put("customerReference", activity.extras.getString("inputnopln"));
            json.put("currencyCode", account.isoCurrency);
            json.put("save", false);

            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("customerId", record.minAmount.toString()));
            params.add(new BasicNameValuePair("deviceId", AppUtils.getDeviceSignature(activity)));
            params.add(new BasicNameValuePair("sessionId", SessionState.instance.sessionId));
            // The inquiry goes as a JSON string in the "json" form field, beside the customer,
            // device and session fields.
            params.add(new BasicNameValuePair("json", json.toString()));
            String url = "https://ibank.example/ib/rest/" + "purchase/inquiryTopupPost";
            // Runs asynchronously: confirm returns at once, and the reply arrives later in
            // activity.onResult.
            new HttpPostTask(activity, activity).execute(url, 2, new UrlEncodedFormEntity(params));
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResult(Object... results) {
        String result = (String) results[0];
        // The flow continues only when handleErrorResponse returns true; otherwise no screen opens
        // and this one stays.
        if (AppUtils.handleErrorResponse(result, this)) {
            Intent intent = new Intent(this, PurchasePLNConfirmActivity.class);
            // Writing into the launch bundle means the confirm screen also gets inputnopln, token,
            // price, providerCode and tokenDenom.
            extras.putString("inquiryPLN", result);
            extras.putParcelable("portfolio", selectedPortfolio);
            intent.putExtras(extras);
            startActivity(intent);
            // Finishing here keeps this screen out of the back stack, so going back from the
            // confirm screen skips it.
            finish();
        }
    }
}
