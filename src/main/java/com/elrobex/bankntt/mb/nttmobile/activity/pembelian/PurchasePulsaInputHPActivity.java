/*
 * Runs the phone-number entry screen for a pulsa purchase. onCreate binds the views, loads the
 * account list from SessionState, prefills and normalizes any phone number passed in the intent,
 * and picks an operator from its prefix. It then posts two form requests through HttpPostTask,
 * with this activity as the callback. onResult branches on the task field as it stands when each
 * response arrives: "daftarFav" fills a swipe-to-delete favorites list, and "denomHpList" opens
 * PurchasePulsaActivity with the phone, billerCode and product fields, then closes this screen.
 * Listener objects built around this activity handle typing, clicks and favorite selection.
 */
package com.elrobex.bankntt.mb.nttmobile.activity.pembelian;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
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

import app.ui.base.BaseSessionActivity;
import app.ui.purchase.listeners.PulsaContactSelectListener;
import app.ui.purchase.listeners.PulsaInputBackListener;
import app.ui.purchase.listeners.PulsaInputContactListener;
import app.ui.purchase.listeners.PulsaInputContactWatcher;
import app.ui.purchase.listeners.PulsaInputNextListener;
import app.ui.purchase.listeners.PulsaPhoneTextWatcher;
import app.loan.ui.expand.LastAltTransactionFragment;
import app.transfer.adapter.FavoriteAdapter;
import app.transfer.adapter.ProxySwipeCallback;
import app.listing.storage.LocalRecordStore;
import app.session.SessionState;
import app.model.IdentityRecord;
import app.model.Portfolio;
import app.model.ResponseInfo;
import app.net.HttpPostTask;
import app.net.TaskCallback;
import app.util.AppConstants;
import app.util.AppUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Acts as the result callback for its own HTTP posts and as the swipe listener for the favorites
 * list, so both network results and swipe deletions come back to methods in this class.
 */
public class PurchasePulsaInputHPActivity extends BaseSessionActivity implements TaskCallback<Object>, ProxySwipeCallback.SwipeActionListener {
    public EditText searchInput;
    public EditText phoneInput;
    public TextView emptyText;
    public List<ResponseInfo> favorites;
    public TextView inputHint;
    public LinearLayout operatorPanel;
    public TextView editButton;
    public LinearLayout inputPanel;
    public LinearLayout shortcutPanel;
    public List<ResponseInfo> items = new ArrayList<>();
    public ImageView operatorLogo;
    public RecyclerView favoriteList;
    public LinearLayoutManager layoutManager;
    public FavoriteAdapter favoriteAdapter;
    /**
     * Boxed flag that onCreate sets to false before anything calls detectOperator; detectOperator
     * unboxes it, so it must not be null at that point.
     */
    public Boolean initialized;
    public int selectedIndex;
    public FavoriteAdapter.FavoriteSelectionListener favoriteListener;
    /**
     * billerCode stays empty until detectOperator matches a prefix, and it is copied as it stands
     * into the next screen's intent in the denomHpList branch.
     */
    public String billerCode = "", productCode = "", productName = "";
    public int operatorIconRes = 0;
    public ImageView contactButton;
    public ImageView clearButton;
    /**
     * phoneNumber is the raw "phonenum" intent extra, or null when absent; normalizedPhone is the
     * form handed to detectOperator.
     */
    public String phoneNumber, normalizedPhone;

    /**
     * The launching intent's bundle; onResult writes the favorites response and the purchase
     * fields back into it.
     */
    public Bundle extras;
    public ViewPager viewPager;

    /**
     * Serves pages from two parallel lists filled by the caller; titles must hold an entry for
     * every fragment index, and onCreate adds exactly one page.
     */
    public static class PagerAdapter extends FragmentPagerAdapter {
        public final List<Fragment> fragments = new ArrayList<>();
        public final List<String> titles = new ArrayList<>();

        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }

    public TextView titleText;

    public String pendingProductName;
    public Portfolio selectedPortfolio;
    public List<Portfolio> portfolios;
    /**
     * Selects the onResult branch and is read when the callback runs, not when the request is
     * sent.
     */
    public String task;

    @Override
    public void onResult(Object... results) {
        // The first result is cast to String, so the task must deliver the response body as a
        // String.
        String viewresult = (String) results[0];

        System.out.println("RESULT PURCHASE PULSA " + viewresult);
        // When the shared error handler returns false, nothing else in this method runs.
        if (!AppUtils.handleErrorWithIb0002(viewresult,this))return;

        // A "productList" result, or any unrecognized task value, falls through with no effect.
        if (!task.equals("productList")){
            if (task.equals("daftarFav")) {
                System.out.println("MASUK flagTask.equals(\"daftarFav\") ");
                System.out.println("ISI resultdaftarFav " + viewresult);
                // Keeps the raw favorites JSON in the intent bundle alongside the parsed list.
                extras.putString("daftarFav", viewresult);

                favorites = new ArrayList<>();
                favorites = new ArrayList<>();
                try {
                    JSONArray arrayRes = new JSONArray(viewresult);
                    for (int i = 0; i < arrayRes.length(); i++) {

                        ResponseInfo favorite = new ResponseInfo();

                        // Each favorite's numeric id is stored in count, and its customerReference
                        // becomes the title.
                        favorite.count = arrayRes.getJSONObject(i).getInt("id");
                        // These values are read and discarded, but org.json's getString throws
                        // when a key is absent, so every entry still needs these keys to be
                        // parsed.
                        arrayRes.getJSONObject(i).getString("billerName");
                        arrayRes.getJSONObject(i).getString("customerId");
                        favorite.title = arrayRes.getJSONObject(i).getString("customerReference");
                        favorite.body = arrayRes.getJSONObject(i).getString("data1");
                        favorite.iconUrl = arrayRes.getJSONObject(i).getString("data2");
                        favorite.actionUrl = arrayRes.getJSONObject(i).getString("data3");
                        arrayRes.getJSONObject(i).getString("data4");
                        favorite.message = arrayRes.getJSONObject(i).getString("data5");
                        arrayRes.getJSONObject(i).getString("transactionType");

                        favorites.add(favorite);
                    }

                } catch (JSONException e) {
                    // Malformed data keeps the entries parsed so far.
                }

                // Zero parsed entries, including a response that fails to parse at the first
                // element, leaves only the empty message visible.
                if (favorites.size() == 0) {
                    emptyText.setVisibility(View.VISIBLE);
                    favoriteList.setVisibility(View.GONE);
                } else {
                    emptyText.setVisibility(View.GONE);
                    favoriteList.setVisibility(View.VISIBLE);

                    // The list, its adapter and the swipe helper are built fresh on each favorites
                    // response; the adapter is given the same favorites list that onSwiped
                    // indexes.
                    favoriteListener = new PulsaContactSelectListener(this);
                    layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
                    favoriteList.setLayoutManager(layoutManager);
                    favoriteAdapter = new FavoriteAdapter(this, favorites, favoriteListener);
                    favoriteList.setItemAnimator(new DefaultItemAnimator());
                    favoriteList.setAdapter(favoriteAdapter);
                    // Drag is given as 0 and swipe as LEFT. This activity is passed as the
                    // listener, so swipes arrive in onSwiped.
                    ItemTouchHelper.Callback callback = new ProxySwipeCallback(0, ItemTouchHelper.LEFT,this);
                    ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
                    itemTouchHelper.attachToRecyclerView(favoriteList);


                    // The search watcher is attached only when favorites exist, so an empty result
                    // leaves the search field without filtering.
                    searchInput.addTextChangedListener(new PulsaInputContactWatcher(this));

                }
            } else if (task.equals("denomHpList")) {
                Intent myIntent = new Intent(PurchasePulsaInputHPActivity.this,
                        PurchasePulsaActivity.class);
                myIntent.putExtra("rest_result", viewresult);
                // Uses the intent's phone number when one was passed; otherwise it falls back to
                // whatever the user typed.
                myIntent.putExtra("inputnohp", phoneNumber == null? phoneInput.getText().toString():phoneNumber);
                myIntent.putExtra("billerCode", billerCode);
                myIntent.putExtra("productName", productName);
                myIntent.putExtra("productCode", productCode);
                myIntent.putExtra("transactionType", "92" );
                // The same purchase fields go into the bundle too, except that inputnohp here
                // always comes from the input field, even when a phone number was passed in.
                extras.putString("transactionType", "92");
                extras.putString("billerCode", billerCode);
                extras.putString("productCode", productCode);
                extras.putString("productName", productName);
                extras.putString("inputnohp", phoneInput.getText().toString());


                PurchasePulsaInputHPActivity.this.startActivity(myIntent);
                // Finishing removes this screen, so going back from PurchasePulsaActivity skips
                // it.
                PurchasePulsaInputHPActivity.this.finish();
            } else if (task.equals("historyList")) {
                // History results need no handling here.
            }
        }
        return;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.purchase_pulsa_input_hp_activity);
        // Must be false before detectOperator can run.
        initialized = false;

        titleText =  findViewById(R.id.tv_category_title);

        titleText.setText("Pulsa Isi Ulang");

        contactButton = findViewById(R.id.btn_contact_pick);
        phoneInput = findViewById(R.id.et_phone_input);
        clearButton = findViewById(R.id.btn_clear_phone);
        operatorLogo = findViewById(R.id.iv_operator_logo);
        operatorPanel = findViewById(R.id.ll_operator_container);
        inputHint = findViewById(R.id.tv_input_hint);
        inputHint.setVisibility(View.VISIBLE);
        editButton = findViewById(R.id.tv_edit_phone);
        editButton.setVisibility(View.GONE);
        emptyText = findViewById(R.id.empty_text);
        emptyText.setVisibility(View.VISIBLE);
        favoriteList = findViewById(R.id.favorite_list);
        favoriteList.setVisibility(View.GONE);
        searchInput = findViewById(R.id.et_search);
        inputPanel = findViewById(R.id.ll_phone_input_section);
        inputPanel.setVisibility(View.VISIBLE);
        shortcutPanel = findViewById(R.id.ll_quick_options);
        shortcutPanel.setVisibility(View.VISIBLE);
        TextView txt1 = findViewById(R.id.tv_amt_option_3);
        TextView txt2 = findViewById(R.id.tv_amt_option_2);
        TextView txt3 = findViewById(R.id.tv_amt_option_1);

        viewPager = findViewById(R.id.viewPager);
        // The pager holds a single history fragment under the "Pembelian" title.
        PagerAdapter adapter = new PagerAdapter(getSupportFragmentManager());
        LastAltTransactionFragment historyFragment = new LastAltTransactionFragment();
        adapter.fragments.add(historyFragment);
        adapter.titles.add("Pembelian");
        viewPager.setAdapter(adapter);

        extras = getIntent().getExtras();

        // getExtras() is dereferenced directly, so this activity must be started with a non-empty
        // extras bundle.
        phoneNumber = extras.getString("phonenum");

        // Setup account info
        String accountsJson = SessionState.instance.portfolioJson;

        portfolios = new ArrayList<>();
        try {
            JSONArray accountsArray = new JSONArray(accountsJson);
            for (int i = 0; i < accountsArray.length(); i++) {
                selectedPortfolio = new Portfolio();

                selectedPortfolio.portfolioType = accountsArray.getJSONObject(i).getString("portfolioType");
                selectedPortfolio.portfolioId = accountsArray.getJSONObject(i).getLong("portfolioId");
                selectedPortfolio.field1 = accountsArray.getJSONObject(i).getString("field1");
                selectedPortfolio.field2 = accountsArray.getJSONObject(i).getString("field2");
                selectedPortfolio.field3 = accountsArray.getJSONObject(i).getString("field3");
                selectedPortfolio.field4 = accountsArray.getJSONObject(i).getString("field4");
                // field5 and jointStatus are optional keys; every other key is required, and a
                // missing one ends parsing with the entries read so far.
                if (accountsArray.getJSONObject(i).has("field5"))
                    selectedPortfolio.field5 = accountsArray.getJSONObject(i).getString("field5");
                selectedPortfolio.isoCurrency = accountsArray.getJSONObject(i).getString("isoCurrency");
                if (accountsArray.getJSONObject(i).has("jointStatus"))
                    selectedPortfolio.jointStatus = accountsArray.getJSONObject(i).getString("jointStatus");
                portfolios.add(selectedPortfolio);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The first parsed portfolio becomes the session's current account, so at least one must
        // parse or get(0) throws IndexOutOfBoundsException.
        SessionState.instance.setCurrentAccount(portfolios.get(0));
        selectedPortfolio = SessionState.instance.getCurrentAccount();

        // Showing edit mode hides the hint, the input section and the quick options, and reveals
        // the edit control for the prefilled number.
        if (phoneNumber != null) {
            phoneInput.setText(phoneNumber);
            showEditMode();
            // Requires at least three characters. For example, "+62 812-3456" gives "+62" and
            // takes the first branch.
            String subPhone = phoneNumber.substring(0, 3);
            System.out.println("ISI SubPhone " + subPhone);
            if (subPhone.equalsIgnoreCase("+62") || subPhone.equalsIgnoreCase("+62 ")) {
                System.out.println("ISI MASUK IF");

                // Tracing "+62 812-3456": "+62" becomes "0", giving "0 812-3456", then spaces and
                // dashes are removed to give "08123456", a local-format number for prefix
                // matching.
                normalizedPhone = phoneNumber.replace("+62", "0").replace(" ", "").replace("-", "");
                System.out.println("ISI PHONE NUMBER " + normalizedPhone);
            } else {
                System.out.println("ISI MASUK ELSE");

                // Numbers without the +62 prefix lose only their dashes; any spaces stay in place.
                normalizedPhone = phoneNumber.replaceAll("-", "");
                System.out.println("ISI PHONE NUMBER " + normalizedPhone);
            }

            // Only the first successful detection takes effect, because detectOperator sets
            // initialized and skips later calls.
            detectOperator(normalizedPhone);
        }

        System.out.println("MASUK LISTENER");
        phoneInput.addTextChangedListener(new PulsaPhoneTextWatcher(this));
        contactButton.setOnClickListener(new PulsaInputBackListener(this));
        clearButton.setOnClickListener(new PulsaInputContactListener(this));
        editButton.setOnClickListener(new PulsaInputNextListener(this));

        //productlist======================================================================
        task = "productList";

        // Both requests send the same four form fields: customerId taken from the stored record's
        // minAmount, the device signature, the session id and transaction type "92".
        IdentityRecord identity = new LocalRecordStore(PurchasePulsaInputHPActivity.this).loadRecord();
        String deviceId = AppUtils.getDeviceSignature(PurchasePulsaInputHPActivity.this);
        StringBuilder strUrl = new StringBuilder().append("https://ibank.mobilebank.example/ib/rest/").append("purchase/getProductListPost");
        try {

            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("customerId", ((identity.minAmount).toString())));
            params.add(new BasicNameValuePair("deviceId", deviceId));
            params.add(new BasicNameValuePair("sessionId", SessionState.instance.sessionId));
            params.add(new BasicNameValuePair("transactionType", "92"));


            // UrlEncodedFormEntity declares UnsupportedEncodingException; if it is thrown, the
            // request is skipped and only a stack trace is printed.
            UrlEncodedFormEntity ent = new UrlEncodedFormEntity(params);
            String requestSummary = strUrl.toString() + "=======" + params.toString();
            // The URL, the literal 2 and the encoded form are passed to the task; onResult
            // receives the response through this activity.
            new HttpPostTask(PurchasePulsaInputHPActivity.this, (TaskCallback<Object>) PurchasePulsaInputHPActivity.this).execute(strUrl.toString(),  2, ent);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }


        //daftar fav======================================================================
        task = "daftarFav";

        // Because task was just set to "daftarFav", any onResult call that runs after that
        // assignment takes the favorites branch, whichever of the two requests it answers.
        IdentityRecord identity2 = new LocalRecordStore(PurchasePulsaInputHPActivity.this).loadRecord();
        String deviceId2 = AppUtils.getDeviceSignature(PurchasePulsaInputHPActivity.this);
        StringBuilder strUrl2 = new StringBuilder().append("https://ibank.mobilebank.example/ib/rest/").append("purchase/registersallPost");
        try {

            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("customerId", ((identity2.minAmount).toString())));
            params.add(new BasicNameValuePair("deviceId", deviceId2));
            params.add(new BasicNameValuePair("sessionId", SessionState.instance.sessionId));
            params.add(new BasicNameValuePair("transactionType", "92"));

            UrlEncodedFormEntity ent = new UrlEncodedFormEntity(params);
            System.out.println("REQ purchase/registersallPost " + strUrl2.toString());
            String requestSummary = strUrl2.toString() + "=======" + params.toString();
            new HttpPostTask(PurchasePulsaInputHPActivity.this, (TaskCallback<Object>) PurchasePulsaInputHPActivity.this).execute(strUrl2.toString(),  2, ent);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int i, int i1) {

        if (viewHolder instanceof FavoriteAdapter.FavoriteViewHolder) {
            // The adapter position is read before deleteFavorite runs, since deletion shifts the
            // positions of later items.
            final ResponseInfo deletedModel = favorites.get(viewHolder.getAdapterPosition());
            final int deletedPosition = viewHolder.getAdapterPosition();
            favoriteAdapter.deleteFavorite(viewHolder.getAdapterPosition());
        }
    }

    /**
     * Matches the phone's prefix against the operator prefix tables in order, and the first match
     * wins. It sets operatorIconRes and billerCode and shows the logo panel. On a match it latches
     * initialized, so later calls do nothing; on no match it clears the fields and resets the flag
     * so a later call can try again.
     */
    public final void detectOperator(String phone) {
        if (!initialized) {
            initialized = true;
            boolean operatorFound = true;

            // Telkomsel
            if (AppUtils.matchesAnyPrefix(phone, AppConstants.telkomselPrefixes) ||
                    AppUtils.matchesAnyPrefix(phone, AppConstants.telkomselExtraPrefixes)) {
                operatorIconRes = R.drawable.im_logo_telkomsel;
                billerCode = "TSEL";
            }
            // Three (3)
            else if (AppUtils.matchesAnyPrefix(phone, AppConstants.threePrefixes)) {
                operatorIconRes = R.drawable.im_logo_three;
                billerCode = "THRE";
            }
            // Smart Fren
            else if (AppUtils.matchesAnyPrefix(phone, AppConstants.smartfrenPrefixes)) {
                operatorIconRes = R.drawable.im_logo_smart;
                billerCode = "SMRT";
            }
            // Indosat
            else if (AppUtils.matchesAnyPrefix(phone, AppConstants.indosatPrefixes)) {
                operatorIconRes = R.drawable.im_logo_indosat;
                billerCode = "ISAT";
            } else if (AppUtils.matchesAnyPrefix(phone, AppConstants.matrixPrefixes)) {
                operatorIconRes = R.drawable.im_logo_matrix;
                billerCode = "ISAT";
            }
            // XL
            else if (AppUtils.matchesAnyPrefix(phone, AppConstants.xlPrefixes)) {
                operatorIconRes = R.drawable.im_logo_xl;
                billerCode = "XL";
            }
            else {
                operatorFound = false;
                operatorIconRes = 0;
                // Resetting the latch here is what lets later input be checked again after an
                // unknown prefix.
                initialized = false;
                billerCode = "";
                operatorPanel.setVisibility(View.GONE);
                operatorLogo.setVisibility(View.GONE);
            }

            // The else branch above already hid both views, so this hiding repeats it for the
            // no-match case.
            if (operatorFound) {
                operatorLogo.setImageResource(operatorIconRes);
                operatorPanel.setVisibility(View.VISIBLE);
                operatorLogo.setVisibility(View.VISIBLE);
            } else {
                operatorPanel.setVisibility(View.GONE);
                operatorLogo.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Turns the screen into its read-only state after a number is set, hiding the hint, the input
     * section and the quick-amount options and showing only the edit control.
     */
    public final void showEditMode() {
        inputHint.setVisibility(View.GONE);
        editButton.setVisibility(View.VISIBLE);
        inputPanel.setVisibility(View.GONE);
        shortcutPanel.setVisibility(View.GONE);
    }
}
