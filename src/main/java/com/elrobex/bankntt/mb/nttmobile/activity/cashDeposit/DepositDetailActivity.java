/*
 * Shows the confirmation summary for a cash deposit built by DepositInputActivity. The extras it
 * receives (norek, rekpos, nohape, branchName, sumberDana) are shown beside the account found at
 * index rekpos in a locally rebuilt account list. That list is parsed from the session's portfolio
 * JSON with the same type filter as the input screen, so the index means the same account.
 * Continuing passes the received extras, plus a digits-only amount, on to DepositInputPINActivity
 * and closes this screen.
 */
package com.elrobex.bankntt.mb.nttmobile.activity.cashDeposit;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrobex.bankntt.mb.nttmobile.R;

import app.fragments.AccountPickerSheet;
import app.util.AppHelper;
import app.model.Portfolio;
import app.net.TaskCallback;
import app.session.SessionState;
import app.ui.base.BaseSessionActivity;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class DepositDetailActivity extends BaseSessionActivity implements AccountPickerSheet.AccountSelectListener, View.OnClickListener, TaskCallback<Object> {
    /**
     * The picker sheet gets the raw portfolio JSON at the end of onCreate and reports choices
     * through onAccountSelected.
     */
    public AccountPickerSheet portfolioDialog = new AccountPickerSheet();
    public TextView valueText, nameText, accountText, phoneText, primaryLabel,branchText, sourceText;
    public List<Portfolio> portfolios;
    public Portfolio selectedPortfolio;
    public int position;
    public String accountNumber;
    public Bundle extras;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab_tunai_detail);
        //set data
        extras = getIntent().getExtras();
        accountNumber = extras.getString("norek");
        // Index into the filtered portfolio list built below, as chosen in the input screen's
        // picker.
        position = extras.getInt("rekpos");
        SessionState sessionState = SessionState.instance;
        // The account list is the JSON array held in portfolioJson. field5 and jointStatus are
        // optional. A missing required key throws, which keeps only the entries parsed before it.
        String portfolio = sessionState.portfolioJson;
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
        // position indexes the list in the same order as the picker sheet.
        selectedPortfolio = portfolios.get(position);

        nameText = (TextView) findViewById(R.id.textName);
        valueText = (TextView) findViewById(R.id.textValue);

        Button btnCancel = (Button) findViewById(R.id.buttonCancel);
        btnCancel.setOnClickListener(this);

        ImageView backBtn = (ImageView) findViewById(R.id.button_back);
        backBtn.setOnClickListener(this);

        EditText amount = (EditText) findViewById(R.id.editTextPhone);
        accountText = (TextView)findViewById(R.id.account);
        // field3 fills the account line, while field1 and field2 fill the name and value texts
        // below.
        accountText.setText(selectedPortfolio.field3);
        phoneText = (TextView)findViewById(R.id.phone);
        // nohape holds the amount already dot-grouped by the input screen, so 12.500.000 shows as
        // Rp 12.500.000.
        phoneText.setText(AppHelper.createBuilder("Rp ").append(extras.getString("nohape")).toString());

        primaryLabel = (TextView) findViewById(R.id.primaryLabel);
        branchText = (TextView)findViewById(R.id.branch);
        branchText.setText(extras.getString("branchName"));
        sourceText = (TextView)findViewById(R.id.sourceFunds);
        sourceText.setText(extras.getString("sumberDana"));
        // The first entry of the filtered list gets the primary label; onAccountSelected applies
        // the same rule.
        if (position == 0) primaryLabel.setVisibility(View.VISIBLE);
        else primaryLabel.setVisibility(View.GONE);
        nameText.setVisibility(View.VISIBLE);
        nameText.setText(selectedPortfolio.field1);
        valueText.setVisibility(View.VISIBLE);
        valueText.setText(selectedPortfolio.field2);

        Bundle data = AppHelper.createBundle("portfolio", SessionState.instance.portfolioJson);
        portfolioDialog.setArguments(data);
    }

    @Override
    public void onResult(Object... results) {
        // Every response goes only to the shared error handler, and its return value is not used
        // here.
        String response = (String) results[0];

            AppUtils.handleErrorResponse(response, DepositDetailActivity.this);
    }

    @Override
    public void onAccountSelected(int pos) {
        // Keeps position, the shown texts and accountNumber in step with the picker, so continuing
        // sends the newly chosen account.
        position = pos;
        selectedPortfolio = portfolios.get(pos);
        if (pos == 0) primaryLabel.setVisibility(View.VISIBLE);
        else primaryLabel.setVisibility(View.GONE);
        nameText.setVisibility(View.VISIBLE);
        nameText.setText(selectedPortfolio.field1);
        valueText.setVisibility(View.VISIBLE);
        valueText.setText(selectedPortfolio.field2);
        // Takes the same field (field2) that DepositInputActivity sends as norek.
        accountNumber = selectedPortfolio.field2;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bottomSheetCopy) {
            portfolioDialog.show(getSupportFragmentManager(), portfolioDialog.getTag());
        } else if (v.getId() == R.id.buttonCancel) {
            Intent intent = new Intent(DepositDetailActivity.this, DepositInputPINActivity.class);
            // Drops the grouping dots, so "12.500.000" becomes nominp "12500000". The received
            // Bundle is reused, so every earlier extra travels on unchanged except norek, which is
            // overwritten.
            String amountNum = extras.getString("nohape").replace(".","");
            extras.putString("nominp",amountNum);
            extras.putString("norek",accountNumber);
            intent.putExtras(extras);
            startActivity(intent);
            // Finishing here means Back from the PIN screen does not return to this summary.
            finish();
        } else if (v.getId() == R.id.button_back) {
            onBackPressed();
        }
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
