/*
 * Entry screen for an education payment: it loads the product list, shows saved favorites and
 * sends the inquiry whose response opens PaymentPendidikanDetailActivity. All network replies
 * arrive in onResult, which branches on the requestType field. That field must therefore hold the
 * matching value before each request is posted. onCreate posts the "productList" request. Its
 * branch switches requestType to "daftarFav", posts the favorites request, then parses the
 * products and wires the input listeners. The "daftarFav" branch fills the favorite list. The
 * "inquiryPendidikan" branch adds the entered number and the chosen product to extras and starts
 * the detail screen. onActivityResult takes the product chosen on a picker screen launched with
 * request code 1.
 */
package com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.pendidikan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.elrobex.bankntt.mb.nttmobile.R;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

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
import app.billing.history.LatestPaymentFragment;
import app.payment.pendidikan.listeners.PendidikanInputBackClickListener;
import app.payment.pendidikan.listeners.PendidikanInputBillerClickListener;
import app.payment.pendidikan.listeners.PendidikanInputBillerSelectListener;
import app.payment.pendidikan.listeners.PendidikanInputCustomerRefWatcher;
import app.payment.pendidikan.listeners.PendidikanInputInquiryClickListener;
import app.payment.pendidikan.listeners.PendidikanInputSearchWatcher;
import app.util.AppUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

public class PaymentPendidikanInputActivity extends BaseSessionActivity
        implements TaskCallback<Object>, ProxySwipeCallback.SwipeActionListener {

    public List<ResponseInfo> emptyFavorites = new ArrayList<>();
    public TextView productNameText;
    public TextView titleText;
    /**
     * Stays "" until onActivityResult receives a product; along with productName and billerCode2
     * it is copied into extras when the inquiry succeeds.
     */
    public String productCode = "";
    public String productName = "";
    public EditText numberInput;
    public FrameLayout pagerFrame;
    public TextView hintLabel;
    public TextView payButton;
    public TextView nextButton;
    public ImageView backIcon;
    public ImageView searchIcon;
    public TextView emptyLabel;
    public RecyclerView favoriteRecycler;
    public LinearLayoutManager layoutManager;
    public FavoriteAdapter favoriteAdapter;
    public List<ResponseInfo> favoriteItems;
    public EditText searchInput;
    public LinearLayout favoriteContainer;
    public LinearLayout productContainer;
    /**
     * Product names in the order of productList; rebuilt from productList when parsing stops
     * early.
     */
    public String[] productNames;
    public ViewPager tabPager;
    public int pendingRequest;
    /**
     * Selects the onResult branch for the next reply: "productList", "daftarFav",
     * "inquiryPendidikan" or "historyList".
     */
    public String requestType;
    public String productListJson;
    public Portfolio accountInfo;
    /**
     * Intent Bundle that collects "accountDefault", "productList", "ListFavCon", the inquiry and
     * the product choice; it is passed whole to the detail screen.
     */
    public Bundle extras;
    public List<BillerProduct> productList;
    /**
     * Biller code of the product chosen in onActivityResult, sent on as extras "billerCode".
     */
    public String billerCode2 = "";
    public String billerCode;
    public FavoriteAdapter.FavoriteSelectionListener favoriteListener;

    @Override
    public void onResult(Object... args) {
        String responsePayload = (String) args[0];
        System.out.println("cek inq pendidikan");
        if (AppUtils.handleErrorWithIb0002(responsePayload, this)) {
            if (requestType.equals("productList")) {
                // Keeps the raw product list both in a field and in extras under "productList".
                productListJson = responsePayload;
                extras.putString("productList", responsePayload);
                // Switched before the favorites request is posted, so that request's reply is
                // handled by the "daftarFav" branch.
                requestType = "daftarFav";
                LocalRecordStore recordStore = new LocalRecordStore(this);
                IdentityRecord record = recordStore.loadRecord();
                String signature = AppUtils.getDeviceSignature(this);
                StringBuilder url = new StringBuilder();
                url.append("https://ibank.example/ib/rest/");
                url.append("payment/registersallPost");
                try {
                    List<NameValuePair> params = new ArrayList<>();
                    // customerId is taken from the stored record's minAmount; the same four form
                    // fields are used for the product-list request in onCreate.
                    params.add(new BasicNameValuePair("customerId", record.minAmount.toString()));
                    params.add(new BasicNameValuePair("deviceId", signature));
                    params.add(new BasicNameValuePair("sessionId", SessionState.instance.sessionId));
                    params.add(new BasicNameValuePair("transactionType", "p2"));
                    UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(params);
                    String endpoint = url.toString();
                    String urlWithParams = url.toString() + "=======" + params.toString();
                    HttpPostTask postTask = new HttpPostTask(this, this);
                    postTask.execute(endpoint, Integer.valueOf(2), formEntity);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // The product list is parsed after the favorites request has been sent. getString
                // throws on a missing field, which ends the loop and keeps the earlier products.
                // For example, with three products and the second lacking "billerCode",
                // productList holds one entry and productNames is rebuilt from it as [name0].
                productList = new ArrayList<>();
                try {
                    JSONArray productArray = new JSONArray(responsePayload);
                    productNames = new String[productArray.length()];
                    for (int i = 0; i < productArray.length(); i++) {
                        BillerProduct product = new BillerProduct();
                        product.billerCode = productArray.getJSONObject(i).getString("billerCode");
                        product.productCode = productArray.getJSONObject(i).getString("productCode");
                        product.productName = productArray.getJSONObject(i).getString("productName");
                        productList.add(product);
                        productNames[i] = productArray.getJSONObject(i).getString("productName");
                    }
                } catch (JSONException ignored) {
                    productNames = new String[productList.size()];
                    for (int i = 0; i < productList.size(); i++) {
                        productNames[i] = productList.get(i).productName;
                    }
                }
                ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(
                        this,
                        R.layout.item_spinner_dropdow,
                        productNames);
                // Input, back, product-search and next listeners are attached only once the
                // product list has arrived; before that, those views do nothing here.
                numberInput.addTextChangedListener(new PendidikanInputCustomerRefWatcher(this));
                backIcon.setOnClickListener(new PendidikanInputBackClickListener(this));
                searchIcon.setOnClickListener(new PendidikanInputBillerClickListener(this));
                nextButton.setOnClickListener(new PendidikanInputInquiryClickListener(this));
            } else if (requestType.equals("inquiryPendidikan")) {
                // The inquiry reply must also pass AppUtils.handleErrorResponse before the detail
                // screen opens.
                if (AppUtils.handleErrorResponse(responsePayload, this)) {
                    extras.putString("inquiryPendidikan", responsePayload);
                    Intent detailIntent = new Intent(
                            PaymentPendidikanInputActivity.this,
                            PaymentPendidikanDetailActivity.class);
                    // The typed number travels as "inputnopendidikan", which the detail screen
                    // shows at the top.
                    extras.putString("inputnopendidikan", numberInput.getText().toString());
                    extras.putString("billerCode", billerCode2);
                    extras.putString("productName", productName);
                    extras.putString("productCode", productCode);
                    detailIntent.putExtras(extras);
                    startActivity(detailIntent);
                    finish();
                }
            } else if (requestType.equals("daftarFav")) {
                // The raw favorites reply is kept in extras under "ListFavCon", whether or not it
                // parses.
                extras.putString("ListFavCon", responsePayload);
                System.out.println("masuk daftarFav pendidikan" + responsePayload);
                favoriteItems = new ArrayList<>();
                favoriteItems = new ArrayList<>();
                // Maps each favorite to a ResponseInfo: id to count, customerReference to title,
                // data1 to body, data2 to iconUrl, data3 to actionUrl and data5 to message. A
                // JSONException ends the loop and keeps earlier items; for example, if the third
                // of four entries lacks "data4", two favorites are shown.
                try {
                    JSONArray favoriteArray = new JSONArray(responsePayload);
                    for (int i = 0; i < favoriteArray.length(); i++) {
                        ResponseInfo item = new ResponseInfo();
                        item.count = favoriteArray.getJSONObject(i).getInt("id");
                        String billerName = favoriteArray.getJSONObject(i).getString("billerName");
                        String customerId = favoriteArray.getJSONObject(i).getString("customerId");
                        item.title = favoriteArray.getJSONObject(i).getString("customerReference");
                        item.body = favoriteArray.getJSONObject(i).getString("data1");
                        item.iconUrl = favoriteArray.getJSONObject(i).getString("data2");
                        item.actionUrl = favoriteArray.getJSONObject(i).getString("data3");
                        String sku = favoriteArray.getJSONObject(i).getString("data4");
                        item.message = favoriteArray.getJSONObject(i).getString("data5");
                        String transactionCode = favoriteArray.getJSONObject(i).getString("transactionType");
                        favoriteItems.add(item);
                    }
                } catch (JSONException ignored) {
                }
                // With no favorites, the empty label is shown and neither the swipe handler nor
                // the search watcher is attached.
                if (favoriteItems.size() == 0) {
                    emptyLabel.setVisibility(View.VISIBLE);
                    favoriteRecycler.setVisibility(View.GONE);
                } else {
                    emptyLabel.setVisibility(View.GONE);
                    favoriteRecycler.setVisibility(View.VISIBLE);
                    // The adapter, swipe handling and search watcher are set up only on this path,
                    // once the list has items.
                    favoriteListener = new PendidikanInputBillerSelectListener(this);
                    layoutManager = new LinearLayoutManager(
                            this,
                            RecyclerView.VERTICAL,
                            false);
                    favoriteRecycler.setLayoutManager(layoutManager);
                    favoriteAdapter = new FavoriteAdapter(this, favoriteItems, favoriteListener);
                    favoriteRecycler.setItemAnimator(new DefaultItemAnimator());
                    favoriteRecycler.setAdapter(favoriteAdapter);
                    // swipe left to delete a favorite
                    ProxySwipeCallback swipeCallback = new ProxySwipeCallback(
                            0,
                            4,
                            this);
                    new ItemTouchHelper(swipeCallback).attachToRecyclerView(favoriteRecycler);
                    searchInput.addTextChangedListener(new PendidikanInputSearchWatcher(this));
                }
            } else if (requestType.equals("historyList")) {
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 1) {
            billerCode2 = data.getStringExtra("billerCode");
            productName = data.getStringExtra("productName");
            productCode = data.getStringExtra("productCode");
            productNameText = findViewById(R.id.tvProductNameInput);
            // Shows the chosen product name in the label, which starts out with the empty
            // productName set in onCreate.
            productNameText.setText(productName);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_pendidikan_input);
        titleText = findViewById(R.id.tv_title);
        titleText.setText("Pendidikan");
        productNameText = findViewById(R.id.tvProductNameInput);
        productNameText.setText(productName);
        backIcon = findViewById(R.id.btn_back);
        searchIcon = findViewById(R.id.btn_search);
        numberInput = findViewById(R.id.et_inputField);
        pagerFrame = findViewById(R.id.fl_paymentsContainer);
        hintLabel = findViewById(R.id.tv_hint);
        payButton = findViewById(R.id.btn_submit);
        // Starting state: btn_submit visible and btn_next hidden; the next listener is attached
        // later in onResult.
        payButton.setVisibility(View.VISIBLE);
        nextButton = findViewById(R.id.btn_next);
        nextButton.setVisibility(View.GONE);
        emptyLabel = findViewById(R.id.tv_favoriteListLabel);
        emptyLabel.setVisibility(View.VISIBLE);
        favoriteRecycler = findViewById(R.id.rv_favoriteList);
        favoriteRecycler.setVisibility(View.GONE);
        searchInput = findViewById(R.id.et_search);
        favoriteContainer = findViewById(R.id.widget_favorite);
        favoriteContainer.setVisibility(View.VISIBLE);
        productContainer = findViewById(R.id.ll_productName);
        productContainer.setVisibility(View.VISIBLE);
        TextView inputLabel = findViewById(R.id.tv_inputLabel);
        TextView hintLabel1 = findViewById(R.id.tv_hintLabel);
        TextView favoriteRenameLabel = findViewById(R.id.tv_favoriteRenameLabel);
        tabPager = findViewById(R.id.viewPager);
        // The pager holds a single LatestPaymentFragment titled "Pembayaran"; a fragment and its
        // title are added as a pair.
        PaymentPagerAdapter pagerAdapter = new PaymentPagerAdapter(getSupportFragmentManager());
        LatestPaymentFragment pendingPaymentsFragment = new LatestPaymentFragment();
        pagerAdapter.fragments.add(pendingPaymentsFragment);
        pagerAdapter.titles.add("Pembayaran");
        tabPager.setAdapter(pagerAdapter);
        // When extras are present, the session config's field2 is stored as "accountDefault" so
        // the detail screen can mark the default account. The onResult branches also write into
        // extras, so this screen expects to be started with extras.
        if (getIntent().getExtras() != null) {
            extras = getIntent().getExtras();
            accountInfo = SessionState.instance.config;
            System.out.println("ISI portfolioDefault " + accountInfo.field2);
            extras.putString("accountDefault", accountInfo.field2);
        }
        // Set before posting so the reply is handled by the product-list branch of onResult.
        requestType = "productList";
        LocalRecordStore recordStore1 = new LocalRecordStore(this);
        IdentityRecord record = recordStore1.loadRecord();
        String signature = AppUtils.getDeviceSignature(this);
        StringBuilder url = new StringBuilder();
        url.append("https://ibank.example/ib/rest/");
        url.append("payment/getProductListPost");
        try {
            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("customerId", record.minAmount.toString()));
            params.add(new BasicNameValuePair("deviceId", signature));
            params.add(new BasicNameValuePair("sessionId", SessionState.instance.sessionId));
            params.add(new BasicNameValuePair("transactionType", "p2"));
            UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(params);
            String endpoint = url.toString();
            String urlWithParams = url.toString() + "=======" + params.toString();
            HttpPostTask postTask = new HttpPostTask(this, this);
            postTask.execute(endpoint, Integer.valueOf(2), formEntity);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction, int position) {
        if (viewHolder instanceof FavoriteAdapter.FavoriteViewHolder) {
            ResponseInfo removedItem = favoriteItems.get(viewHolder.getAdapterPosition());
            int index = viewHolder.getAdapterPosition();
            favoriteAdapter.deleteFavorite(viewHolder.getAdapterPosition());
        }
    }

    @Override
    public void onBackPressed() {
        PaymentPendidikanInputActivity.super.onBackPressed();
    }


    /**
     * Fragments and titles are parallel lists. getCount counts fragments while getPageTitle
     * indexes titles, so every fragment needs a title at the same index.
     */
    public static class PaymentPagerAdapter extends FragmentPagerAdapter {
        public final List<Fragment> fragments = new ArrayList<>();
        public final List<String> titles = new ArrayList<>();

        public PaymentPagerAdapter(FragmentManager fm) {
            super(fm);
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
