/*
 * Lists biller products parsed from the "rest_result" extra after AppUtils.sortJsonArray orders
 * them by productName, and filters them as the user types. billerList keeps every parsed product,
 * while filteredBillers is the list the adapter displays; it is rebuilt from billerList on each
 * text change. Tapping a product returns its codes and name to the calling activity when
 * transferType is "p2". Otherwise the tap posts a getProductListPost request, and onResult only
 * logs the reply.
 */
package com.elrobex.bankntt.mb.nttmobile.activity.pembayaran;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elrobex.bankntt.mb.nttmobile.R;
import com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.pendidikan.PaymentPendidikanInputActivity;

import app.ui.base.TimedListActivity;
import app.model.Portfolio;
import app.model.BillerProduct;
import app.net.TaskCallback;
import app.net.HttpPostTask;
import app.session.SessionState;
import app.util.AppUtils;


import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

public class PembayaranBiller extends TimedListActivity implements TaskCallback<Object>, View.OnClickListener {
    public Button backButton;
    public Portfolio portofolio;
    public List<BillerProduct> billerList;
    public BillerProduct selectedProduct;
    /**
     * This is the same list object the adapter is built with, so clearing and refilling it and
     * then calling notifyDataSetChanged updates the visible rows; being final keeps that shared
     * reference fixed.
     */
    public final List<BillerProduct> filteredBillers = new ArrayList<BillerProduct>();
    public String transferType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.biller_list_activity);

        Bundle extras = getIntent().getExtras();

        // The intent must carry extras, since they are read here without a null check.
        String restResult = extras.getString("rest_result");
        transferType = extras.getString("transferType");
        portofolio = SessionState.instance.config;
        extras.putString("accountDefault", portofolio.field2);
        backButton = (Button) findViewById(R.id.backButton);
        backButton.setOnClickListener(this);

        billerList = new ArrayList<>();

        try {
            // Each array entry must have billerCode, productCode and productName strings; a
            // missing one throws JSONException and ends parsing.
            String sortedJson = AppUtils.sortJsonArray(restResult, "productName", 1);
            JSONArray jsonarray = new JSONArray(sortedJson);
            for (int i = 0; i < jsonarray.length(); i++) {
                BillerProduct biller = new BillerProduct();
                biller.billerCode = jsonarray.getJSONObject(i).getString("billerCode");
                biller.productCode = jsonarray.getJSONObject(i).getString("productCode");
                biller.productName = jsonarray.getJSONObject(i).getString("productName");
                billerList.add(biller);
                // Both lists hold the same instances, so a filtered item is the very object stored
                // in billerList.
                filteredBillers.add(biller);
            }
        } catch (JSONException e) {
            // Keep whatever products were parsed before the error
        }

        BillerAdapter adapter = new BillerAdapter(PembayaranBiller.this, R.layout.biller_list_item, filteredBillers);
        setListAdapter(adapter);

        final EditText searchInput = (EditText) findViewById(R.id.searchBox);
        searchInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                // Rebuilds filteredBillers from billerList with a case-insensitive substring match
                // on productName, skipping null names and names shorter than the query. For
                // example, typing "air" keeps "Air Minum" and "PDAM Air" but drops "Listrik". An
                // empty query matches every product with a non-null name, which restores the full
                // list.
                int filterLength = searchInput.getText().length();
                filteredBillers.clear();
                for (BillerProduct item : billerList) {
                    String text = item.productName;
                    if (text != null && filterLength <= text.length()) {
                        if (item.productName.toLowerCase().contains(searchInput.getText().toString().toLowerCase())
                                && !filteredBillers.contains(item)) {
                            filteredBillers.add(item);
                        }
                    }
                }
                ((BillerAdapter) getListAdapter()).notifyDataSetChanged();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


    }

    @Override
    public void onListItemClick(ListView parent, View v, int position, long id) {
        // getItem reads the adapter's list, so the position refers to the filtered rows, not to
        // billerList.
        selectedProduct = (BillerProduct) getListAdapter().getItem(position);

        // With transferType "p2", the chosen product's codes and name, plus the session portfolio,
        // are returned as RESULT_OK and the activity closes. Any other type posts
        // getProductListPost with transactionType fixed to "p2", using userId and sessionName,
        // which this class does not declare itself.
        if ("p2".equals(transferType)) {
        Intent data = new Intent(this, PaymentPendidikanInputActivity.class);
        data.putExtra("billerCode", selectedProduct.billerCode);
        data.putExtra("productCode", selectedProduct.productCode);
        data.putExtra("productName", selectedProduct.productName);
        data.putExtra("portofolioLogin", portofolio);

        setResult(Activity.RESULT_OK, data);
        finish();
        } else {
            try {
                String accessCode = AppUtils.getDeviceSignature(PembayaranBiller.this);

                StringBuilder urlx = new StringBuilder("https://mobile.bank.example/ib/rest/");
                urlx.append("payment/getProductListPost");

                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("customerId", String.valueOf(userId)));
                params.add(new BasicNameValuePair("deviceId", accessCode));
                params.add(new BasicNameValuePair("sessionId", sessionName));
                params.add(new BasicNameValuePair("transactionType", "p2"));
                final UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params);
                String postUrlLog = urlx.toString() + "=======" + params.toString();


                final HttpPostTask task = new HttpPostTask(this, this);
                task.execute(urlx.toString(), 2, entity);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onResult(final Object... results) {

        System.out.println("ini result pendidikan = " + (String) results[0]);



    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        finish();

    }

    @Override
    public void onClick(View v) {
        // Only the back button is handled; other views passed to this listener do nothing.
        if (v == backButton) {
            onBackPressed();
        }

    }

    /**
     * Row adapter whose items field is the list passed in, here filteredBillers, so getView always
     * reads the current filtered contents.
     */
    public class BillerAdapter extends ArrayAdapter<BillerProduct> {
        public final List<BillerProduct> items;

        public BillerAdapter(Context context, int textViewResourceId, List<BillerProduct> objects) {
            super(context, textViewResourceId, objects);
            items = objects;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // Recycled row views are reused, and a new one is inflated only when none is offered.
            if (view == null) {
                LayoutInflater inflater = getLayoutInflater();
                view = inflater.inflate(R.layout.biller_list_item, null);
            }

            BillerProduct biller = items.get(position);
            // A null entry leaves the recycled view showing its previous text.
            if (biller != null) {
                TextView productNameTextView = (TextView) view.findViewById(R.id.productNameTextView);
                productNameTextView.setText(biller.productName);
            }

            return view;
        }
    }
}
