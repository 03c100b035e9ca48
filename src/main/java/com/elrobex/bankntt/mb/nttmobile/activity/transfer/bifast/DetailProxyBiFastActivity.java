/*
 * Shows one BI-FAST proxy registration from the "regProxyBiFast1" extra and offers update,
 * suspend, activate, delete and porting actions. Each action opens KonfirmDetailProxyActivity with
 * btnType set to UPDATE, SUSPEND, ACTIVATION, DEREGISTRATION or PORTING. onCreate chooses between
 * a porting layout and a status layout from proxyData.active and postalCode, and fills the account
 * spinner from the dataAccountNumber array in SessionState.instance.proxy. Update and porting take
 * two taps: the first reveals the spinner, and the second compares the chosen account with the
 * current one before opening confirmation. Suspend, activate and delete go straight to
 * confirmation.
 */
package com.elrobex.bankntt.mb.nttmobile.activity.transfer.bifast;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.elrobex.bankntt.mb.nttmobile.R;

import app.model.BiFastAccount;
import app.model.Profile;
import app.net.TaskCallback;
import app.session.SessionState;
import app.ui.base.SessionGuardActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailProxyBiFastActivity extends SessionGuardActivity implements View.OnClickListener, TaskCallback<Object> {

    public Spinner accountSpinner;
    public Profile proxyData;
    public LinearLayout accountLayout, aliasLayout, proxyLayout;
    /**
     * btnType tells the confirmation screen which action to run.
     */
    public String accountNumberJson, aliasJson, btnType;
    public BiFastAccount selectedAccount;
    public ImageView backButton;
    public Button suspendButton, activateButton, deleteButton, updateButton,portingButton;
    public TextView nameText, accountNumberText, statusText,infoText;
    public List<BiFastAccount> accountList;
    public ArrayAdapter<String> accountAdapter;
    public String[] accountLabels;
    /**
     * False until the first tap on update or porting. Both buttons share it, so after one button's
     * first tap, the other button's next tap goes straight to its second-step branch.
     */
    public boolean isUpdate = false;
    /**
     * Copied from proxyData.active in onCreate; it picks the porting layout when true.
     */
    public boolean isPorting;
    public View divider;

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_back) {
            onBackPressed();
        } else {
            Intent intent = null;
            // First tap shows the spinner in place of the account text, and the return stops
            // before any navigation.
            if (view.getId() == R.id.btn_update_bifast) {
                System.out.println("MASUK BTN UPDATE");
                if(!isUpdate){
                    System.out.println("MASUK !isUpdate");
                    accountSpinner.setVisibility(View.VISIBLE);
                    accountSpinner.setEnabled(true);
                    accountNumberText.setVisibility(View.GONE);
                    // The other actions are disabled so that only the update can continue from
                    // this state.
                    deleteButton.setEnabled(false);
                    activateButton.setEnabled(false);
                    suspendButton.setEnabled(false);
                    updateButton.setText("Lanjut");
                    isUpdate = true;
                    return;

                }else {
                    System.out.println("MASUK isUpdate = true");
                    // The current account is shown from proxyData.email, so a match means the user
                    // picked the same account: for example, both hold "123". The user then gets a
                    // "no change" dialog and no screen opens.
                    if (selectedAccount.accountNumber.equalsIgnoreCase(proxyData.email)) {
                        System.out.println("MASUK TIDAK ADA PERUBAHAN ACCOUNT NUMBER ");
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this).setTitle(R.string.information);
                        alertDialog.setMessage("Tidak Ada Perubahan").setNeutralButton(R.string.ok, null).show();
                        return;
                    } else {
                        btnType = "UPDATE";
                        intent = new Intent(DetailProxyBiFastActivity.this, KonfirmDetailProxyActivity.class);
                    }

                }
            } else if (view.getId() == R.id.btn_suspend_bifast) {
                // Suspend, activate and delete return before the shared extras block below. They
                // send an accountNumberTitle built from idNumber and email, and no accountNumber
                // extra.
                btnType = "SUSPEND";
                intent = new Intent(DetailProxyBiFastActivity.this, KonfirmDetailProxyActivity.class);
                intent.putExtra("regProxyBiFast1", proxyData);
                intent.putExtra("accountNumberTitle", proxyData.idNumber +" - "+ proxyData.email);
                intent.putExtra("btnType", btnType);
                startActivity(intent);
                return;
            } else if (view.getId() == R.id.btn_active_bifast) {
                btnType = "ACTIVATION";
                intent = new Intent(DetailProxyBiFastActivity.this, KonfirmDetailProxyActivity.class);
                intent.putExtra("regProxyBiFast1", proxyData);
                intent.putExtra("btnType", btnType);
                intent.putExtra("accountNumberTitle", proxyData.idNumber +" - "+ proxyData.email);
                startActivity(intent);
                return;
            } else if (view.getId() == R.id.btn_delete_bifast) {
                System.out.println("masuk tombol hapus");

                btnType = "DEREGISTRATION";
                intent = new Intent(DetailProxyBiFastActivity.this, KonfirmDetailProxyActivity.class);
                intent.putExtra("regProxyBiFast1", proxyData);
                intent.putExtra("btnType", btnType);
                intent.putExtra("accountNumberTitle", proxyData.idNumber +" - "+ proxyData.email);
                startActivity(intent);
                return;
            }else if (view.getId() == R.id.btn_porting_bifast){
                System.out.println("MASUK BTN PORTING");
                // Porting does not disable the other buttons, unlike update's first tap.
                if(!isUpdate){
                    System.out.println("MASUK !isUpdate");
                    accountSpinner.setVisibility(View.VISIBLE);
                    accountSpinner.setEnabled(true);
                    accountNumberText.setVisibility(View.GONE);
                    portingButton.setText("Lanjut");
                    isUpdate = true;
                    return;

                }else {
                    System.out.println("MASUK isUpdate = true");
                    if (selectedAccount.accountNumber.equalsIgnoreCase(proxyData.email)) {
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this).setTitle(R.string.information);
                        alertDialog.setMessage("Tidak Ada Perubahan").setNeutralButton(R.string.ok, null).show();
                        return;
                    } else {
                        btnType = "PORTING";
                        intent = new Intent(DetailProxyBiFastActivity.this, KonfirmDetailProxyActivity.class);
                    }

                }

            } else {
                // Clicks from any other view do nothing.
                return;
            }
            // Only the second step of update or porting reaches this block; it sends the spinner
            // account's number and title.
            intent.putExtra("regProxyBiFast1", proxyData);
            intent.putExtra("btnType", btnType);
            intent.putExtra("accountNumber", selectedAccount.accountNumber);
            intent.putExtra("accountNumberTitle", selectedAccount.title);
            System.out.println("ISI  accountNumber di UPDATE INTENT " + selectedAccount.accountNumber);
            startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.proxy_detail);

        Bundle bundle = getIntent().getExtras();
        proxyData = bundle.getParcelable("regProxyBiFast1");
        System.out.println("ISI PORTING DI DETAIL PROXY " + proxyData.active);
        isPorting = proxyData.active;
        // Expected to be a JSON object whose "ktpData" string is itself JSON with "ktp", plus
        // "dataAccountNumber" and "dataAlias" strings. Keys are read in that order, so an early
        // failure leaves accountNumberJson null, and the fallback below then gives an empty
        // spinner.
        String jsonExtra = SessionState.instance.proxy;
        System.out.println("ISI JSON BUNDLE DI DETAIL PROXY");
        try {
            JSONObject json = new JSONObject(jsonExtra);
            JSONObject dataKtpJson = new JSONObject(json.getString("ktpData"));
            String ktpNumber = dataKtpJson.getString("ktp");
            accountNumberJson = json.getString("dataAccountNumber");
            aliasJson = json.getString("dataAlias");
            System.out.println("ISI dataAlias " + aliasJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        accountSpinner = findViewById(R.id.spin_account_bifast);
        // Kept disabled until the first update or porting tap enables it.
        accountSpinner.setEnabled(false);
        divider = findViewById(R.id.view_divider_free);
        nameText = findViewById(R.id.text_name);
        // The holder's name is taken from proxyData.address.
        nameText.setText(proxyData.address);

        accountNumberText = findViewById(R.id.text_account_number);
        statusText = findViewById(R.id.text_status);
        infoText = findViewById(R.id.text_glw);

        accountLayout = findViewById(R.id.layout_account_number);
        aliasLayout = findViewById(R.id.layout_alias);
        proxyLayout = findViewById(R.id.ll_acctNumber_detail);

        updateButton = findViewById(R.id.btn_update_bifast);
        updateButton.setOnClickListener(this);
        suspendButton = findViewById(R.id.btn_suspend_bifast);
        suspendButton.setOnClickListener(this);
        activateButton = findViewById(R.id.btn_active_bifast);
        activateButton.setOnClickListener(this);
        deleteButton = findViewById(R.id.btn_delete_bifast);
        deleteButton.setOnClickListener(this);
        portingButton = findViewById(R.id.btn_porting_bifast);
        portingButton.setOnClickListener(this);

        backButton = findViewById(R.id.btn_back);
        backButton.setOnClickListener(this);

        // The porting layout shows only the account from email, hiding the alias, account, status,
        // info and spinner views.
        if (isPorting){
            proxyLayout.setVisibility(View.VISIBLE);
            aliasLayout.setVisibility(View.GONE);
            accountLayout.setVisibility(View.GONE);
            statusText.setVisibility(View.GONE);
            infoText.setVisibility(View.GONE);
            accountSpinner.setVisibility(View.GONE);
            accountNumberText.setVisibility(View.VISIBLE);
            accountNumberText.setText(proxyData.email);
        }else {
            accountSpinner.setVisibility(View.GONE);
            accountNumberText.setVisibility(View.VISIBLE);

            accountNumberText.setText(proxyData.idNumber + " - " + proxyData.email);

            aliasLayout.setVisibility(View.VISIBLE);
            accountLayout.setVisibility(View.VISIBLE);
            statusText.setVisibility(View.VISIBLE);
            infoText.setVisibility(View.VISIBLE);

            statusText.setText(proxyData.postalCode);
            divider.setVisibility(View.VISIBLE);
            // "ACTV" shows update, suspend and delete, while "SUSP" shows delete and activate. Any
            // other status leaves the buttons as the layout defines them.
            if(proxyData.postalCode.equalsIgnoreCase("ACTV")){
                updateButton.setVisibility(View.VISIBLE);
                suspendButton.setVisibility(View.VISIBLE);
                deleteButton.setVisibility(View.VISIBLE);
                activateButton.setVisibility(View.GONE);
            }else if (proxyData.postalCode.equalsIgnoreCase("SUSP")){
                updateButton.setVisibility(View.GONE);
                suspendButton.setVisibility(View.GONE);
                deleteButton.setVisibility(View.VISIBLE);
                activateButton.setVisibility(View.VISIBLE);
            }
        }

        //set Spinner account BI-FAST
        String dataAccountNumberBiFast = accountNumberJson != null ? accountNumberJson : "[]";
        accountList = new ArrayList<BiFastAccount>();
        try {
            JSONArray array = new JSONArray(dataAccountNumberBiFast);
            // Labels are the account titles in the same order as accountList, so spinner position
            // i maps to accountList.get(i).
            accountLabels = new String[array.length()];
            for (int i = 0; i < array.length(); i++) {
                BiFastAccount model = new BiFastAccount();
                model.setTitle(array.getJSONObject(i).getString("title"));
                model.setAccountNumber(array.getJSONObject(i).getString("accountNumber"));
                accountList.add(model);
                accountLabels[i] = model.title;
                System.out.println("ISI DataAccountNumberBiFastArr  " + accountLabels[i]);
            }
        } catch (JSONException e) {
            e.getMessage();
        }
        accountAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, accountLabels);
        accountAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        accountSpinner.setAdapter(accountAdapter);
        // A Spinner reports its initial selection once laid out, so selectedAccount normally
        // starts as the first account when the list is not empty.
        accountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                selectedAccount = accountList.get(i);
                System.out.println("ISI selectedDataAccountNumberBiFast " + selectedAccount.title);

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    @Override
    public void onResult(Object... results) {
        // The response is read but not acted on.
        String response = (String) results[0];

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results with request code 0 open the success screen; other codes are ignored.
        if (requestCode == 0) {
            Intent intent = new Intent(DetailProxyBiFastActivity.this, SuksesRegistrasiBiFastActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onBackPressed() {
        // Finishes explicitly before the default back handling runs.
        finish();
        super.onBackPressed();
    }

}
