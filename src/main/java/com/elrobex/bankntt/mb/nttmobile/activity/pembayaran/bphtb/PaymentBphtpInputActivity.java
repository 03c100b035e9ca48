/*
 * Runs the first screen of a BPHTB payment. onCreate sends a product-list POST, and HttpPostTask
 * calls onResult, which routes each response by the requestTask field acting as a small state
 * machine. The product-list response fills the product spinner and starts a second POST for the
 * user's favorites. That response either fills a swipe-to-delete RecyclerView or leaves the empty
 * label showing. When requestTask is "inquiryBphtb", a passing response goes to
 * PaymentDetailBphtpActivity with the chosen product and the typed number. The extras bundle is
 * shared state: it collects the default account, both raw responses and the inquiry fields, and is
 * passed on whole.
 */
package com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.bphtb;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.transfer.adapter.FavoriteAdapter;
import app.transfer.adapter.ProxySwipeCallback;
import app.session.SessionState;
import app.model.BillerProduct;
import app.model.Portfolio;
import app.model.ResponseInfo;
import app.net.HttpPostTask;
import app.net.TaskCallback;
import app.ui.base.SessionGuardActivity;
import app.ui.listener.bphtb.BphtbCodeSelectedListener;
import app.ui.listener.bphtb.BphtbCodeWatcher;
import app.ui.listener.bphtb.BphtbInputBackListener;
import app.ui.listener.bphtb.BphtbInquiryListener;
import app.ui.listener.bphtb.BphtbSearchWatcher;
import app.billing.history.LatestTransactionFragment;
import app.util.AppUtils;
import app.util.AppHelper;

import com.elrobex.bankntt.mb.nttmobile.R;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.ItemTouchHelper;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * TaskCallback lets both HttpPostTask requests deliver their responses to onResult.
 * SwipeActionListener lets the favorites list report swipes to onSwiped.
 */
public class PaymentBphtpInputActivity extends SessionGuardActivity implements TaskCallback<Object>, ProxySwipeCallback.SwipeActionListener {

    public EditText phoneInput;
    public TextView submitButton;
    public TextView infoText;
    public TextView titleText;
    public TextView emptyText;
    public EditText filterInput;
    public String lastRequest;
    /**
     * Taken from the launching intent and stays null when the intent has no extras. onResult
     * writes into it unconditionally, so this screen expects to be started with extras.
     */
    public Bundle extras;
    public ImageView helpIcon;
    /**
     * Names the request whose response onResult is waiting for: "productList", "daftarFav" or
     * "inquiryBphtb". It must be set before the matching request goes out, because onResult reads
     * it only when the response arrives.
     */
    public String requestTask;
    public int requestMode;
    public Intent nextIntent = null;
    public Portfolio defaultPortfolio;
    public ViewPager tabPager;
    public LinearLayout headerContainer;
    public LinearLayout listContainer;
    public Spinner productSpinner;
    /**
     * productNames and billerProducts are filled in the same loop and in the same order, so one
     * spinner position indexes both.
     */
    public String[] productNames;
    public BillerProduct selectedProduct;
    public List<BillerProduct> billerProducts;
    /**
     * The same list is handed to FavoriteAdapter and is read by onSwiped using adapter positions.
     */
    public List<ResponseInfo> favoriteResults;
    public FavoriteAdapter favoriteAdapter;
    public RecyclerView favoriteView;
    public LinearLayoutManager layoutManager;
    public List<ResponseInfo>  favoriteItems = new ArrayList<>();
    public FavoriteAdapter.FavoriteSelectionListener favoriteListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_bphtb_input);

        // Portfolio parsing and the default-account lookup run only when the intent has extras,
        // since the lookup's result is stored in that bundle.
        if (getIntent().getExtras() != null) {
            extras = getIntent().getExtras();

             String rest_pltz = SessionState.instance.portfolioJson;

            List<Portfolio> portfolios = new ArrayList<>();
            try {
                JSONArray jsonResults = new JSONArray(rest_pltz);
                // Each session portfolio entry becomes a Portfolio, and field2 is stored as
                // accountNumber. field5 and jointStatus are optional, but a missing required key
                // throws JSONException and ends the loop with the entries read so far.
                for (int i = 0; i < jsonResults.length(); i++) {
                    Portfolio portfolio = new Portfolio();
                    portfolio.portfolioType = jsonResults.getJSONObject(i).getString("portfolioType");
                    portfolio.portfolioId = jsonResults.getJSONObject(i).getLong("portfolioId");
                    portfolio.field1 = jsonResults.getJSONObject(i).getString("field1");
                    portfolio.accountNumber = jsonResults.getJSONObject(i).getString("field2");
                    portfolio.field3 = jsonResults.getJSONObject(i).getString("field3");
                    portfolio.field4 = jsonResults.getJSONObject(i).getString("field4");
                    if(jsonResults.getJSONObject(i).has("field5")) {
                        portfolio.field5 = jsonResults.getJSONObject(i).getString("field5");
                    }
                    portfolio.currency = jsonResults.getJSONObject(i).getString("isoCurrency");
                    if(jsonResults.getJSONObject(i).has("jointStatus")) {
                        portfolio.jointStatus = jsonResults.getJSONObject(i).getString("jointStatus");
                    }

                    portfolios.add(portfolio);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            defaultPortfolio = SessionState.instance.config;
            AppHelper.printBuilder(AppHelper.logPrefix("ISI portfolioDefault "), defaultPortfolio.field2, System.out);
            // Stored as "accountDefault". PaymentDetailBphtpActivity compares a picked account
            // number against this value to decide whether to show its default label.
            extras.putString("accountDefault",  defaultPortfolio.field2);


        }


        titleText = (TextView) findViewById(R.id.headerTitle);
        titleText.setText("BPHTB");

        infoText = (TextView) findViewById(R.id.buttonNext);
        infoText.setVisibility(View.VISIBLE);


        emptyText = (TextView) findViewById(R.id.lblEmpty);
        emptyText.setVisibility(View.VISIBLE);


        submitButton = (TextView) findViewById(R.id.buttonSubmit);
        submitButton.setVisibility(View.GONE);

        helpIcon = (ImageView) findViewById(R.id.backButton);
        favoriteView = (RecyclerView) findViewById(R.id.favoriteList);
        favoriteView.setVisibility(View.GONE);
        headerContainer = (LinearLayout) findViewById(R.id.viewHeader);
        headerContainer.setVisibility(View.VISIBLE);
        listContainer = (LinearLayout) findViewById(R.id.containerList);
        filterInput = (EditText) findViewById(R.id.editSearch);
        tabPager = (ViewPager) findViewById(R.id.viewpager);
        // The pager holds a single tab, a LatestTransactionFragment titled "Pembayaran"; fragments
        // and titles must be added in pairs.
        TabPagerAdapter2 adapter = new TabPagerAdapter2(getSupportFragmentManager());
        LatestTransactionFragment history = new LatestTransactionFragment();

        adapter.fragments.add(history);
        adapter.titles.add("Pembayaran");
        tabPager.setAdapter(adapter);

        phoneInput = (EditText) findViewById(R.id.editPhoneNumber);
        phoneInput.addTextChangedListener(new BphtbCodeWatcher(this));

        // Set before the request is sent so that onResult treats the first response as the product
        // list.
        requestTask = "productList";

        String imei = AppUtils.getDeviceSignature(this);

        String mTrxType = "8d";

        String url = AppHelper.startUrl("https://mobile.example/ib/rest/", "payment/getProductListPost").toString();

        try {
            // The same four form fields (customer, device signature, session and transaction type)
            // are sent by both POSTs on this screen.
            List<NameValuePair> urlParameters = new ArrayList<NameValuePair>();
            urlParameters.add(new BasicNameValuePair("customerId", String.valueOf(this.userId)));
            urlParameters.add(new BasicNameValuePair("deviceId", imei));
            urlParameters.add(new BasicNameValuePair("sessionId", sessionName));
            urlParameters.add(new BasicNameValuePair("transactionType", mTrxType));
            UrlEncodedFormEntity postBody = new UrlEncodedFormEntity(urlParameters);

            // The response arrives later, asynchronously, in onResult through this activity's
            // TaskCallback.
            new HttpPostTask(this, this).execute(url, 2, postBody);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }


        submitButton.setOnClickListener(new BphtbInquiryListener(this));
        helpIcon.setOnClickListener(new BphtbInputBackListener(this));

    }

    @Override
    public void onResult(Object... responseObject) {

        // Only the first callback argument is used; it is cast to the raw response text.
        final String rest_result = (String) responseObject[0];

        System.out.println("RESULT Bphtb Input "  + rest_result);

        // An exact match on this error body means there is nothing to show: the empty label stays,
        // favorites stay hidden and no other branch runs. A product-list request answered this way
        // therefore never starts the favorites request.
        if(("{\"errorCode\":\"IB-0002\"}").equals(rest_result)) {
            System.out.println("MASUK IB 0002 BPHTB" );

            emptyText.setVisibility(View.VISIBLE);
            favoriteView.setVisibility(View.GONE);

        } else {

            // All other responses go through the shared error handler, and the state branches run
            // only when it returns true.
            if (AppUtils.handleErrorWithIb0002(rest_result, PaymentBphtpInputActivity.this)) {
                if ("productList".equals(requestTask)) {
                    AppHelper.print("ISI RESULT PRODUCT LIST ", rest_result, System.out);

                    extras.putString("productList", rest_result);

                    // Switched before the second POST so that its response, arriving later in
                    // onResult, takes the daftarFav branch and is not parsed as products again.
                    requestTask = "daftarFav";
                    String imei = AppUtils.getDeviceSignature(this);

                    String mTrxType = "8d";

                    String url = AppHelper.startUrl("https://mobile.example/ib/rest/", "payment/registersallPost").toString();
                    try {
                        List<NameValuePair> urlParameters = new ArrayList<NameValuePair>();
                        urlParameters.add(new BasicNameValuePair("customerId", String.valueOf(userId)));
                        urlParameters.add(new BasicNameValuePair("deviceId", imei));
                        urlParameters.add(new BasicNameValuePair("sessionId", sessionName));
                        urlParameters.add(new BasicNameValuePair("transactionType", mTrxType));
                        UrlEncodedFormEntity postBody = new UrlEncodedFormEntity(urlParameters);

                        System.out.println("REQ getDaftarFav Bphtb " + url);
                        StringBuilder sb = new StringBuilder();
                        sb.append(url)
                                .append("=======")
                                .append(urlParameters);


                        new HttpPostTask(this, this).execute(url, 2, postBody);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                    billerProducts = new ArrayList<>();

                    try {

                        JSONArray jsonResults = new JSONArray(rest_result);

                        // Example: a response with three products gives a three-slot productNames
                        // and three billerProducts at matching indexes, so spinner position 2 maps
                        // to billerProducts.get(2).
                        productNames = new String[jsonResults.length()];

                        for (int i = 0; i < jsonResults.length(); i++) {
                            BillerProduct biller = new BillerProduct();
                            biller.billerCode = jsonResults.getJSONObject(i).getString("billerCode");
                            biller.productCode = jsonResults.getJSONObject(i).getString("productCode");
                            biller.productName = jsonResults.getJSONObject(i).getString("productName");


                            billerProducts.add(biller);
                            productNames[i] = jsonResults.getJSONObject(i).getString("productName");

                        }

                        // Defaults the selection to the first product, so an inquiry has a product
                        // before the spinner is touched.
                        if (!billerProducts.isEmpty()) {
                            selectedProduct = billerProducts.get(0);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // On a parse error both lists are emptied together. This keeps the spinner
                        // and billerProducts the same length, so no spinner position can point
                        // past the list.
                        billerProducts.clear();
                        productNames = new String[0];
                    }

                    productSpinner = (Spinner) findViewById(R.id.productSpinner);
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                            R.layout.spinner_item, productNames);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    productSpinner.setAdapter(adapter);
                    productSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {


                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                            // The spinner position is used directly as the list index, which holds
                            // because of the shared fill order above.
                            selectedProduct = billerProducts.get(i);
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {
                        }
                    });
                } else if ("daftarFav".equals(requestTask)) {
                    System.out.println("MASUK flagTask.equals(\"daftarFav\") ");

                    AppHelper.print("ISI resultdaftarFav ", rest_result, System.out);
                    extras.putString("daftarFav", rest_result);

                    favoriteResults = new ArrayList<>();
                    // Each favorite maps id to count, customerReference to title, data1 to body,
                    // data2 to iconUrl, data3 to actionUrl and data5 to message. billerName,
                    // customerId, data4 and transactionType are read without being stored, so a
                    // favorite missing any of them still stops the parse.
                    favoriteResults = new ArrayList<>();
                    try {
                        JSONArray jsonResults = new JSONArray(rest_result);
                        for (int i = 0; i < jsonResults.length(); i++) {
                            ResponseInfo info = new ResponseInfo();
                            info.count = jsonResults.getJSONObject(i).getInt("id");
                            jsonResults.getJSONObject(i).getString("billerName");
                            jsonResults.getJSONObject(i).getString("customerId");
                            info.title = jsonResults.getJSONObject(i).getString("customerReference");
                            info.body = jsonResults.getJSONObject(i).getString("data1");
                            info.iconUrl = jsonResults.getJSONObject(i).getString("data2");
                            info.actionUrl = jsonResults.getJSONObject(i).getString("data3");
                            jsonResults.getJSONObject(i).getString("data4");
                            info.message = jsonResults.getJSONObject(i).getString("data5");
                            jsonResults.getJSONObject(i).getString("transactionType");
                            favoriteResults.add(info);


                        }
                    } catch (JSONException e) {
                        // After a parse error, the favorites read before the failing item remain
                        // and are shown.
                        e.printStackTrace();
                    }



                    // The adapter, swipe handling and search watcher are attached only when at
                    // least one favorite was parsed; with none, the empty label stays and typing
                    // in the search field has no watcher.
                    if (favoriteResults.size() == 0) {
                        System.out.println("MASUK data = 0 ");

                        emptyText.setVisibility(View.VISIBLE);
                        favoriteView.setVisibility(View.GONE);
                    } else {
                        System.out.println("MASUK else data != 0");

                        emptyText.setVisibility(View.GONE);
                        favoriteView.setVisibility(View.VISIBLE);

                        favoriteListener = new BphtbCodeSelectedListener(this);
                        layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
                        favoriteView.setLayoutManager(layoutManager);
                        favoriteAdapter = new FavoriteAdapter(this, favoriteResults, favoriteListener);


                        AppHelper.setupRecyclerView(favoriteView);
                        favoriteView.setAdapter(favoriteAdapter);

                        // add swiping
                        ProxySwipeCallback touchHelperCallback = new ProxySwipeCallback(0, ItemTouchHelper.LEFT, this);
                        // The helper is configured with ItemTouchHelper.LEFT and this activity as
                        // listener, so swipe results come back to onSwiped.
                        ItemTouchHelper touchHelper = new ItemTouchHelper(touchHelperCallback);
                        touchHelper.attachToRecyclerView(favoriteView);

                        filterInput.addTextChangedListener(new BphtbSearchWatcher(this));
                    }

                }

                // Runs for every response that passed the first handler, including the product and
                // favorites responses, but only the "inquiryBphtb" state acts on it. That value is
                // not assigned anywhere in this class.
                if (AppUtils.handleErrorResponse(rest_result, PaymentBphtpInputActivity.this)) {
                    if ("inquiryBphtb".equals(requestTask)) {
                        // The next screen gets the raw inquiry response and the trimmed number,
                        // which it reads as "rest_result" and "inputnohp".
                        nextIntent = new Intent(PaymentBphtpInputActivity.this, PaymentDetailBphtpActivity.class);


                        nextIntent.putExtra("rest_result", rest_result);
                        nextIntent.putExtra("inputnohp", phoneInput.getText().toString().trim());

                        // Needs selectedProduct, which is set to the first product after parsing
                        // or to the spinner choice; with an empty product list it stays unset.
                        extras.putString("billerCode", selectedProduct.billerCode);
                        extras.putString("productCode", selectedProduct.productCode);
                        extras.putString("inputnohp", phoneInput.getText().toString().trim());
                        // The same transaction type as the two earlier requests, so the detail
                        // screen and later screens see a consistent value.
                        extras.putString("transactionType", "8d");

                        nextIntent.putExtras(extras);
                        startActivity(nextIntent);
                        // finish removes this screen, so going back from the detail screen does
                        // not return to this input form.
                        finish();
                    }
                }

            }
        }
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction, int position) {
        // Only favorite rows are handled. The position is read from the holder rather than from
        // the position argument, and the adapter performs the removal.
        if (viewHolder instanceof FavoriteAdapter.FavoriteViewHolder) {
            ResponseInfo deletedModel = favoriteResults.get(viewHolder.getAdapterPosition());

            final int deletedIndex = viewHolder.getAdapterPosition();


            favoriteAdapter.deleteFavorite(viewHolder.getAdapterPosition());


        }

    }


    /**
     * fragments and titles are parallel lists. getCount uses fragments only, so every fragment
     * needs a title at the same index or getPageTitle throws.
     */
    public static class TabPagerAdapter2 extends FragmentPagerAdapter {
        public final List<Fragment> fragments = new ArrayList<>();

        public final List<String> titles = new ArrayList<>();

        public TabPagerAdapter2(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }
}
