/*
 * Shows the city list from the previous loan-application step with a search box, and on a tap asks
 * the loan service for that city's branches. onCreate parses the incoming array into allCities and
 * filteredCities and binds CityListAdapter to filteredCities, which the text watcher rebuilds on
 * every edit. onListItemClick stores selectedCity and posts the city code. onResult, called back
 * by HttpPostTask, sends the response as rest_result to PengajuanPinjamanPilihCabangActivity,
 * along with the loan extras and the chosen city's code and name. That screen parses the response
 * as its branch list.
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

public class PengajuanPinjamanPilihKotaActivity extends TimedListActivity implements TaskCallback<Object>, View.OnClickListener {
    public ImageView backButton;
    public List<CityItem> allCities;
    public List<CityItem> filteredCities = new ArrayList<>();
    /**
     * Taken from the intent and only passed through to the branch screen.
     */
    public String loanTypeId, loanType, amount, term;

    /**
     * Set on each tap and read later in onResult, so the city forwarded is the one tapped most
     * recently when the response arrives.
     */
    public CityItem selectedCity;
    public Portfolio portfolio;

    @Override public void onResult(Object... results) {
        String restResult = (String) results[0];
        System.out.println("ini result kota = " + restResult);
        // The branch screen opens only when AppUtils.handleErrorResponse accepts the response.
        if (AppUtils.handleErrorResponse(restResult, this)) {
            System.out.println(AppHelper.createBuilder("====== ").append(loanType).toString());

            Intent intent = new Intent(this, PengajuanPinjamanPilihCabangActivity.class);
            intent.putExtra("portfolio", portfolio);
            intent.putExtra("rest_result", restResult);
            intent.putExtra("loanTypeId", loanTypeId);
            intent.putExtra("loanType", loanType);
            intent.putExtra("amount", amount);
            intent.putExtra("term", term);
            // cityCode and cityName reach the branch screen, which forwards them again to the data
            // screen.
            intent.putExtra("cityCode", selectedCity.code);
            intent.putExtra("cityName", selectedCity.description);

            startActivityForResult(intent, 1);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.form_pengajuan_pinjaman_search_kota);

        // getExtras() must be non-null here, or reading rest_result fails during onCreate.
        String result = getIntent().getExtras().getString("rest_result");
        portfolio = getIntent().getExtras().getParcelable("portfolio");
        loanTypeId = getIntent().getStringExtra("loanTypeId");
        loanType = getIntent().getStringExtra("loanType");
        amount = getIntent().getStringExtra("amount");
        term = getIntent().getStringExtra("term");
        System.out.println(AppHelper.createBuilder("masuk sini bambank  pilih kota").append(loanTypeId)
            .toString());
        backButton = (ImageView) findViewById(R.id.back_button);
        backButton.setOnClickListener(this);

        allCities = new ArrayList<>();
        try {
            // The city array is the response sorted with AppUtils.sortJsonArray. Each element needs "code" and
            // "desc". A JSONException ends the loop, keeping the cities parsed so far, possibly
            // none.
            JSONArray jsonArray = new JSONArray(AppUtils.sortJsonArray(result, "bankNickname", 1));

            for (int i = 0; i < jsonArray.length(); i++) {
                CityItem cityItem = new CityItem();
                cityItem.code = jsonArray.getJSONObject(i).getString("code");
                cityItem.description = jsonArray.getJSONObject(i).getString("desc");
                allCities.add(cityItem);
                // Both lists start with the same items, so the unfiltered screen lists every
                // parsed city.
                filteredCities.add(cityItem);
            }
        } catch (JSONException e) {
        }

        // Binding to filteredCities means that refilling that list and calling
        // notifyDataSetChanged is enough to redraw the filtered result.
        setListAdapter(new CityListAdapter(this, R.layout.trf_list_bank_dialog_item, filteredCities));
        final EditText searchBox = findViewById(R.id.search_box);

        searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Length of the whole current text, not the count of characters changed by this
                // edit.
                int cnt = searchBox.getText().length();
                // Rebuilt from allCities each time, so deleting characters brings back cities
                // hidden earlier.
                filteredCities.clear();
                for (CityItem city : allCities) {
                    // A null description, or one shorter than the query, is skipped before
                    // AppHelper.matchesText runs; with 6 characters typed, a 4-character name is
                    // never shown.
                    if (city.description != null && cnt <= city.description.length()) {
                        String bn = city.description;
                        if (AppHelper.matchesText(searchBox, bn)) {
                            // Stops a city from being listed twice, as judged by List.contains.
                            if (!filteredCities.contains(city)) {
                                filteredCities.add(city);
                            }
                        }
                    }
                }
                ((CityListAdapter) getListAdapter()).notifyDataSetChanged();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    @Override public void onListItemClick(ListView l, View v, int position, long id) {
        // getItem indexes the filtered list, so the item matches the row the user saw.
        selectedCity = (CityItem) getListAdapter().getItem(position);

        JSONObject jsonObject = new JSONObject();
        try {
            String deviceId = AppUtils.getDeviceSignature(this);
            StringBuilder url = new StringBuilder();

            jsonObject.put("cityCode", selectedCity.code);

            url.append("https://ibank.example/ib/rest/");
            url.append("loan/getBranchList");

            // The request sends the session credentials, the device signature and the city code as
            // plain form fields, without a json field.
            List<NameValuePair> cidboPairs = new ArrayList<NameValuePair>();
            cidboPairs.add(new BasicNameValuePair("customerId", String.valueOf(this.userId)));
            cidboPairs.add(new BasicNameValuePair("sessionId", this.sessionName));
            cidboPairs.add(new BasicNameValuePair("deviceId", deviceId));
            cidboPairs.add(new BasicNameValuePair("cityCode", selectedCity.code));

            UrlEncodedFormEntity entityStatus1 = new UrlEncodedFormEntity(cidboPairs);
            String bodyLog = url.toString() + "=======" + cidboPairs.toString();
            String statusUrl = url.toString();
            // Asynchronous; the branch list arrives later through onResult.
            new HttpPostTask(this, this).execute(statusUrl, Integer.valueOf(2), entityStatus1);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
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

    public class CityListAdapter extends ArrayAdapter<CityItem> {
        public List<CityItem> items;

        public CityListAdapter(Context context, int textViewResourceId, List<CityItem> items) {
            super(context, textViewResourceId, items);
            this.items = items;
        }

        @Override public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            // Reuses convertView when the ListView offers one and inflates the row layout
            // otherwise.
            if (v == null) {
                LayoutInflater vi = (LayoutInflater) getLayoutInflater();
                v = vi.inflate(R.layout.trf_list_bank_dialog_item, null);
            }

            // Indexes the same list the adapter was built with, which is filteredCities.
            CityItem item = items.get(position);
            if (item != null) {
                TextView tt = v.findViewById(R.id.bank_name_value);
                tt.setText(item.description);
            }
            return v;
        }
    }

}
