/*
 * Shows the PLN postpaid number-entry screen and, as soon as it is created, asks the server for
 * the customer's saved favorites. onCreate binds the views and installs a one-page pager along
 * with the input, back and inquiry listeners. It then sets requestType to "daftarFav" and posts
 * the customer, device and session identifiers through HttpPostTask, with this activity as the
 * callback. onResult branches on requestType. A favorites reply is parsed into ResponseInfo items
 * that fill a swipeable list, while an "inquiryPln" reply opens PaymentPLNDetailActivity. The
 * listener objects receive the activity itself, so they share its public fields, and onResult can
 * only tell which request answered by reading requestType.
 */
package com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.pln;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import androidx.fragment.app.FragmentPagerAdapter;

import app.transfer.adapter.FavoriteAdapter;
import app.transfer.adapter.ProxySwipeCallback;
import app.listing.storage.LocalRecordStore;
import app.model.IdentityRecord;
import app.model.Portfolio;
import app.model.ResponseInfo;
import app.net.HttpPostTask;
import app.net.TaskCallback;
import app.session.SessionState;
import app.ui.base.BaseSessionActivity;
import app.billing.history.PlnLastPaymentFragment;
import app.payment.pln.listener.PlnInputBackListener;
import app.payment.pln.listener.PlnInputItemCallback;
import app.payment.pln.listener.PlnInputTextWatcher;
import app.payment.pln.listener.PlnInquiryListener;
import app.payment.pln.listener.PlnSearchWatcher;
import app.util.AppUtils;

import com.elrobex.bankntt.mb.nttmobile.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

/**
 * Serves as its own network callback, through TaskCallback, and as the swipe listener for the
 * favorites list.
 */
public class PaymentPLNInputActivity extends BaseSessionActivity implements TaskCallback<Object>, ProxySwipeCallback.SwipeActionListener {
    public EditText accountNumberInput;
    public TextView clearButton;
    public TextView checkButton;
    public ImageView backButton;
    public TextView titleText;
    public FavoriteAdapter favoriteAdapter;
    public RecyclerView favoriteList;
    /**
     * Names the request whose reply onResult expects next, compared against "inquiryPln",
     * "daftarFav" and "historyList", so it must name the request in flight when a reply arrives.
     */
    public String requestType;
    /**
     * Holds the launching intent's extras plus "accountDefault" and, later, the raw favorites
     * reply under "ListFavCon". It is only assigned when the intent carried extras.
     */
    public Bundle favoriteState;

    public List<ResponseInfo> cachedFavorites = new ArrayList<>();
    public Portfolio defaultPortfolio;
    public FavoriteAdapter.FavoriteSelectionListener favoriteListener;
    public LinearLayoutManager layoutManager;
    public EditText searchInput;
    public int selectedIndex;
    public String savedText;
    public ViewPager viewPager;
    public LinearLayout footerLayout;
    public LinearLayout contentLayout;
    public TextView emptyText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payment_pln_main);
        Boolean isBack = false;

        titleText = findViewById(R.id.title_text);
        titleText.setText("PLN Postpaid");

        backButton = findViewById(R.id.back_button);
        accountNumberInput = findViewById(R.id.account_number_input);
        checkButton = findViewById(R.id.check_button);
        checkButton.setVisibility(View.VISIBLE);
        clearButton = findViewById(R.id.clear_button);
        clearButton.setVisibility(View.GONE);
        // The empty-state text starts visible and the list hidden; onResult swaps them once it
        // knows whether any favorites came back.
        emptyText = findViewById(R.id.empty_text);
        emptyText.setVisibility(View.VISIBLE);
        favoriteList = findViewById(R.id.favorite_list);
        favoriteList.setVisibility(View.GONE);
        searchInput = findViewById(R.id.search_input);
        contentLayout = findViewById(R.id.content_layout);
        contentLayout.setVisibility(View.VISIBLE);
        footerLayout = findViewById(R.id.footer_layout);
        footerLayout.setVisibility(View.VISIBLE);

        TextView firstTab = findViewById(R.id.first_tab);
        TextView secondTab = findViewById(R.id.second_tab);
        TextView thirdTab = findViewById(R.id.third_tab);
        viewPager = findViewById(R.id.view_pager);

        // Setup ViewPager with fragments
        PaymentPagerAdapter adapter = new PaymentPagerAdapter(getSupportFragmentManager());
        // The pager holds a single page, the last-payment fragment, and its title is added at the
        // same index because getPageTitle reads titles by the fragment's position.
        adapter.fragments.add(new PlnLastPaymentFragment());
        adapter.titles.add("Pembayaran");

        viewPager.setAdapter(adapter);

        // Only when extras exist is favoriteState set and the session's default portfolio field2
        // copied into it under "accountDefault".
        if (getIntent().getExtras() != null) {
            favoriteState = getIntent().getExtras();
        defaultPortfolio = SessionState.instance.config;

            System.out.println("ISI portfolioDefault "+defaultPortfolio.field2);
            favoriteState.putString("accountDefault", defaultPortfolio.field2);
        }

        accountNumberInput.addTextChangedListener(new PlnInputTextWatcher(PaymentPLNInputActivity.this));

        backButton.setOnClickListener(new PlnInputBackListener(PaymentPLNInputActivity.this));
        clearButton.setOnClickListener(new PlnInquiryListener(PaymentPLNInputActivity.this));

        // Load the saved PLN favorites of this customer
        requestType = "daftarFav";
        // The customerId sent below is the stored identity record's minAmount value, and the
        // device signature comes from AppUtils.
        LocalRecordStore recordStore = new LocalRecordStore(PaymentPLNInputActivity.this);
        IdentityRecord identityRecord = recordStore.loadRecord();
        String deviceId = AppUtils.getDeviceSignature(this);
        StringBuilder postUrl = new StringBuilder().append("https://ibank.bank.example/ib/rest/").append("payment/registersallPost");
        try {
            List<NameValuePair> nvps = new ArrayList<NameValuePair>();

            nvps.add(new BasicNameValuePair("customerId", identityRecord.minAmount.toString()));
            nvps.add(new BasicNameValuePair("deviceId", deviceId));
            nvps.add(new BasicNameValuePair("sessionId", SessionState.instance.sessionId));
            nvps.add(new BasicNameValuePair("transactionType", "81"));

            // Encoding the pairs as a form body can throw UnsupportedEncodingException. That is
            // the only failure caught here, and in that case no request is sent and the screen
            // keeps its empty state.
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(nvps);

            String serviceUrl = postUrl.toString();
            String showlog = postUrl.toString() + "=======" + nvps.toString();
            HttpPostTask task = new HttpPostTask(PaymentPLNInputActivity.this, this);
            // The call returns at once, and the server reply is delivered later to onResult as
            // params[0].
            task.execute(serviceUrl, 2, entity);
        } catch (UnsupportedEncodingException x) {
            x.printStackTrace();
        }

    }

    @Override
    public void onResult(Object... params) {
        // The first parameter is cast to String, so the task must deliver the response body in
        // that slot.
        String respon = (String) params[0];

        // Nothing happens unless this AppUtils check passes. The inquiry branch applies a second
        // check before leaving the screen.
        if (AppUtils.handleErrorWithIb0002(respon, PaymentPLNInputActivity.this)) {
            if (requestType.equals("inquiryPln")) {
                if (AppUtils.handleErrorResponse(respon, PaymentPLNInputActivity.this)) {
                    // The detail screen gets the unparsed reply and the number exactly as typed.
                    // finish() removes this screen, so going back from the detail screen does not
                    // return here.
                    Intent inquiry = new Intent(PaymentPLNInputActivity.this, PaymentPLNDetailActivity.class);
                    inquiry.putExtra("rest_result", respon);
                    inquiry.putExtra("inputnopln", accountNumberInput.getText().toString());
                    startActivity(inquiry);
                    finish();
                }
            } else if (requestType.equals("daftarFav")) {
                // The raw reply is stored in favoriteState, which requires that the launching
                // intent had extras, since favoriteState is only set in that case.
                favoriteState.putString("ListFavCon", respon);
                favorites = new ArrayList<>();

                favorites = new ArrayList<>();
                try {
                    // Each array element becomes one ResponseInfo: id goes to count,
                    // customerReference to title, data1 to body, data2 to iconUrl, data3 to
                    // actionUrl and data5 to message. The other keys are still read, so a missing
                    // one throws JSONException just as a missing stored key does.
                    org.json.JSONArray jsonArray = new org.json.JSONArray(respon);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        ResponseInfo information = new ResponseInfo();
                        information.count = jsonArray.getJSONObject(i).getInt("id");
                        jsonArray.getJSONObject(i).getString("billerName");
                        jsonArray.getJSONObject(i).getString("customerId");
                        information.title = jsonArray.getJSONObject(i).getString("customerReference");
                        information.body = jsonArray.getJSONObject(i).getString("data1");
                        information.iconUrl = jsonArray.getJSONObject(i).getString("data2");
                        information.actionUrl = jsonArray.getJSONObject(i).getString("data3");
                        jsonArray.getJSONObject(i).getString("data4");
                        information.message = jsonArray.getJSONObject(i).getString("data5");
                        jsonArray.getJSONObject(i).getString("transactionType");
                        favorites.add(information);
                    }

                } catch (JSONException e) {
                }

                // A JSONException stops parsing without a message, and the items parsed before the
                // bad element remain. For example, if the third of five elements lacks data5,
                // favorites holds two items and the list shows those two.
                if (favorites.size() == 0) {
                    emptyText.setVisibility(View.VISIBLE);
                    favoriteList.setVisibility(View.GONE);
                } else {

                    emptyText.setVisibility(View.GONE);
                    favoriteList.setVisibility(View.VISIBLE);
                    // The listener, layout manager, adapter, swipe helper and search watcher are
                    // only created when at least one favorite was parsed, so favoriteAdapter stays
                    // null after an empty reply.
                    favoriteListener = new PlnInputItemCallback(this);
                    layoutManager = new LinearLayoutManager(PaymentPLNInputActivity.this, LinearLayoutManager.VERTICAL,
                            false);
                    favoriteList.setLayoutManager(layoutManager);
                    favoriteAdapter = new FavoriteAdapter(PaymentPLNInputActivity.this, favorites, favoriteListener);
                    favoriteList.setItemAnimator(new DefaultItemAnimator());
                    favoriteList.setAdapter(favoriteAdapter);

                    // Swiping a favorite to the left deletes it
                    ProxySwipeCallback callback = new ProxySwipeCallback(0, ItemTouchHelper.LEFT, this);
                    ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
                    itemTouchHelper.attachToRecyclerView(favoriteList);

                    // A new search watcher is attached each time a non-empty favorites reply is
                    // handled.
                    searchInput.addTextChangedListener(new PlnSearchWatcher(this));
                }
            } else if (requestType.equals("historyList")) {

            }
        }
    }

    /**
     * Backs the list adapter. It is replaced by a fresh list on every favorites reply, and its
     * elements are read by adapter position in onSwiped.
     */
    public List<ResponseInfo> favorites;


    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction, int position) {
        // Only favorite rows react. Deletion uses the holder's current adapter position rather
        // than the position argument, and the adapter performs the removal.
        if (viewHolder instanceof FavoriteAdapter.FavoriteViewHolder) {
            favorites.get(viewHolder.getAdapterPosition());
            viewHolder.getAdapterPosition();
            favoriteAdapter.deleteFavorite(viewHolder.getAdapterPosition());
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    /**
     * Serves pages straight from two parallel public lists. getCount follows fragments, so every
     * fragment needs a title at the same index for getPageTitle to succeed.
     */
    public static class PaymentPagerAdapter extends FragmentPagerAdapter {
        public final List<Fragment> fragments = new ArrayList<>();
        public final List<String> titles = new ArrayList<>();

        public PaymentPagerAdapter(FragmentManager manager) {
            super(manager);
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
