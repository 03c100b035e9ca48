/*
 * Runs the first screen of a Samsat payment. It loads a biller list of nama and jenis pairs, then
 * the user's saved favorites. When the user asks for an inquiry, it passes the server's reply on
 * to PaymentSamsatDetailActivity. Every request goes through HttpPostTask with this activity as
 * the callback, so every reply arrives in onResult. The step field tells onResult which request a
 * reply answers: 1 for the biller list, 3 for the favorites and 2 for the inquiry. The favorites
 * request is sent only from inside the step-1 reply, so the two calls run in sequence. The extras
 * bundle from the launching intent collects values along the way and is handed whole to the next
 * screen.
 */
package com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.samsat;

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
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.elrobex.bankntt.mb.nttmobile.R;

import app.billing.history.LastTransaction8sFragment;
import app.listing.storage.LocalRecordStore;
import app.model.BillerItem;
import app.model.Portfolio;
import app.model.ResponseInfo;
import app.model.IdentityRecord;
import app.net.HttpPostTask;
import app.net.TaskCallback;
import app.payment.samsat.listener.SamsatNewInputTextWatcher;
import app.payment.samsat.listener.SamsatNewItemCallback;
import app.payment.samsat.listener.SamsatNewSearchWatcher;
import app.session.SessionState;
import app.transfer.adapter.FavoriteAdapter;
import app.transfer.adapter.ProxySwipeCallback;
import app.ui.base.BaseSessionActivity;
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
 * Acts as the callback for its own network tasks, its header buttons and swipes on favorite rows.
 * onClick tells the buttons apart by comparing the clicked view with the stored fields.
 */
public class PaymentNewSamsatInputActivity extends BaseSessionActivity implements TaskCallback<Object>,
        View.OnClickListener, ProxySwipeCallback.SwipeActionListener {
    /**
     * Extras from the launching intent. onCreate adds accountDefault, onResult adds ListFavCon and
     * the inquiry values, and the whole bundle is copied into the detail screen's intent. It stays
     * null when the intent carried no extras.
     */
    public Bundle extras;
    public TextView titleView;
    public TextView emptyView;
    public TextView addButton;
    public TextView inquiryButton;
    public ImageView backButton;
    public LinearLayout mainLayout, headerLayout;
    /**
     * Favorites parsed from the step-3 reply. The adapter and onSwiped both read this list, so
     * list positions and rows stay in the same order.
     */
    public List<ResponseInfo> favorites;
    /**
     * Parallel to billerNames: index i in one is index i in the other. This is how a spinner
     * position picks its BillerItem.
     */
    public List<BillerItem> billers;
    public Portfolio defaultPortfolio;
    public LinearLayoutManager layoutManager;
    public RecyclerView favoriteList;
    public TextView infoText;
    public LinearLayout pagerContainer;
    public ViewPager viewPager;
    public EditText searchEdit;
    public List<ResponseInfo> favoriteItems = new ArrayList<>();
    public FavoriteAdapter favoriteAdapter;
    public FavoriteAdapter.FavoriteSelectionListener favoriteListener;
    public Intent nextIntent = null;
    /**
     * Routes replies in onResult: 1 after the biller-list request, 3 once the favorites request is
     * sent, and 2 after the inquiry button. It must be set before each request goes out, because a
     * reply is matched to whatever value step holds when that reply arrives.
     */
    public int step;
    public EditText numberEdit;
    public String[] billerNames;
    public String pendingTag;
    public Spinner billerSpinner;
    public BillerItem billerItem;
    /**
     * The biller used for the inquiry and passed to the detail screen. It starts as the first
     * parsed biller and is replaced on each spinner selection.
     */
    public BillerItem selectedBiller;
    public int pageIndex;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_payment_new_samsat);
        // Everything in this block runs only when the launching intent carried extras. extras and
        // defaultPortfolio are set nowhere else, yet later steps write into extras and read
        // defaultPortfolio.field2.
        if ( getIntent().getExtras() != null) {
            extras = getIntent().getExtras();
            String getPortfolio = SessionState.instance.portfolioJson;
            final List<Portfolio> listAccountt = new ArrayList<Portfolio>();
            try {
                JSONArray jsonArray = new JSONArray(getPortfolio);
                for (int i = 0; i < jsonArray.length(); i++) {
                    Portfolio newdata = new Portfolio();
                    newdata.portfolioType = jsonArray.getJSONObject(i).getString("portfolioType");
                    newdata.portfolioId = jsonArray.getJSONObject(i).getLong("portfolioId");
                    newdata.field1 = jsonArray.getJSONObject(i).getString("field1");
                    newdata.accountNumber = jsonArray.getJSONObject(i).getString("field2");
                    newdata.field3 = jsonArray.getJSONObject(i).getString("field3");
                    newdata.field4 = jsonArray.getJSONObject(i).getString("field4");
                    if (jsonArray.getJSONObject(i).has("field5"))
                        newdata.field5 = jsonArray.getJSONObject(i).getString("field5");
                    newdata.currency = jsonArray.getJSONObject(i).getString("isoCurrency");
                    if (jsonArray.getJSONObject(i).has("jointStatus"))
                        newdata.jointStatus = jsonArray.getJSONObject(i).getString("jointStatus");
                    listAccountt.add(newdata);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The default account comes from the session config, not from the list parsed above.
            // Its field2 is stored as accountDefault so the detail screen can badge the matching
            // account.
            defaultPortfolio = SessionState.instance.config;
            System.out.println("ISI portfolioDefault " + defaultPortfolio.field2);
            extras.putString("accountDefault", defaultPortfolio.field2);
        }
        this.titleView = (TextView) findViewById(R.id.textview_title_header);
        this.titleView.setText("Samsat");
        this.addButton = (TextView) findViewById(R.id.button_header_add);
        this.addButton.setVisibility(View.VISIBLE);
        this.addButton.setOnClickListener(this);
        this.inquiryButton = (TextView) findViewById(R.id.button_header);
        this.inquiryButton.setVisibility(View.GONE);
        this.inquiryButton.setOnClickListener(this);
        backButton = (ImageView) findViewById(R.id.button_back);
        backButton.setOnClickListener(this);

        this.headerLayout = (LinearLayout) findViewById(R.id.layout_header);
        this.mainLayout = (LinearLayout) findViewById(R.id.main_layout);
        this.infoText = (TextView) findViewById(R.id.task_credit_deposit_infoText);

        this.pagerContainer = (LinearLayout) findViewById(R.id.layout_pager);
        this.viewPager = (ViewPager) findViewById(R.id.viewpager);

        // The pager holds a single page. Each fragment added to the adapter needs a matching
        // title, because getPageTitle reads titles at the same index.
        ViewPager pager = this.viewPager;
        final SamsatPagerAdapter adapter = new SamsatPagerAdapter(getSupportFragmentManager());
        final LastTransaction8sFragment step1 = new LastTransaction8sFragment();
        adapter.fragments.add(step1);
        adapter.titles.add("Pembayaran");
        pager.setAdapter(adapter);

        // Until the favorites reply arrives, the empty view shows and the list is hidden. onResult
        // swaps them once at least one favorite parses.
        emptyView = (TextView) findViewById(R.id.emptyElement);
        emptyView.setVisibility(View.VISIBLE);
        favoriteList = (RecyclerView) findViewById(R.id.favorite_list);
        favoriteList.setVisibility(View.GONE);
        searchEdit = (EditText) findViewById(R.id.text_filter);
        mainLayout.setVisibility(View.VISIBLE);
        headerLayout.setVisibility(View.VISIBLE);

        numberEdit = (EditText) findViewById(R.id.task_credit_card_inputAmount);
        // The watcher receives this activity instance, which gives it access to the public fields
        // declared above, such as inquiryButton, hidden just above.
        numberEdit.addTextChangedListener(new SamsatNewInputTextWatcher(PaymentNewSamsatInputActivity.this));

        // Step 1 marks the coming reply as the biller list.
        step = 1;
        LocalRecordStore lStore = new LocalRecordStore(PaymentNewSamsatInputActivity.this);
        IdentityRecord dataUser = lStore.loadRecord();
        String deviceId = AppUtils.getDeviceSignature(PaymentNewSamsatInputActivity.this);
        StringBuilder goalUrl = new StringBuilder();
        goalUrl.append("https://api.example/ib/rest/");
        goalUrl.append("payment/getJenisSamsatPost");
        try {
            List<NameValuePair> pairList = new ArrayList<>();
            // The stored record's minAmount, converted with toString, is sent as customerId. Every
            // request in this class uses the same three identifying fields.
            pairList.add(new BasicNameValuePair("customerId", dataUser.minAmount.toString()));
            pairList.add(new BasicNameValuePair("deviceId", deviceId));
            pairList.add(new BasicNameValuePair("sessionId", SessionState.instance.sessionId));
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(pairList);
            String urls[] = new String[]{goalUrl.toString()};
            // The request runs asynchronously. Its reply is delivered later to onResult, with the
            // response string as the first parameter.
            new HttpPostTask(PaymentNewSamsatInputActivity.this, PaymentNewSamsatInputActivity.this)
                    .execute(urls[0], 2, entity);
            System.out.println("REQ getJenisSamsatPost " + goalUrl.toString());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction, int position) {
        // Only favorite rows react to a swipe. The entry to delete is chosen by the holder's
        // adapter position, not by the position argument.
        if ((viewHolder instanceof FavoriteAdapter.FavoriteViewHolder)) {
            ResponseInfo name = this.favorites.get(viewHolder.getAdapterPosition());
            int id = viewHolder.getAdapterPosition();
            this.favoriteAdapter.deleteFavorite(viewHolder.getAdapterPosition());
        }
    }


    @Override
    public void onClick(View v) {
        // The add button has no action on this screen.
        if (v == addButton) {

        } else if (v == backButton) {
            onBackPressed();
        } else if (v == this.inquiryButton) {
            // Step is set to 2 before the request so that its reply takes the inquiry branch in
            // onResult.
            step = 2;
            LocalRecordStore lStore = new LocalRecordStore(PaymentNewSamsatInputActivity.this);
            IdentityRecord dataUser = lStore.loadRecord();
            String deviceId = AppUtils.getDeviceSignature(PaymentNewSamsatInputActivity.this);
            JSONObject object = new JSONObject();
            StringBuilder goalUrl = new StringBuilder();
            try {
                // This needs defaultPortfolio and selectedBiller to be set. defaultPortfolio is
                // set only when the screen was launched with extras, and selectedBiller only once
                // the biller list has parsed at least one entry.
                object.put("accountNumber",defaultPortfolio.field2);
                // The typed number is trimmed, so " 1234 " is sent as "1234".
                object.put("customerReference",numberEdit.getText().toString().trim());
                object.put("jenis",selectedBiller.getCode());
                goalUrl.append("https://api.example/ib/rest/");
                goalUrl.append("payment/inquirySamsatPost");
                List<NameValuePair> pairList = new ArrayList<>();
                pairList.add(new BasicNameValuePair("customerId", dataUser.minAmount.toString()));
                pairList.add(new BasicNameValuePair("deviceId", deviceId));
                pairList.add(new BasicNameValuePair("sessionId", SessionState.instance.sessionId));
                // The inquiry fields travel as one JSON string in the json form field, next to
                // customerId, deviceId and sessionId.
                pairList.add(new BasicNameValuePair("json", object.toString()));
                UrlEncodedFormEntity entity = new UrlEncodedFormEntity(pairList);
                String urls[] = new String[] { goalUrl.toString() };
                new HttpPostTask(this, this)
                        .execute(urls[0], 2, entity);

                System.out.println("REQ inquirySamsatPost "+ goalUrl.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onResult(Object... params) {
        String result = (String) params[0];
        System.out.println("RESULT SAMSAT " + (String) params[0]);
        // handleErrorWithIb0002 gates only the step-1 and step-3 branches. Its result does not
        // affect the step-2 check further down.
        if (AppUtils.handleErrorWithIb0002(result, this)) {
            if (step == 1) {
                System.out.println("ISI resultProdukSamsat " + result);
                // Step moves to 3 before the favorites request is sent, so that reply lands in the
                // step-3 branch. The biller list in the current reply is still parsed below during
                // this same call.
                step = 3;
                LocalRecordStore lStore = new LocalRecordStore(PaymentNewSamsatInputActivity.this);
                IdentityRecord dataUser = lStore.loadRecord();
                String deviceId = AppUtils.getDeviceSignature(PaymentNewSamsatInputActivity.this);
                StringBuilder goalUrl = new StringBuilder();
                goalUrl.append("https://api.example/ib/rest/");
                goalUrl.append("payment/registersallPost");
                try {
                    List<NameValuePair> pairList = new ArrayList<>();
                    pairList.add(new BasicNameValuePair("customerId", dataUser.minAmount.toString()));
                    pairList.add(new BasicNameValuePair("deviceId", deviceId));
                    pairList.add(new BasicNameValuePair("sessionId", SessionState.instance.sessionId));
                    // The same transaction type 8g is written into extras before the detail screen
                    // opens.
                    pairList.add(new BasicNameValuePair("transactionType", "8g"));
                    UrlEncodedFormEntity entity = new UrlEncodedFormEntity(pairList);
                    String urls[] = new String[]{goalUrl.toString()};
                    String variabels = goalUrl.toString() + "=======" + pairList.toString();
                    new HttpPostTask(PaymentNewSamsatInputActivity.this, PaymentNewSamsatInputActivity.this)
                            .execute(urls[0], 2, entity);
                    System.out.println("masuk registersallPost" + goalUrl.toString());
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                // The list is rebuilt from scratch on each step-1 reply, so earlier entries never
                // linger.
                billers = new ArrayList<>();
                try {

                    // billerNames is filled in the same order as billers, so a spinner position
                    // maps directly onto billers.get(pos). If parsing stops early, billerNames is
                    // rebuilt from the billers read so far.
                    JSONArray jsonArray = new JSONArray(result);
                    // Example: [{"nama":"A","jenis":"1"},{"nama":"B"}] fills slot 0 with A. Index
                    // 1 then throws on the missing jenis before it is added, so billers holds one
                    // item and the catch shrinks billerNames to ["A"]. If the very first object
                    // fails, billers stays empty, selectedBiller is not set and the spinner gets
                    // no entries.
                    billerNames = new String[jsonArray.length()];
                    for (int i = 0; i < jsonArray.length(); i++) {
                        billerItem = new BillerItem();
                        billerItem.name = jsonArray.getJSONObject(i).getString("nama");
                        billerItem.type = jsonArray.getJSONObject(i).getString("jenis");
                        billers.add(billerItem);
                        billerNames[i] = jsonArray.getJSONObject(i).getString("nama");
                    }
                    // An empty array reaches get(0) with no entries, which throws
                    // IndexOutOfBoundsException rather than JSONException.
                    selectedBiller = billers.get(0);
                } catch (JSONException e) {
                    billerNames = new String[billers.size()];
                    for (int i = 0; i < billers.size(); i++) {
                        billerNames[i] = billers.get(i).name;
                    }
                }

                billerSpinner = (Spinner) findViewById(R.id.spinner_channel);
                // Spinner rows show billerNames in order. spinner_item styles the closed spinner,
                // and the platform dropdown layout styles the open list.
                ArrayAdapter<String> adapterSpinner = new ArrayAdapter<String>(this, R.layout.spinner_item, billerNames);
                adapterSpinner.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                billerSpinner.setAdapter(adapterSpinner);
                billerSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                        // pos indexes billers directly because both arrays were filled in the same
                        // order.
                        selectedBiller = billers.get(pos);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> arg0) {
                    }

                });
            } else if (step == 3) {
                // The raw favorites reply is kept in extras under ListFavCon and forwarded with
                // the rest of the bundle.
                extras.putString("ListFavCon", result);
                System.out.println("masuk choice 3" + result);
                favorites = new ArrayList<>();
                System.out.println("ISI data_list " + favorites);
                System.out.println("masuk buildFav");
                // Each object must carry every key read below, because the first missing key ends
                // the loop and only earlier favorites are kept. The mapping is id to count,
                // customerReference to title, data1 to body, data2 to iconUrl, data3 to actionUrl
                // and data5 to message.
                favorites = new ArrayList<>();
                try {
                    JSONArray jsonArray = new JSONArray(result);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        ResponseInfo newdata = new ResponseInfo();
                        newdata.count = jsonArray.getJSONObject(i).getInt("id");
                        String keyIcon = jsonArray.getJSONObject(i).getString("billerName");
                        String keycustomerId = jsonArray.getJSONObject(i).getString("customerId");
                        newdata.title = jsonArray.getJSONObject(i).getString("customerReference");
                        newdata.body = jsonArray.getJSONObject(i).getString("data1");
                        newdata.iconUrl = jsonArray.getJSONObject(i).getString("data2");
                        newdata.actionUrl = jsonArray.getJSONObject(i).getString("data3");
                        String damount = jsonArray.getJSONObject(i).getString("data4");
                        newdata.message = jsonArray.getJSONObject(i).getString("data5");
                        String type = jsonArray.getJSONObject(i).getString("transactionType");

                        favorites.add(newdata);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // An empty or unparsable reply keeps the empty view. Otherwise this attaches the
                // list, its adapter, left-swipe handling that calls back into onSwiped, and the
                // search watcher.
                if (favorites.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                    favoriteList.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.GONE);
                    favoriteList.setVisibility(View.VISIBLE);
                    favoriteListener = new SamsatNewItemCallback(this);
                    layoutManager = new LinearLayoutManager(PaymentNewSamsatInputActivity.this, RecyclerView.VERTICAL, false);
                    favoriteList.setLayoutManager(layoutManager);
                    favoriteAdapter = new FavoriteAdapter(PaymentNewSamsatInputActivity.this, favorites, favoriteListener);
                    favoriteList.setItemAnimator(new DefaultItemAnimator());
                    favoriteList.setAdapter(favoriteAdapter);

                    ProxySwipeCallback simpleCallback = new ProxySwipeCallback(0, ItemTouchHelper.LEFT, PaymentNewSamsatInputActivity.this);
                    ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleCallback);
                    itemTouchHelper.attachToRecyclerView(favoriteList);
                    searchEdit.addTextChangedListener(new SamsatNewSearchWatcher(this));
                }
            }
        }
        // This check sits outside the block above, so the inquiry reply is gated by
        // handleErrorResponse alone, though handleErrorWithIb0002 has already been called on it.
        if (step == 2) {
            System.out.println("MASUK if InquirySamsat");
            if (AppUtils.handleErrorResponse(result, this)) {
                System.out.println("ISI resultInquirySamsat " + (String) params[0]);
                // On success, the raw inquiry reply, the trimmed number and the selected biller's
                // name and type go in as single extras. Then the whole extras bundle is merged in,
                // including accountDefault, ListFavCon and the values added below.
                nextIntent = new Intent(this, PaymentSamsatDetailActivity.class);
                nextIntent.putExtra("rest_result", result);
                nextIntent.putExtra("inputnohp", numberEdit.getText().toString().trim());
                nextIntent.putExtra("nama", selectedBiller.name);
                nextIntent.putExtra("jenis", selectedBiller.type);
                extras.putString("inputnohp", numberEdit.getText().toString().trim());
                extras.putString("transactionType", "8g");
                extras.putString("samsat", "1");
                nextIntent.putExtras(extras);
                this.startActivity(nextIntent);
                // finish removes this screen, so going back from the detail screen does not return
                // here.
                finish();
            }
        }

    }

    /**
     * fragments and titles are parallel lists. getCount counts fragments only, and getPageTitle
     * reads titles at the same position, so both lists must grow together.
     */
    public static class SamsatPagerAdapter extends FragmentPagerAdapter {
        public final List<Fragment> fragments;
        public final List<String> titles = new ArrayList<>();

        public SamsatPagerAdapter(FragmentManager fm) {
            super(fm);
            this.fragments = new ArrayList<>();
        }

        @Override
        public int getCount() {
            return this.fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return this.fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return this.titles.get(position);
        }
    }
}
