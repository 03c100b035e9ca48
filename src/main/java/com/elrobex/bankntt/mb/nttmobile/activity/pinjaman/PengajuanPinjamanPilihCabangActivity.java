/*
 * Shows the branch list received from the previous loan-application step, lets the user narrow it
 * by typing, and on a tap posts the loan type, term and amount to the loan service. onCreate reads
 * the extras and the branch array, fills allBranches and filteredBranches, and binds
 * BranchListAdapter to filteredBranches, so the search watcher only has to refill that list.
 * onListItemClick records selectedBranch and starts an HttpPostTask whose callback is onResult.
 * onResult passes every carried extra, the chosen branch and the response on to
 * PengajuanPinjamanDataActivity. The selection is therefore stored before the request is sent.
 */
package com.elrobex.bankntt.mb.nttmobile.activity.pinjaman;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elrobex.bankntt.mb.nttmobile.R;


import app.util.AppHelper;

import app.model.CityItem;
import app.model.Portfolio;
import app.net.HttpPostTask;
import app.net.TaskCallback;
import app.ui.base.TimedListActivity;
import app.util.AppUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PengajuanPinjamanPilihCabangActivity extends TimedListActivity implements TaskCallback<Object>, View.OnClickListener {
    public ImageView backButton;
    /**
     * Full parsed list, left unchanged after onCreate so that each new search starts again from
     * every branch.
     */
    public List<CityItem> allBranches;
    /**
     * Same list object the adapter displays; the search watcher clears and refills it in place
     * rather than replacing it, so the adapter keeps seeing the current filter.
     */
    public List<CityItem> filteredBranches = new ArrayList<>();
    /**
     * Copied from the incoming intent and forwarded unchanged to the next screen; loanTypeId, term
     * and amount also form the request JSON.
     */
    public String loanTypeId, loanType, amount, term, cityName, cityCode;

    public CityItem selectedBranch;
    public Portfolio portfolio;

    /**
     * Callback from the HttpPostTask started in onListItemClick; results[0] is the response text.
     */
    @Override public void onResult(Object... results) {
        String restResult = (String) results[0];
        System.out.println("ini result kota = " + restResult);
        // The next screen opens only when AppUtils.handleErrorResponse returns true; otherwise the
        // user stays on this list.
        if (AppUtils.handleErrorResponse(restResult, this)) {

            Intent intent = new Intent(this, PengajuanPinjamanDataActivity.class);
            intent.putExtra("portfolio", portfolio);
            intent.putExtra("rest_result", restResult);
            intent.putExtra("loanTypeId", loanTypeId);
            intent.putExtra("loanType", loanType);
            intent.putExtra("amount", amount);
            intent.putExtra("term", term);
            intent.putExtra("cityName", cityName);
            intent.putExtra("cityCode", cityCode);
            // selectedBranch is whatever onListItemClick stored last, so a second tap before the
            // first response arrives changes which branch is forwarded.
            intent.putExtra("branchName", selectedBranch.description);
            intent.putExtra("branchCode", selectedBranch.code);

            // Opened with request code 1; no result from the data screen is handled in this class.
            startActivityForResult(intent, 1);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.form_pengajuan_pinjaman_search);

        // Both rest_result and portfolio are read through getExtras(), which must be non-null for
        // this screen to start.
        String result = getIntent().getExtras().getString("rest_result");
        portfolio = getIntent().getExtras().getParcelable("portfolio");
        loanTypeId = getIntent().getStringExtra("loanTypeId");
        loanType = getIntent().getStringExtra("loanType");
        amount = getIntent().getStringExtra("amount");
        term = getIntent().getStringExtra("term");
        cityCode = getIntent().getStringExtra("cityCode");
        cityName = getIntent().getStringExtra("cityName");
        System.out.println(AppHelper.createBuilder("masuk sini bambank  pilih cabang").append(loanTypeId)
            .toString());
        backButton = findViewById(R.id.back_button);
        backButton.setOnClickListener(this);

        allBranches = new ArrayList<>();
        try {
            // The branch array is the response sorted with AppUtils.sortJsonArray. Each element needs "code"
            // and "desc". A JSONException ends the loop, so the list keeps whatever was parsed
            // before it and may be empty.
            JSONArray jsonArray = new JSONArray(AppUtils.sortJsonArray(result, "bankNickname", 1));

            for (int i = 0; i < jsonArray.length(); i++) {
                CityItem cityItem = new CityItem();
                cityItem.code = jsonArray.getJSONObject(i).getString("code");
                cityItem.description = jsonArray.getJSONObject(i).getString("desc");
                allBranches.add(cityItem);
                // Each item goes into both lists, so before any typing the filtered list shows
                // every parsed branch.
                filteredBranches.add(cityItem);
            }
        } catch (JSONException e) {
        }

        // The adapter wraps filteredBranches directly, so the later clear and add calls on that
        // list decide what is drawn after notifyDataSetChanged.
        setListAdapter(new BranchListAdapter(this, R.layout.trf_list_bank_dialog_item, filteredBranches));
        final EditText searchBox = findViewById(R.id.search_box);

        searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Uses the length of the whole current text rather than the count argument, which
                // only covers the latest edit.
                int cnt = searchBox.getText().length();
                filteredBranches.clear();
                for (CityItem city : allBranches) {
                    // Branches with no description, or with one shorter than the typed text, are
                    // dropped before AppHelper.matchesText is consulted; typing 6 characters hides
                    // a 4-character name.
                    if (city.description != null && cnt <= city.description.length()) {
                        String bn = city.description;
                        if (AppHelper.matchesText(searchBox, bn)) {
                            // Keeps the same item from being added twice, as judged by
                            // List.contains.
                            if (!filteredBranches.contains(city)) {
                                filteredBranches.add(city);
                            }
                        }
                    }
                }
                ((BranchListAdapter) getListAdapter()).notifyDataSetChanged();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    public void onClick(View v) {
        if (v == backButton) {
            onBackPressed();
        }
    }

    @Override public void onListItemClick(ListView l, View v, int position, long id) {
        // Read from the adapter, not allBranches, so position refers to the filtered list
        // currently on screen.
        selectedBranch = (CityItem) getListAdapter().getItem(position);

        JSONObject jsonObject = new JSONObject();
        try {
            String deviceId = AppUtils.getDeviceSignature(this);
            StringBuilder url = new StringBuilder();

            // The JSON body carries only the loan fields; the branch is not sent and is only
            // remembered for onResult.
            jsonObject.put("loanTypeId", loanTypeId);
            jsonObject.put("term", term);
            jsonObject.put("amount", amount);

            url.append("https://ibank.example/ib/rest/");
            url.append("loan/getCalculateCicilanPost");

            // Credentials come from the TimedListActivity fields userId and sessionName plus the
            // device signature; the JSON travels as a single form field named json.
            List<NameValuePair> cidboPairs = new ArrayList<NameValuePair>();
            cidboPairs.add(new BasicNameValuePair("customerId", String.valueOf(this.userId)));
            cidboPairs.add(new BasicNameValuePair("sessionId", this.sessionName));
            cidboPairs.add(new BasicNameValuePair("deviceId", deviceId));
            cidboPairs.add(new BasicNameValuePair("json", jsonObject.toString()));

            UrlEncodedFormEntity entityStatus1 = new UrlEncodedFormEntity(cidboPairs);
            String bodyLog = url.toString() + "=======" + cidboPairs.toString();
            String statusUrl = url.toString();
            // Runs asynchronously and reports back through onResult on this activity.
            new HttpPostTask(this, this).execute(statusUrl, Integer.valueOf(2), entityStatus1);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public class BranchListAdapter extends ArrayAdapter<CityItem> {
        public List<CityItem> items;

        public BranchListAdapter(Context context, int textViewResourceId, List<CityItem> items) {
            super(context, textViewResourceId, items);
            this.items = items;
        }

        @Override public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            if (v == null) {
                // Inflates a new row only when there is no recycled view to reuse.
                LayoutInflater vi = (LayoutInflater) getLayoutInflater();
                v = vi.inflate(R.layout.trf_list_bank_dialog_item, null);
            }

            // items is the same list as filteredBranches, so positions match what getItem returns.
            CityItem item = items.get(position);
            if (item != null) {
                TextView tt = v.findViewById(R.id.bank_name_value);
                tt.setText(item.description);
            }
            return v;
        }
    }

}
