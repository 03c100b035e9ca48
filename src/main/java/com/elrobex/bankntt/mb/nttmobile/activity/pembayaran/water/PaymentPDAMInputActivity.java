/*
 * Drives the PDAM water-bill input screen by chaining server calls through one TaskCallback.
 * onCreate wires the views and posts the product-list request. onResult is keyed on
 * currentRequest: it fills the biller spinner, posts the favourites request, and later shows that
 * list with search and swipe-to-delete. Inquiry responses that AppUtils.handleErrorResponse
 * accepts are copied into the shared extra bundle with the chosen biller and passed to
 * PaymentPDAMDetailActivity, and then this screen finishes. Every response lands in the same
 * onResult, so currentRequest must name the request in flight before its response comes back.
 */
package com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.water;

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

import app.session.SessionState;
import app.billing.history.PrepaidTransactionFragment;
import app.payment.pdam.listener.PdamBillerSpinnerListener;
import app.payment.pdam.listener.PdamInputBackListener;
import app.payment.pdam.listener.PdamInputTextWatcher;
import app.payment.pdam.listener.PdamInquiryCallback;
import app.payment.pdam.listener.PdamSearchTextWatcher;
import app.payment.pdam.listener.PdamWaterInquiry2Listener;
import app.payment.pdam.listener.PdamWaterInquiryListener;
import app.transfer.adapter.FavoriteAdapter;
import app.transfer.adapter.ProxySwipeCallback;
import app.model.BillerProduct;
import app.model.IdentityRecord;
import app.model.Portfolio;
import app.model.ResponseInfo;
import app.net.HttpPostTask;
import app.net.TaskCallback;
import app.util.AppUtils;
import app.ui.base.BaseSessionActivity;
import app.listing.storage.LocalRecordStore;

import com.elrobex.bankntt.mb.nttmobile.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Serves both as the callback for its own HTTP tasks and as the swipe listener for the favourites
 * list.
 */
public class PaymentPDAMInputActivity extends BaseSessionActivity implements TaskCallback<Object>, ProxySwipeCallback.SwipeActionListener {

    public ImageView btnback;
    /**
     * Bundle taken from the launching intent and filled by onCreate and onResult with
     * accountDefault, productList, ListFavCon, the inquiry response and biller fields. It is
     * passed whole to the detail screen, and it stays null when the intent carries no extras.
     */
    public Bundle extra;

    public ViewPager viewPager;
    public LinearLayout containerGrup, containerFooter;
    public EditText etinputnowater,etsearchfavwater;
    public TextView headerBarTextView;

    public RecyclerView rvfavwatercon;
    /**
     * Favourites parsed from the daftarFav response. The adapter is built over this list, and
     * onSwiped indexes it by adapter position.
     */
    public List<ResponseInfo> respfavwater;
    public List<ResponseInfo> favoriteEntries = new ArrayList<>();
    public LinearLayoutManager layoutManagerfav;
    public FavoriteAdapter mAdapterfav;
    public FavoriteAdapter.FavoriteSelectionListener favoriteItemCallback;

    public Portfolio accountDefault;

    public String lastResult;

    public TextView btnnext, submittamagihan, searchfav, favpdam, infoLabel;

    /**
     * productName1 and listBiller1 run in parallel: spinner entry i is the productName of
     * listBiller1 item i.
     */
    public String[] productName1;
    public Spinner spinProductName1;
    public List<BillerProduct> listBiller1;
    public ArrayAdapter<String> adapterProduct1;
    public BillerProduct selectedProduct1;

    /**
     * Selects the onResult branch: "productList", "daftarFav", "inquiryWater", "inquiryWater2" or
     * "historyList". With any other value, onResult does nothing with the response.
     */
    public String currentRequest;

    public int spinnerPosition;

    /**
     * Biller fields the inquiryWater2 branch forwards in place of selectedProduct1.
     */
    public String billerCode2, productName, productcode3;



    @Override
    public void onResult(Object... result) {
        // The first result element is taken as the response text, so a non-String first element
        // throws ClassCastException.
        String  response = (String) result[0];
        System.out.println("cek result pdam " + response);

        // Responses that fail AppUtils.handleErrorWithIb0002 are dropped here, and currentRequest is
        // left unchanged.
        if (AppUtils.handleErrorWithIb0002(response, this)) {
            if (currentRequest.equals("productList")) {
                extra.putString("productList", response);
                // The state changes before the favourites request is sent, so that request's reply
                // reaches the daftarFav branch. The product parsing below does not wait for it.
                currentRequest = "daftarFav";
                IdentityRecord identity = new LocalRecordStore(this).loadIdentity();
                String imei = AppUtils.getDeviceId(this);
                String url = "https://bank.example/ib/rest/" + "payment/registersallPost";
                StringBuilder sbUrl = new StringBuilder();
                sbUrl.append(url);


                try {
                    // Same form fields as the product-list request in onCreate; only the endpoint
                    // differs.
                    List<NameValuePair> postParams = new ArrayList<NameValuePair>();
                    postParams.add(new BasicNameValuePair("customerId",identity.minAmount.toString()));
                    postParams.add(new BasicNameValuePair("deviceId",imei));
                    postParams.add(new BasicNameValuePair("sessionId",SessionState.instance.sessionId));
                    postParams.add(new BasicNameValuePair("transactionType","80"));

                    UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(postParams);
                    url = sbUrl.toString();
                    String requestDump = sbUrl.toString() + "=======" + postParams.toString();
                    new HttpPostTask(
                            PaymentPDAMInputActivity.this,
                            PaymentPDAMInputActivity.this)
                            .execute(url, 2, formEntity);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }


                // On a JSONException the loop stops. Items parsed so far stay in listBiller1, and
                // productName1 is rebuilt from them.
                listBiller1 = new ArrayList();
                // Example: a three-element array gives productName1 a length of 3 and three
                // BillerProduct entries, each built from billerCode, productCode and productName
                // of the same object.
                try {
                    JSONArray arrayObj = new JSONArray(response);
                    productName1 = new String[arrayObj.length()];
                    for (int i = 0; i < arrayObj.length(); i++) {
                        BillerProduct productlist = new BillerProduct();
                        productlist.billerCode = arrayObj.getJSONObject(i).getString("billerCode");
                        productlist.productCode = arrayObj.getJSONObject(i).getString("productCode");
                        productlist.productName = arrayObj.getJSONObject(i).getString("productName");

                        listBiller1.add(productlist);
                        productName1[i] = arrayObj.getJSONObject(i).getString("productName");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    productName1 = new String[listBiller1.size()];
                    for (int j = 0; j < listBiller1.size(); j++) {
                        productName1[j] = listBiller1.get(j).productName;
                    }
                }

                // The spinner gets its adapter only here, after the product list arrives, and it
                // shows productName1 in array order.
                spinProductName1 = (Spinner) findViewById(R.id.spinprovinsipdam);
                adapterProduct1 = new ArrayAdapter<String>(
                        PaymentPDAMInputActivity.this, R.layout.simlee_spinner_item_new, productName1);
                adapterProduct1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinProductName1.setAdapter(adapterProduct1);


                // The input watcher and the back, inquiry and spinner listeners are attached only
                // once the product list has been parsed. Before that, none of these controls has a
                // handler set here.
                etinputnowater.addTextChangedListener(new PdamInputTextWatcher(this));
                btnback.setOnClickListener(new PdamInputBackListener(this));
                btnnext.setOnClickListener(new PdamWaterInquiryListener(this));
                submittamagihan.setOnClickListener(new PdamWaterInquiry2Listener(this));
                spinProductName1.setOnItemSelectedListener(new PdamBillerSpinnerListener(this));


            } else if (currentRequest.equals("inquiryWater")) {
                // A second check on top of handleErrorWithIb0002. If it fails, the branch returns
                // and the screen stays open.
                boolean successInquiryWater = AppUtils.handleErrorResponse(response, this);
                if (!successInquiryWater) return;
                extra.putString("inquiryWater", response);
                Intent intent = new Intent(PaymentPDAMInputActivity.this, PaymentPDAMDetailActivity.class);
                extra.putString("inputnowater", etinputnowater.getText().toString());
                // selectedProduct1 is dereferenced here, so it must be set before an inquiryWater
                // response arrives.
                extra.putString("billerCode", selectedProduct1.billerCode);
                extra.putString("productName", selectedProduct1.productName);
                extra.putString("productCode", selectedProduct1.productCode);
                intent.putExtras(extra);
                startActivity(intent);
                // finish closes this screen after the detail screen is started, so the detail
                // screen works only from the extras bundle.
                finish();

            } else if (currentRequest.equals("inquiryWater2")) {
                boolean successInquiryWater2 = AppUtils.handleErrorResponse(response, this);
                if (!successInquiryWater2) return;
                extra.putString("inquiryWater", response);
                Intent intent = new Intent(PaymentPDAMInputActivity.this, PaymentPDAMDetailActivity.class);
                extra.putString("inputnowater", etinputnowater.getText().toString());
                // Same as the inquiryWater branch, but the biller comes from billerCode2,
                // productName and productcode3 rather than from the spinner selection.
                extra.putString("billerCode", billerCode2);
                extra.putString("productName", productName);
                extra.putString("productCode", productcode3);
                intent.putExtras(extra);
                startActivity(intent);
                finish();

            } else if (currentRequest.equals("daftarFav")) {
                extra.putString("ListFavCon", response);
                System.out.println("masu list pdam " + response);
                respfavwater = new ArrayList<>();
                respfavwater = new ArrayList<>();
                try {
                    // Maps id to count, customerReference to title, data1 to body, data2 to
                    // iconUrl, data3 to actionUrl and data5 to message. billerName, customerId,
                    // data4 and transactionType are read and discarded, but a missing key still
                    // throws and ends the loop.
                    JSONArray arrayObj = new JSONArray(response);
                    for (int i = 0; i < arrayObj.length(); i++) {
                        ResponseInfo resppdam = new ResponseInfo();

                        resppdam.count = arrayObj.getJSONObject(i).getInt("id");
                        arrayObj.getJSONObject(i).getString("billerName");
                        arrayObj.getJSONObject(i).getString("customerId");
                        resppdam.title = arrayObj.getJSONObject(i).getString("customerReference");
                        resppdam.body = arrayObj.getJSONObject(i).getString("data1");
                        resppdam.iconUrl = arrayObj.getJSONObject(i).getString("data2");
                        resppdam.actionUrl = arrayObj.getJSONObject(i).getString("data3");
                        arrayObj.getJSONObject(i).getString("data4");
                        resppdam.message = arrayObj.getJSONObject(i).getString("data5");
                        arrayObj.getJSONObject(i).getString("transactionType");

                        respfavwater.add(resppdam);
                    }
                } catch (JSONException e) {
                }


                // An empty list shows the favpdam label and returns before the adapter, swipe
                // handler and search watcher are installed.
                if (respfavwater.size() == 0) {
                    favpdam.setVisibility(View.VISIBLE);
                    rvfavwatercon.setVisibility(View.GONE);
                    return;
                } else {
                    favpdam.setVisibility(View.GONE);
                    rvfavwatercon.setVisibility(View.VISIBLE);
                }

                // Taps on a favourite are handed to PdamInquiryCallback, which receives this
                // activity.
                favoriteItemCallback = new PdamInquiryCallback(this);
                layoutManagerfav = new LinearLayoutManager(PaymentPDAMInputActivity.this, LinearLayoutManager.VERTICAL, false);
                rvfavwatercon.setLayoutManager(layoutManagerfav);
                mAdapterfav = new FavoriteAdapter(PaymentPDAMInputActivity.this, respfavwater, favoriteItemCallback);
                rvfavwatercon.setItemAnimator(new DefaultItemAnimator());
                rvfavwatercon.setAdapter(mAdapterfav);


                // Left swipe only; drag is disabled by the 0 drag flags. Swipes are reported to
                // onSwiped.
                ProxySwipeCallback swipeHandlerfav = new ProxySwipeCallback(0, ItemTouchHelper.LEFT, this);
                ItemTouchHelper itemTouchHelper = new ItemTouchHelper(swipeHandlerfav);
                itemTouchHelper.attachToRecyclerView(rvfavwatercon);


                // A new search watcher is added each time a non-empty favourites response is
                // handled.
                etsearchfavwater.addTextChangedListener(new PdamSearchTextWatcher(this));

            } else if (currentRequest.equals("historyList")) {
                // A historyList response is accepted and ignored.
                return;
            }
        }

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_nontaglis_nh);
        headerBarTextView = (TextView) findViewById(R.id.title_toolbar);
        headerBarTextView.setText("PDAM");
        btnback = (ImageView) findViewById(R.id.toolbar_back);
        etinputnowater = (EditText) findViewById(R.id.etinputnowater);

        containerGrup = (LinearLayout) findViewById(R.id.container_grup);
        // Starting state: the favourites label is shown and the list hidden until the daftarFav
        // branch chooses one. The next and submittamagihan buttons start hidden.
        favpdam = (TextView) findViewById(R.id.favpdam);
        favpdam.setVisibility(View.VISIBLE);
        btnnext = (TextView) findViewById(R.id.next);
        btnnext.setVisibility(View.GONE);
        submittamagihan = (TextView) findViewById(R.id.submittamagihan);
        submittamagihan.setVisibility(View.GONE);
        searchfav = (TextView) findViewById(R.id.searchfav);
        searchfav.setVisibility(View.VISIBLE);
        rvfavwatercon = (RecyclerView) findViewById(R.id.rvfavwatercon);
        rvfavwatercon.setVisibility(View.GONE);
        etsearchfavwater = (EditText) findViewById(R.id.etsearchfavwater);

        containerGrup.setVisibility(View.VISIBLE);
        containerFooter = (LinearLayout) findViewById(R.id.container_footer_detail);
        containerFooter.setVisibility(View.VISIBLE);

        TextView PDAMketagihan = (TextView) findViewById(R.id.pdamket);
        TextView tvharga = (TextView) findViewById(R.id.tvharga);
        TextView tvnomortoken = (TextView) findViewById(R.id.tvnomortoken);
        infoLabel = (TextView) findViewById(R.id.info_label);

        viewPager = (ViewPager) findViewById(R.id.view_pager);
        // One page holding a PrepaidTransactionFragment titled "Pembayaran". The fragment and its
        // title are added at the same index so that getPageTitle matches getItem.
        PageAdapter pageAdapter = new PageAdapter(getSupportFragmentManager());
        PrepaidTransactionFragment dashboardFragment = new PrepaidTransactionFragment();
        pageAdapter.mFragments.add(dashboardFragment);
        pageAdapter.mFragmentTitles.add("Pembayaran");
        viewPager.setAdapter(pageAdapter);


        // Without launch extras, extra stays null and no accountDefault value is recorded.
        if (getIntent().getExtras() != null) {
            extra = getIntent().getExtras();
            // The session's config supplies field2, which is stored under "accountDefault" for
            // later screens.
            accountDefault = SessionState.instance.config;
            System.out.println("ISI portfolioDefault " + accountDefault.field2);
            extra.putString("accountDefault", accountDefault.field2);
        }


        // Set before the request is sent so that the first response is parsed as the product list.
        currentRequest = "productList";
        IdentityRecord identity = new LocalRecordStore(this).loadIdentity();
        String imei = AppUtils.getDeviceId(this);
        String url = "https://bank.example/ib/rest/" + "payment/getProductListPost";
        StringBuilder sbUrl = new StringBuilder();
        sbUrl.append(url);


        try {
            List<NameValuePair> postParams = new ArrayList<NameValuePair>();
            // Sends customerId, deviceId, sessionId and transactionType "80" as a URL-encoded
            // form. If building the entity throws UnsupportedEncodingException, nothing is sent
            // and the request chain never starts.
            postParams.add(new BasicNameValuePair("customerId",identity.minAmount.toString()));
            postParams.add(new BasicNameValuePair("deviceId",imei));
            postParams.add(new BasicNameValuePair("sessionId",SessionState.instance.sessionId));
            postParams.add(new BasicNameValuePair("transactionType","80"));

            UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(postParams);
            url = sbUrl.toString();
            String requestDump = sbUrl.toString() + "=======" + postParams.toString();
            // This activity is passed as the callback, so the reply arrives in onResult with
            // currentRequest still "productList".
            new HttpPostTask(
                    PaymentPDAMInputActivity.this,
                    PaymentPDAMInputActivity.this)
                    .execute(url, 2, formEntity);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }



    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }



    /**
     * Pager adapter backed by two public lists that callers fill before setAdapter. Titles and
     * fragments are looked up by the same position, so both lists must grow together.
     */
    public static class PageAdapter extends FragmentPagerAdapter {
        public final List<Fragment> mFragments = new ArrayList<>();
        public final List<String> mFragmentTitles = new ArrayList<>();

        public PageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // The page count comes from mFragments alone, so a missing title shows up only when
            // getPageTitle is asked for that position.
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitles.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }
    }


    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction, int position) {
        if (viewHolder instanceof FavoriteAdapter.FavoriteViewHolder) {
            final ResponseInfo deletedModel = respfavwater.get(viewHolder.getAdapterPosition());
            final int deletedPosition = viewHolder.getAdapterPosition();
            mAdapterfav.deleteFavorite(viewHolder.getAdapterPosition());
        }
    }

}
