/*
 * Runs the postpaid phone bill screen: it collects a number, picks an operator from its first four
 * digits, and posts an inquiry whose reply opens the detail screen. onCreate binds the views and
 * listeners, then posts two requests, for products and for saved favourites. All replies go
 * through the one onResult, which chooses its branch by the shared task field; replyFor pins that
 * field for each startup reply. The prefix detection fills billerCode, productCode and
 * productName, and the inquiry button posts only once those are set. The favourites reply builds a
 * swipe-to-delete list, and a one-page ViewPager shows the last-transactions fragment.
 */
package com.elrobex.bankntt.mb.nttmobile.activity.pembayaran;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.elrobex.bankntt.mb.nttmobile.R;

import app.billing.history.LastTransaction82Fragment;
import app.listing.storage.LocalRecordStore;
import app.model.BillerProduct;
import app.model.IdentityRecord;
import app.model.Portfolio;
import app.model.ResponseInfo;
import app.net.HttpPostTask;
import app.net.TaskCallback;
import app.session.SessionState;
import app.transfer.adapter.FavoriteAdapter;
import app.transfer.adapter.ProxySwipeCallback;
import app.ui.base.BaseSessionActivity;
import app.ui.payment.PaymentPascaInputHpCallback;
import app.ui.payment.PaymentPascaInputHpTextWatcher;
import app.util.AppConstants;
import app.util.AppUtils;

import app.util.AppHelper;

import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for paying a postpaid phone bill: the user types a number, the operator is detected from
 * its prefix, and an inquiry opens PaymentPascaDetailActivity. Server replies arrive in onResult
 * and are routed by the task field.
 */
public class PaymentPascaInputHPActivity extends BaseSessionActivity implements TaskCallback<Object>, ProxySwipeCallback.SwipeActionListener {
    public ImageView backButton;
    /**
     * Set together with productCode and productName by the prefix detection in bindListeners. It
     * is empty until the first four digits match a known operator, and it is emptied again when
     * they match none.
     */
    public String billerCode = "";
    public ImageView contactButton;
    public LinearLayoutManager layoutManager;
    /**
     * Taken from the launching Intent in onCreate, and stays null when the Intent carries no
     * extras. Replies add their raw bodies to it, and the whole bundle is passed on to the contact
     * and detail screens.
     */
    public Bundle extras;
    public FavoriteAdapter favoriteAdapter;
    public EditText phoneInput;
    public String pendingText;
    /**
     * The inquiry button posts only while this equals POST, which each of the three operator
     * matches sets.
     */
    public String productCode = "";
    public String productName = "";
    /**
     * Rebuilt from the productList reply. Entries parsed before a JSONException are kept.
     */
    public List<BillerProduct> productList;
    /**
     * Selects the branch in onResult. The inquiry button sets it to inquiryHp. replyFor sets it
     * only while one reply is handled, then puts the earlier value back.
     */
    public String task;
    public TextView titleText;
    public ViewPager viewPager;
    /**
     * Read from SessionState in onCreate only when the Intent has extras. Its field2 is sent as
     * accountNumber in the inquiry and passed on as accountDefault.
     */
    public Portfolio account;
    public List<ResponseInfo> copyDaftarFav = new ArrayList<>();
    public int pos;
    /**
     * Parsed from the daftarFav reply and given to favoriteAdapter. onSwiped indexes it by adapter
     * position.
     */
    public List<ResponseInfo> favorites;
    /**
     * True once an operator has been matched, so later keystrokes skip detection. It goes back to
     * false when the number has three characters or fewer, or when the digits match no operator.
     */
    public Boolean prefixBaru;
    public FavoriteAdapter.FavoriteSelectionListener listener;
    public TextView emptyText;
    public RecyclerView favoriteList;
    public EditText searchInput;
    public LinearLayout prefixHintLayout;
    public LinearLayout promptLayout;
    public TextView hintText;
    public TextView inquiryButton;
    public LinearLayout operatorLayout;
    public ImageView operatorLogo;

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int i, int i2) {
        if (viewHolder instanceof FavoriteAdapter.FavoriteViewHolder) {
            ResponseInfo responseInfo = this.favorites.get(viewHolder.getAdapterPosition());
            viewHolder.getAdapterPosition();
            this.favoriteAdapter.deleteFavorite(viewHolder.getAdapterPosition());
        }
    }

    @Override
    public void onResult(Object... objArr) {
        // Every reply from HttpPostTask lands here. The branch is chosen by the value of task when
        // the reply arrives; replyFor sets it for the product list and favourites replies.
        String obj = (String) objArr[0];
        System.out.println("RESULT Payment Hp " + obj);
        // A reply is processed only when AppUtils.handleErrorWithIb0002 returns true for it.
        if (AppUtils.handleErrorWithIb0002(obj, this)) {
            if (this.task.equals("productList")) {
                this.extras.putString("productList", obj);
                this.productList = new ArrayList<>();
                try {
                    // The catch sits outside the loop, so one bad entry ends parsing and the
                    // products added before it remain.
                    JSONArray jSONArray = new JSONArray(obj);
                    for (int i = 0; i < jSONArray.length(); i++) {
                        BillerProduct billerProduct = new BillerProduct();
                        billerProduct.billerCode = jSONArray.getJSONObject(i).getString("billerCode");
                        billerProduct.productCode = jSONArray.getJSONObject(i).getString("productCode");
                        billerProduct.productName = jSONArray.getJSONObject(i).getString("productName");
                        this.productList.add(billerProduct);
                    }
                } catch (JSONException unused) {
                }
                // bindListeners runs a second time here. setOnClickListener replaces the three
                // click handlers, while addTextChangedListener adds another watcher to phoneInput
                // next to the one added in onCreate.
                bindListeners();
            } else if (this.task.equals("inquiryHp")) {
                // A second check, AppUtils.handleErrorResponse, must also pass before the detail
                // screen opens; otherwise the user stays on this screen.
                if (AppUtils.handleErrorResponse(obj, this)) {
                    this.extras.putString("inquiryHp", obj);
                    this.extras.putString("productName", this.productName);
                    this.extras.putString("billerCode", this.billerCode);
                    this.extras.putString("productCode", this.productCode);
                    // The detail screen receives the inquiry reply, the detected operator's name
                    // and codes, the account, the typed number and transaction type 82, all
                    // through extras.
                    this.extras.putString("accountDefault", this.account.field2);
                    Intent intent = new Intent(this, PaymentPascaDetailActivity.class);
                    this.extras.putString("inputnohp", this.phoneInput.getText().toString());
                    this.extras.putString("transactionType", "82");
                    intent.putExtras(this.extras);
                    startActivity(intent);
                    // finish takes this screen off the back stack, so going back from the detail
                    // screen does not land here.
                    finish();
                }
            } else if (this.task.equals("daftarFav")) {
                System.out.println("MASUK flagTask.equals(\"daftarFav\") ");
                AppHelper.log("ISI resultdaftarFav ", obj, System.out);
                this.extras.putString("daftarFav", obj);
                this.favorites = new ArrayList<>();
                this.favorites = new ArrayList<>();
                try {
                    // getString and getInt throw on a missing key, so every key read here is
                    // required, including those whose values are discarded. As with products,
                    // parsing stops at the first failing entry and keeps the earlier ones.
                    JSONArray favoriteArray = new JSONArray(obj);
                    for (int i = 0; i < favoriteArray.length(); i++) {
                        ResponseInfo responseInfo = new ResponseInfo();
                        // id maps to count and customerReference to title. data1, data2, data3 and
                        // data5 map to body, iconUrl, actionUrl and message.
                        responseInfo.count = favoriteArray.getJSONObject(i).getInt("id");
                        favoriteArray.getJSONObject(i).getString("billerName");
                        favoriteArray.getJSONObject(i).getString("customerId");
                        responseInfo.title = favoriteArray.getJSONObject(i).getString("customerReference");
                        responseInfo.body = favoriteArray.getJSONObject(i).getString("data1");
                        responseInfo.iconUrl = favoriteArray.getJSONObject(i).getString("data2");
                        responseInfo.actionUrl = favoriteArray.getJSONObject(i).getString("data3");
                        favoriteArray.getJSONObject(i).getString("data4");
                        responseInfo.message = favoriteArray.getJSONObject(i).getString("data5");
                        favoriteArray.getJSONObject(i).getString("transactionType");
                        this.favorites.add(responseInfo);
                    }
                } catch (JSONException ignored) {
                }
                // With no favourites, the adapter, the swipe handler and the search watcher are
                // never attached. Search filtering only exists when at least one favourite
                // arrived.
                if (this.favorites.size() == 0) {
                    this.emptyText.setVisibility(View.VISIBLE);
                    this.favoriteList.setVisibility(View.GONE);
                    return;
                }
                this.emptyText.setVisibility(View.GONE);
                this.favoriteList.setVisibility(View.VISIBLE);
                // PaymentPascaInputHpCallback receives the selection of a favourite. The adapter
                // gets the same favorites list that onSwiped indexes.
                this.listener = new PaymentPascaInputHpCallback(this);
                this.layoutManager = new LinearLayoutManager(this, 1, false);
                this.favoriteList.setLayoutManager(this.layoutManager);
                this.favoriteAdapter = new FavoriteAdapter(this, this.favorites, this.listener);
                AppHelper.configureRecyclerView(this.favoriteList);
                this.favoriteList.setAdapter(this.favoriteAdapter);
                // Swiping a favourite to the left removes it
                new ItemTouchHelper(new ProxySwipeCallback(0, 4, this)).attachToRecyclerView(this.favoriteList);
                this.searchInput.addTextChangedListener(new PaymentPascaInputHpTextWatcher(this));
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activitiy_input_hp);
        this.prefixBaru = false;
        this.titleText = (TextView) findViewById(R.id.titleTop2);
        this.titleText.setText("HP Pasca Bayar");
        this.backButton = (ImageView) findViewById(R.id.ivTitleLeft);
        this.phoneInput = (EditText) findViewById(R.id.ptInputHp);
        this.contactButton = (ImageView) findViewById(R.id.ivKontak);
        this.operatorLogo = (ImageView) findViewById(R.id.imgLogoPulsa);
        this.operatorLayout = (LinearLayout) findViewById(R.id.operatorLayout);
        // Initial state: the hint, prefix and prompt layouts are shown and the inquiry button is
        // hidden. The empty message covers a hidden list until favourites arrive.
        this.hintText = (TextView) findViewById(R.id.etDeskripsiHp);
        this.hintText.setVisibility(View.VISIBLE);
        this.inquiryButton = (TextView) findViewById(R.id.btnStatusTagihan);
        this.inquiryButton.setVisibility(View.GONE);
        this.emptyText = (TextView) findViewById(R.id.emptyMessage);
        this.emptyText.setVisibility(View.VISIBLE);
        this.favoriteList = (RecyclerView) findViewById(R.id.mRecyclerView);
        this.favoriteList.setVisibility(View.GONE);
        this.searchInput = (EditText) findViewById(R.id.searchText);
        this.prefixHintLayout = (LinearLayout) findViewById(R.id.infoPrefixLayout);
        this.prefixHintLayout.setVisibility(View.VISIBLE);
        this.promptLayout = (LinearLayout) findViewById(R.id.smsOtpLayout);
        this.promptLayout.setVisibility(View.VISIBLE);
        this.viewPager = (ViewPager) findViewById(R.id.viewPagerNewPayment);
        ViewPager viewPager = this.viewPager;
        // The pager holds one page, the last-transactions fragment for type 82. Its fragment and
        // title are added in the same order, so they share index 0.
        TabPagerAdapter tabPagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        LastTransaction82Fragment lastTransaction82Fragment = new LastTransaction82Fragment();
        tabPagerAdapter.fragments.add(lastTransaction82Fragment);
        tabPagerAdapter.pageTitles.add("Pembayaran");
        viewPager.setAdapter(tabPagerAdapter);
        bindListeners();
        if (getIntent().getExtras() != null) {
            this.extras = getIntent().getExtras();
            // account and extras are assigned only inside this block, that is, only when the
            // Intent carries extras.
            this.account = SessionState.instance.config;
            PrintStream printStream = System.out;
            AppHelper.logAppend(AppHelper.newBuilder("ISI portfolioDefault "), this.account.field2, printStream);
            this.extras.putString("accountDefault", this.account.field2);
            if (this.extras.containsKey("phonenum")) {
                // bindListeners has already added the TextWatcher, so the operator is detected
                // from the prefilled number as it is set.
                this.phoneInput.setText(this.extras.getString("phonenum"));
                // Called directly as well as through the watcher. With a prefill of three
                // characters or fewer, the watcher shows the empty layout, and this call then
                // switches it to the filled one.
                showFilledState();
            }
        }
        // task is reassigned to "daftarFav" below before either request has replied, so each of
        // the two replies is handed to onResult with its own task by replyFor.
        this.task = "productList";
        // Each request sends, form-encoded, customerId from the stored record's minAmount, the
        // device signature, the session id and transaction type 82.
        IdentityRecord loadRecord = new LocalRecordStore(this).loadRecord();
        String deviceSignature = AppUtils.getDeviceSignature(this);
        StringBuilder build = AppHelper.build("https://ibank.example/ib/rest/", "payment/getProductListPost");
        try {
            List<BasicNameValuePair> arrayList = new ArrayList<>();
            arrayList.add(new BasicNameValuePair("customerId", loadRecord.minAmount.toString()));
            arrayList.add(new BasicNameValuePair("deviceId", deviceSignature));
            arrayList.add(new BasicNameValuePair("sessionId", SessionState.instance.sessionId));
            arrayList.add(new BasicNameValuePair("transactionType", "82"));
            UrlEncodedFormEntity urlEncodedFormEntity = new UrlEncodedFormEntity(arrayList);
            // replyFor tags this reply as productList, whatever task holds when it arrives.
            new HttpPostTask(this, replyFor("productList")).execute(build.toString(), 2, urlEncodedFormEntity);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        this.task = "daftarFav";
        IdentityRecord favoritesRecord = new LocalRecordStore(this).loadRecord();
        String favoritesDeviceSignature = AppUtils.getDeviceSignature(this);
        StringBuilder favoritesUrl = AppHelper.build("https://ibank.example/ib/rest/", "payment/registersallPost");
        try {
            List<BasicNameValuePair> favoritesParams = new ArrayList<>();
            favoritesParams.add(new BasicNameValuePair("customerId", favoritesRecord.minAmount.toString()));
            favoritesParams.add(new BasicNameValuePair("deviceId", favoritesDeviceSignature));
            favoritesParams.add(new BasicNameValuePair("sessionId", SessionState.instance.sessionId));
            favoritesParams.add(new BasicNameValuePair("transactionType", "82"));
            UrlEncodedFormEntity urlEncodedFormEntity = new UrlEncodedFormEntity(favoritesParams);
            System.out.println("REQ GET DAFTAR FAV HP " + favoritesUrl.toString());
            // Tagged as daftarFav, so the reply reaches the favourites branch even after the
            // inquiry button has changed task.
            new HttpPostTask(this, replyFor("daftarFav")).execute(favoritesUrl.toString(), 2, urlEncodedFormEntity);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Switches to the filled-number layout. It hides the hint and the prefix and prompt layouts
     * and shows the inquiry button. The operator logo is left as it is, since the prefix detection
     * controls it.
     */
    public final void showFilledState() {
        this.hintText.setVisibility(View.GONE);
        this.inquiryButton.setVisibility(View.VISIBLE);
        this.prefixHintLayout.setVisibility(View.GONE);
        this.promptLayout.setVisibility(View.GONE);
    }

    /**
     * Wraps onResult so that a reply is handled with replyTask as the task, and the previous value
     * is then restored. Example: after a tap sets task to inquiryHp, a late daftarFav reply runs
     * the favourites branch and task returns to inquiryHp, so the inquiry reply still opens the
     * detail screen.
     */
    private TaskCallback<Object> replyFor(final String replyTask) {
        return new TaskCallback<Object>() {
            @Override
            public void onResult(Object... objArr) {
                String previousTask = PaymentPascaInputHPActivity.this.task;
                PaymentPascaInputHPActivity.this.task = replyTask;
                PaymentPascaInputHPActivity.this.onResult(objArr);
                PaymentPascaInputHPActivity.this.task = previousTask;
            }
        };
    }

    /**
     * Attaches the phone-number watcher and the back, contact and inquiry click handlers. It is
     * called from onCreate and again when the productList reply arrives.
     */
    public final void bindListeners() {
        this.phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                // More than three characters means at least four, so substring(0, 4) stays in
                // range. Example: typing the fourth digit runs detection once. The fifth and later
                // digits skip it while prefixBaru is true.
                if (PaymentPascaInputHPActivity.this.phoneInput.length() > 3) {
                    PaymentPascaInputHPActivity.this.showFilledState();
                    // The operator is recognised from the first four digits of the number
                    String substring = PaymentPascaInputHPActivity.this.phoneInput.getText().toString().substring(0, 4);
                    // Detection runs only while no operator is held. If one of the first four
                    // digits changes while the length stays above three, the earlier operator is
                    // kept.
                    if (!PaymentPascaInputHPActivity.this.prefixBaru.booleanValue()) {
                        PaymentPascaInputHPActivity.this.prefixBaru = true;
                        // The prefix lists are checked in the order Telkomsel, Smartfren, Indosat.
                        // If the four digits appear in more than one list, the first match wins.
                        if (AppUtils.matchesAnyPrefix(substring, AppConstants.telkomselPrefixes)) {
                            PaymentPascaInputHPActivity.this.billerCode = "TSEL";
                            PaymentPascaInputHPActivity.this.productCode = "POST";
                            PaymentPascaInputHPActivity.this.productName = "Telkomsel Halo";
                            PaymentPascaInputHPActivity.this.operatorLayout.setVisibility(View.VISIBLE);
                            PaymentPascaInputHPActivity.this.operatorLogo.setVisibility(View.VISIBLE);
                            PaymentPascaInputHPActivity.this.operatorLogo.setImageResource(R.drawable.ic_topup_telkomsel);
                        } else if (AppUtils.matchesAnyPrefix(substring, AppConstants.smartfrenPrefixes)) {
                            PaymentPascaInputHPActivity.this.billerCode = "SMRT";
                            PaymentPascaInputHPActivity.this.productCode = "POST";
                            PaymentPascaInputHPActivity.this.productName = "Smartfren Postpaid";
                            PaymentPascaInputHPActivity.this.operatorLayout.setVisibility(View.VISIBLE);
                            PaymentPascaInputHPActivity.this.operatorLogo.setVisibility(View.VISIBLE);
                            PaymentPascaInputHPActivity.this.operatorLogo.setImageResource(R.drawable.ic_topup_smartfren);
                        } else if (AppUtils.matchesAnyPrefix(substring, AppConstants.indosatPrefixes)) {
                            PaymentPascaInputHPActivity.this.billerCode = "ISAT";
                            PaymentPascaInputHPActivity.this.productCode = "POST";
                            PaymentPascaInputHPActivity.this.productName = "Indosat Matrix";
                            PaymentPascaInputHPActivity.this.operatorLayout.setVisibility(View.VISIBLE);
                            PaymentPascaInputHPActivity.this.operatorLogo.setVisibility(View.VISIBLE);
                            PaymentPascaInputHPActivity.this.operatorLogo.setImageResource(R.drawable.ic_topup_indosat);
                        } else {
                            System.out.println("masuk no prefixxxxxxxxxxxxx");
                            PaymentPascaInputHPActivity.this.billerCode = "";
                            PaymentPascaInputHPActivity.this.productCode = "";
                            PaymentPascaInputHPActivity.this.productName = "";
                            PaymentPascaInputHPActivity.this.prefixBaru = false;
                            PaymentPascaInputHPActivity.this.operatorLayout.setVisibility(View.GONE);
                            PaymentPascaInputHPActivity.this.operatorLogo.setVisibility(View.GONE);
                        }
                    }
                } else {
                    // Back to three characters or fewer: the initial layout returns, the logo is
                    // hidden and detection is allowed again. billerCode, productCode and
                    // productName are not reset here and keep their values until the next
                    // detection.
                    PaymentPascaInputHPActivity.this.hintText.setVisibility(View.VISIBLE);
                    PaymentPascaInputHPActivity.this.inquiryButton.setVisibility(View.GONE);
                    PaymentPascaInputHPActivity.this.prefixHintLayout.setVisibility(View.VISIBLE);
                    PaymentPascaInputHPActivity.this.promptLayout.setVisibility(View.VISIBLE);
                    PaymentPascaInputHPActivity.this.operatorLayout.setVisibility(View.GONE);
                    PaymentPascaInputHPActivity.this.operatorLogo.setVisibility(View.GONE);
                    PaymentPascaInputHPActivity.this.prefixBaru = false;
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PaymentPascaInputHPActivity.this.onBackPressed();
            }
        });
        this.contactButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The contact screen receives the current extras, and this screen finishes. When
                // this screen is opened again, onCreate prefills the number from a phonenum extra.
                Intent intent = new Intent(PaymentPascaInputHPActivity.this, PaymentPilihKontakActivity.class);
                intent.putExtras(PaymentPascaInputHPActivity.this.extras);
                PaymentPascaInputHPActivity.this.startActivity(intent);
                PaymentPascaInputHPActivity.this.finish();
            }
        });
        this.inquiryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PrintStream printStream;
                String str;
                System.out.println("masuk sini rudi");
                // productCode becomes POST only through an operator match. With no operator, a tap
                // only logs.
                if (PaymentPascaInputHPActivity.this.productCode.equals("POST")) {
                    // This request passes the activity itself as callback rather than going
                    // through replyFor, so task must be set before posting for onResult to take
                    // the inquiry branch.
                    PaymentPascaInputHPActivity.this.task = "inquiryHp";
                    IdentityRecord loadRecord = new LocalRecordStore(PaymentPascaInputHPActivity.this).loadRecord();
                    String deviceSignature = AppUtils.getDeviceSignature(PaymentPascaInputHPActivity.this);
                    JSONObject jSONObject = new JSONObject();
                    StringBuilder build = new StringBuilder();
                    try {
                        jSONObject.put("billerCode", PaymentPascaInputHPActivity.this.billerCode);
                        jSONObject.put("productCode", PaymentPascaInputHPActivity.this.productCode);
                        jSONObject.put("accountNumber", PaymentPascaInputHPActivity.this.account.field2);
                        // customerReference is the typed number with surrounding whitespace
                        // trimmed, sent with save set to false.
                        jSONObject.put("customerReference", PaymentPascaInputHPActivity.this.phoneInput.getText().toString().trim());
                        jSONObject.put("save", false);
                        build.append("https://ibank.example/ib/rest/");
                        build.append("payment/inquiryHpPost");
                        List<BasicNameValuePair> arrayList = new ArrayList<>();
                        arrayList.add(new BasicNameValuePair("customerId", loadRecord.minAmount.toString()));
                        arrayList.add(new BasicNameValuePair("deviceId", deviceSignature));
                        arrayList.add(new BasicNameValuePair("sessionId", SessionState.instance.sessionId));
                        // The inquiry fields travel as one JSON string in the json form field,
                        // next to customerId, deviceId and sessionId. Unlike the startup requests,
                        // no transactionType field is sent.
                        arrayList.add(new BasicNameValuePair("json", jSONObject.toString()));
                        UrlEncodedFormEntity urlEncodedFormEntity = new UrlEncodedFormEntity(arrayList);
                        System.out.println("REQ payment/inquiryHpPost " + build.toString());
                        new HttpPostTask(PaymentPascaInputHPActivity.this, PaymentPascaInputHPActivity.this).execute(build.toString(), 2, urlEncodedFormEntity);
                    } catch (JSONException e2) {
                        e2.printStackTrace();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    printStream = System.out;
                    str = "masuk if";
                } else {
                    printStream = System.out;
                    str = "masuk else";
                }
                printStream.println(str);
            }
        });
    }

    /**
     * Serves pages from two parallel lists: page i is fragments[i], titled pageTitles[i]. The page
     * count follows fragments, so each fragment needs a title at the same index, or getPageTitle
     * throws IndexOutOfBoundsException.
     */
    public static class TabPagerAdapter extends FragmentPagerAdapter {
        public final List<Fragment> fragments = new ArrayList<>();
        public final List<String> pageTitles = new ArrayList<>();

        public TabPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            return this.fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int i) {
            return this.pageTitles.get(i);
        }

        @Override
        public Fragment getItem(int i) {
            return this.fragments.get(i);
        }
    }
}
