/*
 * Drives the cable-TV payment input screen through two chained POST requests and a shared
 * requestType field that tells onResult how to read each answer. onCreate sets up the views, adds
 * a single transaction-history page to the pager and requests the product list. When that answer
 * arrives, onResult fills the biller spinner, attaches the input listeners and at once requests
 * the saved favorites. The favorites answer fills a swipeable list, or leaves the empty text
 * showing. An answer read while requestType is inquiryTV opens PaymentTVDetailActivity with the
 * raw result, the typed number and the selected product, then closes this screen.
 */
package com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.tv;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.elrobex.bankntt.mb.nttmobile.R;

import app.transfer.adapter.FavoriteAdapter;
import app.transfer.adapter.ProxySwipeCallback;
import app.listing.storage.LocalRecordStore;
import app.model.BillerProduct;
import app.model.IdentityRecord;
import app.model.Portfolio;
import app.model.ResponseInfo;
import app.net.HttpPostTask;
import app.net.TaskCallback;
import app.session.SessionState;
import app.ui.base.BaseSessionActivity;
import app.billing.history.LastTransaction87Fragment;
import app.payment.tv.listener.TvBillerSpinnerListener;
import app.payment.tv.listener.TvInputBackListener;
import app.payment.tv.listener.TvInputTextWatcher;
import app.payment.tv.listener.TvInquiryCallback;
import app.payment.tv.listener.TvInquiryClickListener;
import app.payment.tv.listener.TvSearchTextWatcher;
import app.util.AppUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

@SuppressWarnings("unused")
public class PaymentTVInputActivity extends BaseSessionActivity
        implements TaskCallback<Object>, ProxySwipeCallback.SwipeActionListener {
    public ImageView backButton;
    public TextView emptyText;
    public TextView inquiryButton;
    public TextView inquiryHint;
    public TextView titleText;
    public EditText numberInput;
    public EditText searchInput;
    public ViewPager viewPager;
    /**
     * Spinner labels, kept index-aligned with billerProducts, so a spinner position names the same
     * product in both.
     */
    public String[] productNames;
    public Spinner billerSpinner;
    public ArrayAdapter<String> billerAdapter;
    public BillerProduct selectedProduct;
    public List<BillerProduct> billerProducts;
    public List<ResponseInfo> favoriteList;
    public LinearLayoutManager layoutManager;
    public FavoriteAdapter adapter;
    public FavoriteAdapter.FavoriteSelectionListener selectionListener;
    public RecyclerView recyclerView;
    public List<ResponseInfo> favoriteItems = new ArrayList();
    public Portfolio portfolio;
    public Bundle extras;
    public int selectedIndex;
    public String selectedNumber;

    /**
     * Names the request last sent, and onResult picks its parsing branch from it. It must
     * therefore be set before each request is executed, and answers are routed correctly only
     * while one request is in flight at a time.
     */
    public String requestType;
    public LinearLayout spinnerLayout;
    public LinearLayout listLayout;

    @Override
    public void onResult(Object... objects) {
        // The first result value is taken as the response body string.
        String data_token = (String) objects[0];
        // Any answer rejected by AppUtils.handleErrorWithIb0002 ends handling here, whatever the
        // request type.
        if (!AppUtils.handleErrorWithIb0002(data_token, this)) {
            return;
        } else {
            if (requestType.equals("productList")) {
                // The raw product list is also kept in extras under productList.
                extras.putString("productList", data_token);
                billerProducts = new ArrayList<>();
                try {
                    // Each element must hold billerCode, productCode and productName strings, and
                    // productNames is sized from the array length before the loop starts.
                    JSONArray productList = new JSONArray(data_token);
                    productNames = new String[productList.length()];
                    for (int i = 0; i < productList.length(); i++) {
                        BillerProduct billerProduct = new BillerProduct();
                        billerProduct.billerCode = productList.getJSONObject(i).getString("billerCode");
                        billerProduct.productCode = productList.getJSONObject(i).getString("productCode");
                        billerProduct.productName = productList.getJSONObject(i).getString("productName");
                        billerProducts.add(billerProduct);
                        productNames[i] = productList.getJSONObject(i).getString("productName");
                    }
                } catch (JSONException e) {
                    // A missing key or a body that is not an array lands here, and the names are
                    // rebuilt from the products parsed so far, so the spinner has no null slots.
                    // Example: with two elements where the second lacks productCode, productNames
                    // starts at length 2. The exception hits at index 1 after one product is
                    // added, and the rebuilt array holds only the first name. A body that is not
                    // an array gives zero names and an empty spinner.
                    productNames = new String[billerProducts.size()];
                    for (int i = 0; i < billerProducts.size(); i++) {
                        productNames[i] = billerProducts.get(i).productName;
                    }
                }
                billerSpinner = this.findViewById(R.id.billerSpinner);
                billerAdapter = new ArrayAdapter<>(this, R.layout.accounttransfer_spinner_item, productNames);
                billerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                billerSpinner.setAdapter(billerAdapter);
                // Input listeners are attached only once the product list has answered, so until
                // then typing, back and inquiry taps have none of these handlers.
                numberInput.addTextChangedListener(new TvInputTextWatcher(this));
                backButton.setOnClickListener(new TvInputBackListener(this));
                inquiryButton.setOnClickListener(new TvInquiryClickListener(this));
                billerSpinner.setOnItemSelectedListener(new TvBillerSpinnerListener(this));
                // Switching requestType before the favorites request is sent sends its answer to
                // the daftarFav branch.
                requestType = "daftarFav";
                LocalRecordStore recordStore = new LocalRecordStore(this);
                IdentityRecord identityRecord = recordStore.loadRecord();
                String deviceSignature = AppUtils.getDeviceSignature(this);
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("https://api.example/ib/rest/");
                stringBuilder.append("payment/registersallPost");
                try {
                    List<NameValuePair> nameValuePairs = new ArrayList<>();
                    // The string form of identityRecord.minAmount is sent as customerId, and
                    // transactionType 87 is the same code sent with the product list request.
                    nameValuePairs.add(new BasicNameValuePair("customerId", identityRecord.minAmount.toString()));
                    nameValuePairs.add(new BasicNameValuePair("deviceId", deviceSignature));
                    nameValuePairs.add(new BasicNameValuePair("sessionId", SessionState.instance.sessionId));
                    nameValuePairs.add(new BasicNameValuePair("transactionType", "87"));
                    UrlEncodedFormEntity reqEntity = new UrlEncodedFormEntity(nameValuePairs);
                    String requestUrl = stringBuilder.toString();
                    String isi_url = stringBuilder.toString() + "=======" + nameValuePairs.toString();
                    // This activity is passed as both arguments, and its onResult is the
                    // TaskCallback method that reads the answer.
                    new app.net.HttpPostTask(this, this)
                            .execute(requestUrl, 2, reqEntity);
                } catch (UnsupportedEncodingException e) {
                    // If form encoding fails, no favorites request goes out and the favorites
                    // section keeps its empty text.
                    e.printStackTrace();
                }
            } else if (requestType.equals("inquiryTV")) {
                // The inquiry answer must also pass AppUtils.handleErrorResponse before the detail
                // screen opens.
                if (!AppUtils.handleErrorResponse(data_token, this)) {
                    return;
                } else {
                    Intent intent = new Intent(this, PaymentTVDetailActivity.class);
                    intent.putExtra("rest_result", data_token);
                    intent.putExtra("inputnotv", numberInput.getText().toString());
                    // selectedProduct is passed as the productList extra, so it must already hold
                    // the chosen product at this point.
                    intent.putExtra("productList", selectedProduct);
                    startActivity(intent);
                    // finish removes this screen, so going back from the detail screen does not
                    // return here.
                    finish();
                }
            } else if (requestType.equals("daftarFav")) {
                // The raw favorites body is kept in extras under ListFavCon.
                extras.putString("ListFavCon", data_token);
                favoriteList = new ArrayList<>();
                favoriteList = new ArrayList<>();
                try {
                    JSONArray productList = new JSONArray(data_token);
                    for (int i = 0; i < productList.length(); i++) {

                        // Fields are mapped as id to count, customerReference to title, data1 to
                        // body, data2 to iconUrl, data3 to actionUrl and data5 to message.
                        ResponseInfo increse = new ResponseInfo();
                        increse.count = productList.getJSONObject(i).getInt("id");
                        // These reads keep no value, but each one still throws JSONException when
                        // its key is missing, which stops the loop. billerName, customerId, data4
                        // and transactionType are thus required in every entry.
                        productList.getJSONObject(i).getString("billerName");
                        productList.getJSONObject(i).getString("customerId");
                        increse.title = productList.getJSONObject(i).getString("customerReference");
                        increse.body = productList.getJSONObject(i).getString("data1");
                        increse.iconUrl = productList.getJSONObject(i).getString("data2");
                        increse.actionUrl = productList.getJSONObject(i).getString("data3");
                        productList.getJSONObject(i).getString("data4");
                        increse.message = productList.getJSONObject(i).getString("data5");
                        productList.getJSONObject(i).getString("transactionType");
                        favoriteList.add(increse);

                    }
                } catch (JSONException e) {

                }
                // A parse failure keeps the entries read before it. With none, the empty text
                // stays, the list stays hidden and no search watcher is added.
                if (favoriteList.size() == 0) {
                    emptyText.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                } else {
                    emptyText.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    // Tapping a favorite is reported to a TvInquiryCallback built on this
                    // activity.
                    selectionListener = new TvInquiryCallback(this);
                    layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
                    recyclerView.setLayoutManager(layoutManager);
                    adapter = new FavoriteAdapter(this, favoriteList, selectionListener);
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    recyclerView.setAdapter(adapter);
                    // Swiping a favorite to the left reports back through onSwiped
                    ProxySwipeCallback swipeHelper =
                            new ProxySwipeCallback(0,
                            ItemTouchHelper.LEFT, this);
                    ItemTouchHelper touchHelper = new ItemTouchHelper(swipeHelper);
                    touchHelper.attachToRecyclerView(recyclerView);
                    // The search watcher is attached only when at least one favorite was parsed.
                    searchInput.addTextChangedListener(new TvSearchTextWatcher(this));
                }
            } else {
                if (requestType.equals("historyList")) {
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inquiry_tab);
        Boolean searchFlag = false;
        titleText = this.findViewById(R.id.titleText);
        titleText.setText("TV Kabel");
        backButton = this.findViewById(R.id.backView);
        numberInput = this.findViewById(R.id.edit_text_nk_bpse);
        inquiryHint = this.findViewById(R.id.hint_inquiry);
        // Start state: the hint shows, the inquiry button is hidden, and the empty text covers the
        // list until favorites arrive.
        inquiryHint.setVisibility(View.VISIBLE);
        inquiryButton = this.findViewById(R.id.btn_inquiry);
        inquiryButton.setVisibility(View.GONE);
        emptyText = this.findViewById(R.id.empty_text);
        emptyText.setVisibility(View.VISIBLE);
        recyclerView = this.findViewById(R.id.recyclerView);
        recyclerView.setVisibility(View.GONE);
        searchInput = this.findViewById(R.id.searchInput);
        spinnerLayout = this.findViewById(R.id.layoutSpinner);
        spinnerLayout.setVisibility(View.VISIBLE);
        listLayout = this.findViewById(R.id.layoutList);
        listLayout.setVisibility(View.VISIBLE);
        TextView tabPenerimaRegisterLabel = this.findViewById(R.id.tab_penerima_daftar);
        TextView tabPenerimaLabel = this.findViewById(R.id.tab_penerima);
        TextView tabTransactionLabel = this.findViewById(R.id.tab_transaksi);
        viewPager = this.findViewById(R.id.pager);
        ViewPager viewPager = this.viewPager;
        // The pager gets one page, LastTransaction87Fragment titled Pembayaran. Fragments and
        // titles are added in step so their indices match.
        TitledPagerAdapter adapter = new TitledPagerAdapter(getSupportFragmentManager());
        LastTransaction87Fragment transactionFragment = new LastTransaction87Fragment();
        adapter.fragments.add(transactionFragment);
        adapter.titles.add("Pembayaran");
        viewPager.setAdapter(adapter);
        // extras stays null when the screen starts without extras. onResult writes into extras, so
        // this screen expects to be started with some. SessionState.instance.config must be set
        // by then.
        if (this.getIntent().getExtras() != null) {
            this.extras = this.getIntent().getExtras();
            this.portfolio = SessionState.instance.config;
            System.out.println("ISI portfolioDefault " + portfolio.field2);
            // The config's field2 is copied into extras as accountDefault.
            this.extras.putString("accountDefault", portfolio.field2);
        }
        // requestType is set before the request goes out so that its answer reaches the
        // productList branch.
        requestType = "productList";

        LocalRecordStore recordStore = new LocalRecordStore(this);
        IdentityRecord identityRecord = recordStore.loadRecord();
        String deviceSignature = AppUtils.getDeviceSignature(this);
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("https://api.example/ib/rest/");
        stringBuilder.append("payment/getProductListPost");
        try {
            // Same form fields as the favorites request: customerId, deviceId, sessionId and
            // transactionType 87.
            List<NameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair("customerId", identityRecord.minAmount.toString()));
            nameValuePairs.add(new BasicNameValuePair("deviceId", deviceSignature));
            nameValuePairs.add(new BasicNameValuePair("sessionId", SessionState.instance.sessionId));
            nameValuePairs.add(new BasicNameValuePair("transactionType", "87"));
            UrlEncodedFormEntity reqEntity = new UrlEncodedFormEntity(nameValuePairs);
            String requestUrl = stringBuilder.toString();
            String isi_url = stringBuilder.toString() + "=======" + nameValuePairs.toString();
            new app.net.HttpPostTask(this, this)
                    .execute(requestUrl, 2, reqEntity);
        } catch (UnsupportedEncodingException e) {
            // On encoding failure nothing is requested, so the spinner stays empty and no input
            // listeners are ever attached.
            e.printStackTrace();
        }
    }

    /**
     * Called for a left swipe on a favorite row. It removes the row at the holder's current
     * adapter position through FavoriteAdapter.deleteFavorite, reading that position from the
     * holder rather than from the position argument.
     */
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction, int position) {
        // Only favorite rows are acted on; other holder types are left alone.
        if (viewHolder instanceof FavoriteAdapter.FavoriteViewHolder) {
            ResponseInfo deletedContact = favoriteList.get(viewHolder.getAdapterPosition());
            int deletedIndex = viewHolder.getAdapterPosition();
            adapter.deleteFavorite(viewHolder.getAdapterPosition());
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Pager adapter backed by two parallel public lists, where page i shows fragments at i titled
     * titles at i. The page count comes from fragments alone, so titles needs at least as many
     * entries for getPageTitle to find each title.
     */
    public static class TitledPagerAdapter extends FragmentPagerAdapter {
        public final List<Fragment> fragments;
        public final List<String> titles;

        /**
         * The lists start empty, and callers add fragments and titles before handing the adapter
         * to a ViewPager.
         */
        public TitledPagerAdapter(FragmentManager supportFragmentManager) {
            super(supportFragmentManager);
            fragments = new ArrayList();
            titles = new ArrayList();
        }

        @Override
        public int getCount() {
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
}
