/*
 * Loads the choices for a regional-tax payment and the user's saved favorites, then hands an
 * inquiry response on to the detail screen. onCreate posts the product-list request, and every
 * response returns to onResult, which picks a branch by requestType. The product list fills the
 * biller spinner and starts the tax-type request; the tax types fill a second spinner and start
 * the favorites request; the favorites fill a swipeable list. extras collects each response and
 * the chosen codes, and is passed to PaymentDetailPajakDaerahActivity together with the raw
 * inquiry response.
 */
package com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.PajakDaerah;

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

import app.model.BillerProduct;
import app.model.PajakItem;
import app.model.Portfolio;
import app.model.ResponseInfo;
import app.net.HttpPostTask;
import app.net.TaskCallback;
import app.session.SessionState;
import app.transfer.adapter.FavoriteAdapter;
import app.transfer.adapter.ProxySwipeCallback;
import app.ui.base.SessionGuardActivity;
import app.billing.history.LatestTransactionListFragment;
import app.ui.listener.pajak.PajakCodeSelectedListener;
import app.ui.listener.pajak.PajakInputBackListener;
import app.ui.listener.pajak.PajakInputCodeWatcher;
import app.ui.listener.pajak.PajakInquiryListener;
import app.ui.listener.pajak.PajakSearchWatcher;
import app.ui.listener.pajak.PajakTaxTypeSelectListener;
import app.util.AppUtils;
import app.util.AppHelper;

import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

public class PaymentInputPajakDaerahActivity extends SessionGuardActivity implements ProxySwipeCallback.SwipeActionListener, TaskCallback<Object> {

    public TextView titleView;
    public TextView submitButton;
    public TextView editButton;
    public ImageView backImage;
    public LinearLayout contentLayout;
    /**
     * Its trimmed text is sent on as inputnohp, which the detail screen shows as the customer
     * number.
     */
    public EditText customerNumberInput;
    public Portfolio selectedAccount;
    /**
     * Names the request in flight and is compared in onResult with "productList", "pajakDaerah",
     * "inquiryPajakDaerah" and "daftarFav"; it must be set before the matching request is sent.
     */
    public String requestType;
    public LinearLayout listLayout;
    public RecyclerView listView;
    public TextView errorView;
    /**
     * Starts as an empty bundle, so onResult can store responses even without intent extras; when
     * the intent has extras, its bundle replaces this one.
     */
    public Bundle extras = new Bundle();
    public EditText filterInput;
    /**
     * Spinner labels, filled at the same index as billerList so that a spinner position maps
     * straight to a product.
     */
    public String[] productNames;
    public List<BillerProduct> billerList;
    public BillerProduct selectedBiller;
    public Spinner billerSpinner;
    public Spinner pajakSpinner;
    public String[] pajakNames;
    public List<PajakItem> pajakList;
    public PajakItem selectedPajak;
    public int selectedIndex;
    public String lastInput;
    public ViewPager viewPager;
    public Intent nextIntent = null;
    /**
     * Parsed saved favorites; onSwiped indexes this list by adapter position.
     */
    public List<ResponseInfo> favorites;
    public FavoriteAdapter.FavoriteSelectionListener favoriteListener;
    public List<ResponseInfo> favoriteCache = new ArrayList<>();
    public LinearLayoutManager listLayoutManager;
    public FavoriteAdapter favoritesAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(net.ddns.bpdntt.android.R.layout.bphtb_input_nomorhp);

        // Without intent extras, extras stays an empty bundle and no default account is read;
        // onResult later writes into extras.
        if (getIntent().getExtras() != null) {
            extras = getIntent().getExtras();
            // The session's deviceToken string is parsed as a portfolio array; a missing required
            // key throws and ends the loop, keeping the entries already added.
            String portfolios = SessionState.instance.deviceToken;
            List<Portfolio> mList = new ArrayList<>();
            try {
                JSONArray jsonArray = new JSONArray(portfolios);
                for (int i = 0; i < jsonArray.length(); i++) {
                    Portfolio portfolio = new Portfolio();
                    portfolio.portfolioId = jsonArray.getJSONObject(i).getLong("portfolioId");
                    portfolio.portfolioType = jsonArray.getJSONObject(i).getString("portfolioType");
                    portfolio.field1 = jsonArray.getJSONObject(i).getString("field1");
                    portfolio.accountNumber = jsonArray.getJSONObject(i).getString("field2");
                    portfolio.field3 = jsonArray.getJSONObject(i).getString("field3");
                    portfolio.field4 = jsonArray.getJSONObject(i).getString("field4");
                    if (jsonArray.getJSONObject(i).has("field5"))
                        portfolio.field5 = jsonArray.getJSONObject(i).getString("field5");
                    portfolio.currency = jsonArray.getJSONObject(i).getString("isoCurrency");
                    if (jsonArray.getJSONObject(i).has("jointStatus"))
                        portfolio.jointStatus = jsonArray.getJSONObject(i).getString("jointStatus");
                    mList.add(portfolio);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The session's primary account (config) becomes the default. Its number is stored as
            // accountDefault, which the detail screen compares to decide whether to show its
            // default label.
            Portfolio portfolioDefault = SessionState.instance.config;
            selectedAccount = portfolioDefault;
            PrintStream printStream = System.out;
            AppHelper.appendAndPrint(AppHelper.startBuilder("ISI portfolioDefault "), portfolioDefault.field2, printStream);
            extras.putString("accountDefault", portfolioDefault.field2);
        }

        titleView = findViewById(net.ddns.bpdntt.android.R.id.tvTitle);
        titleView.setText("9 Pajak Daerah");
        submitButton = findViewById(net.ddns.bpdntt.android.R.id.btnNext);
        submitButton.setVisibility(View.VISIBLE);
        editButton = findViewById(net.ddns.bpdntt.android.R.id.btnEdit);
        editButton.setVisibility(View.GONE);
        backImage = findViewById(net.ddns.bpdntt.android.R.id.ivBack);
        listView = findViewById(net.ddns.bpdntt.android.R.id.rvLayanan);
        // The favorites list starts hidden with the empty message visible; onResult swaps them
        // once a non-empty favorites response arrives.
        listView.setVisibility(View.GONE);
        listLayout = findViewById(net.ddns.bpdntt.android.R.id.layoutQrScanner);
        listLayout.setVisibility(View.VISIBLE);
        contentLayout = findViewById(net.ddns.bpdntt.android.R.id.layoutInputNominal);

        viewPager = findViewById(net.ddns.bpdntt.android.R.id.viewPagerProfile);
        // The pager holds a single tab, the latest-transactions list titled "Pembayaran"; each
        // fragment added to TabAdapter needs its title added at the same index.
        TabAdapter adapter = new TabAdapter(getSupportFragmentManager());
        LatestTransactionListFragment fragment2 = new LatestTransactionListFragment();
        adapter.fragments.add(fragment2);
        adapter.titles.add("Pembayaran");

        viewPager.setAdapter(adapter);

        errorView = findViewById(net.ddns.bpdntt.android.R.id.tvDataKosongLayanan);
        errorView.setVisibility(View.VISIBLE);
        filterInput = findViewById(net.ddns.bpdntt.android.R.id.inputFilterDaerah);
        contentLayout.setVisibility(View.VISIBLE);
        listLayout.setVisibility(View.VISIBLE);
        customerNumberInput = findViewById(net.ddns.bpdntt.android.R.id.inputNoHp);
        customerNumberInput.addTextChangedListener(new PajakInputCodeWatcher(this));

        // Set before the post so that its response is handled by the productList branch of
        // onResult.
        requestType = "productList";
        String deviceId = AppUtils.getDeviceSignature(this);
        StringBuilder sb = AppHelper.buildUrl("https://bank.example/ib/rest/", "payment/getProductListPost");
        try {
            List<NameValuePair> mList = new ArrayList<>();
            mList.add(new BasicNameValuePair("customerId", String.valueOf(userId)));
            mList.add(new BasicNameValuePair("deviceId", deviceId));
            mList.add(new BasicNameValuePair("sessionId", sessionName));
            // The same "8z" value is sent with the favorites request and stored as transactionType
            // for the detail screen.
            mList.add(new BasicNameValuePair("transactionType", "8z"));
            UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(mList);
            String url = sb.toString();
            // If building the form entity throws UnsupportedEncodingException, no request is sent
            // and the chain never starts.
            new HttpPostTask(this, this).execute(url, Integer.valueOf(2), formEntity);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        editButton.setOnClickListener(new PajakInquiryListener(this));
        backImage.setOnClickListener(new PajakInputBackListener(this));
    }

    @Override
    public void onResult(Object... result) {
        String resultJson = (String) result[0];
        // Only this exact string counts; a response with extra fields or different spacing goes on
        // to handleErrorWithIb0002. Here the list is hidden and the empty message shown whatever
        // requestType is, and no further request is sent.
        if ("{\"errorCode\":\"IB-0002\"}".equals(resultJson)) {
            System.out.println("MASUK IB 0002 BPHTB");
            errorView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else if (AppUtils.handleErrorWithIb0002(resultJson, this)) {
            if (requestType.equals("productList")) {
                // The raw product list is kept in extras, so it reaches the detail screen together
                // with the inquiry.
                extras.putString("productList", resultJson);
                billerList = new ArrayList<>();
                try {
                    JSONArray jsonArray = new JSONArray(resultJson);
                    // Product i goes to billerList and productNames at the same index, so a
                    // spinner position maps to billerList.get(position). With three products, for
                    // example, the arrays have length 3 and product 0 is preselected.
                    productNames = new String[jsonArray.length()];
                    for (int i = 0; i < jsonArray.length(); i++) {
                        BillerProduct billerProduct = new BillerProduct();
                        billerProduct.billerCode = jsonArray.getJSONObject(i).getString("billerCode");
                        billerProduct.productCode = jsonArray.getJSONObject(i).getString("productCode");
                        billerProduct.productName = jsonArray.getJSONObject(i).getString("productName");
                        billerList.add(billerProduct);
                        productNames[i] = jsonArray.getJSONObject(i).getString("productName");
                    }
                    if (!billerList.isEmpty()) selectedBiller = billerList.get(0);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // On a parse error both are emptied together, so the spinner shows nothing and
                    // no position can point past billerList.
                    billerList.clear();
                    productNames = new String[0];
                }

                billerSpinner = findViewById(net.ddns.bpdntt.android.R.id.dtInigFilterDaerah);
                ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, net.ddns.bpdntt.android.R.layout.spinner_blue_item, productNames);
                arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                billerSpinner.setAdapter(arrayAdapter);
                billerSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        selectedBiller = billerList.get(position);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });

                // Next step in the chain: requestType changes before the post so that its response
                // reaches the pajakDaerah branch.
                requestType = "pajakDaerah";
                String deviceId = AppUtils.getDeviceSignature(this);
                StringBuilder sb = AppHelper.buildUrl("https://bank.example/ib/rest/", "payment/getPajakDaerahPost");
                try {
                    List<NameValuePair> mList = new ArrayList<>();
                    mList.add(new BasicNameValuePair("customerId", String.valueOf(userId)));
                    mList.add(new BasicNameValuePair("deviceId", deviceId));
                    mList.add(new BasicNameValuePair("sessionId", sessionName));
                    UrlEncodedFormEntity formEntity2 = new UrlEncodedFormEntity(mList);
                    String url = sb.toString();
                    new HttpPostTask(this, this).execute(url, Integer.valueOf(2), formEntity2);
                } catch (UnsupportedEncodingException e2) {
                    e2.printStackTrace();
                }
            } else if (requestType.equals("pajakDaerah")) {
                // The tax-type response is saved to extras, and the favorites request is sent
                // before this response is parsed; its result arrives later through onResult.
                extras.putString("pajakDaerah", resultJson);
                requestType = "daftarFav";
                String deviceId = AppUtils.getDeviceSignature(this);
                StringBuilder sb = AppHelper.buildUrl("https://bank.example/ib/rest/", "payment/registersallPost");
                try {
                    List<NameValuePair> mList = new ArrayList<>();
                    mList.add(new BasicNameValuePair("customerId", String.valueOf(userId)));
                    mList.add(new BasicNameValuePair("deviceId", deviceId));
                    mList.add(new BasicNameValuePair("sessionId", sessionName));
                    mList.add(new BasicNameValuePair("transactionType", "8z"));
                    UrlEncodedFormEntity formEntity2 = new UrlEncodedFormEntity(mList);
                    String url = sb.toString();
                    String requestDump = sb + "=======" + mList;
                    new HttpPostTask(this, this).execute(url, Integer.valueOf(2), formEntity2);
                } catch (UnsupportedEncodingException e2) {
                    e2.printStackTrace();
                }
                pajakList = new ArrayList<>();
                try {
                    JSONArray jsonArray = new JSONArray(resultJson);
                    // Each spinner label joins code and name, so pajakCode "A1" with pajakName
                    // "Hotel" gives "A1 - Hotel"; pajakList keeps only the code, at the same index
                    // as its label.
                    pajakNames = new String[jsonArray.length()];
                    for (int i = 0; i < jsonArray.length(); i++) {
                        PajakItem pajakItem = new PajakItem();
                        pajakItem.pajakCode = jsonArray.getJSONObject(i).getString("pajakCode");
                        String getString = jsonArray.getJSONObject(i).getString("pajakName");
                        pajakList.add(pajakItem);
                        pajakNames[i] = new StringBuilder().append(jsonArray.getJSONObject(i).getString("pajakCode")).append(" - ").append(jsonArray.getJSONObject(i).getString("pajakName")).toString();
                    }
                    if (!pajakList.isEmpty()) selectedPajak = pajakList.get(0);
                } catch (JSONException e) {
                    e.printStackTrace();
                    pajakList.clear();
                    pajakNames = new String[0];
                }
                pajakSpinner = findViewById(net.ddns.bpdntt.android.R.id.dtInigFilterDaerah2);
                ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, net.ddns.bpdntt.android.R.layout.spinner_blue_item, pajakNames);
                arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                pajakSpinner.setAdapter(arrayAdapter);
                pajakSpinner.setOnItemSelectedListener(new PajakTaxTypeSelectListener(this));
            }
            // A second check with handleErrorResponse; further work happens here only when
            // requestType is "inquiryPajakDaerah" or "daftarFav".
            if (AppUtils.handleErrorResponse(resultJson, this)) {
                if ("inquiryPajakDaerah".equals(requestType)) {
                    // The detail screen reads rest_result for its summary rows and inquiryData,
                    // and inputnohp for the customer number it shows; finish keeps Back from
                    // returning to this input.
                    nextIntent = new Intent(this, PaymentDetailPajakDaerahActivity.class);
                    nextIntent.putExtra("rest_result", resultJson);
                    nextIntent.putExtra("inputnohp", customerNumberInput.getText().toString().trim());
                    // selectedBiller is the product chosen in the biller spinner, or the first
                    // product if the user changed nothing.
                    extras.putString("billerCode", selectedBiller.billerCode);
                    extras.putString("productCode", selectedBiller.productCode);
                    extras.putString("inputnohp", customerNumberInput.getText().toString().trim());
                    extras.putString("transactionType", "8z");
                    nextIntent.putExtras(extras);
                    startActivity(nextIntent);
                    finish();
                } else if ("daftarFav".equals(requestType)) {
                    System.out.println("MASUK flagTask.equals(\"daftarFav\") ");
                    AppHelper.printConcat("ISI resultdaftarFav ", resultJson, System.out);
                    extras.putString("daftarFav", resultJson);
                    favorites = new ArrayList<>();
                    favorites = new ArrayList<>();
                    try {
                        JSONArray jsonArray = new JSONArray(resultJson);
                        // Only id, customerReference, data1, data2, data3 and data5 are kept, but
                        // every getString here requires its key: an element missing any of them,
                        // billerName included, throws and ends the loop, and the favorites parsed
                        // earlier are kept.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            ResponseInfo favorite = new ResponseInfo();
                            favorite.count = jsonArray.getJSONObject(i).getInt("id");
                            String billerName = jsonArray.getJSONObject(i).getString("billerName");
                            String customerId = jsonArray.getJSONObject(i).getString("customerId");
                            favorite.title = jsonArray.getJSONObject(i).getString("customerReference");
                            favorite.body = jsonArray.getJSONObject(i).getString("data1");
                            favorite.iconUrl = jsonArray.getJSONObject(i).getString("data2");
                            favorite.actionUrl = jsonArray.getJSONObject(i).getString("data3");
                            String data4 = jsonArray.getJSONObject(i).getString("data4");
                            favorite.message = jsonArray.getJSONObject(i).getString("data5");
                            String transactionType = jsonArray.getJSONObject(i).getString("transactionType");
                            favorites.add(favorite);
                        }
                    } catch (JSONException e4) {
                        e4.printStackTrace();
                    }
                    // An empty list, including one left empty by a parse error at the first
                    // element, shows the empty message instead of the list.
                    if (favorites.size() == 0) {
                        errorView.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    } else {
                        errorView.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                        favoriteListener = new PajakCodeSelectedListener(this);
                        listLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
                        listView.setLayoutManager(listLayoutManager);
                        favoritesAdapter = new FavoriteAdapter(this, favorites, favoriteListener);
                        AppHelper.clearItemDecorations(listView);
                        listView.setAdapter(favoritesAdapter);
                        // Drag is disabled (0) and only a left swipe is reported, through
                        // onSwiped.
                        ProxySwipeCallback swipeCallback = new ProxySwipeCallback(0, ItemTouchHelper.LEFT, this);
                        ItemTouchHelper touchHelper = new ItemTouchHelper(swipeCallback);
                        touchHelper.attachToRecyclerView(listView);
                        // The search watcher is attached only once a non-empty favorites list
                        // exists.
                        filterInput.addTextChangedListener(new PajakSearchWatcher(this));
                    }
                }
            }
        }
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction, int position) {
        if (viewHolder instanceof FavoriteAdapter.FavoriteViewHolder) {
            // One adapter position picks both the favorite and the row to delete, so favorites and
            // the adapter must stay in the same order; rows of other view-holder types are
            // ignored.
            final ResponseInfo favoriteResponse = favorites.get(viewHolder.getAdapterPosition());
            final int adapterPosition = viewHolder.getAdapterPosition();
            favoritesAdapter.deleteFavorite(viewHolder.getAdapterPosition());
        }
    }

    /**
     * Pager adapter backed by two parallel lists; getPageTitle indexes titles with the page
     * position, so every fragment added needs a title at the same index.
     */
    public static class TabAdapter extends FragmentPagerAdapter {
        public final List<Fragment> fragments = new ArrayList<>();
        public final List<String> titles = new ArrayList<>();

        public TabAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // The page count follows fragments only; one fragment with one title gives one page.
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }


    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }
}
