/*
 * Lets the user pick a loan type, enter an amount and a term, and ask the server for an
 * installment calculation before moving on to the data-entry screen. onCreate posts the account
 * number to loan/getLoanType and fills the spinner from the reply. The submit button posts the
 * chosen type, term and amount to loan/getCalculateCicilanPost. Both replies arrive in onResult,
 * which tells them apart by requestMode, set to "L" or "K" just before each request. The spinner
 * listener keeps the selected type's id and label in fields, and these go to
 * PengajuanPinjamanInputDataActivity along with the calculation reply.
 */
package com.elrobex.bankntt.mb.nttmobile.activity.pinjaman;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import app.model.Portfolio;
import app.model.ProductRecord;
import app.net.HttpPostTask;
import app.net.TaskCallback;
import app.session.SessionState;
import app.ui.base.SessionGuardActivity;
import app.util.AppUtils;
import app.util.ThousandsSeparatorTextWatcher;

import app.util.AppHelper;

import com.elrobex.bankntt.mb.nttmobile.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PengajuanPinjamanActivity extends SessionGuardActivity implements TaskCallback<Object>, View.OnClickListener {
    /**
     * Parallel to loanTypeLabels: index i of each list describes the same option, so a spinner
     * position can be looked up directly in loanTypes.
     */
    public ArrayList<ProductRecord> loanTypes;
    public ArrayList<String> loanTypeLabels;
    public ArrayAdapter<String> loanTypeAdapter;
    /**
     * Set by the spinner listener and stays null until an item is selected; it is sent as
     * loanTypeId in the calculation request and forwarded to the next screen.
     */
    public String loanTypeId;
    public String loanType;
    public String rate;
    public String amount;
    public String installment;
    public Spinner loanTypeSpinner;
    public EditText amountInput;
    public EditText termInput;
    public Button submitButton;
    public ImageView backImage;
    public Portfolio portfolio;
    /**
     * Which request is outstanding: "L" for the loan-type list, "K" for the installment
     * calculation. onResult compares it with ==, so it is only ever assigned these same string
     * literals.
     */
    public String requestMode = null;
    public String calculationLabel;

    @Override
    public void onResult(Object... args) {
        // The first callback argument is the raw response body as a string.
        String jsonResponse = (String) args[0];
        System.out.println("respon = " + jsonResponse);
        // A reply is processed only when handleErrorResponse accepts it; otherwise neither branch
        // below runs.
        if (AppUtils.handleErrorResponse(jsonResponse, this)) {
            if (requestMode == "L") {
                try {
                    // Each element of options carries a label, which is shown in the spinner, and
                    // a value, which is used as the loan type id.
                    JSONArray json = new JSONObject(jsonResponse).getJSONArray("options");
                    String s = "d " + json.length();
                    for (int i = 0; i < json.length(); ++i) {
                        ProductRecord data = new ProductRecord();
                        // The label is stored in code and the value in name. The spinner listener
                        // reads them back the same way round, so both places have to change
                        // together.
                        data.code = json.getJSONObject(i).optString("label");
                        data.name = json.getJSONObject(i).optString("value");
                        loanTypes.add(data);
                        loanTypeLabels.add(json.getJSONObject(i).optString("label"));
                    }
                    // The adapter wraps loanTypeLabels, so the spinner shows the new entries only
                    // after this notification.
                    loanTypeAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (requestMode == "K") {
                System.out.println("====== "+calculationLabel);
                // The amount field holds the text produced by the separator watcher, so it is
                // passed through stripSeparators before being forwarded.
                amount = AppUtils.stripSeparators(amountInput.getText().toString());
                // The calculation reply is passed on unchanged as rest_result, together with the
                // inputs that produced it.
                Intent i = new Intent(this, PengajuanPinjamanInputDataActivity.class);
                i.putExtra("portfolio", this.portfolio);
                i.putExtra("rest_result", jsonResponse);
                i.putExtra("loanTypeId", this.loanTypeId);
                i.putExtra("loanType", this.loanType);
                i.putExtra("amount", this.amount);
                i.putExtra("term", termInput.getText().toString());
                i.putExtra("rate", this.rate);
                i.putExtra("angsuran", this.installment);
                startActivityForResult(i, 1);
            }
        }
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pengajuan_pinjaman);

        //Initiate View
        this.loanTypeSpinner = (Spinner)findViewById(R.id.loanTypeSpinner);
        this.amountInput = (EditText)findViewById(R.id.amountInput);
        // Formats the amount as the user types, which is why every read of this field below goes
        // through stripSeparators.
        this.amountInput.addTextChangedListener(new ThousandsSeparatorTextWatcher(this.amountInput));
        this.termInput = (EditText)findViewById(R.id.termInput);
        this.submitButton = (Button)findViewById(R.id.submitButton);
        this.submitButton.setOnClickListener(this);
        this.backImage = (ImageView)findViewById(R.id.backImage);
        this.backImage.setOnClickListener(this);
        // accountNumber is read from this portfolio straight away, so
        // SessionState.instance.config must be set before this screen opens.
        this.portfolio = SessionState.instance.config;
        JSONObject jsonObjSend = new JSONObject();
        UrlEncodedFormEntity httppost;
        try {
            jsonObjSend.put("accountNumber", this.portfolio.accountNumber);
            String xend = AppUtils.getDeviceSignature(this);
            // Set before the request starts so that onResult treats the reply as the loan-type
            // list.
            requestMode = "L";
            StringBuilder urlBuilder = new StringBuilder();
            urlBuilder.append("https://portal.lender.example/ib/rest/");
            urlBuilder.append("loan/getLoanType");
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            // Both requests send the same four form fields: customer id, session name, device
            // signature, and the JSON payload as a string.
            nameValuePairs.add(new BasicNameValuePair("customerId", String.valueOf(this.userId)));
            nameValuePairs.add(new BasicNameValuePair("sessionId", this.sessionName));
            nameValuePairs.add(new BasicNameValuePair("deviceId", xend));
            nameValuePairs.add(new BasicNameValuePair("json", jsonObjSend.toString()));
            httppost = new UrlEncodedFormEntity(nameValuePairs);
            System.out.println("masuk pengajuan pinjaman " + httppost);
            final String url = urlBuilder.toString();
            (new HttpPostTask(this, this)).execute(url, Integer.valueOf(2), httppost);
            String s1 = urlBuilder.toString() + "=======" + nameValuePairs.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // onResult appends to these lists and notifies this adapter, so they have to exist before
        // the loan-type reply is handled.
        this.loanTypes = new ArrayList<ProductRecord>();
        new ArrayList<ProductRecord>();
        this.loanTypeLabels = new ArrayList<String>();
        this.loanTypeAdapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_item, loanTypeLabels);
        this.loanTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.loanTypeSpinner.setAdapter(loanTypeAdapter);

        this.loanTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int pos, long arg3) {
                // name holds the option's value and code holds its label, as filled in onResult;
                // pos indexes both lists identically.
                loanTypeId = loanTypes.get(pos).name;
                loanType = loanTypes.get(pos).code;
                System.out.println("pos === "+ loanTypeId +"    "+loanTypes.get(pos).code);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }

    @Override
    public void onBackPressed() {
        // finish is called before the default back handling, which also closes the activity.
        finish();
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        // The back image behaves the same as the hardware back key.
        if (view.getId() == R.id.backImage) {
            onBackPressed();
        } else if (view.getId() == R.id.submitButton) {
            AlertDialog.Builder builder;
            // id becomes 1 when a field is empty. The amount is checked first, so a click shows at
            // most one dialog and sends nothing.
            int id = 0;
            if (!AppHelper.isFilled(amountInput)) {
                builder = new AlertDialog.Builder(this).setTitle(getString(R.string.menu_information));
                builder.setMessage(getString(R.string.amount_message)).setNeutralButton(getString(R.string.yes), null).show();
                id = 1;
            } else if (!AppHelper.isFilled(termInput)) {
                builder = new AlertDialog.Builder(this).setTitle(getString(R.string.menu_information));
                builder.setMessage(getString(R.string.term_message)).setNeutralButton(getString(R.string.yes), null).show();
                id = 1;
            }
            if (id != 1) {
                // Marks the pending reply as a calculation, so onResult opens the data-entry
                // screen instead of filling the spinner.
                requestMode = "K";

                JSONObject jsonObjSend = new JSONObject();
                UrlEncodedFormEntity httppost;
                try {
                    String xend = AppUtils.getDeviceSignature(this);
                    StringBuilder urlBuilder = new StringBuilder();
                    // Whatever the spinner last selected; it is null if no selection event has
                    // fired yet.
                    jsonObjSend.put("loanTypeId", this.loanTypeId);
                    jsonObjSend.put("term", this.termInput.getText().toString());
                    // The server receives the amount without grouping separators, the same value
                    // that onResult later forwards as the amount extra.
                    jsonObjSend.put("amount", AppUtils.stripSeparators(this.amountInput.getText().toString()));
                    urlBuilder.append("https://portal.lender.example/ib/rest/");
                    urlBuilder.append("loan/getCalculateCicilanPost");
                    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                    nameValuePairs.add(new BasicNameValuePair("customerId", String.valueOf(this.userId)));
                    nameValuePairs.add(new BasicNameValuePair("sessionId", this.sessionName));
                    nameValuePairs.add(new BasicNameValuePair("deviceId", xend));
                    nameValuePairs.add(new BasicNameValuePair("json", jsonObjSend.toString()));
                    httppost = new UrlEncodedFormEntity(nameValuePairs);
                    System.out.println("masuk getCalculateCicilan "+ urlBuilder.toString());
                    String s1 = urlBuilder.toString() + "=======" + nameValuePairs.toString();
                    final String url = urlBuilder.toString();
                    (new HttpPostTask(this, this)).execute(url, Integer.valueOf(2), httppost);
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
