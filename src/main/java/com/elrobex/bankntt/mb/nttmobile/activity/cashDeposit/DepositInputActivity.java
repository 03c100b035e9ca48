/*
 * Collects a cash deposit request: the destination account from a picker sheet, an amount typed or
 * set by preset buttons, a branch and a source of funds. onCreate builds the filtered account list
 * from the session's portfolio JSON, wires the views and posts a request for all branches. The
 * answer arrives in onResult, which fills the branch spinner. The amount field regroups its digits
 * with dots as the user types. Pressing the agreement button validates the inputs and, when they
 * pass, hands them to DepositDetailActivity in a Bundle and closes this screen.
 */
package com.elrobex.bankntt.mb.nttmobile.activity.cashDeposit;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.elrobex.bankntt.mb.nttmobile.R;
import com.elrobex.bankntt.mb.nttmobile.activity.BerandaActivity;

import app.fragments.AccountPickerSheet;
import app.util.AppHelper;
import app.listing.storage.LocalRecordStore;
import app.model.BranchItem;
import app.model.IdentityRecord;
import app.model.Portfolio;
import app.net.HttpPostTask;
import app.net.TaskCallback;
import app.session.SessionState;
import app.ui.base.BaseSessionActivity;
import app.util.AppUtils;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DepositInputActivity extends BaseSessionActivity implements AccountPickerSheet.AccountSelectListener, View.OnClickListener, TaskCallback<Object> {
    /**
     * Sent on as norek; holds "default" until the picker reports a choice.
     */
    public String selectedAccount;
    /**
     * Sent on as rekpos, so DepositDetailActivity can take the same entry from its own copy of the
     * list; -1 until an account is chosen.
     */
    public int selectedPosition;
    public AccountPickerSheet portfolioDialog = new AccountPickerSheet();
    public EditText amountInput;
    public TextView accountText, dialogTrigger, amountError, preset100kButton,preset300kButton,preset500kButton,preset1mButton;
    public AppCompatButton submitButton;
    public List<Portfolio> portfolios;
    public Portfolio selectedPortfolio;
    /**
     * The last text the watcher wrote into the amount field, compared against to tell its own
     * write from user typing.
     */
    public String previousAmount = "";
    public AppCompatButton confirmButton;
    public Spinner branchSpinner, sourceSpinner;
    /**
     * Parallel to branchNames: spinner position i stands for branches.get(i).
     */
    public List<BranchItem> branches;
    public ArrayAdapter<String> branchAdapter;
    public String[] branchNames;
    public BranchItem selectedBranch;
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab_tunai_inputnominal);
        SessionState sessionState = SessionState.instance;
        // Starts as the session's config entry and is replaced by the picked account in
        // onAccountSelected.
        selectedPortfolio = sessionState.config;
        String portfolio = sessionState.portfolioJson;
        // A JSONException stops the loop but keeps the accounts already added, and the screen
        // carries on with that shorter list.
        try {
            JSONArray jArrayPortfolio = new JSONArray(portfolio);
            if (portfolios == null) {
                portfolios = new ArrayList<Portfolio>();
            } else {
                portfolios.clear();
            }
            for (int e = 0; e < jArrayPortfolio.length(); e++) {
                Portfolio pf = new Portfolio();
                pf.portfolioType = jArrayPortfolio.getJSONObject(e).getString("portfolioType");
                pf.portfolioId = jArrayPortfolio.getJSONObject(e).getLong("portfolioId");
                pf.field1 = jArrayPortfolio.getJSONObject(e).getString("field1");
                pf.field2 = jArrayPortfolio.getJSONObject(e).getString("field2");
                pf.field3 = jArrayPortfolio.getJSONObject(e).getString("field3");
                pf.field4 = jArrayPortfolio.getJSONObject(e).getString("field4");
                if (jArrayPortfolio.getJSONObject(e).has("field5"))
                    pf.field5 = jArrayPortfolio.getJSONObject(e).getString("field5");
                pf.isoCurrency = jArrayPortfolio.getJSONObject(e).getString("isoCurrency");
                if (jArrayPortfolio.getJSONObject(e).has("jointStatus"))
                    pf.jointStatus = jArrayPortfolio.getJSONObject(e).getString("jointStatus");
                // Only the T, TB, G and GB accounts that the picker sheet lists, so its position
                // indexes this list.
                if (Arrays.asList("T", "TB", "G", "GB").contains(pf.portfolioType.toUpperCase()))
                    portfolios.add(pf);
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        TextView ph = (TextView) findViewById(R.id.textName);
        TextView an = (TextView) findViewById(R.id.textValue);
        amountError = (TextView) findViewById(R.id.amountError);

        selectedPosition = -1;
        selectedAccount = "default";

        // Tapping this text opens the account picker sheet.
        dialogTrigger = (TextView) findViewById(R.id.bottomSheetCopy);
        dialogTrigger.setOnClickListener(this);

        // submitButton is only looked up here; the text watcher swaps it for confirmButton once
        // the amount is large enough.
        submitButton = (AppCompatButton) findViewById(R.id.buttonSubmit);

        confirmButton = (AppCompatButton) findViewById(R.id.buttonSetuju);
        confirmButton.setOnClickListener(this);

        amountInput = (EditText) findViewById(R.id.editTextPhone);
        amountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                // Skips the pass caused by its own setText, where the text equals previousAmount,
                // and skips an empty field. The listener is also removed while writing, so the
                // write does not re-enter this method.
                if (!s.toString().equals(previousAmount) && !s.toString().equals("")) {
                    amountInput.removeTextChangedListener(this);
                    amountError.setVisibility(View.VISIBLE);
                    // Strips the existing separators and regroups the digits. For example, typing
                    // 1234567 formats with grouping and then turns commas into dots, so the field
                    // shows 1.234.567 with the cursor at the end.
                    double value = Double.parseDouble(s.toString().replaceAll("[,.]", ""));
                    DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols();
                    // Only the decimal separator is fixed here. The grouping separator comes from
                    // the default locale, and the replace below turns a comma grouping into dots.
                    otherSymbols.setDecimalSeparator('.');
                    String formattedDecimal = new DecimalFormat("###,###,###,###", otherSymbols).format(value).replaceAll(",", ".");
                    previousAmount = formattedDecimal;
                    amountInput.setText(formattedDecimal);
                    amountInput.setSelection(formattedDecimal.length());
                    amountInput.addTextChangedListener(this);
                }

                // From 50.000.000 upward (ten characters with dots, so more than seven) the submit
                // button is hidden and the agreement button shown; no branch of this watcher
                // switches them back.
                if (amountInput.length() > 7 && (Double.parseDouble(s.toString().replaceAll("[,.]", "")) >= 50000000)) {
                    submitButton.setVisibility(View.GONE);
                    confirmButton.setVisibility(View.VISIBLE);
                    amountError.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        TextView accountView = (TextView)findViewById(R.id.account);
        TextView phoneText = (TextView)findViewById(R.id.phone);
        TextView primaryLabel = (TextView) findViewById(R.id.primaryLabel);

        sourceSpinner = (Spinner) findViewById(R.id.spinnerSumberDana);
        ArrayAdapter<String> sourceAdapter = new ArrayAdapter<String>(
                this,R.layout.spinner_item, getResources().getStringArray(R.array.sumberdana));
        sourceAdapter.setDropDownViewResource(
                android.R.layout.simple_spinner_dropdown_item);
        sourceSpinner.setAdapter(sourceAdapter);
        sourceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int arg2, long arg3) {
                sourceSpinner.getItemAtPosition(arg2).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        accountText = (TextView) findViewById(R.id.accountName);
        preset100kButton = (TextView)findViewById(R.id.button100k);
        preset300kButton = (TextView)findViewById(R.id.button300k);
        preset500kButton = (TextView)findViewById(R.id.button500k);
        preset1mButton = (TextView)findViewById(R.id.button1m);
        // Each preset writes plain digits, which the text watcher then regroups, so 1000000
        // becomes 1.000.000.
        preset100kButton.setOnClickListener(this);
        preset300kButton.setOnClickListener(this);
        preset500kButton.setOnClickListener(this);
        preset1mButton.setOnClickListener(this);
        String deviceSignature = AppUtils.getDeviceSignature(DepositInputActivity.this);
        JSONObject jsonObj = new JSONObject();
        String stringUrl;
        StringBuilder postUrl = new StringBuilder();
        LocalRecordStore recordStore = new LocalRecordStore(DepositInputActivity.this);
        // The stored record supplies the customerId field of the branch request.
        IdentityRecord recordValues = recordStore.loadRecord();

        try {
            jsonObj.put("save", false);

            postUrl.append("https://ibank.example/ib/rest/");
            postUrl.append("transfer/getAllBranchPost");
            List<NameValuePair> postValues = new ArrayList<NameValuePair>();
            // The branch request sends three form fields: the customer id, the device signature
            // and the session id.
            postValues.add(new BasicNameValuePair("customerId", recordValues.minAmount.toString()));
            postValues.add(new BasicNameValuePair("deviceId", deviceSignature));
            postValues.add(new BasicNameValuePair("sessionId", SessionState.instance.sessionId));
            // Building the form entity can throw UnsupportedEncodingException, caught below with
            // JSONException; in either case no request is sent and the branch spinner is never
            // filled.
            UrlEncodedFormEntity urlEncodedFormEntity = new UrlEncodedFormEntity(postValues);

            stringUrl = postUrl.toString();
            String urlParameters = postUrl.toString() + "=======" + postValues.toString();
            HttpPostTask postTask = new HttpPostTask(DepositInputActivity.this, DepositInputActivity.this);
            // Runs the request with this activity as callback, so the branch list is filled in
            // onResult; until then selectedBranch stays null and continuing is refused.
            postTask.execute(stringUrl, 2, urlEncodedFormEntity);
        } catch (JSONException ex) {
            ex.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        Bundle data = AppHelper.createBundle("portfolio", SessionState.instance.portfolioJson);
        // The picker sheet gets the raw portfolio JSON and reports choices through
        // onAccountSelected.
        portfolioDialog.setArguments(data);
    }

    @Override
    public void onBackPressed() {
        // Goes to BerandaActivity and closes this screen instead of using the default back
        // handling.
        Intent i = new Intent(this, BerandaActivity.class);
        startActivity(i);
        finish();
    }

    @Override
    public void onResult(Object... results) {
        String response = (String) results[0];
        System.out.println("RESULT BRANCH " + response);
        // The branch list is built only when handleErrorResponse returns true for this response.
        if (AppUtils.handleErrorResponse(response, DepositInputActivity.this)) {
            if (response != null) {
                branches = new ArrayList<BranchItem>();
                try {

                    JSONObject json = new JSONObject(response);
                    // The data field is read as a string and parsed again into a JSONArray; each
                    // element gives an id and a branchName.
                    String dataObj = json.getString("data");
                    JSONArray jArrayPortfolio = new JSONArray(dataObj);
                    branchNames = new String[jArrayPortfolio.length()];

                    for (int m = 0; m < jArrayPortfolio.length(); m++) {
                        BranchItem branch = new BranchItem();
                        branch.branchCode = jArrayPortfolio.getJSONObject(m).getString("id");
                        branch.branchName = jArrayPortfolio.getJSONObject(m).getString("branchName");
                        branches.add(branch);
                        branchNames[m] = jArrayPortfolio.getJSONObject(m).getString("branchName");

                    }
                }  catch (JSONException e) {

                }

                // The spinner is wired only after a response passes the checks; position i selects
                // branches.get(i), because both were filled at the same index.
                branchSpinner = (Spinner) findViewById(R.id.spinnerBranch);

                branchAdapter = new ArrayAdapter<String>(
                        this, R.layout.spinner_item,branchNames);
                branchAdapter.setDropDownViewResource(
                        android.R.layout.simple_spinner_dropdown_item);
                branchSpinner.setAdapter(branchAdapter);
                branchSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view,
                                               int arg2, long arg3) {
                        // Keeps selectedBranch matching the shown branch; onClick refuses to
                        // continue while it is null.
                        selectedBranch = branches.get(arg2);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> arg0) {

                    }
                });
            }

        }

    }

    @Override
    public void onAccountSelected(int pos) {
        selectedPosition = pos;
        // pos indexes the filtered portfolios list built in onCreate.
        selectedPortfolio = portfolios.get(pos);
        // The account's field2 is both shown and sent on as norek.
        selectedAccount = selectedPortfolio.field2;
        accountText.setText(selectedAccount);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bottomSheetCopy) {
            portfolioDialog.show(getSupportFragmentManager(), portfolioDialog.getTag());
        } else if (v.getId() == R.id.buttonSetuju) {
            // Separators are removed before parsing, so "12.500.000" gives 12500000; an empty
            // field counts as 0.
            String amountNum = amountInput.getText().toString().replaceAll("[,.]", "");
            Double amount = Double.valueOf("0");
            if (amountNum.length() == 0)
                amount = Double.valueOf("0");
            else
                amount = Double.valueOf(amountNum);
            // The checks run in order: the account label must not be blank, then the amount must be
            // present, then at least 1, then at least 10.000.000, then a branch must be chosen. DepositDetailActivity opens only
            // when all of them pass.
            if(!AppUtils.isNotBlank(accountText.getText().toString())) {
                new AlertDialog
                        .Builder(this)
                        .setTitle(getString(R.string.app_name2))
                        .setMessage("Nomor Rekening Tujuan tidak boleh kosong")
                        .setNeutralButton(getString(R.string.word_ok), null).show();
                        }
            else if (!AppHelper.hasText(amountInput)) {
                new AlertDialog
                        .Builder(this)
                        .setTitle(getString(R.string.app_name2))
                        .setMessage("Nominal tidak boleh kosong")
                        .setNeutralButton(getString(R.string.word_ok), null).show();
            } else if (amount < 1) {       //check for nominal
                new AlertDialog
                        .Builder(this)
                        .setTitle(getString(R.string.app_name2))
                        .setMessage("Nominal tidak boleh kosong")
                        .setNeutralButton(getString(R.string.word_ok), null).show();
            } else if (amount < 10000000) {
                new AlertDialog
                        .Builder(this)
                        .setTitle(getString(R.string.app_name2))
                        .setMessage("Minimal setoran tunai adalah Rp. 10.000.000")
                        .setNeutralButton(getString(R.string.word_ok), null).show();
            } else if (selectedBranch == null) {
                new AlertDialog
                        .Builder(this)
                        .setTitle(getString(R.string.app_name2))
                        .setMessage("Cabang tidak boleh kosong")
                        .setNeutralButton(getString(R.string.word_ok), null).show();
            } else {
                // nohape carries the dot-grouped text as shown, which DepositDetailActivity
                // displays and later strips to digits; sumberDana is the trimmed spinner text.
                Intent intent = new Intent(DepositInputActivity.this, DepositDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("norek", selectedAccount);
                bundle.putInt("rekpos",selectedPosition);
                bundle.putString("nohape", amountInput.getText().toString());
                bundle.putString("branchId",selectedBranch.branchCode);
                bundle.putString("branchName",selectedBranch.branchName);
                bundle.putString("sumberDana",sourceSpinner.getSelectedItem().toString().trim());
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
            }

        } else if (v.getId() == R.id.button_back) {
            onBackPressed();
        } else if (v.getId() == R.id.button100k) {
            amountInput.setText("100000");
        } else if (v.getId() == R.id.button300k) {
            amountInput.setText("300000");
        } else if (v.getId() == R.id.button500k) {
            amountInput.setText("500000");
        } else if (v.getId() == R.id.button1m) {
            amountInput.setText("1000000");
        }
    }
}
