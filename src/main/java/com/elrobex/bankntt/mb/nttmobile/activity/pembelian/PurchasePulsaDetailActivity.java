/*
 * Shows the chosen pulsa or data package for a phone number, lets the user pick a debit account,
 * and sends a top-up inquiry before handing off to PIN entry. onCreate reads the selection from
 * the intent extras and shows the pulsa row or the data row according to transType. It also builds
 * portfolioList from the session's portfolio JSON, keeping only T, TB, G and GB accounts. An
 * account comes back through onPortfolioSelected or onAccountSelected; each sets selectedPortfolio
 * and calls showChangeState to reveal the continue button. An inquiry request then posts, and
 * onResult passes the reply with the extras bundle to PurchaseInputPINActivity and closes this
 * screen.
 */
package com.elrobex.bankntt.mb.nttmobile.activity.pembelian;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.elrobex.bankntt.mb.nttmobile.R;

import app.ui.base.BaseSessionActivity;
import app.ui.purchase.listeners.PulsaDetailBackListener;
import app.ui.purchase.listeners.PulsaDetailDialogListener;
import app.ui.purchase.listeners.PulsaDetailNextListener;
import app.ui.purchase.listeners.PulsaDetailToggleListener;
import app.fragments.AccountPickerSheet;
import app.fragments.PortfolioSheet;
import app.listing.storage.LocalRecordStore;
import app.model.IdentityRecord;
import app.model.Portfolio;
import app.net.HttpPostTask;
import app.net.TaskCallback;
import app.session.SessionState;
import app.util.AppUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PurchasePulsaDetailActivity extends BaseSessionActivity implements PortfolioSheet.PortfolioSelectListener, TaskCallback<Object>, AccountPickerSheet.AccountSelectListener {
    /**
     * Holds the intent extras, which become the PIN screen's extras; onPortfolioSelected and
     * onResult add keys to them.
     */
    public Bundle extrasBundle;
    public String pulsa, price, customerReference, transType, denomination, providerCode, transactionType, productCode, billerCode;
    public TextView titleText, providerNameView, customerRefView, pulsaValueView,  dataPriceView,
            priceView, changeText;
    public ImageView logoImage, backButton;

    public RelativeLayout pulsaRow, paketRow;
    public Button confirmButton, cancelButton;
    public boolean initialized;
    public int selectedPosition;
    public TextView selectedName;
    public TextView selectedNumber;
    public TextView paketPriceView;
    public LinearLayout portfolioListLayout, portfolioIconLayout;
    public LinearLayout secondaryLayout;

    /**
     * Holds the account chosen to pay from; it stays null until a selection callback runs, and
     * both inquiry requests and onResult read it.
     */
    public Portfolio selectedPortfolio;

    public TextView defaultBadge;
    public ImageView portfolioIcon, providerIcon;
    /**
     * Holds the debit accounts parsed from the session JSON, in array order and filtered to the
     * types the picker sheet lists.
     */
    public List<Portfolio> portfolioList;

    public RelativeLayout selectionLayout;
    public TextView selectedPanel;

    /**
     * Created once with the activity; onCreate sets its arguments before any listener is attached
     * that could show it.
     */
    public final AccountPickerSheet portfolioFragment = new AccountPickerSheet();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.purchase_pulsa_detail_final);

        if (getIntent().getExtras() != null) {
            extrasBundle = getIntent().getExtras();
        }

        // Unlike the guarded read above, these reads assume the intent has extras.
        Bundle data = getIntent().getExtras();
        pulsa = data.getString("pulsa");
        price = data.getString("price");
        customerReference = data.getString("inputnohp");
        transType = data.getString("transType");
        denomination = data.getString("pulsaDenom");
        providerCode = data.getString("providerCode");
        transactionType = data.getString("transactionType");

        System.out.println("ISI transactionType di Pulsa Detail "+transactionType);
        System.out.println("ISI PULSA "+pulsa);
        System.out.println("ISI PRICE "+price);
        System.out.println("ISI NOHP "+customerReference);
        System.out.println("ISI TYPE "+transType);

        titleText = findViewById(R.id.title_text);
        backButton = findViewById(R.id.h_back);

        customerRefView = findViewById(R.id.phone_number);
        providerNameView = findViewById(R.id.provider_name);
        logoImage = findViewById(R.id.provider_logo);
        pulsaRow = findViewById(R.id.row_pulsa);
        paketRow = findViewById(R.id.row_paket);

        pulsaValueView = findViewById(R.id.pulsa_selected);
        priceView = findViewById(R.id.rp_price_selected);

        confirmButton = findViewById(R.id.button_continue);
        cancelButton = findViewById(R.id.button_cancel);
        changeText = findViewById(R.id.change_text);
        // Until an account is chosen only cancel is offered; showChangeState swaps it for the
        // continue button.
        cancelButton.setVisibility(View.VISIBLE);
        confirmButton.setVisibility(View.GONE);

        selectedPanel = findViewById(R.id.selected_account_panel);
        selectionLayout = findViewById(R.id.layout_selection_active);
        selectedPanel.setVisibility(View.VISIBLE);
        selectionLayout.setVisibility(View.GONE);
        dataPriceView = findViewById(R.id.paket_denom);
        paketPriceView = findViewById(R.id.account_number);
        providerIcon = findViewById(R.id.icon_provider_data);

        portfolioListLayout = findViewById(R.id.layout_account_list);
        secondaryLayout = findViewById(R.id.layout_account);
        TextView infoLabel = findViewById(R.id.info_label);
        selectedName = findViewById(R.id.preview_label);
        selectedNumber = findViewById(R.id.preview_account_number);
        defaultBadge = findViewById(R.id.badge_default);
        portfolioIcon = findViewById(R.id.portfolio_icon);
        portfolioIconLayout = findViewById(R.id.icon_container);

        String jsPort = SessionState.instance.portfolioJson;

        // A transType of "pulsa", in any letter case, selects the airtime row; any other value is
        // treated as a data package, which shows the package row with the same pulsa and price
        // values.
        if (transType.equalsIgnoreCase("pulsa")) {
            pulsaRow.setVisibility(View.VISIBLE);
            pulsaValueView.setText(pulsa);
            priceView.setText(price);
            titleText.setText("Pulsa Isi Ulang");
            paketRow.setVisibility(View.GONE);
        } else {
            pulsaRow.setVisibility(View.GONE);

            paketRow.setVisibility(View.VISIBLE);
            titleText.setText("Paket Data");

            dataPriceView.setText(pulsa);
            paketPriceView.setText(price);
        }

        try {
            // The session's portfolioJson field is read as a JSON array of portfolio objects.
            JSONArray jsonArray = new JSONArray(jsPort);
            // Reusing and clearing the list keeps a repeated parse from adding duplicates.
            if (this.portfolioList == null) {
                this.portfolioList = new ArrayList();
            } else {
                this.portfolioList.clear();
            }

            for(int i = 0; i < jsonArray.length(); ++i) {
                Portfolio portfolio = new Portfolio();
                portfolio.portfolioType = jsonArray.getJSONObject(i).getString("portfolioType");
                // portfolioType, portfolioId, field1 to field4 and isoCurrency are required; a
                // missing one throws JSONException, which ends the loop and keeps only the
                // accounts added before it. field5 and jointStatus are optional.
                portfolio.portfolioId = jsonArray.getJSONObject(i).getLong("portfolioId");
                portfolio.field1 = jsonArray.getJSONObject(i).getString("field1");
                // The JSON's field2 becomes accountNumber, which the inquiries, the default badge
                // and onResult all use.
                portfolio.accountNumber = jsonArray.getJSONObject(i).getString("field2");
                portfolio.field3 = jsonArray.getJSONObject(i).getString("field3");
                portfolio.field4 = jsonArray.getJSONObject(i).getString("field4");
                if (jsonArray.getJSONObject(i).has("field5")) {
                    portfolio.field5 = jsonArray.getJSONObject(i).getString("field5");
                }

                portfolio.isoCurrency = jsonArray.getJSONObject(i).getString("isoCurrency");
                if (jsonArray.getJSONObject(i).has("jointStatus")) {
                    portfolio.jointStatus = jsonArray.getJSONObject(i).getString("jointStatus");
                }

                // The picker sheet lists only T, TB, G and GB accounts and reports a position in
                // that list, so onAccountSelected can index portfolioList only if it holds the same.
                if (Arrays.asList("T", "TB", "G", "GB").contains(portfolio.portfolioType.toUpperCase()))
                    this.portfolioList.add(portfolio);
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        Bundle argument = new Bundle();
        // The picker sheet gets the same raw JSON text; onAccountSelected uses its position as an
        // index into portfolioList, so both must follow the array order and the same type filter.
        argument.putString("portfolio", jsPort);
        this.portfolioFragment.setArguments(argument);
        this.initialized = false;

        portfolioListLayout.setOnClickListener(new PulsaDetailToggleListener(this));
        backButton.setOnClickListener(new PulsaDetailBackListener(this));
        confirmButton.setOnClickListener(new PulsaDetailNextListener(this));
        changeText.setOnClickListener(new PulsaDetailDialogListener(this));

        customerRefView.setText(customerReference);
        billerCode = getIntent().getExtras().getString("billerCode");
        // logoId comes as a string because the pulsa screen stored the int resource id with
        // String.valueOf; parseInt turns it back into the drawable id.
        logoImage.setImageResource(Integer.parseInt(getIntent().getExtras().getString("logoId")));

        // Uses the same five-code mapping as the top-up screen; other codes keep the layout's
        // name.
        if (billerCode.equals("ISAT")) {
            providerNameView.setText("Indosat Ooredoo");
        } else if (billerCode.equals("SMRT")) {
            providerNameView.setText("Smartfren");
        } else if (billerCode.equals("THRE")) {
            providerNameView.setText("Three");
        } else if (billerCode.equals("TSEL")) {
            providerNameView.setText("Telkomsel");
        } else if (billerCode.equals("XL")) {
            providerNameView.setText("XL/Axis Prepaid");
        }
    }

    @Override
    public void onPortfolioSelected(Portfolio portfolio) {
        this.selectedPortfolio = portfolio;
        showChangeState();
        selectedName.setText(portfolio.field1 + " ("+ portfolio.isoCurrency + ")");
        selectedNumber.setText(portfolio.accountNumber);
        extrasBundle.putString("accountNumberSave", portfolio.accountNumber);

        // The default badge shows only when this account's number equals the accountDefault extra.
        if (portfolio.accountNumber.equals(extrasBundle.getString("accountDefault"))) {
            defaultBadge.setVisibility(View.VISIBLE);
        } else {
            defaultBadge.setVisibility(View.GONE);
        }

        // T or TB, G or GB, D and L each get their own icon and circle colour; any other type
        // keeps whatever icon was set before.
        if ("T".equals(portfolio.portfolioType) || "TB".equals(portfolio.portfolioType)) {
            portfolioIcon.setImageResource(R.drawable.ic_portfolio_tabungan);
            portfolioIconLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.small_icon_circle_yellow));
        } else if ("G".equals(portfolio.portfolioType) || "GB".equals(portfolio.portfolioType)) {
            portfolioIcon.setImageResource(R.drawable.ic_portfolio_giro);
            portfolioIconLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.small_icon_circle_blue));
        } else if ("D".equals(portfolio.portfolioType)) {
            portfolioIcon.setImageResource(R.drawable.ic_portfolio_deposito);
            portfolioIconLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.small_icon_circle_blue_tosca));
        } else if ("L".equals(portfolio.portfolioType)) {
            portfolioIcon.setImageResource(R.drawable.ic_portfolio_pinjaman);
            portfolioIconLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.small_icon_circle_red));
        }

    }

    @Override
    public void onAccountSelected(int position) {
        System.out.println("posisi "+selectedPosition);
        this.selectedPortfolio = (Portfolio)this.portfolioList.get(position);
        selectedPanel.setVisibility(View.GONE);
        selectionLayout.setVisibility(View.VISIBLE);
        selectedName.setText(this.selectedPortfolio.field1);
        selectedNumber.setText(this.selectedPortfolio.accountNumber);
        showChangeState();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    /**
     * Builds the inquiry JSON for a data package, productCode DAT, from the selected account,
     * biller, provider, denomination, phone number and currency, with save false. It posts that
     * JSON with the customer id, device signature and session id to the top-up inquiry endpoint.
     * selectedPortfolio must be set first. A JSON or encoding failure is only printed, and then no
     * request goes out.
     */
    public final void requestDataInquiry() {
        String deviceSignature = AppUtils.getDeviceSignature(this);
        JSONObject obj = new JSONObject();
        StringBuilder b = new StringBuilder();

        IdentityRecord record = new LocalRecordStore(this).loadRecord();

        try {
            obj.put("accountNumber", this.selectedPortfolio.accountNumber);
            obj.put("billerCode", this.billerCode);
            obj.put("productCode", "DAT");
            obj.put("providerCode", this.providerCode);
            obj.put("denomination", this.denomination);
            obj.put("customerReference", this.customerReference);
            obj.put("currencyCode", this.selectedPortfolio.isoCurrency);
            obj.put("save", false);
            b.append("https://ibank.example/ib/rest/");
            b.append("purchase/inquiryTopupPost");

            List params = new ArrayList<>();
            params.add(new BasicNameValuePair("customerId", record.minAmount.toString()));
            params.add(new BasicNameValuePair("deviceId", deviceSignature));
            params.add(new BasicNameValuePair("sessionId", SessionState.instance.sessionId));
            params.add(new BasicNameValuePair("json", obj.toString()));
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params);
            String pngUrl = b.toString();
            String logMsg = b.toString() + "=======" + params.toString();
            new HttpPostTask(this, this).execute(pngUrl, 2, entity);
        } catch (JSONException ex) {
            ex.printStackTrace();
        } catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sends the same request as requestDataInquiry but with productCode PRE for airtime; both
     * replies reach the same onResult, which does not tell them apart.
     */
    public final void requestPulsaInquiry() {
        String deviceSignature = AppUtils.getDeviceSignature(this);
        JSONObject obj = new JSONObject();
        StringBuilder b = new StringBuilder();

        IdentityRecord record = new LocalRecordStore(this).loadRecord();

        try {
            obj.put("accountNumber", this.selectedPortfolio.accountNumber);
            obj.put("billerCode", this.billerCode);
            obj.put("productCode", "PRE");
            obj.put("providerCode", this.providerCode);
            obj.put("denomination", this.denomination);
            obj.put("customerReference", this.customerReference);
            obj.put("currencyCode", this.selectedPortfolio.isoCurrency);
            obj.put("save", false);
            b.append("https://ibank.example/ib/rest/");
            b.append("purchase/inquiryTopupPost");

            List params = new ArrayList<>();
            params.add(new BasicNameValuePair("customerId", record.minAmount.toString()));
            params.add(new BasicNameValuePair("deviceId", deviceSignature));
            params.add(new BasicNameValuePair("sessionId", SessionState.instance.sessionId));
            params.add(new BasicNameValuePair("json", obj.toString()));
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params);
            String pngUrl = b.toString();
            String logMsg = b.toString() + "=======" + params.toString();
            new HttpPostTask(this, this).execute(pngUrl, 2, entity);
        } catch (JSONException ex) {
            ex.printStackTrace();
        } catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onResult(Object... results) {
        // Takes the first result as the response body.
        String result = (String) results[0];

        // Only an accepted response moves on; the bundle, now also holding the inquiry reply and
        // the chosen account's number and currency, becomes the PIN screen's extras.
        if (AppUtils.handleErrorResponse(result, this)) {
            Intent intent = new Intent(this, PurchaseInputPINActivity.class);

            extrasBundle.putString("inquiryTopup", result);
            extrasBundle.putString("portfolio", selectedPortfolio.accountNumber);
            extrasBundle.putString("currencyCode", selectedPortfolio.isoCurrency);
            extrasBundle.putString("productCode", productCode);
            extrasBundle.putString("transactionType", transactionType);
            intent.putExtras(extrasBundle);
            startActivity(intent);
            // Finishing removes this screen from the back stack, so pressing back on the PIN
            // screen does not return here.
            finish();
        }
    }


    /**
     * Switches from the no-account state to the chosen state: continue replaces cancel, the change
     * link is relabelled, and the chosen-account panel replaces the placeholder.
     */
    public final void showChangeState() {
                cancelButton.setVisibility(View.GONE);
                confirmButton.setVisibility(View.VISIBLE);
                changeText.setText("Ubah");

                selectedPanel.setVisibility(View.GONE);
                selectionLayout.setVisibility(View.VISIBLE);

    }
}
