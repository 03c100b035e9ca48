/*
 * Entry screen for a PLN Nontaglist payment: the user types a customer number and sees saved
 * favorites, plus a pager holding a past-transactions page. onCreate sends a favorites request
 * straight away with requestType "daftarFav". onResult branches on requestType, so that public
 * field must name the request in flight when its response arrives. An accepted "inquiryNtl"
 * response is put into the extras bundle together with the typed number and forwarded to
 * PaymentNTLDetailActivity, and the same bundle then travels on through the detail and PIN
 * screens.
 */
package com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.nontaglist;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import androidx.recyclerview.widget.ItemTouchHelper;

import com.elrobex.bankntt.mb.nttmobile.R;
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
import app.billing.history.LastTransaction8AFragment;
import app.ui.payment.nontaglist.NtlInputBackClickListener;
import app.ui.payment.nontaglist.NtlInputLengthWatcher;
import app.ui.payment.nontaglist.NtlInquiryClickListener;
import app.ui.payment.nontaglist.NtlSearchWatcher;
import app.ui.payment.nontaglist.NtlSuggestionPicker;
import app.util.AppUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

public class PaymentNTLInputActivity extends BaseSessionActivity implements TaskCallback<Object>, ProxySwipeCallback.SwipeActionListener {

    public TextView titleText;
    public Bundle extras;
    /**
     * Rebuilt on each favorites response, and its indices match the adapter positions that
     * onSwiped uses.
     */
    public List<ResponseInfo> favorites;
    public List<ResponseInfo> favoriteItems = new ArrayList<>();
    public Portfolio defaultAccount;
    public TextView submitButton;
    public ImageView backButton;

    public EditText numberInput;
    public LinearLayout favoritesContainer;
    public LinearLayout tabsContainer;
    public EditText searchInput;
    public TextView emptyText;

    public ViewPager viewPager;
    public RecyclerView favoritesList;
    public FavoriteAdapter favoritesAdapter;
    public FavoriteAdapter.FavoriteSelectionListener favoritesListener;
    public LinearLayoutManager favoritesLayoutManager;
    public TextView inputButton;
    /**
     * onResult recognises "daftarFav", "inquiryNtl" and "historyList"; any other value leaves a
     * response unhandled.
     */
    public String requestType;
    public int selectedIndex = 0;
    public String inquiryNumber;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_payment_nontaglist_input2);
        Boolean flag = false;

        titleText = findViewById(R.id.titleLayout);
        titleText.setText("PLN Nontaglist");

        backButton = findViewById(R.id.backButton);

        numberInput = findViewById(R.id.nonTagListInput);
        inputButton = findViewById(R.id.inputButton);
        inputButton.setVisibility(View.VISIBLE);
        submitButton = findViewById(R.id.confirmButton);
        // The submit button, which starts the inquiry, starts out hidden.
        submitButton.setVisibility(View.GONE);

        emptyText = findViewById(R.id.emptyText);
        // The empty message shows until a favorites response has at least one entry.
        emptyText.setVisibility(View.VISIBLE);
        favoritesList = findViewById(R.id.favoritesList);
        favoritesList.setVisibility(View.GONE);
        searchInput = findViewById(R.id.ttSearch);
        tabsContainer = findViewById(R.id.tabs_container);
        tabsContainer.setVisibility(View.VISIBLE);
        favoritesContainer = findViewById(R.id.scrollviewcontainer_favorites);
        favoritesContainer.setVisibility(View.VISIBLE);


        TextView tabFrequentT = findViewById(R.id.Gtransaksi);
        TextView tabFavoriteS = findViewById(R.id.Rekening);
        TextView tabRecentRecipients = findViewById(R.id.Tagihan);
        viewPager = findViewById(R.id.viewPager);
        PaymentPagerAdapter pagerAdapter = new PaymentPagerAdapter(getSupportFragmentManager());
        LastTransaction8AFragment lastTransaction8A = new LastTransaction8AFragment();
        // The page and its title are added as a pair, as PaymentPagerAdapter requires.
        pagerAdapter.pages.add(lastTransaction8A);
        pagerAdapter.titles.add("Pembayaran");
        viewPager.setAdapter(pagerAdapter);


        if (getIntent().getExtras() != null){
            extras = getIntent().getExtras();
            // The default account comes from the session config, and its field2 is stored as
            // "accountDefault" so the detail screen can mark it. Without intent extras this step
            // is skipped and extras stays null.
            defaultAccount = SessionState.instance.config;
            System.out.println("ISI portfolioDefault "+defaultAccount.field2);
            extras.putString("accountDefault", defaultAccount.field2);
        }

        numberInput.addTextChangedListener(new NtlInputLengthWatcher(this));
        backButton.setOnClickListener(new NtlInputBackClickListener(this));
        submitButton.setOnClickListener(new NtlInquiryClickListener(this));

        // Set before the request goes out so onResult reads the response as a favorites list.
        requestType = "daftarFav";
        LocalRecordStore localRecordStore = new LocalRecordStore(this);
        IdentityRecord identity = localRecordStore.loadRecord();

        String deviceId = AppUtils.getDeviceId(this);
        StringBuilder urlBuilder = new StringBuilder();

        urlBuilder.append("https://ibank.bank.example/ib/rest/").append("payment/registersallPost");
        try{
            List<NameValuePair> nameValuePairList = new ArrayList<>();
            // The customer id sent is the stored record's minAmount, as a string.
            nameValuePairList.add(new BasicNameValuePair("customerId", identity.minAmount.toString()));
            nameValuePairList.add(new BasicNameValuePair("deviceId", deviceId));
            nameValuePairList.add(new BasicNameValuePair("sessionId", SessionState.instance.sessionId));
            nameValuePairList.add(new BasicNameValuePair("transactionType", "8A"));

            // The parameters are sent as a URL-encoded form body. UnsupportedEncodingException
            // comes from this constructor.
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(nameValuePairList);
            String requestSummary = urlBuilder.toString()+"======="+nameValuePairList.toString();
            HttpPostTask httpPostTask = new HttpPostTask(this, this);
            // This activity is passed as the task's callback, so the response arrives in onResult.
            httpPostTask.execute(urlBuilder.toString(), 2, entity);

        } catch (UnsupportedEncodingException e) {
            // On an encoding failure no request goes out, and the empty message stays visible.
            e.printStackTrace();
        }
    }

    /**
     * result[0] is the response body. Nothing happens unless AppUtils.handleErrorWithIb0002 accepts it.
     * The "historyList" branch does nothing.
     */
    @Override
    public void onResult(Object... result) {
        String data = (String) result[0];

        if(AppUtils.handleErrorWithIb0002(data, this)){
            if (requestType.equals("inquiryNtl")){
                if(AppUtils.handleErrorResponse(data, this)){
                    // The detail screen reads both keys: the raw response under "inquiryNtl" and
                    // the typed number under "inputnontl".
                    extras.putString("inquiryNtl", data);
                    Intent intent = new Intent(this, PaymentNTLDetailActivity.class);
                    String numberPln = numberInput.getText().toString();
                    extras.putString("inputnontl", numberPln);
                    intent.putExtras(extras);
                    startActivity(intent);
                    // This screen is finished. The detail screen's back handler starts a fresh
                    // instance of it.
                    finish();
                }

            } else if (requestType.equals("daftarFav")){
                // extras is null when the screen was opened without extras, so a bundle is created
                // here to hold "ListFavCon".
                if (extras == null) {
                    extras = new Bundle();
                }
                extras.putString("ListFavCon", data);
                favorites = new ArrayList<>();
                favorites = new ArrayList<>();
                try{

                    // getInt and getString throw when a key is missing, and the catch below ends
                    // parsing quietly, so favorites keeps only the entries before the first bad
                    // one. For example, with three entries where the second lacks "data5", only
                    // the first is shown.
                    JSONArray array = new JSONArray(data);
                    for (int i = 0; i < array.length(); i++) {
                        ResponseInfo info = new ResponseInfo();
                        info.count = array.getJSONObject(i).getInt("id");
                        String billerName = array.getJSONObject(i).getString("billerName");
                        String customerId = array.getJSONObject(i).getString("customerId");
                        info.title = array.getJSONObject(i).getString("customerReference");
                        info.body = array.getJSONObject(i).getString("data1");
                        info.iconUrl = array.getJSONObject(i).getString("data2");
                        info.actionUrl = array.getJSONObject(i).getString("data3");
                        String favoriteId = array.getJSONObject(i).getString("data4");
                        info.message = array.getJSONObject(i).getString("data5");
                        String paymentCode = array.getJSONObject(i).getString("transactionType");


                        favorites.add(info);

                    }
                } catch (JSONException ignored) {

                }

                // An empty or unparseable response shows the empty message instead of the list.
                if (favorites.size() == 0){
                    emptyText.setVisibility(View.VISIBLE);
                    favoritesList.setVisibility(View.GONE);
                } else {
                    emptyText.setVisibility(View.GONE);
                    favoritesList.setVisibility(View.VISIBLE);

                    // The listener, layout manager, adapter and swipe helper are all created again
                    // on each non-empty favorites response.
                    favoritesListener = new NtlSuggestionPicker(this);
                    favoritesLayoutManager = new LinearLayoutManager(PaymentNTLInputActivity.this, RecyclerView.VERTICAL, false);
                    favoritesList.setLayoutManager(favoritesLayoutManager);
                    favoritesAdapter = new FavoriteAdapter(this, favorites, favoritesListener);
                    favoritesList.setItemAnimator(new DefaultItemAnimator());
                    favoritesList.setAdapter(favoritesAdapter);

                    // no drag directions, swipe to the left only
                    ProxySwipeCallback callback = new ProxySwipeCallback(0, 4, this);
                    ItemTouchHelper swipeDel = new ItemTouchHelper(callback);
                    swipeDel.attachToRecyclerView(favoritesList);

                    // The search watcher is attached only when there are favorites to filter.
                    searchInput.addTextChangedListener(new NtlSearchWatcher(this));

                }
            } else if (requestType.equals("historyList")){
            }
        }

    }

    /**
     * Page adapter backed by two parallel lists. getCount() returns the page count, getPageTitle(int) returns the
     * title at that position, and getItem(int) returns the page. Pages and titles must therefore be
     * added in pairs, or getPageTitle(int) will index past the end of titles.
     */
    public static class PaymentPagerAdapter extends FragmentPagerAdapter {
        public final List<Fragment> pages = new ArrayList<>();
        public final List<String> titles = new ArrayList<>();

        public PaymentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            return pages.get(position);
        }
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction, int position) {
        if (viewHolder instanceof FavoriteAdapter.FavoriteViewHolder) {
            ResponseInfo selectedItem = favorites.get(viewHolder.getAdapterPosition());
            viewHolder.getAdapterPosition();
            favoritesAdapter.deleteFavorite(viewHolder.getAdapterPosition());
        }
    }

    @Override
    public void onBackPressed() {
        // Default behaviour only. The on-screen back button has its own listener,
        // NtlInputBackClickListener.
        super.onBackPressed();
    }
}
