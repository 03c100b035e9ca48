/*
 * Loads and shows two lists for the customer, one after the other, through HttpPostTask calls that
 * both answer in onResult. onCreate posts the first request and sets step to "1". The step-1
 * branch of onResult fills a horizontal list of recent items and then posts the second request.
 * The step-2 branch fills a vertical list of registered entries, adding swipe-left delete and text
 * search. The step field is what tells the two responses apart, and the second request is only
 * sent after the first response arrives. The proxies, proxyAdapter, itemListener and
 * filteredProxies fields are shared by onResult, onSwiped and the search watcher.
 */
package com.elrobex.bankntt.mb.nttmobile.activity.transfer.bifast;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elrobex.bankntt.mb.nttmobile.R;
import com.elrobex.bankntt.mb.nttmobile.activity.BerandaActivity;

import app.model.Portfolio;
import app.model.TransactionItem;
import app.net.HttpPostTask;
import app.net.TaskCallback;
import app.session.SessionState;
import app.transfer.adapter.ListSwipeCallback;
import app.transfer.adapter.TransferOverviewAdapter;
import app.transfer.adapter.TransferRegisterAdapter2;
import app.transfer.bifast.BiFastProxyMenuCallback;
import app.ui.base.BaseSessionActivity;
import app.util.AppUtils;
import app.util.AppHelper;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

public class TransferProxyBifastMenuActivity extends BaseSessionActivity implements TaskCallback<Object>, View.OnClickListener, ListSwipeCallback.ListSwipeActionListener {

    public Portfolio portfolio = null;
    public ImageView backButton;
    public Long customerId;
    public String sessionId;
    public String deviceId;
    public TextView titleText;
    public TextView emptyText;
    public List<TransactionItem> proxies;
    public List<TransactionItem> proxyTypes;
    public TransferRegisterAdapter2 proxyAdapter;
    public TransferOverviewAdapter proxyTypeAdapter;
    public LinearLayoutManager layoutManager;
    public TransferRegisterAdapter2.OnRegisterChangedListener itemListener;
    public RecyclerView typeRecycler;
    public RecyclerView proxyRecycler;
    /**
     * Says which request the next onResult answers: "1" while the first request is outstanding,
     * "2" once the second has been sent.
     */
    public String step = "1";
    /**
     * Raw body of the latest response, overwritten at each step.
     */
    public String lastResponse;
    public LinearLayout registerButton;
    public CardView emptyCard;
    public EditText searchInput;
    public String searchText;
    /**
     * A single list reused across keystrokes; it is cleared and refilled on every text change.
     */
    public List<TransactionItem> filteredProxies = new ArrayList<TransactionItem>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(this.getLayoutInflater().inflate(R.layout.activity_transfer_proxy_menu, null));
        // Customer id and session id are read once from the shared SessionState instance and
        // reused by both requests.
        SessionState instance = SessionState.instance;
        customerId = instance.customerId;
        sessionId = instance.sessionId;
        String accessToken = instance.accessToken;

        TextView descriptionText = (TextView)findViewById(R.id.desc);
        TextView bankNameTitle = (TextView)findViewById(R.id.bankDestination_title);
        TextView bankName = (TextView)findViewById(R.id.bankDestination);

        deviceId = AppUtils.getDeviceSignature(this);

        backButton = findViewById(R.id.ic_back);
        backButton.setOnClickListener(this);

        titleText = findViewById(R.id.colored_menu_id);
        titleText.setText(getResources().getString(R.string.menu_pelunasan));

        emptyText = findViewById(R.id.empty_text);

        AppHelper.log("tes masuk port ", SessionState.instance.phoneNumber, System.out);
        // The default account (config) is passed on to the registration screen opened by registerButton.
        portfolio = SessionState.instance.config;

        // 1st
        step = "1";
        StringBuilder url = AppHelper.buildUrl("https://ibank.bank.example/ib/rest/", "account/getLastTransactionPost");
        try {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("customerId", String.valueOf(customerId)));
            params.add(new BasicNameValuePair("sessionId", sessionId));
            params.add(new BasicNameValuePair("deviceId", deviceId));
            // This request sends type TRANSFER and transactionType A7; the second request sends
            // the same transactionType without type.
            params.add(new BasicNameValuePair("type", "TRANSFER"));
            params.add(new BasicNameValuePair("transactionType", "A7"));

            // If UrlEncodedFormEntity throws UnsupportedEncodingException, no request is sent,
            // onResult never runs, and neither list is filled.
            UrlEncodedFormEntity p = new UrlEncodedFormEntity(params);

            HttpPostTask req = new HttpPostTask(this, this);
            req.execute(url.toString(), Integer.valueOf(2), p);
            String out = url.toString() + "=======" + params.toString();

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        searchInput = findViewById(R.id.search_account);

        registerButton = findViewById(R.id.register_proxy_button);
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(TransferProxyBifastMenuActivity.this, RegisterProxyBifastActivity.class);
                i.putExtra("portfolio", portfolio);
                startActivity(i);
            }
        });

        // These views are looked up here and read later by onResult.
        typeRecycler = findViewById(R.id.type_recycler);
        emptyCard = findViewById(R.id.empty_card);
        proxyRecycler = findViewById(R.id.disable_recycler);

    }

    @Override
    public void onResult(Object... results) {
        String result = (String) results[0];
        AppHelper.log("RESULT TF PROXY BIFAST MENU ", result, System.out);

        // step moves to "2" before the response is parsed, so the response to the request sent
        // below takes the other branch.
        if(step == "1") {
            step = "2";

            // Only this exact body counts as the empty case: it shows emptyCard and hides the type
            // list, and the second request is still sent afterwards.
            if ("{\"errorCode\":\"IB-0002\"}".equals(result)) {
                System.out.println("MASUK IF RESULT");
                emptyCard.setVisibility(View.VISIBLE);
                typeRecycler.setVisibility(View.GONE);
            } else {
                System.out.println("MASUK ELSE RESULT");
                lastResponse = result;
                String response = lastResponse;
                proxyTypes = new ArrayList<TransactionItem>();
                try {
                    JSONArray tempHistoryListArray2 = new JSONArray(response);
                    JSONArray jsonArray = tempHistoryListArray2;
                    TransactionItem item;
                    System.out.println("MASUK TRY NYA BUILD");
                    // Each element must have transactionType, subtitle, description and title. A
                    // missing field throws and ends the loop, but the adapter set on earlier
                    // passes stays, so if the third of three elements lacks title, two items are
                    // shown.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        System.out.println("MASUK FOR NYA BUILD");
                        item = new TransactionItem();
                        item.transactionType = jsonArray.getJSONObject(i).getString("transactionType");
                        item.subtitle = jsonArray.getJSONObject(i).getString("subtitle");
                        item.description = jsonArray.getJSONObject(i).getString("description");
                        item.title = jsonArray.getJSONObject(i).getString("title");
                        System.out.println("ISI 1 " + item.title);
                        System.out.println("ISI 2 " + item.description);
                        System.out.println("ISI 3 " + item.subtitle);
                        proxyTypes.add(item);
                        // The adapter and layout manager are rebuilt and reattached on every pass;
                        // the last pass holds all parsed items.
                        proxyTypeAdapter = new TransferOverviewAdapter(this, proxyTypes);
                        typeRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
                        typeRecycler.setAdapter(proxyTypeAdapter);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // STEP 2 LOAD LIST PROXY
            // 2nd
            String uri = "transfer/registersallPost";
        StringBuilder url = AppHelper.buildUrl("https://ibank.bank.example/ib/rest/", uri);

        try {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("customerId", String.valueOf(customerId)));
            params.add(new BasicNameValuePair("sessionId", sessionId));
            params.add(new BasicNameValuePair("deviceId", deviceId));
            params.add(new BasicNameValuePair("transactionType", "A7"));

            UrlEncodedFormEntity p = new UrlEncodedFormEntity(params);

            HttpPostTask req = new HttpPostTask(this, this);
            req.execute(url.toString(), Integer.valueOf(2), p);
            String out = url.toString() + "=======" + params.toString();

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

   else if(step == "2"){

        lastResponse = result;
            AppHelper.log("RESULT registersallPost Proxy ", result, System.out);
            AppHelper.appendAndLog(AppHelper.prefix("masuk 2 === "), lastResponse, System.out);
            String response = lastResponse;
            // The field mapping is customerReference to flag, data1 to data5 to provider, title,
            // subtitle, bankName and branchCode, billerName to label, and the optional currency to
            // extra.
            proxies = new ArrayList<TransactionItem>();
            proxies = new ArrayList<TransactionItem>();
            AppHelper.log("masuk proxy bifast ini sa === ", response, System.out);
            try {
                JSONArray tempHistoryListArray2 = new JSONArray(response);
                JSONArray jsonArray = tempHistoryListArray2;
                TransactionItem item;
                for (int i = 0; i < jsonArray.length(); i++) {
                    item = new TransactionItem();
                    item.id = jsonArray.getJSONObject(i).getLong("id");
                    item.transactionType = jsonArray.getJSONObject(i).getString("transactionType");
                    item.flag = jsonArray.getJSONObject(i).getString("customerReference");
                    item.provider = jsonArray.getJSONObject(i).getString("data1");
                    item.title = jsonArray.getJSONObject(i).getString("data2");
                    item.subtitle = jsonArray.getJSONObject(i).getString("data3");
                    item.bankName = jsonArray.getJSONObject(i).getString("data4");
                    item.branchCode = jsonArray.getJSONObject(i).getString("data5");
                    item.label = jsonArray.getJSONObject(i).getString("billerName");
                    if (jsonArray.getJSONObject(i).has("currency")) {
                        item.extra = jsonArray.getJSONObject(i).getString("currency");
                    }
                    proxies.add(item);
                }
            } catch (JSONException e) {
            }
            // An empty list, including one emptied by a parse failure on the first element, shows
            // emptyText and hides the recycler.
            if (proxies.size() == 0) {
                emptyText.setVisibility(View.VISIBLE);
                proxyRecycler.setVisibility(View.GONE);
            } else {
                emptyText.setVisibility(View.GONE);
                proxyRecycler.setVisibility(View.VISIBLE);
                // itemListener is kept in a field so that setupSearch can pass it to each filtered
                // adapter it builds.
                itemListener = new BiFastProxyMenuCallback(this);
                layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
                proxyRecycler.setLayoutManager(layoutManager);
                proxyAdapter = new TransferRegisterAdapter2(this, proxies, itemListener);
                AppHelper.setupRecycler(proxyRecycler);
                proxyRecycler.setAdapter(proxyAdapter);
                // ListSwipeCallback is built with 0 and ItemTouchHelper.LEFT and with this
                // activity as its listener, so swipes reach onSwiped below.
                ListSwipeCallback callback = new ListSwipeCallback(0, ItemTouchHelper.LEFT, this);
                ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
                itemTouchHelper.attachToRecyclerView(proxyRecycler);
                // The search watcher is attached only when at least one entry was loaded.
                setupSearch();
            }

        }
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction, int position) {
        // Only registered-entry rows are handled, and removal is handed to
        // proxyAdapter.deleteRegister with the row's adapter position.
        if (viewHolder instanceof TransferRegisterAdapter2.TransferRegisterViewHolder) {
            System.out.println("delete porxy ");
            TransactionItem suspectedBank = proxies.get(viewHolder.getAdapterPosition());
            int index = viewHolder.getAdapterPosition();
            proxyAdapter.deleteRegister(viewHolder.getAdapterPosition());
        }
    }

    @Override
    public void onBackPressed() {

        // Back always goes to BerandaActivity with NEW_TASK and CLEAR_TOP set and finishes this
        // screen, rather than returning to the previous one.
        Intent i = new Intent(TransferProxyBifastMenuActivity.this, BerandaActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
    }

    @Override
    public void onClick(View v) {

        if(v.getId() == R.id.ic_back){
            onBackPressed();
        }
    }

    public void setupSearch() {
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // nothing
            }

            @Override
            public void afterTextChanged(Editable s) {
                // nothing
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int count, int after) {
                // The length of the typed text; an item field shorter than the query is skipped
                // before AppHelper.matches is called.
                int length = searchInput.getText().length();
                searchText = AppHelper.getText(searchInput);
                filteredProxies.clear();

                // An item is added once even if its label, subtitle and flag all match; the
                // contains check stops duplicates, so a query "12" that matches both subtitle and
                // flag adds the item a single time.
                for(TransactionItem item : proxies) {
                    if(item.label != null) {
                        if(length <= item.label.length()) {
                            if (AppHelper.matches(searchInput, item.label)) {
                                if (!filteredProxies.contains(item)) {
                                    filteredProxies.add(item);
                                }
                            }
                        }
                    }
                    if(item.subtitle != null) {
                        if(length <= item.subtitle.length()) {
                            if (AppHelper.matches(searchInput, item.subtitle)) {
                                if (!filteredProxies.contains(item)) {
                                    filteredProxies.add(item);
                                }
                            }
                        }
                    }
                    if(item.flag != null) {
                        if(length <= item.flag.length()) {
                            if (AppHelper.matches(searchInput, item.flag)) {
                                if (!filteredProxies.contains(item)) {
                                    filteredProxies.add(item);
                                }
                            }
                        }
                    }
                }

                // A new adapter over the filtered list replaces the one shown, and proxyAdapter
                // now points to it, so later swipes in onSwiped delete through the filtered
                // adapter.
                proxyAdapter = new TransferRegisterAdapter2(getApplicationContext(), filteredProxies, itemListener );
                proxyRecycler.setAdapter(proxyAdapter);
            }
        });
    }


}
