/*
 * Second step of a virtual-account transfer: it shows the inquiry details, lets the user pick a
 * source account, re-runs the inquiry for that account and collects the amount. onCreate parses
 * SessionState.portfolioJson into portfolios and renders the keyValueList rows from the
 * "rest_result" extra. It also hides the amount field for type "1" and hands the same portfolio
 * JSON to the picker sheet. onAccountSelected stores the chosen portfolio, clears inquiryResult
 * and posts a new inquiry, whose accepted reply onResult keeps in inquiryResult. onClick forwards
 * to TransferVaConfirmActivity only once an account is chosen and that reply has arrived;
 * onPortfolioSelected only refreshes the displayed account.
 */
package com.elrobex.bankntt.mb.nttmobile.activity.transfer.va;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.elrobex.bankntt.mb.nttmobile.R;

import app.util.AppHelper;
import app.fragments.AccountPickerSheet;
import app.fragments.PortfolioSheet;
import app.model.NameValue;
import app.model.Portfolio;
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

public class TransferVaInputAmountActivity extends SessionGuardActivity implements
        View.OnClickListener, TaskCallback<Object>,
        AccountPickerSheet.AccountSelectListener, PortfolioSheet.PortfolioSelectListener {

    public TextView amountLabel;
    public EditText amountInput;
    /**
     * Reply from the previous screen's inquiry. It is used only to build the detail rows and read
     * virtualAccountType; it is never forwarded.
     */
    public String restResult;
    /**
     * Latest accepted reply to the inquiry for the selected account. It is null until one arrives
     * and is reset on every account choice; this, not restResult, goes to the confirm screen.
     */
    public String inquiryResult;
    public String customerReference;
    /**
     * Read from restResult. "1" hides the amount field and skips the amount check and extra.
     */
    public String virtualAccountType;

    /**
     * The Bundle returned by getExtras in onCreate; onPortfolioSelected writes "accountNumberSave"
     * into it and reads "accountDefault" from it.
     */
    public Bundle sessionBundle;

    public Portfolio selectedPortfolio;
    /**
     * Index into portfolios. It lines up with the sheet's list because both come from
     * SessionState.instance.portfolioJson.
     */
    public int selectedIndex;
    public List<Portfolio> portfolios;
    public List<NameValue> keyValues;

    public ImageView portfolioIcon;
    public LinearLayout portfolioContainer;
    public TextView accountNameView, accountNumberView, defaultBadge;
    public RelativeLayout detailsLayout;
    public TextView portfolioPickerLabel;

    /**
     * Created with the activity; its "portfolio" argument is only set at the end of onCreate.
     */
    public AccountPickerSheet portfolioDialog = new AccountPickerSheet();
    public TextView placeholderText;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_va_input_amount);
        Bundle extras = getIntent().getExtras();
        sessionBundle = extras;
        // Extras and "rest_result" are required; a missing "customerReff" leaves customerReference
        // null, and that null is sent on re-inquiry.
        restResult = extras.getString("rest_result");
        customerReference = extras.getString("customerReff");
        final SessionState portfolioInq = SessionState.instance;
        String dataPortfolios = portfolioInq.portfolioJson;
        try {
            // A parse error is only printed. portfolios then keeps whatever entries were added
            // before it, possibly none.
            JSONArray array = new JSONArray(dataPortfolios);
            if (portfolios == null) {
                portfolios = new ArrayList<Portfolio>();
            } else {
                portfolios.clear();
            }
            for (int i = 0; i < array.length(); i++) {
                Portfolio pof = new Portfolio();
                pof.portfolioType = array.getJSONObject(i).getString("portfolioType");
                pof.portfolioId = array.getJSONObject(i).getLong("portfolioId");
                pof.field1 = array.getJSONObject(i).getString("field1");
                // The "field2" value becomes accountNumber, which is both shown and sent in each
                // inquiry.
                pof.accountNumber = array.getJSONObject(i).getString("field2");
                pof.field3 = array.getJSONObject(i).getString("field3");
                pof.field4 = array.getJSONObject(i).getString("field4");
                // field5 and jointStatus are optional. Every other key is required, and a missing
                // one throws and ends the loop at that entry.
                if (array.getJSONObject(i).has("field5")) {
                    pof.field5 = array.getJSONObject(i).getString("field5");
                }
                pof.currency = array.getJSONObject(i).getString("isoCurrency");
                if (array.getJSONObject(i).has("jointStatus")) {
                    pof.jointStatus = array.getJSONObject(i).getString("jointStatus");
                }
                portfolios.add(pof);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        portfolioPickerLabel = (TextView) findViewById(R.id.tvPortfolioPicker);
        portfolioPickerLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sheet reports the user's choice back through the listener methods further
                // down.
                portfolioDialog.show(getSupportFragmentManager(), portfolioDialog.getTag());
            }
        });
        placeholderText = (TextView) findViewById(R.id.placeholder_text);
        detailsLayout = (RelativeLayout) findViewById(R.id.portfolio_details_pane);
        // The placeholder stays up and the details pane hidden until an account is chosen.
        placeholderText.setVisibility(View.VISIBLE);
        detailsLayout.setVisibility(View.GONE);
        accountNameView = (TextView) findViewById(R.id.account_name_view);

        accountNumberView = (TextView) findViewById(R.id.account_number_view);
        defaultBadge = (TextView) findViewById(R.id.default_badge);
        portfolioIcon = (ImageView) findViewById(R.id.category_icon);
        portfolioContainer = (LinearLayout) findViewById(R.id.container);
        try {
            // If restResult is not JSON or lacks virtualAccountType or keyValueList, the catch
            // skips the rest of this block. The next and back buttons then get no listeners and
            // amountInput stays null.
            final JSONObject data = new JSONObject(restResult);
            String keyValueList;
            virtualAccountType = data.getString("virtualAccountType");
            keyValueList = data.getString("keyValueList");
            if (keyValueList != null) {
                // keyValueList is a JSON array of {key, value} objects, one row each, every row
                // followed by a divider. For example [{"key":"Name ","value":"
                // A"},{"key":"#center#","value":"B"}] gives a left/right row "Name | A", then a
                // centred "B".
                keyValues = this.parseKeyValues(keyValueList);
                LinearLayout detail = (LinearLayout) this.findViewById(R.id.field_view);
                LinearLayout ll = new LinearLayout(this);
                ll.setOrientation(LinearLayout.VERTICAL);
                ll.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

                for (NameValue item : keyValues) {
                    LinearLayout lv;
                    TextView name, value;
                    // Rows keyed "#center#" show only the value, centred
                    if (!"#center#".equals(item.key)) {
                        lv = new LinearLayout(this);
                        lv.setOrientation(LinearLayout.HORIZONTAL);
                        lv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        name = (TextView) this.getLayoutInflater().inflate(R.layout.stmt_det_span_left, null);
                        name.setText(item.key.trim());
                        value = (TextView) this.getLayoutInflater().inflate(R.layout.stmt_det_span_right, null);
                        value.setText(item.value.trim());
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        params.setMargins(20, 0, 0, 0);
                        value.setLayoutParams(params);
                        // The label goes in first so it sits left of the value, which both
                        // branches add below.
                        lv.addView(name);
                    } else {
                        lv = new LinearLayout(this);
                        lv.setOrientation(LinearLayout.HORIZONTAL);
                        lv.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                        lv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        value = (TextView) this.getLayoutInflater().inflate(R.layout.stmt_det_span_center, null);
                        value.setText(item.value.trim());
                    }
                    lv.addView(value);
                    ll.addView(lv);
                    View view = new View(this);
                    // The divider is one pixel high and spans the full width.
                    view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 1));
                    view.setBackgroundResource(R.drawable.border_table);
                    ll.addView(view);
                }

                detail.addView(ll);
            }


            Button nextButton = (Button) this.findViewById(R.id.btn_next);
            nextButton.setOnClickListener(this);

            ImageView backbutton = (ImageView) this.findViewById(R.id.back_button);
            backbutton.setOnClickListener(this);


            amountInput = (EditText) findViewById(R.id.et_amount);
            amountInput.addTextChangedListener(new ThousandsSeparatorTextWatcher(amountInput));
            amountLabel = (TextView) findViewById(R.id.label_amount);
            // Type "1" accounts take no amount input
            if (virtualAccountType.equalsIgnoreCase("1")) {
                amountInput.setVisibility(View.GONE);
                amountLabel.setVisibility(View.GONE);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The sheet gets the same JSON that filled portfolios, so an index it reports maps onto
        // the same entry.
        Bundle args = AppHelper.createBundle("portfolio", SessionState.instance.portfolioJson);
        portfolioDialog.setArguments(args);
    }

    /**
     * Never returns null. A malformed entry stops parsing and returns the entries read so far, so
     * an empty or bad array gives an empty list.
     */
    public final List<NameValue> parseKeyValues(String json) {
        List<NameValue> model = new ArrayList<NameValue>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                model.add(new NameValue(array.getJSONObject(i).getString("key"), array.getJSONObject(i).getString("value")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return model;
    }

    @Override
    public void onClick(final View arg0) {
        if (arg0.getId() == R.id.btn_next) {
            // The amount is required unless the type is "1". The check uses only AppHelper.hasText
            // and does not validate the number.
            if (!virtualAccountType.equalsIgnoreCase("1") && !AppHelper.hasText(amountInput)) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                alertDialogBuilder
                        .setTitle(this.getString(R.string.app_name_bpd))
                        .setMessage(getString(R.string.msg_required_amount))
                        .setNeutralButton(getString(R.string.btn_ok), null)
                        .show();
                return;
            }
            // The button is silently ignored before an account is picked or while its re-inquiry
            // has not yet succeeded.
            if (selectedPortfolio == null || inquiryResult == null) {
                return;
            }
            Intent json = new Intent(this, TransferVaConfirmActivity.class);
            // The confirm screen receives the reply for the chosen account, not the first inquiry.
            json.putExtra("rest_result", inquiryResult);
            if (!virtualAccountType.equalsIgnoreCase("1")) {
                // Commas are stripped so the confirm screen can parse the value with BigDecimal,
                // e.g. "250,000" is sent as "250000".
                json.putExtra("amount", amountInput.getText().toString().replaceAll(",", ""));
            }
            json.putExtra("portfolio", selectedPortfolio);
            String correctPortfolio = selectedPortfolio.accountNumber;
            startActivityForResult(json, 1);
        } else if (arg0.getId() == R.id.back_button) {
            onBackPressed();
        }
    }

    @Override
    public void onResult(final Object... paramVarArgs) {
        String result;
        // Only the inquiry posted by onAccountSelected calls back here.
        result = (String) paramVarArgs[0];

        // A failed re-inquiry leaves inquiryResult null, as it is cleared when an account is chosen.
        if (AppUtils.handleErrorResponse(result, this)) {
            inquiryResult = result;
        }
    }

    @Override
    public void onAccountSelected(int index) {
        selectedIndex = index;
        System.out.println(AppHelper.buildMessage("posisi ").append(selectedIndex).toString());
        selectedPortfolio = portfolios.get(selectedIndex);
        // Clearing it blocks the next button until the inquiry for this account succeeds.
        inquiryResult = null;
        placeholderText.setVisibility(View.GONE);
        detailsLayout.setVisibility(View.VISIBLE);
        accountNameView.setText(selectedPortfolio.field1);
        accountNumberView.setText(selectedPortfolio.accountNumber);

        // Re-runs the inquiry for the chosen source account
        final String deviceId = AppUtils.getDeviceSignature(this);
        final JSONObject jsonObject = new JSONObject();
        StringBuilder sb = new StringBuilder();
        try {
            jsonObject.put("accountNumber", selectedPortfolio.accountNumber);
            // The same reference as the first screen, with the account number replaced by the
            // chosen one.
            jsonObject.put("customerReference", customerReference);
            jsonObject.put("description", "Transfer Virtual Account");
            sb.append("https://mobile-banking.example/ib/rest/").append("transfer/inquiryExecuteTransferVAPost");
            final List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("customerId", String.valueOf(userId)));
            nameValuePairs.add(new BasicNameValuePair("sessionId", sessionName));
            nameValuePairs.add(new BasicNameValuePair("deviceId", deviceId));
            nameValuePairs.add(new BasicNameValuePair("json", jsonObject.toString()));
            final UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(nameValuePairs);
            final String params = nameValuePairs.toString();
            final String url = sb.toString();
            // The reply is delivered to onResult, which keeps it as inquiryResult if accepted.
            new HttpPostTask(this, this).execute(url, Integer.valueOf(2), formEntity);

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String.valueOf(selectedIndex);

        placeholderText.setVisibility(View.GONE);
        detailsLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPortfolioSelected(Portfolio portfolio) {
        placeholderText.setVisibility(View.GONE);
        detailsLayout.setVisibility(View.VISIBLE);
        // The label starts with field1 followed by " (", and the currency and ")" are handed to
        // AppHelper to finish it.
        AppHelper.setTextWithSuffix(new StringBuilder().append(portfolio.field1).append(" ("), portfolio.currency, ")", accountNameView);
        accountNumberView.setText(portfolio.accountNumber);
        sessionBundle.putString("accountNumberSave", portfolio.accountNumber);
        // "accountDefault" was put in by the previous screen. A match shows the badge, and nothing
        // in this method hides it again.
        if (portfolio.accountNumber.equals(sessionBundle.getString("accountDefault"))) {
            defaultBadge.setVisibility(View.VISIBLE);
        }

        // Each known portfolioType code picks an icon and frame drawable. Any other code leaves
        // the current ones in place.
        if ("T".equals(portfolio.portfolioType) || "TB".equals(portfolio.portfolioType)) {
            portfolioIcon.setImageResource(R.drawable.ic_account_savings_faded);
            portfolioContainer.setBackground(ContextCompat.getDrawable(this, R.drawable.selected_portfolio_edges_savings));
        } else if ("G".equals(portfolio.portfolioType) || "GB".equals(portfolio.portfolioType)) {
            portfolioIcon.setImageResource(R.drawable.ic_credit_card_faded);
            portfolioContainer.setBackground(ContextCompat.getDrawable(this, R.drawable.selected_portfolio_edges_credit));
        } else if ("D".equals(portfolio.portfolioType)) {
            portfolioIcon.setImageResource(R.drawable.ic_account_checking_faded);
            portfolioContainer.setBackground(ContextCompat.getDrawable(this, R.drawable.selected_portfolio_edges_checking));
        } else if ("L".equals(portfolio.portfolioType)) {
            portfolioIcon.setImageResource(R.drawable.ic_account_loans_faded);
            portfolioContainer.setBackground(ContextCompat.getDrawable(this, R.drawable.selected_portfolio_edges_loan));
        }
    }

}
