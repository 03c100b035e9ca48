/*
 * Runs the input screen for a PBB payment. Creation posts a request for the year range, and
 * onResult routes each server reply by the string flagTask, which each branch advances before
 * sending the next request. The chain goes year list, then product list, then saved favourites,
 * filling the year spinner, the product spinner and the favourites RecyclerView in turn; the
 * product and favourite replies are also stored in extrasBundle. When flagTask is inquiryBphtb,
 * the reply goes to PaymentPBBDetailActivity with the chosen product, the text of editPhone and
 * the stored extras, and this screen finishes.
 */
package com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.pbb;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.elrobex.bankntt.mb.nttmobile.R;

import app.ui.base.BaseSessionActivity;
import app.billing.history.LatestPurchaseFragment;
import app.payment.pbb.listeners.PbbInputBackClickListener;
import app.payment.pbb.listeners.PbbInputBillerSelectListener;
import app.payment.pbb.listeners.PbbInputCustomerRefWatcher;
import app.payment.pbb.listeners.PbbInputInquiryClickListener;
import app.payment.pbb.listeners.PbbInputSearchWatcher;
import app.model.BillerProduct;
import app.model.IdentityRecord;
import app.model.Portfolio;
import app.model.ResponseInfo;
import app.net.HttpPostTask;
import app.net.TaskCallback;
import app.session.SessionState;
import app.util.AppUtils;
import app.transfer.adapter.FavoriteAdapter;
import app.transfer.adapter.ProxySwipeCallback;
import app.listing.storage.LocalRecordStore;
import app.util.AppHelper;

import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Receives every HTTP reply through the single onResult callback and every left swipe on a
 * favourite row through onSwiped, so the shared flagTask field is what tells one reply from
 * another.
 */
public class PaymentPBBInputActivity extends BaseSessionActivity implements TaskCallback<Object>, ProxySwipeCallback.SwipeActionListener {

    /**
     * Holds which request is in flight; the shown code uses "tahunList", "productList",
     * "daftarFav" and "inquiryBphtb", and it must be set before each HttpPostTask is executed so
     * the reply lands in the matching branch.
     */
    public String flagTask;
    public Intent nextIntent = null;
    public TextView titleText, favLabel, inputLabel, textEmpty;
    public ImageView btnImage;
    public LinearLayout layoutForm, layoutHeader;
    public Bundle extrasBundle;
    public List<BillerProduct> products;
    public String[] productNames;
    public List<String> tahunList;
    public BillerProduct selectedProduct;
    public ArrayAdapter<String> spinnerAdapter;
    public EditText editPhone, editSearch;
    public Spinner spinnerProduct;
    public RecyclerView recyclerFav;
    /**
     * favorites stays null until the daftarFav reply is parsed; favoritesCache starts as an empty
     * list.
     */
    public List<ResponseInfo> favorites, favoritesCache = new ArrayList<>();
    public FavoriteAdapter.FavoriteSelectionListener favListener;
    public LinearLayoutManager favLayoutManager;
    public FavoriteAdapter favAdapter;
    public Portfolio defaultPortfolio;
    public int pendingCount;
    public String pendingType;
    public Spinner spinnerTahun;
    public ViewPager viewPager;
    /**
     * Keeps the raw JSON array of years exactly as the server sent it.
     */
    public String tahunJson;

    @Override
    public void onResult(Object... data) {
        // Assumes the first callback argument is the response body as a String; any other type
        // fails the cast.
        String resultData = (String) data[0];

        System.out.println(" HASIL RESULT INPUT PBB " +resultData );

        // When the helper returns false the reply is not processed at all, so flagTask keeps its
        // value and no further request in the chain is sent.
        if (!AppUtils.handleErrorWithIb0002(resultData, this)) return;


        if(flagTask.equals("productList")){

        // Product-list reply: the raw text is saved into extrasBundle so it travels to the detail
        // screen with the other extras.
        AppHelper.log("ISI RESULT PRODUCT LIST ", resultData, System.out);
        //get the products from the result and the first product in the field as the default selected
        extrasBundle.putString("productList", resultData);


            // The flag is switched before the favourites request is sent, so that request's reply
            // is handled by the daftarFav branch even though products are parsed only afterwards
            // in this call.
            flagTask = "daftarFav";

            IdentityRecord credentials = new LocalRecordStore(PaymentPBBInputActivity.this).loadRecord();

            // Prepare request
            String imei = AppUtils.getDeviceSignature(PaymentPBBInputActivity.this);
            StringBuilder url = AppHelper.build("https://mobile.bank.example/ib/rest/", "payment/registersallPost");


            try {
                List<NameValuePair> params = new ArrayList<>();

                // Every request in the chain sends the same customerId, deviceId and sessionId,
                // built from the stored record, the device signature and the session singleton.
                params.add(new BasicNameValuePair("customerId", credentials.minAmount.toString()));
                params.add(new BasicNameValuePair("deviceId", imei));
                params.add(new BasicNameValuePair("sessionId", SessionState.instance.sessionId));
                // Uses the same transaction type that is later put into the extras as
                // transactionType.
                params.add(new BasicNameValuePair("transactionType", "8c"));

                // Building the form entity can throw UnsupportedEncodingException; if it does, the
                // stack trace is printed, no request goes out and the chain stops here.
                UrlEncodedFormEntity postRequest = new UrlEncodedFormEntity(params);
                String urlBuild =  url.toString();

                System.out.println(" REQ getDaftarFav PBB " + url.toString());

                String requestLog = url.toString() + "=======" + params.toString();

                new HttpPostTask(PaymentPBBInputActivity.this, PaymentPBBInputActivity.this).execute(urlBuild,
                        2, postRequest);

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

        products = new ArrayList<>();

        try {
            JSONArray dataArray = new JSONArray(resultData);

            // The names array has the same length and order as products, so a spinner index can be
            // used directly as an index into products.
            productNames = new String[dataArray.length()];

            for (int i = 0; i < dataArray.length(); i++) {

                BillerProduct product = new BillerProduct();
                product.billerCode = dataArray.getJSONObject(i).getString("billerCode");
                product.productCode = dataArray.getJSONObject(i).getString("productCode");
                product.productName = dataArray.getJSONObject(i).getString("productName");
                products.add(product);
                productNames[i] = dataArray.getJSONObject(i).getString("productName");
            }
            selectedProduct= products.get(0);

        } catch (JSONException e) {
            // On a parse failure both collections are emptied, and the product spinner below is
            // still built, with no entries.
            products.clear();
            productNames = new String[0];
        }

            spinnerProduct = (Spinner) findViewById(R.id.product_name);
            spinnerAdapter = new ArrayAdapter<>(PaymentPBBInputActivity.this,R.layout.spinner_item, productNames);
            spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerProduct.setAdapter(spinnerAdapter);

            spinnerProduct.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> arg0, View arg1,
                                           int arg2, long arg3) {
                    // The selected position indexes products, which works because productNames and
                    // products were filled in the same loop order.
                    selectedProduct = products.get(arg2);
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });




        }else if(flagTask.equals("daftarFav")){
            System.out.println("MASUK flagTask.equals(\"daftarFav\") ");
            AppHelper.log("ISI resultdaftarFav ",resultData,System.out);

            // Favourites reply: the raw text is stored in the extras before parsing, so the detail
            // screen gets it whether or not parsing succeeds.
            extrasBundle.putString("daftarFav", resultData);

            System.out.println("MASUK setupList ");

            // Setup list
            favorites = new ArrayList<>();
            System.out.println(AppHelper.buildLog("ISI data_list ").append(favorites).toString());

            // Build the favorit list
            System.out.println("MASUK BUILD FAV ");

            favorites = new ArrayList<>();
            try {
                JSONArray dataArray = new JSONArray(resultData);
                System.out.println("ISI ARRAY BUILD FAV "+dataArray);

                for (int i = 0; i < dataArray.length(); i++) {

                    ResponseInfo response = new ResponseInfo();
                    // getInt and getString throw JSONException when a key is missing, so every key
                    // read here, including the ones whose values are discarded, must be present,
                    // or the loop stops and favorites keeps only the rows parsed before the
                    // failure.
                    response.count = dataArray.getJSONObject(i).getInt("id");
                    dataArray.getJSONObject(i).getString("billerName");
                    dataArray.getJSONObject(i).getString("customerId");
                    response.title = dataArray.getJSONObject(i).getString("customerReference");
                    response.body = dataArray.getJSONObject(i).getString("data1");
                    response.iconUrl = dataArray.getJSONObject(i).getString("data2");
                    response.actionUrl = dataArray.getJSONObject(i).getString("data3");
                    dataArray.getJSONObject(i).getString("data4");
                    response.message = dataArray.getJSONObject(i).getString("data5");
                    dataArray.getJSONObject(i).getString("transactionType");
                    favorites.add(response);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // An empty list, including one left empty by a parse failure on the first row, shows
            // the no-transaction text instead of the RecyclerView.
            if(favorites.size() == 0){
                textEmpty.setVisibility(View.VISIBLE);
                recyclerFav.setVisibility(View.GONE);
            }else {
                textEmpty.setVisibility(View.GONE);
                recyclerFav.setVisibility(View.VISIBLE);
                // The layout manager, adapter, swipe handling and search watcher are set up only
                // when at least one favourite exists.
                favListener = new PbbInputBillerSelectListener(this);
                favLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
                recyclerFav.setLayoutManager(favLayoutManager);
                favAdapter = new FavoriteAdapter(this, favorites, favListener);
                AppHelper.logView(recyclerFav);

                recyclerFav.setAdapter(favAdapter);

                // Swiped rows are reported back to this activity, whose onSwiped removes them from
                // the adapter.
                ProxySwipeCallback swipeCallback = new ProxySwipeCallback(0, ItemTouchHelper.LEFT, PaymentPBBInputActivity.this);
                ItemTouchHelper itemTouchHelper = new ItemTouchHelper(swipeCallback);
                itemTouchHelper.attachToRecyclerView(recyclerFav);

                // The search watcher is attached only in this non-empty branch, so an empty
                // favourites list leaves the search field without it.
                editSearch.addTextChangedListener(new PbbInputSearchWatcher(this));
            }

        }else if(flagTask.equals("tahunList")){

            AppHelper.log("ISI resultdaftarTahun ",resultData,System.out);

            System.out.println("masuk build tahun");

            // Each array element is read as a string; a failure part-way keeps the years read so
            // far, and the year spinner is still built from them.
            tahunList = new ArrayList<>();
            try {
                JSONArray dataArray = new JSONArray(resultData);
                tahunJson=resultData;
                System.out.println("isi array buildTahun" + tahunJson);

                for (int i = 0; i < dataArray.length(); i++) {

                   tahunList.add(dataArray.getString(i));

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            spinnerTahun = (Spinner) findViewById(R.id.year);
            final ArrayAdapter<String> spinnerTagihanAdapter = new ArrayAdapter<String>(PaymentPBBInputActivity.this, R.layout.spinner_item, tahunList);
            spinnerTagihanAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerTahun.setAdapter(spinnerTagihanAdapter);

            spinnerTahun.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> arg0, View arg1,
                                           int arg2, long arg3) {
                    spinnerTagihanAdapter.getItem(arg2);
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });

            // After the year spinner is ready, the next step of the chain is started: the flag
            // becomes productList and the product list is requested with the same credentials.
            flagTask = "productList";

            IdentityRecord credentials = new LocalRecordStore(PaymentPBBInputActivity.this).loadRecord();

            // Prepare request
            String imei = AppUtils.getDeviceSignature(PaymentPBBInputActivity.this);
            StringBuilder url = AppHelper.build("https://mobile.bank.example/ib/rest/", "payment/getProductListPost");


            try {
                List<NameValuePair> params = new ArrayList<>();

                params.add(new BasicNameValuePair("customerId", credentials.minAmount.toString()));
                params.add(new BasicNameValuePair("deviceId", imei));
                params.add(new BasicNameValuePair("sessionId", SessionState.instance.sessionId));
                params.add(new BasicNameValuePair("transactionType", "8c"));

                UrlEncodedFormEntity postRequest = new UrlEncodedFormEntity(params);
                String urlBuild =  url.toString();

                String requestLog = url.toString() + "=======" + params.toString();

                new HttpPostTask(PaymentPBBInputActivity.this, PaymentPBBInputActivity.this).execute(urlBuild,
                        2, postRequest);

            } catch (UnsupportedEncodingException e) {
                // An encoding failure here means the product list is never requested, so the
                // favourites request, which is sent only from the product branch, never runs
                // either.
                e.printStackTrace();
            }

        }


        // This check runs after the else-if chain, but those branches have already moved flagTask
        // to "daftarFav" or "productList", so it matches only when flagTask was "inquiryBphtb" on
        // entry.
        if (flagTask.equals("inquiryBphtb")) {
            // A second error check applies only to inquiry replies; when it returns false the
            // screen stays open and nothing is forwarded.
            if (!AppUtils.handleErrorResponse(resultData, this)) return;

            nextIntent = new Intent(PaymentPBBInputActivity.this, PaymentPBBDetailActivity.class);
            nextIntent.putExtra("rest_result", resultData);
            nextIntent.putExtra("inputnohp", editPhone.getText().toString().trim());
            // Product codes and the trimmed input are added to the same bundle that already holds
            // accountDefault, productList and daftarFav, so putExtras hands all of them to the
            // detail screen at once.
            extrasBundle.putString("billerCode", selectedProduct.billerCode);
            extrasBundle.putString("productCode", selectedProduct.productCode);
            extrasBundle.putString("inputnohp", editPhone.getText().toString().trim());
            extrasBundle.putString("transactionType","8c");

            nextIntent.putExtras(extrasBundle);
            startActivity(nextIntent);
            // Finishing removes this input screen, so backing out of the detail screen does not
            // return here.
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transaksi_pembayaran_input);

        // Starts the request chain with the year range; the reply arrives in onResult, which moves
        // on to the product list and then to favourites.
        flagTask = "tahunList";
        IdentityRecord credentials = new LocalRecordStore(this).loadRecord();

        // Prepare request
        String imei = AppUtils.getDeviceSignature(this);
        StringBuilder url = AppHelper.build("https://mobile.bank.example/ib/rest/", "payment/getRangeTahunPBBPost");


        try {
            List<NameValuePair> params = new ArrayList<>();

            params.add(new BasicNameValuePair("customerId", credentials.minAmount.toString()));
            params.add(new BasicNameValuePair("sessionId", SessionState.instance.sessionId));
            params.add(new BasicNameValuePair("deviceId", imei));

            UrlEncodedFormEntity postRequest = new UrlEncodedFormEntity(params);
            String urlBuild = url.toString();

            System.out.println(" REQ getTahun PBB " + url.toString());

            String requestLog = url.toString() + "=======" + params.toString();

            // The request is sent before the views below are bound, while the daftarFav branch of
            // onResult relies on textEmpty, recyclerFav and editSearch, which are looked up
            // further down in this method.
            new HttpPostTask(this, this).execute(urlBuild,
                    2, postRequest);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }


        // extrasBundle is assigned only when the launching intent carries extras; otherwise it
        // stays null.
        if (getIntent().getExtras() != null) {
            extrasBundle = getIntent().getExtras();


            String portfolioList = SessionState.instance.portfolioJson;
            List<Portfolio> portfolios = new ArrayList<Portfolio>();
            try {
                JSONArray arrayOfAccount = new JSONArray(portfolioList);
                // Every portfolio entry must carry portfolioType, portfolioId, field1 to field4
                // and isoCurrency; field5 and jointStatus are read only when present, and a
                // missing required key stops the loop and keeps the entries parsed so far.
                for (int i = 0; i < arrayOfAccount.length(); i++) {
                    Portfolio portfolio = new Portfolio();
                    portfolio.portfolioType = arrayOfAccount.getJSONObject(i).getString("portfolioType");
                    portfolio.portfolioId = arrayOfAccount.getJSONObject(i).getLong("portfolioId");
                    portfolio.field1 = arrayOfAccount.getJSONObject(i).getString("field1");
                    portfolio.field2 = arrayOfAccount.getJSONObject(i).getString("field2");
                    portfolio.field3 = arrayOfAccount.getJSONObject(i).getString("field3");
                    portfolio.field4 = arrayOfAccount.getJSONObject(i).getString("field4");
                    if (arrayOfAccount.getJSONObject(i).has("field5")) {
                        portfolio.field5 = arrayOfAccount.getJSONObject(i).getString("field5");
                    }
                    portfolio.currency = arrayOfAccount.getJSONObject(i).getString("isoCurrency");
                    if (arrayOfAccount.getJSONObject(i).has("jointStatus")) {
                        portfolio.jointStatus = arrayOfAccount.getJSONObject(i).getString("jointStatus");
                    }
                    portfolios.add(portfolio);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // When extras are present, SessionState.instance.config must be non-null, because its detail2 is
            // read as the default account.
            defaultPortfolio = SessionState.instance.config;

            PrintStream out = System.out;
            AppHelper.logBuilder(AppHelper.buildLog("ISI portfolioDefault "), defaultPortfolio.field2, out);
            // The default account's field2 is stored in the extras as accountDefault, which
            // reaches the detail screen through putExtras.
            extrasBundle.putString("accountDefault", defaultPortfolio.field2);
        }

        titleText = (TextView) findViewById(R.id.header_title);
        titleText.setText("PBB");
        favLabel = (TextView) findViewById(R.id.fav_label);
        favLabel.setVisibility(View.VISIBLE);
        inputLabel = (TextView) findViewById(R.id.input_label);
        inputLabel.setVisibility(View.GONE);
        btnImage = (ImageView) findViewById(R.id.header_back_button);
        recyclerFav = (RecyclerView) findViewById(R.id.recycler_favourite);
        recyclerFav.setVisibility(View.GONE);

        layoutForm = (LinearLayout) findViewById(R.id.form_layout);
        layoutForm.setVisibility(View.VISIBLE);
        layoutHeader = (LinearLayout) findViewById(R.id.header_layout);


        textEmpty = (TextView) findViewById(R.id.text_no_transaction);
        textEmpty.setVisibility(View.VISIBLE);

        editSearch = (EditText) findViewById(R.id.edit_search);

        viewPager = (ViewPager) findViewById(R.id.view_pager);
        // The pager gets one page, LatestPurchaseFragment titled "Pembayaran"; fragments and
        // titles are added in pairs because the adapter indexes both lists by the same position.
        final PaymentPagerAdapter adapter = new PaymentPagerAdapter(getSupportFragmentManager());

        adapter.mFragments.add(new LatestPurchaseFragment());
        adapter.mFragmentTitles.add("Pembayaran");
        viewPager.setAdapter(adapter);

        editPhone = (EditText) findViewById(R.id.field_phone_number);
        // The customer-reference watcher and the inquiry click listener below both take this
        // activity, giving them access to its public fields.
        editPhone.addTextChangedListener(new PbbInputCustomerRefWatcher(this));

        // Back button listener
        btnImage.setOnClickListener(new PbbInputBackClickListener(this));

        // Add Listener validate
        inputLabel.setOnClickListener(new PbbInputInquiryClickListener(this));

        // Steps the calendar back by 0 through 9 years in turn
        Calendar c = Calendar.getInstance();
        for (int i = 0; i < 10; i++) {
            // The steps add up, so the calendar ends 0+1+…+9 = 45 years back: starting in year Y,
            // currentYear is Y − 45.
            c.add(Calendar.YEAR, -i);
        }

        final int currentYear = c.get(Calendar.YEAR);

    }

    // Adapter for the viewpager using FragmentPagerAdapter
    public static class PaymentPagerAdapter extends FragmentPagerAdapter {
        /**
         * Parallel lists: entry i of mFragments is shown under title i of mFragmentTitles, so both
         * must be added together and kept the same length.
         */
        public final List<Fragment> mFragments = new ArrayList<>();
        public final List<String> mFragmentTitles = new ArrayList<>();

        public PaymentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the stored fragment instance for the page rather than creating a new one.
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            // The page count comes from the fragment list alone, so a title without a matching
            // fragment is never shown.
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitles.get(position);
        }
    }



    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction, int position) {
        // Only favourite rows are removed, and the index comes from the holder's current adapter
        // position rather than the position argument.
        if (viewHolder instanceof FavoriteAdapter.FavoriteViewHolder) {
            final ResponseInfo deletedResponse = favorites.get(viewHolder.getAdapterPosition());
            final int deletedIndex = viewHolder.getAdapterPosition();

            favAdapter.deleteFavorite(viewHolder.getAdapterPosition());
        }
    }

    @Override
    public void onBackPressed() {
        // Just defers to the default back handling, which finishes this activity.
        super.onBackPressed();
    }

}
