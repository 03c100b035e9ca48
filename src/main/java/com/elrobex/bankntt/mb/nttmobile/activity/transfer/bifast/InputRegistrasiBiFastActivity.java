/*
 * Collects an account and an alias for a new BI-FAST proxy registration and hands them to
 * KonfirmasiRegistrasiBiFastActivity. onCreate reads SessionState.instance.proxy, a JSON object
 * whose "ktpData" string holds the ktp number and whose "dataAccountNumber" and "dataAlias"
 * strings hold JSON arrays. It builds two spinners whose label arrays run parallel to accountList
 * and aliasList. The spinner listeners set selectedAccount and selectedAlias, and the next button
 * forwards both with the ktp number.
 */
package com.elrobex.bankntt.mb.nttmobile.activity.transfer.bifast;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;

import com.elrobex.bankntt.mb.nttmobile.R;

import app.model.BiFastAccount;
import app.model.ProxyAlias;
import app.net.TaskCallback;
import app.session.SessionState;
import app.ui.base.SessionGuardActivity;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InputRegistrasiBiFastActivity extends SessionGuardActivity implements View.OnClickListener, TaskCallback<Object> {

    public Spinner accountSpinner, aliasSpinner;
    public Button nextButton;
    public BiFastAccount selectedAccount;
    public ProxyAlias selectedAlias;
    public ImageView backButton;

    public String accountNumberJson, aliasJson, ktpNumber;
    public List<BiFastAccount> accountList;
    public ArrayAdapter<String> accountAdapter;
    public String[] accountLabels;

    public List<ProxyAlias> aliasList;
    public ArrayAdapter<String> aliasAdapter;
    public String[] aliasLabels;

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_back) {
            onBackPressed();
        } else if (view.getId() == R.id.btn_next) {
            Intent intent = new Intent(InputRegistrasiBiFastActivity.this, KonfirmasiRegistrasiBiFastActivity.class);
            // If either spinner has nothing selected, for example because its list is empty, the
            // click opens nothing.
            if (selectedAccount == null || selectedAlias == null) {
                return;
            }
            // The extras sent are: the account number as "noRek", the alias value and proxy type,
            // the account title, and the ktp number.
            intent.putExtra("noRek", selectedAccount.accountNumber);
            intent.putExtra("alias", selectedAlias.proxyValue);
            intent.putExtra("proxyType", selectedAlias.proxyType);
            intent.putExtra("accountNumberTitle", selectedAccount.title);
            intent.putExtra("ktp", ktpNumber);
            startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.register_bifast_form);
        // The session proxy JSON, parsed below; a failure on an early key leaves later strings
        // null.
        String jsonExtra = SessionState.instance.proxy;
        System.out.println("ISI JSON BUNDLE DI INPUT REGIS");
        accountSpinner = findViewById(R.id.spin_account_bifast);
        aliasSpinner = findViewById(R.id.spin_alias_bifast);
        nextButton = findViewById(R.id.btn_next);
        nextButton.setOnClickListener(this);
        backButton = findViewById(R.id.btn_back);
        backButton.setOnClickListener(this);
        try {
            JSONObject json = new JSONObject(jsonExtra);
            // Keys are read in order: ktpData, then ktp, dataAccountNumber and dataAlias. If
            // ktpData fails, both arrays fall back to empty and ktpNumber stays null.
            JSONObject dataKtpJson = new JSONObject(json.getString("ktpData"));
            ktpNumber = dataKtpJson.getString("ktp");
            accountNumberJson = json.getString("dataAccountNumber");
            aliasJson = json.getString("dataAlias");
            System.out.println("ISI dataAlias " + aliasJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // A null string becomes "[]", giving an empty spinner instead of a parse of null.
        String dataAccountNumberBiFast = accountNumberJson != null ? accountNumberJson : "[]";
        accountList = new ArrayList<BiFastAccount>();
        try {
            JSONArray array = new JSONArray(dataAccountNumberBiFast);
            // Titles go into accountLabels in the same order as accountList, so spinner position i
            // picks accountList.get(i).
            accountLabels = new String[array.length()];
            for (int i = 0; i < array.length(); i++) {
                BiFastAccount model = new BiFastAccount();
                model.setTitle(array.getJSONObject(i).getString("title"));
                model.setAccountNumber(array.getJSONObject(i).getString("accountNumber"));
                accountList.add(model);
                accountLabels[i] = model.title;
            }
        } catch (JSONException e) {
            e.getMessage();
        }

        // Each alias element needs "proxyType" and "proxyValue" strings; a JSONException stops the
        // loop and keeps the aliases parsed before it.
        String dataAliasBiFast = aliasJson != null ? aliasJson : "[]";
        aliasList = new ArrayList<ProxyAlias>();
        try {
            JSONArray array = new JSONArray(dataAliasBiFast);
            System.out.println("ISI ARRAY DATA ALIAS " + array);
            aliasLabels = new String[array.length()];
            System.out.println("ISI DataAliasBiFastArr " + aliasLabels);
            for (int i = 0; i < array.length(); i++) {
                ProxyAlias model = new ProxyAlias();
                model.proxyType = array.getJSONObject(i).getString("proxyType");
                model.proxyValue = array.getJSONObject(i).getString("proxyValue");
                aliasList.add(model);
                // The label is the same proxyValue stored on the model, so the spinner shows the
                // alias value itself.
                aliasLabels[i] = array.getJSONObject(i).getString("proxyValue");
                System.out.println("ISI DataAliasBiFastArr  " + aliasLabels[i]);
            }
        } catch (JSONException e) {
            e.getMessage();
        }

        accountAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, accountLabels);
        accountAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        accountSpinner.setAdapter(accountAdapter);
        accountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Relies on the labels and the list sharing order; a Spinner's initial selection
                // normally sets this to the first account.
                selectedAccount = accountList.get(i);

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        aliasAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, aliasLabels);
        aliasAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        aliasSpinner.setAdapter(aliasAdapter);
        aliasSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Sets the alias whose proxyValue and proxyType the next button forwards.
                selectedAlias = aliasList.get(i);
                System.out.println("ISI selectedDataAliasBiFast " + selectedAlias.proxyValue);

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }

    @Override
    public void onResult(Object... results) {
        String response = (String) results[0];
        System.out.println("RESULT Input Regis BI-Fast " + response);
        // The response goes only to the shared error handler; its return value is not used.
        AppUtils.handleErrorResponse(response, this);
    }

    @Override
    public void onBackPressed() {
        // Finishes explicitly before the default back handling runs.
        finish();
        super.onBackPressed();
    }

}
