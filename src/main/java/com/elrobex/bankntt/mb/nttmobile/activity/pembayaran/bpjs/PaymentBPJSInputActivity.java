/*
 * Entry screen for a BPJS Kesehatan payment: the user enters a customer reference, picks a number
 * of months and runs the inquiry. onCreate copies the session's default account into extras, sets
 * up views, and at once posts a request for saved favourites with pendingAction "daftarFav".
 * pendingAction is the state that tells onResult how to read a reply: the inquiry click sets it to
 * "inquiryBpjsK", and that branch forwards the reply to PaymentBPJSDetailActivity as "rest_result"
 * along with extras. Favourites fill a list that can be swiped left to delete.
 */
package com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.bpjs;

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

import app.model.IdentityRecord;
import app.model.Portfolio;
import app.model.ResponseInfo;
import app.net.HttpPostTask;
import app.net.TaskCallback;
import app.session.SessionState;
import app.transfer.adapter.FavoriteAdapter;
import app.transfer.adapter.ProxySwipeCallback;
import app.listing.storage.LocalRecordStore;
import app.ui.base.BaseSessionActivity;
import app.ui.payment.bpjs.BpjsInputLengthWatcher;
import app.ui.payment.bpjs.BpjsProviderSelectListener;
import app.ui.payment.bpjs.BpjsSearchWatcher;
import app.ui.payment.bpjs.BpjsSuggestionPicker;
import app.billing.history.LatestTransferFragment;
import app.util.AppUtils;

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
 * Receives network replies, view clicks and swipe events on the favourites list.
 */
public class PaymentBPJSInputActivity extends BaseSessionActivity implements TaskCallback<Object>, View.OnClickListener, ProxySwipeCallback.SwipeActionListener {
    public TextView emptyText, inquiryButton, payButton, titleText;
    public ImageView backButton;
    public RecyclerView favoritesRecycler;
    /**
     * Rebuilt on every favourites reply; onSwiped indexes it by adapter position.
     */
    public List<ResponseInfo> favorites;
    public LinearLayoutManager layoutManager;
    public FavoriteAdapter favoritesAdapter;
    public FavoriteAdapter.FavoriteSelectionListener favoriteListener;
    public ViewPager pager;
    public Spinner monthSpinner;

    public EditText billCodeInput, customerRefInput;
    public LinearLayout inquiryPanel, favoritesPanel;
    public Intent pendingIntent = null;
    public int selectedTab;
    public Bundle extras;

    /**
     * Decides which onResult branch handles the next reply, by its value when the reply arrives
     * rather than by which request produced it.
     */
    public String pendingAction, customerIdText;

    /**
     * Taken from SessionState.instance.config; its field2 is used as the account number.
     */
    public Portfolio defaultPortfolio;

    public List<ResponseInfo> favoriteItems = new ArrayList<>();

    @Override
    public void onResult(final Object... target) {
        String result = (String) target[0];

        if (AppUtils.handleErrorWithIb0002(result, this)) {
            if (AppUtils.handleErrorResponse(result, this)) {
                if ("inquiryBpjsK".equals(pendingAction)) {
                    pendingIntent = new Intent(this, PaymentBPJSDetailActivity.class);
                    pendingIntent.putExtra("rest_result", result);
                    pendingIntent.putExtra("inputKodeBayar", customerRefInput.getText().toString().trim());
                    extras.putString("inputnohp", customerRefInput.getText().toString().trim());
                    extras.putString("transactionType", "8l");
                    extras.putString("bpjs", "1");
                    pendingIntent.putExtras(extras);
                    startActivity(pendingIntent);
                    finish();
                }else if ("daftarFav".equals(pendingAction)) {
                    // The raw favourites reply is kept in extras and so also reaches the detail
                    // screen when the inquiry later forwards extras.
                    extras.putString("ListFavCon", result);
                    favorites = new ArrayList<>();
                    favorites = new ArrayList<>();
                    try {
                        // Each element needs id as an int and every key read below, including
                        // those whose values are discarded; a missing key throws and leaves only
                        // the favourites parsed before it. customerReference becomes title, data1
                        // body, data2 iconUrl, data3 actionUrl and data5 message.
                        JSONArray listDatas = new JSONArray(result);
                        for (int i = 0; i < listDatas.length(); i++) {
                            ResponseInfo item = new ResponseInfo();
                            item.count = listDatas.getJSONObject(i).getInt("id");
                            listDatas.getJSONObject(i).getString("billerName");
                            listDatas.getJSONObject(i).getString("customerId");
                            item.title = listDatas.getJSONObject(i).getString("customerReference");
                            item.body = listDatas.getJSONObject(i).getString("data1");
                            item.iconUrl = listDatas.getJSONObject(i).getString("data2");
                            item.actionUrl = listDatas.getJSONObject(i).getString("data3");
                            listDatas.getJSONObject(i).getString("data4");
                            item.message = listDatas.getJSONObject(i).getString("data5");
                            listDatas.getJSONObject(i).getString("transactionType");
                            favorites.add(item);
                        }
                    } catch (final JSONException e) {
                        e.printStackTrace();
                    }
                    // An empty or unparsable reply shows the no-favourites text and hides the list
                    // panel.
                    if(favorites.size() == 0){
                        emptyText.setVisibility(View.VISIBLE);
                        favoritesPanel.setVisibility(View.GONE);
                    }else {
                        emptyText.setVisibility(View.GONE);
                        favoritesPanel.setVisibility(View.VISIBLE);
                        favoritesRecycler.setVisibility(View.VISIBLE);
                        favoriteListener = new BpjsSuggestionPicker(PaymentBPJSInputActivity.this);
                        layoutManager = new LinearLayoutManager(PaymentBPJSInputActivity.this,
                                LinearLayoutManager.VERTICAL, false);
                        favoritesRecycler.setLayoutManager(layoutManager);
                        favoritesAdapter = new FavoriteAdapter(PaymentBPJSInputActivity.this, favorites, favoriteListener);
                        favoritesRecycler.setItemAnimator(new DefaultItemAnimator());
                        favoritesRecycler.setAdapter(favoritesAdapter);
                        // Drag directions are 0 and swipe is left only. A swipe ends in
                        // onSwiped.
                        ProxySwipeCallback swipeController = new ProxySwipeCallback(0, ItemTouchHelper.LEFT, this);
                        ItemTouchHelper itemTouchhelper = new ItemTouchHelper(swipeController);
                        itemTouchhelper.attachToRecyclerView(favoritesRecycler);
                        // Added only when a non-empty favourites list arrives, and onCreate
                        // requests favourites once.
                        billCodeInput.addTextChangedListener(new BpjsSearchWatcher(PaymentBPJSInputActivity.this));
                    }
                }
            }
        }
    }

    @Override
    public void onClick(final View v) {
        if (v == payButton){
        } else if (v == backButton){
            onBackPressed();
        } else if (v == inquiryButton) {
            pendingAction = "inquiryBpjsK";
            SessionState sessionState = SessionState.instance;
            LocalRecordStore recordStore = new LocalRecordStore(this);
            IdentityRecord localAuth = recordStore.loadRecord();
            String deviceId = AppUtils.getDeviceSignature(this);
            JSONObject json = new JSONObject();
            StringBuilder url = new StringBuilder();
                    try {
                // The account comes from defaultPortfolio, so this branch needs the screen to have
                // been started with extras.
                json.put("accountNumber", defaultPortfolio.field2);
                json.put("customerReference", customerRefInput.getText().toString().trim());
                // The month value sent is the spinner's displayed text from arrays_month, trimmed.
                json.put("jumlahBulan", monthSpinner.getSelectedItem().toString().trim());
                url.append("https://ibank.example/ib/rest/").append("payment/inquiryBpjskesPost");
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("customerId", localAuth.minAmount.toString()));
                params.add(new BasicNameValuePair("deviceId", deviceId));
                params.add(new BasicNameValuePair("sessionId", sessionState.sessionId));
                params.add(new BasicNameValuePair("json", json.toString()));
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params);
            HttpPostTask task = new HttpPostTask(PaymentBPJSInputActivity.this, PaymentBPJSInputActivity.this);
            // The reply returns to onResult, where pendingAction "inquiryBpjsK" routes it to the
            // detail screen.
            task.execute(url.toString(), 2, entity);
        } catch (final JSONException | UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f_payment_bpjs_two_input);
        if(getIntent().getExtras() != null) {
            extras = getIntent().getExtras();
            // The session's primary account (config) becomes the default. Its number is stored as
            // "accountDefault" for comparison on the detail screen.
            defaultPortfolio = SessionState.instance.config;
            System.out.println("ISI portfolioDefault " + defaultPortfolio.field2);
            extras.putString("accountDefault", defaultPortfolio.field2);
        }
        titleText = (TextView) findViewById(R.id.titleText);
        titleText.setText("BPJS Kesehatan");

        // The field payButton is bound to the view with id inquiryButton and starts visible.
        payButton = (TextView) findViewById(R.id.inquiryButton);
        payButton.setVisibility(View.VISIBLE);
        payButton.setOnClickListener(this);

        emptyText = (TextView) findViewById(R.id.noFavoriteText);
        emptyText.setVisibility(View.VISIBLE);

        // The field inquiryButton, which sends the inquiry, is bound to the view with id
        // confirmButton and starts hidden.
        inquiryButton = (TextView) findViewById(R.id.confirmButton);
        inquiryButton.setVisibility(View.GONE);
        inquiryButton.setOnClickListener(this);

        backButton = (ImageView) findViewById(R.id.imgBack);
        backButton.setOnClickListener(this);

        favoritesRecycler = (RecyclerView) findViewById(R.id.favoritesRecycler);
        favoritesRecycler.setVisibility(View.GONE);

        favoritesPanel = (LinearLayout) findViewById(R.id.footerLayout);
        inquiryPanel = (LinearLayout) findViewById(R.id.inputLayout);

        billCodeInput = (EditText) findViewById(R.id.searchText);

        pager = (ViewPager) findViewById(R.id.pager);

        // The pager holds a single tab, LatestTransferFragment, titled "Pembayaran".
        TabPagerAdapter tabPagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        LatestTransferFragment latestTransferFragment = new LatestTransferFragment();
        tabPagerAdapter.fragments.add(latestTransferFragment);
        tabPagerAdapter.pageTitles.add("Pembayaran");
        pager.setAdapter(tabPagerAdapter);

        monthSpinner = (Spinner) findViewById(R.id.monthSpinner);
        ArrayAdapter<String> monthAdapter = new ArrayAdapter<>(
                PaymentBPJSInputActivity.this,
                R.layout.account_spinner_dropdown, getResources()
                .getStringArray(R.array.arrays_month));
        monthAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        monthSpinner.setAdapter(monthAdapter);
        monthSpinner.setOnItemSelectedListener(new BpjsProviderSelectListener(PaymentBPJSInputActivity.this));

        customerRefInput = (EditText) findViewById(R.id.billCodeInput);
        customerRefInput.addTextChangedListener(new BpjsInputLengthWatcher(PaymentBPJSInputActivity.this));

        // The saved BPJS favourites (transaction type 8l) are asked for when the screen opens, and
        // onResult lists them in its daftarFav branch.
        pendingAction = "daftarFav";
        // The stored identity's minAmount string is sent as customerId, as in the inquiry request.
        IdentityRecord identity = new LocalRecordStore(this).loadRecord();
        try {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("customerId", identity.minAmount.toString()));
            params.add(new BasicNameValuePair("deviceId", AppUtils.getDeviceSignature(this)));
            params.add(new BasicNameValuePair("sessionId", SessionState.instance.sessionId));
            params.add(new BasicNameValuePair("transactionType", "8l"));
            // pendingAction was set just above, so this reply is handled by the daftarFav branch
            // of onResult.
            new HttpPostTask(this, this).execute("https://ibank.example/ib/rest/payment/registersallPost", 2, new UrlEncodedFormEntity(params));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int i, int i2) {
        if (viewHolder instanceof FavoriteAdapter.FavoriteViewHolder){
            ResponseInfo deletedCourse = favorites.get(viewHolder.getAdapterPosition());

            int deletedCourseIndex = viewHolder.getAdapterPosition();

            favoritesAdapter.deleteFavorite(viewHolder.getAdapterPosition());
        }
    }

    /**
     * fragments and pageTitles are parallel lists: entries must be added in pairs, since the count
     * comes from fragments and getPageTitle indexes pageTitles with the same position.
     */
    public static class TabPagerAdapter extends FragmentPagerAdapter {
        public final List<Fragment> fragments = new ArrayList<>();
        public final List<String> pageTitles = new ArrayList<>();

        public TabPagerAdapter(FragmentManager fm) {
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
            return pageTitles.get(position);
        }
    }

}
