/*
 * Shows the customer's registered BI-FAST destination accounts, with a horizontal strip of recent
 * transfers above them and a text filter below. The step field records which response onResult is
 * waiting for: onCreate sets it to "1" and sends the first request, and onResult moves it to "2"
 * before sending the second. Recent transfers go into menuItems and the menu adapter. Registered
 * accounts go into accounts, which the swipe handler and the search watcher both read. The search
 * watcher is attached only after at least one account has loaded. The register button opens the
 * BI-FAST account registration screen with the current portfolio, and back always returns to the
 * home screen.
 */
package com.elrobex.bankntt.mb.nttmobile.activity.transfer.bifast;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elrobex.bankntt.mb.nttmobile.R;
import com.elrobex.bankntt.mb.nttmobile.activity.BerandaActivity;

import app.util.AppHelper;
import app.transfer.bifast.BiFastRekMenuCallback;
import app.ui.base.BaseSessionActivity;
import app.session.SessionState;
import app.model.Portfolio;
import app.model.TransactionItem;
import app.net.HttpPostTask;
import app.net.TaskCallback;
import app.transfer.adapter.RegisteredBillerAdapter;
import app.transfer.adapter.TransferOverviewAdapter;
import app.transfer.adapter.TransferSwipeCallback;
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
 * Lists the customer's registered BI-FAST destination accounts. Loading takes two chained
 * requests: recent transfers for the horizontal menu, then the registered accounts. Swiping a
 * registered account left sends it to onSwiped.
 */
public class TransferRekBifastMenuActivity extends BaseSessionActivity implements TaskCallback<Object>, View.OnClickListener, TransferSwipeCallback.TransferSwipeActionListener {

    public Portfolio portfolio;
    public ImageView backButton;
    public TextView titleView;
    public TextView emptyView;
    public LinearLayout registerLayout;

    public List<TransactionItem> menuItems;
    public TransferOverviewAdapter menuAdapter;
    public RecyclerView menuRecycler;


    /**
     * step holds "1" while the recent-transactions response is pending and "2" while the
     * registered-accounts response is pending; onResult uses it to decide how to read each result.
     */
    public String response, searchText, deviceId;
    public String step = "1";
    public RecyclerView accountRecycler;
    public LinearLayoutManager accountLayoutManager;
    public RegisteredBillerAdapter accountAdapter;
    public Long customerId;
    public String sessionId;
    public List<TransactionItem> accounts;
    /**
     * One list is kept for the life of the screen: every keystroke clears it and refills it, and
     * the search adapter is built over it.
     */
    public List<TransactionItem> filteredAccounts = new ArrayList<TransactionItem>();
    public RegisteredBillerAdapter.RegisterListener accountClickListener;
    public CardView errorCard;
    public EditText searchField;

    @Override
    public void onResult(Object... objects) {

        // The first callback argument is the raw response body as a string; nothing else is read
        // from objects.
        String result = (String) objects[0];
        AppHelper.log("RESULT TF REK BIFAST MENU ", result, System.out);

        if (step == "1") { //ini di panggil pas awal pertama

            // step is advanced before the second request is sent, so that response lands in the
            // "2" branch instead of being parsed again as recent transactions.
            step = "2";

            // Only this exact error body shows the error card and hides the menu strip; any other
            // body goes to JSONParser. The registered-accounts request below is sent in both
            // cases, so an error here does not stop the account list from loading.
            if ("{\"errorCode\":\"IB-0002\"}".equals(result)) {
                System.out.println("MASUK IF RESULT");

                errorCard.setVisibility(View.VISIBLE);
                menuRecycler.setVisibility(View.GONE);
            } else {
                System.out.println("MASUK ELSE RESULT");
                response = (String) result;
                JSONParser(response);
            }

            StringBuilder urlBuilder = AppHelper.buildUrlPath("https://api.bank.example/ib/rest/", "transfer/registersallPost");

            try {

                List<NameValuePair> qparams = new ArrayList<NameValuePair>();
                qparams.add(new BasicNameValuePair("customerId", String.valueOf(customerId)));
                qparams.add(new BasicNameValuePair("sessionId", sessionId));
                qparams.add(new BasicNameValuePair("deviceId", deviceId));
                qparams.add(new BasicNameValuePair("transactionType", "T1"));

                UrlEncodedFormEntity entity = new UrlEncodedFormEntity(qparams);

                // The response comes back to onResult on this activity, which is passed as the
                // callback.
                new HttpPostTask(this, TransferRekBifastMenuActivity.this).execute(urlBuilder.toString(), Integer.valueOf(2), entity);
                String logBody = urlBuilder.toString() + "=======" + qparams.toString();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

        } else if (step == "2") {

            response = (String) result;

            AppHelper.log("RESULT registersallPost Norek ", result, System.out);

            // JSONParser2 returns an empty list rather than null when the body cannot be parsed,
            // so the size check below needs no null guard.
            accounts = new ArrayList<>();
            accounts = JSONParser2(response);


            // With no accounts, only the empty message shows; no adapter, swipe helper or search
            // watcher is set up, so typing in the search field then has no effect.
            if (accounts.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
                accountRecycler.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.GONE);
                accountRecycler.setVisibility(View.VISIBLE);
                // This click listener is created once and reused by every adapter setupSearch
                // builds, so filtered rows react to taps the same way as the full list.
                accountClickListener = new BiFastRekMenuCallback(TransferRekBifastMenuActivity.this);

                accountLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
                accountRecycler.setLayoutManager(accountLayoutManager);
                accountAdapter = new RegisteredBillerAdapter(this, accounts, accountClickListener);
                AppHelper.logView(accountRecycler);
                accountRecycler.setAdapter(accountAdapter);
                // 0 allows no drag directions and ItemTouchHelper.LEFT allows only left swipes;
                // each swipe arrives in onSwiped.
                TransferSwipeCallback transferBillerSwipeCallback = new TransferSwipeCallback(0, ItemTouchHelper.LEFT, TransferRekBifastMenuActivity.this);

                new ItemTouchHelper(transferBillerSwipeCallback).attachToRecyclerView(accountRecycler);

                // The watcher is attached only after accounts has been filled, so the filter loop
                // never iterates an unset list.
                setupSearch();

            }
        }


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View rootView = getLayoutInflater().inflate(R.layout.transfer_overview_bifast_rekening, null);
        setContentView(rootView);


        // Customer and session ids are copied once here, and both requests send these copies.
        customerId = SessionState.instance.customerId;
        sessionId = SessionState.instance.sessionId;
        String access = SessionState.instance.accessToken;


        TextView menu1 = (TextView) findViewById(R.id.menu_transferBFU);
        TextView menu2 = (TextView) findViewById(R.id.menu_transferQS);
        TextView menu3 = (TextView) findViewById(R.id.text_beneficiary_name);


        // The device signature is computed once and sent with both requests.
        deviceId = AppUtils.getDeviceSignature(TransferRekBifastMenuActivity.this);


        backButton = (ImageView) findViewById(R.id.img_back);
        backButton.setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.text_title);
        titleView.setText(getResources().getString(R.string.BIFAST_MENU_TITLE));


        emptyView = (TextView) findViewById(R.id.text_list_empty);

        AppHelper.log("tes masuk port ", SessionState.instance.phoneNumber, System.out);
        portfolio = SessionState.instance.config;

        // step is reset so the first response is read as the recent-transactions list.
        step = "1";
        StringBuilder urlBuilder = AppHelper.buildUrlPath("https://api.bank.example/ib/rest/", "account/getLastTransactionPost");

        try {

            List<NameValuePair> qparams = new ArrayList<NameValuePair>();
            qparams.add(new BasicNameValuePair("customerId", String.valueOf(customerId)));
            qparams.add(new BasicNameValuePair("sessionId", sessionId));
            qparams.add(new BasicNameValuePair("deviceId", deviceId));
            qparams.add(new BasicNameValuePair("type", "TRANSFER"));
            qparams.add(new BasicNameValuePair("transactionType", "T1"));

            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(qparams);

            // The first request; its response reaches onResult, which then sends the
            // registered-accounts request.
            new HttpPostTask(this, TransferRekBifastMenuActivity.this).execute(urlBuilder.toString(), Integer.valueOf(2), entity);
            String logBody = urlBuilder.toString() + "=======" + qparams.toString();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // The field is only looked up here; its text listener is added in setupSearch after the
        // accounts arrive.
        searchField = findViewById(R.id.input_account);

        //add rek
        registerLayout = (LinearLayout) findViewById(R.id.button_done);
        registerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Registration of a new destination account happens on a separate screen, which
                // receives the same portfolio this screen got from the session.
                Intent intent = new Intent(TransferRekBifastMenuActivity.this, RegisterNorekBifastActivity.class);
                intent.putExtra("portfolio", portfolio);
                startActivity(intent);

            }
        });


        menuRecycler = (RecyclerView) findViewById(R.id.listView);

        errorCard = findViewById(R.id.layout_error);
        accountRecycler = (RecyclerView) findViewById(R.id.listViewNorek);


    }

    /**
     * Builds menuItems from a JSON array whose elements each need transactionType, subtitle,
     * description and title. A missing key or malformed body throws, and the catch ends parsing.
     * Items added before that point stay shown. An empty array leaves the strip without an
     * adapter.
     */
    public void JSONParser(String src) {

        menuItems = new ArrayList<>();

        try {
            JSONArray json = new JSONArray(src);

            System.out.println("MASUK TRY NYA BUILD");

            for (int i = 0; i < json.length(); i++) {
                System.out.println("MASUK FOR NYA BUILD");

                            TransactionItem menu = new TransactionItem();
                            menu.transactionType = json.getJSONObject(i).getString("transactionType");
                            menu.subtitle = json.getJSONObject(i).getString("subtitle");
                            menu.description = json.getJSONObject(i).getString("description");
                            menu.title =  json.getJSONObject(i).getString("title");

                System.out.println("ISI 1 " + menu.title);
                System.out.println("ISI 2 " + menu.description);
                System.out.println("ISI 3 " + menu.subtitle);
                            menuItems.add(menu);
                            // The adapter and layout manager are rebuilt on every pass. For three
                            // elements, three adapters are created and the last one, holding all
                            // three items, stays attached.
                            menuAdapter = new TransferOverviewAdapter(this, menuItems);
                            menuRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
                            menuRecycler.setAdapter(menuAdapter);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Maps each element of the response array to a TransactionItem: customerReference goes to
     * flag, data1 to data5 go to provider, title, subtitle, bankName and branchCode, and
     * billerName goes to label. Any JSON error is swallowed, so the result holds the elements
     * parsed before the failing one, or nothing at all for a malformed body.
     */
    public List<TransactionItem> JSONParser2(String src) {

        List<TransactionItem> data = new ArrayList<>();

        AppHelper.log("masuk rek bifast ini sa === ", src, System.out);
        try {
            JSONArray json = new JSONArray(src);
            for (int i = 0; i < json.length(); i++) {
                TransactionItem biller = new TransactionItem();
                biller.id = json.getJSONObject(i).getLong("id"); //item json
                biller.transactionType = json.getJSONObject(i).getString("transactionType");
                biller.flag = json.getJSONObject(i).getString("customerReference");
                biller.provider = json.getJSONObject(i).getString("data1");
                biller.title = json.getJSONObject(i).getString("data2");
                biller.subtitle = json.getJSONObject(i).getString("data3");
                biller.bankName = json.getJSONObject(i).getString("data4");
                biller.branchCode = json.getJSONObject(i).getString("data5");
                biller.label = json.getJSONObject(i).getString("billerName");
                // currency is optional; when it is absent, extra keeps whatever value a new
                // TransactionItem starts with.
                if (json.getJSONObject(i).has("currency")) {
                    biller.extra = json.getJSONObject(i).getString("currency");
                }

                data.add(biller);
            }
        } catch (JSONException ignored) {
        }
        return data;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction, int position) {
        if (viewHolder instanceof RegisteredBillerAdapter.RegisteredBillerViewHolder) {
            TransactionItem transactionItem = accounts.get(viewHolder.getAdapterPosition());
            viewHolder.getAdapterPosition();

            accountAdapter.deleteRegistration(viewHolder.getAdapterPosition());

        }
    }

    @Override
    public void onBackPressed() {
        // Clear-top plus new-task brings the home screen to the front with the activities above it
        // removed, and finish closes this one in case it is not in that stack.
        Intent intent = new Intent(TransferRekBifastMenuActivity.this, BerandaActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }


    @Override
    public void onClick(View view) {
        int i = view.getId();

        if (i == R.id.img_back) {
            onBackPressed();
        }
    }

    /**
     * Each text change rebuilds filteredAccounts from accounts. An account is kept when its label,
     * subtitle or flag matches the typed text according to AppHelper.containsText. The new list
     * then gets a fresh adapter.
     */
    public void setupSearch() {

        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int textLength = searchField.getText().length();
                searchText = AppHelper.getText(searchField);

                filteredAccounts.clear();

                for (TransactionItem product : accounts) {
                    // A field shorter than the query is skipped without calling containsText. For
                    // example, typing "12345" never tests a four-character label but still tests a
                    // ten-character flag.
                    if (product.label != null && textLength <= product.label.length()) {
                        if (AppHelper.containsText(searchField, product.label)) {
                            // The contains check stops an account from being added twice when more
                            // than one of its fields matches.
                            if (!filteredAccounts.contains(product))
                                filteredAccounts.add(product);
                        }
                    }

                    if (product.subtitle != null && textLength <= product.subtitle.length()) {
                        if (AppHelper.containsText(searchField, product.subtitle)) {
                            if (!filteredAccounts.contains(product))
                                filteredAccounts.add(product);
                        }
                    }

                    if (product.flag != null && textLength <= product.flag.length()) {
                        if (AppHelper.containsText(searchField, product.flag)) {
                            if (!filteredAccounts.contains(product))
                                filteredAccounts.add(product);
                        }
                    }


                }
                // accountAdapter is replaced here, so a swipe after filtering goes to the filtered
                // adapter's deleteRegistration.
                accountAdapter = new RegisteredBillerAdapter(getApplicationContext(), filteredAccounts, accountClickListener);
                accountRecycler.setAdapter(accountAdapter);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }
}
