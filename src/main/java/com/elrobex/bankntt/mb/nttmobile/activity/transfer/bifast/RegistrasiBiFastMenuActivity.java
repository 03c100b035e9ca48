/*
 * Lists the BI-FAST proxy registrations of the session portfolio's account and lets the user
 * filter them by typing. onCreate posts the account number, together with the customer, session
 * and device identifiers, to the proxy inquiry endpoint. The response arrives in onResult, which
 * parses the nested details array into Profile objects and fills the RecyclerView. Only after that
 * does it attach the swipe helper and the search watcher, so both always work on a filled proxies
 * list. The empty message replaces the list when the server returns the IB-0002 error body or when
 * nothing could be parsed.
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elrobex.bankntt.mb.nttmobile.R;

import androidx.recyclerview.widget.ItemTouchHelper;

import app.util.AppHelper;

import app.transfer.adapter.ProxyListAdapter;
import app.transfer.adapter.SwipeDeleteCallback;
import app.model.Portfolio;
import app.model.Profile;
import app.net.HttpPostTask;
import app.net.TaskCallback;
import app.session.SessionState;
import app.ui.base.SessionGuardActivity;
import app.transfer.bifast.BiFastRegistrationCallback;
import app.util.AppUtils;
import app.util.TypefaceCache;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener, HTTP task callback and swipe listener, so all three
 * kinds of events come back to the methods below.
 */
public class RegistrasiBiFastMenuActivity extends SessionGuardActivity implements View.OnClickListener, TaskCallback<Object>, SwipeDeleteCallback.SwipeDeleteListener {
    /**
     * Handles the inquiry response started in onCreate; the response body is the first result.
     */
    @Override
    public void onResult(Object... results) {
        String responseJson = (String)results[0];
        // This is an exact string comparison, so the empty view is shown only when the body is
        // exactly this error object with no extra fields or whitespace.
        if("{\"errorCode\":\"IB-0002\"}".equals(responseJson)){
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);}
        else {
            // Parsing goes ahead only when handleErrorResponse returns true and mode is 0; mode is
            // set to 0 in onCreate.
            if (AppUtils.handleErrorResponse(responseJson, this) && mode == 0) {
                System.out.println("MASUK CHOICE == 0");
                this.responseJson = responseJson;
                String json = this.responseJson;
                String details = null;
                JSONArray array = null;
                // The list is reset before parsing, so a malformed response leaves it empty and
                // the empty view is shown below instead of stale rows.
                proxies = new ArrayList<>();
                try {
                    JSONObject jsonObj = new JSONObject(json);
                    // getString throws if the key is absent; the catch then leaves details null
                    // and the array step is skipped.
                    details = jsonObj.getString("details");
                    System.out.println("ISI details " + details);
                    proxies = new ArrayList<Profile>();
                    String message = "masuk " + proxies;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The list is only parsed when the "details" field could be read
                if (details != null) {
                    // details holds JSON text that is parsed a second time as an array. A
                    // JSONException partway through, such as one item missing a key, stops the
                    // loop but keeps the profiles already added.
                    try {
                        array = new JSONArray(details);
                        System.out.println("ISI array " + array);

                        // Each JSON key goes into the Profile setter on its line. For example,
                        // proxyValue lands in address and accountName in idNumber, and those are
                        // the two fields the search filter matches against.
                        for (int i = 0; i < array.length(); i++) {
                            Profile profile = new Profile();
                            profile.setCustomerName(array.getJSONObject(i).getString("customerType"));
                            profile.setAccountNumber(array.getJSONObject(i).getString("accountType"));
                            profile.setEmail(array.getJSONObject(i).getString("accountNumber"));
                            profile.setPhone(array.getJSONObject(i).getString("proxyType"));
                            profile.setAddress(array.getJSONObject(i).getString("proxyValue"));
                            profile.setCity(array.getJSONObject(i).getString("registrationId"));
                            profile.setProvince(array.getJSONObject(i).getString("displayName"));
                            profile.setPostalCode(array.getJSONObject(i).getString("proxyStatus"));
                            profile.setBirthDate(array.getJSONObject(i).getString("bankCode"));
                            profile.setIdNumber(array.getJSONObject(i).getString("accountName"));
                            profile.setGender(array.getJSONObject(i).getString("billerName"));
                            profile.setActive(array.getJSONObject(i).getBoolean("porting"));
                            proxies.add(profile);
                        }
                    } catch (JSONException e) {
                    }
                }
                // An empty array and a failed parse both end here with size 0.
                if (proxies.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    // The adapter, layout manager and listener are built only when there is at
                    // least one row.
                    adapterListener = new BiFastRegistrationCallback(this);
                    layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
                    recyclerView.setLayoutManager(layoutManager);
                    adapter = new ProxyListAdapter(this, proxies, adapterListener);
                    AppHelper.setupRecyclerView(recyclerView);
                    recyclerView.setAdapter(adapter);
                    // no drag directions, swipe to the left (4)
                    SwipeDeleteCallback callback = new SwipeDeleteCallback(0, 4, this);
                    ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
                    itemTouchHelper.attachToRecyclerView(recyclerView);
                    // The watcher is attached here rather than in onCreate so the filter never
                    // iterates a proxies list that has not been filled yet.
                    setupSearchFilter();
                }
            }
        }
    }

    /**
     * finish() runs before the default back handling, so the screen closes either way.
     */
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    public LinearLayoutManager layoutManager;
    public ProxyListAdapter adapter;
    /**
     * Full parsed list; it is replaced on each inquiry response and is the source for every filter
     * pass.
     */
    public List<Profile> proxies;
    public String responseJson;
    public ProxyListAdapter.ProxyItemListener adapterListener;
    public RecyclerView recyclerView;
    public ImageView backButton;
    /**
     * Gates parsing in onResult; it is set once to 0 in onCreate.
     */
    public int mode;
    public Portfolio portfolio;
    public EditText searchField;
    public TextView emptyView;
    /**
     * Final and reused; it is cleared and refilled on every keystroke, then handed to a new
     * adapter.
     */
    public final List<Profile> filteredProxies = new ArrayList<Profile>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pilihan_registrasi_bifast);
        LinearLayout addButton = (LinearLayout)findViewById(R.id.add_button);
        addButton.setOnClickListener(this);
        emptyView = findViewById(R.id.alert_message);
        backButton = (ImageView) findViewById(R.id.main_back_button);

        backButton.setOnClickListener(this);
        // The session's configured portfolio supplies the account number sent in the request.
        portfolio = SessionState.instance.config;

        System.out.println(AppHelper.newBuilder("ISI portfolioDefault ").append(portfolio.accountNumber).toString());
        recyclerView = (RecyclerView) findViewById(R.id.proxy_list);
        searchField = (EditText) findViewById(R.id.search_field);
        searchField.setTypeface(TypefaceCache.getDefaultTypeface(this));
        mode = 0;
        String deviceId = AppUtils.getDeviceSignature(this);

        // Full endpoint URL for the proxy inquiry POST.
        StringBuilder requestUrl = AppHelper.joinedBuilder("https://mobile-banking.example/ib/rest/", "bifast/inquiryProxyPost");

        JSONObject jsonString = new JSONObject();

        try {
            // The request payload is a JSON object holding only the account number, sent as the
            // form field json.
            jsonString.put("accountNumber",  portfolio.accountNumber);

            List<NameValuePair> params = new ArrayList<NameValuePair>();
            // userId and sessionName are not declared in this class, so they come from
            // SessionGuardActivity.
            params.add(new BasicNameValuePair("customerId", String.valueOf(userId)));
            params.add(new BasicNameValuePair("sessionId", sessionName));
            params.add(new BasicNameValuePair("deviceId",deviceId));
            params.add(new BasicNameValuePair("json",jsonString.toString()));
            // Form-encodes the four fields; this constructor is the source of the
            // UnsupportedEncodingException caught below.
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params);

            HttpPostTask task = new HttpPostTask(this, this);
            // The arguments are the URL, the integer 2 and the form entity. Because the activity
            // is also the TaskCallback, the reply comes back through onResult.
            task.execute(new Object[]{requestUrl.toString(), Integer.valueOf(2), entity});

            System.out.println("REQ proxyListPost " + requestUrl);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemSwiped(RecyclerView.ViewHolder viewHolder, int direction, int position) {
    }
    @Override
    public void onClick(View v) {
        // Back finishes the screen, add opens the registration form, and detail opens the proxy
        // detail screen without passing any extras.
        if (v.getId() == R.id.main_back_button) {
            onBackPressed();
        } else if (v.getId() == R.id.add_button) {
            Intent i = new Intent(this, InputRegistrasiBiFastActivity.class);
            startActivity(i);
        } else if (v.getId() == R.id.btn_detail_proxy) {
            Intent i = new Intent(this, DetailProxyBiFastActivity.class);
            startActivity(i);
        }
    }

    /**
     * Adds a watcher that rebuilds the filtered list from proxies on each text change.
     */
    public void setupSearchFilter() {
        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The typed length is compared against field lengths so that a field is only
                // tested when the text could fit inside it.
                int textLength = searchField.getText().length();
                filteredProxies.clear();
                // The three guarded checks test idNumber and address. The contains checks keep a
                // profile from being added twice when more than one check matches.
                for (Profile profile : proxies) {
                    if (profile.idNumber != null && textLength <= profile.address.length()) {
                        if (AppHelper.matchesSearch(searchField, profile.idNumber) && !filteredProxies.contains(profile)) {
                            filteredProxies.add(profile);
                        }
                    }
                    if (profile.idNumber != null && textLength <= profile.address.length()) {
                        if (AppHelper.matchesSearch(searchField, profile.address) && !filteredProxies.contains(profile)) {
                            filteredProxies.add(profile);
                        }
                    }
                    if (profile.address != null && textLength <= profile.idNumber.length()) {
                        if (AppHelper.matchesSearch(searchField, profile.idNumber) && !filteredProxies.contains(profile)) {
                            filteredProxies.add(profile);
                        }
                    }

                }
                // A new adapter over filteredProxies replaces the full-list adapter. It uses the
                // application context and the listener created in onResult.
                adapter = new ProxyListAdapter(getApplicationContext(), filteredProxies, adapterListener);
                recyclerView.setAdapter(adapter);
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }
}
