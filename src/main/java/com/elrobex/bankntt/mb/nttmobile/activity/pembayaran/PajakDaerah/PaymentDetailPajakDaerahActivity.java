/*
 * Shows a regional-tax payment summary and sends the payment once the user has picked a funding
 * account and entered a PIN. onCreate turns the inquiry response passed in as rest_result into
 * summary rows and keeps its inquiryData. It then builds the account list from the session's
 * portfolio JSON. Account choices arrive through onAccountSelected and onPortfolioSelected, which
 * switch the screen into edit mode. A PIN returned in onActivityResult triggers the pdPost
 * request, and onResult forwards the response, the chosen account and the accumulated extras to
 * the success screen; selectedAccount and inquiryData must both be set before the PIN result comes
 * back, because the post reads both.
 */
package com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.PajakDaerah;

import android.app.AlertDialog;
import android.content.DialogInterface;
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

import com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.pbb.PaymentPBBSuccessActivity;

import app.fragments.AccountPickerSheet;
import app.fragments.PortfolioSheet;
import app.model.NameValue;
import app.model.Portfolio;
import app.net.RequestTask;
import app.net.TaskCallback;
import app.transfer.adapter.ShoppingSummaryAdapter;
import app.ui.base.SessionGuardActivity;
import app.ui.listener.pajak.PajakDetailBackListener;
import app.ui.listener.pajak.PajakDetailDialogListener;
import app.ui.listener.pajak.PajakDetailPinListener;
import app.util.AppUtils;
import app.session.SessionState;
import app.util.AppHelper;


import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentDetailPajakDaerahActivity extends SessionGuardActivity implements TaskCallback<Object>, PortfolioSheet.PortfolioSelectListener, AccountPickerSheet.AccountSelectListener {
    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;
    public ShoppingSummaryAdapter adapter;
    public List<NameValue> keyValues;
    public String keyValueListJson;
    public TextView titleView;
    public Button submitButton;
    public Button editButton;
    public TextView changeButton;
    public ImageView backImage;
    public TextView emptyView;
    public RelativeLayout detailLayout;
    public TextView accountNameView;
    public TextView accountNumberView;
    public TextView defaultLabel;
    public TextView customerNumberView;
    public ImageView bankIcon;
    public LinearLayout cardLayout;
    /**
     * Set only in onAccountSelected; the payment post reads its accountNumber, and onResult passes
     * it on as the "portfolio" extra.
     */
    public Portfolio selectedAccount;
    /**
     * Filtered portfolio list; onAccountSelected indexes it by the picker position, so its order
     * and filter must match the list the picker shows.
     */
    public List<Portfolio> accounts;
    /**
     * Intent extras carried forward: onPortfolioSelected and onResult add keys to this same bundle
     * before it is handed to the success screen.
     */
    public Bundle extras;
    /**
     * Raw inquiryData string from the inquiry response; the payment post adds the chosen account
     * number to it before sending.
     */
    public String inquiryData;
    public final AccountPickerSheet portfolioFragment = new AccountPickerSheet();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(net.ddns.bpdntt.android.R.layout.bphtb_detail);

        if (getIntent().getExtras() != null) {
            extras = getIntent().getExtras();
            // rest_result holds the inquiry response as a JSON object; both keys are optional, and
            // a parse error leaves inquiryData and keyValues unset.
            String restResult = extras.getString("rest_result");
            try {
                JSONObject jObject = new JSONObject(restResult);
                if (jObject.has("inquiryData")) {
                    inquiryData = jObject.getString("inquiryData");
                }
                if (jObject.has("keyValueList")) {
                    keyValueListJson = jObject.getString("keyValueList");
                    keyValues = parseKeyValues(this.keyValueListJson);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // inquiryData is used later for pdPost
        recyclerView = findViewById(net.ddns.bpdntt.android.R.id.rvTransactions);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // keyValues is still null here if rest_result had no keyValueList or could not be parsed.
        adapter = new ShoppingSummaryAdapter(this, keyValues);
        recyclerView.setAdapter(adapter);

        titleView = findViewById(net.ddns.bpdntt.android.R.id.tvTitle);
        titleView.setText("Pajak Daerah");

        backImage = findViewById(net.ddns.bpdntt.android.R.id.ivBack);
        customerNumberView = findViewById(net.ddns.bpdntt.android.R.id.tvingQrValue);
        customerNumberView.setText(getIntent().getExtras().getString("inputnohp"));

        editButton = findViewById(net.ddns.bpdntt.android.R.id.btnEdit);
        submitButton = findViewById(net.ddns.bpdntt.android.R.id.btnNext);
        changeButton = findViewById(net.ddns.bpdntt.android.R.id.btnDefaultPencarianRekening);

        // Only the submit button shows until an account is chosen; showEditMode then swaps it for
        // the edit button, which carries the PIN listener.
        submitButton.setVisibility(View.VISIBLE);
        editButton.setVisibility(View.GONE);

        emptyView = findViewById(net.ddns.bpdntt.android.R.id.tvDataRekening);
        detailLayout = findViewById(net.ddns.bpdntt.android.R.id.layoutVirtualAkun);

        // The empty-account message stays until an account choice fills the detail card.
        emptyView.setVisibility(View.VISIBLE);
        detailLayout.setVisibility(View.GONE);

        accountNameView = findViewById(net.ddns.bpdntt.android.R.id.tvKodePembayaranValue);
        accountNumberView = findViewById(net.ddns.bpdntt.android.R.id.tvKodePembayaranLayanan);
        defaultLabel = findViewById(net.ddns.bpdntt.android.R.id.tvLabel);
        bankIcon = findViewById(net.ddns.bpdntt.android.R.id.ivKeterangan);
        cardLayout = findViewById(net.ddns.bpdntt.android.R.id.layoutInfoPencarian);

        String jsonString = SessionState.instance.portfolioJson;
        try {
            JSONArray jsonArray = new JSONArray(jsonString);
            // The list is emptied before refilling, so entries are never appended twice.
            if (accounts == null) {
                accounts = new ArrayList<>();
            } else {
                accounts.clear();
            }
            for (int i = 0; i < jsonArray.length(); i++) {
                Portfolio account = new Portfolio();
                // getLong and getString throw when a required key is missing, which ends the loop
                // and keeps only the accounts added so far; field5 and jointStatus are optional.
                account.portfolioId = jsonArray.getJSONObject(i).getLong("portfolioId");
                account.portfolioType = jsonArray.getJSONObject(i).getString("portfolioType");
                account.field1 = jsonArray.getJSONObject(i).getString("field1");
                account.accountNumber = jsonArray.getJSONObject(i).getString("field2");
                account.field3 = jsonArray.getJSONObject(i).getString("field3");
                account.field4 = jsonArray.getJSONObject(i).getString("field4");
                if (jsonArray.getJSONObject(i).has("field5"))
                    account.field5 = jsonArray.getJSONObject(i).getString("field5");
                account.currency = jsonArray.getJSONObject(i).getString("isoCurrency");
                if (jsonArray.getJSONObject(i).has("jointStatus"))
                    account.jointStatus = jsonArray.getJSONObject(i).getString("jointStatus");
                // matches needs the whole type to equal one alternative, ignoring case: "tb" and
                // "G" are kept, while "D", "L" or "TBX" are dropped.
                if (account.portfolioType.matches("(?i)T|TB|G|GB")) accounts.add(account); // same accounts as the picker lists
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The picker sheet receives the unfiltered portfolio JSON string, not the filtered
        // accounts list.
        Bundle args = AppHelper.createBundle("portfolio", jsonString);
        portfolioFragment.setArguments(args);

        editButton.setOnClickListener(new PajakDetailPinListener(this));
        backImage.setOnClickListener(new PajakDetailBackListener(this));
        changeButton.setOnClickListener(new PajakDetailDialogListener(this));
    }

    @Override
    public void onPortfolioSelected(Portfolio portfolio) {
        // Unlike onAccountSelected, this does not change selectedAccount; it only updates the card
        // and the accountNumberSave extra.
        showEditMode();
        AppHelper.appendToView(new StringBuilder().append(portfolio.field1).append(" ("), portfolio.currency, ")", accountNameView);
        accountNumberView.setText(portfolio.accountNumber);
        extras.putString("accountNumberSave", portfolio.accountNumber);
        // accountDefault is the default account number put into the extras by the input screen;
        // the label shows only on an exact string match.
        defaultLabel.setVisibility(portfolio.accountNumber.equals(extras.getString("accountDefault")) ? View.VISIBLE : View.GONE);
        // Any type other than T, TB, G, GB, D or L leaves the previous icon and background in
        // place.
        if ("T".equals(portfolio.portfolioType) || "TB".equals(portfolio.portfolioType)) {
            bankIcon.setImageResource(net.ddns.bpdntt.android.R.drawable.ic_logo_bpd_old);
            cardLayout.setBackground(ContextCompat.getDrawable(this, net.ddns.bpdntt.android.R.drawable.bg_tab_bpd));
        } else if ("G".equals(portfolio.portfolioType) || "GB".equals(portfolio.portfolioType)) {
            bankIcon.setImageResource(net.ddns.bpdntt.android.R.drawable.ic_logo_bri);
            cardLayout.setBackground(ContextCompat.getDrawable(this, net.ddns.bpdntt.android.R.drawable.bg_tab_bri));
        } else if ("D".equals(portfolio.portfolioType)) {
            bankIcon.setImageResource(net.ddns.bpdntt.android.R.drawable.ic_logo_debit);
            cardLayout.setBackground(ContextCompat.getDrawable(this, net.ddns.bpdntt.android.R.drawable.bg_tab_debit));
        } else if ("L".equals(portfolio.portfolioType)) {
            bankIcon.setImageResource(net.ddns.bpdntt.android.R.drawable.ic_logo_linkaja);
            cardLayout.setBackground(ContextCompat.getDrawable(this, net.ddns.bpdntt.android.R.drawable.bg_tab_linkaja));
        }
    }

    @Override
    public void onAccountSelected(int position) {
        // position is an index into the filtered accounts list; a position outside it throws.
        selectedAccount = accounts.get(position);
        emptyView.setVisibility(View.GONE);
        detailLayout.setVisibility(View.VISIBLE);
        accountNameView.setText(selectedAccount.field1);
        accountNumberView.setText(selectedAccount.accountNumber);
        showEditMode();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A resultCode of -1 is Activity.RESULT_OK; any other request code or result, such as a
        // cancelled PIN entry, is ignored.
        if (requestCode == 0 && resultCode == -1) {
            String pin = data.getStringExtra("pin");
            // Both checks show a warning dialog and return without sending anything. One runs when
            // AppUtils.isNotBlank(pin) is false, the other when the PIN has fewer than 6 characters.
            if (!AppUtils.isNotBlank(pin)) {
                new AlertDialog.Builder(this)
                        .setTitle(getString(net.ddns.bpdntt.android.R.string.dialog_warning_title))
                        .setMessage(getString(net.ddns.bpdntt.android.R.string.proxy_register_pin_input))
                        .setNeutralButton(getString(net.ddns.bpdntt.android.R.string.input_dialog_button_ubah), (DialogInterface.OnClickListener) null)
                        .show();
                return;
            } else if (pin.length() < 6) {
                new AlertDialog.Builder(this)
                        .setTitle(getString(net.ddns.bpdntt.android.R.string.dialog_warning_title))
                        .setMessage(getString(net.ddns.bpdntt.android.R.string.input_dialog_isi_pin))
                        .setNeutralButton(getString(net.ddns.bpdntt.android.R.string.input_dialog_button_ubah), (DialogInterface.OnClickListener) null)
                        .show();
                return;
            }

            String signature = AppUtils.getDeviceSignature(this);
            JSONObject jo = new JSONObject();

            try {
                // The stored inquiryData is parsed again, gets the chosen account number, and is
                // then nested in jo as a string; for example {"bill":"x"} becomes
                // {"inquiryData":"{\"bill\":\"x\",\"accountNumber\":\"123\"}"}.
                JSONObject inquiryJson = new JSONObject(inquiryData);
                inquiryJson.put("accountNumber", selectedAccount.accountNumber);
                jo.put("inquiryData", inquiryJson.toString());

                String uri = new StringBuilder().append("https://bank.example/ib/rest/").append("payment/pdPost").toString();
                List<NameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("customerId", String.valueOf(userId)));
                params.add(new BasicNameValuePair("sessionId", sessionName));
                params.add(new BasicNameValuePair("deviceId", signature));
                params.add(new BasicNameValuePair("json", jo.toString()));
                String requestDump = uri + "=======" + params.toString();
                // The request JSON is passed both as its own argument, next to the session key and
                // PIN, and inside params under "json"; the response comes back through onResult.
                new RequestTask(this, this).execute(uri, Integer.valueOf(2), sessionKey, pin, jo.toString(), params);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResult(Object... result) {
        String resultJson = (String) result[0];
        // The code continues only when handleErrorWithIb0002 returns true; otherwise this screen
        // stays open.
        if (AppUtils.handleErrorWithIb0002(resultJson, this)) {
            Intent intent = new Intent(this, PaymentPBBSuccessActivity.class);
            // The post response travels as pajakPost inside the forwarded extras; finish removes
            // this screen so that Back does not return to an already paid summary.
            extras.putString("pajakPost", resultJson);
            intent.putExtra("portfolio", selectedAccount);
            intent.putExtras(extras);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Builds one NameValue per array element, in order, using "" for a missing key or value, so
     * [{"key":"Nama"}] gives ("Nama", ""). A malformed element stops parsing and the rows built so
     * far are returned, so the result is never null.
     */
    public final List<NameValue> parseKeyValues(String json) {
        List<NameValue> mList = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                String key = jsonArray.getJSONObject(i).has("key") ? jsonArray.getJSONObject(i).getString("key") : "";
                String value = jsonArray.getJSONObject(i).has("value") ? jsonArray.getJSONObject(i).getString("value") : "";
                NameValue nv = new NameValue(key, value);
                mList.add(nv);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mList;
    }

    /**
     * Switches to the account-chosen state: the edit button replaces submit, the change button
     * reads "Ubah", and the detail card replaces the empty message.
     */
    public final void showEditMode() {
        submitButton.setVisibility(View.GONE);
        editButton.setVisibility(View.VISIBLE);
        changeButton.setText("Ubah");
        emptyView.setVisibility(View.GONE);
        detailLayout.setVisibility(View.VISIBLE);
    }
}
