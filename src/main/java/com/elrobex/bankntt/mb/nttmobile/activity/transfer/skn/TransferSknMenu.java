/*
 * Shows the SKN transfer menu. It reads the customer's portfolios from the session, makes the
 * first one current, and then chains two POST requests through onResult. The first reply fills a
 * horizontal strip of recent transfers, or shows the empty card. Only after that reply arrives is
 * the second request sent, and its reply fills the vertical list of registered recipients.
 * requestStage records which reply is expected next; allTransactions holds every registered entry,
 * and filteredTransactions is what the list shows and what the search box rewrites.
 */
package com.elrobex.bankntt.mb.nttmobile.activity.transfer.skn;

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


import app.model.Portfolio;
import app.model.TransactionItem;
import app.net.HttpPostTask;
import app.net.TaskCallback;
import app.session.SessionState;
import app.transfer.adapter.SwipeCallback;
import app.transfer.adapter.TransferOverviewAdapter;
import app.transfer.adapter.TransferRegisterAdapter;
import app.ui.base.BaseSessionActivity;
import app.util.AppUtils;
import app.util.TypefaceCache;
import app.util.AppHelper;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Receives the replies of both network requests and the left swipes on the registered list.
 */
public class TransferSknMenu extends BaseSessionActivity implements TaskCallback<Object>, SwipeCallback.SwipeListener {
    public String sessionId;
    public Long customerId;
    public RecyclerView recentList;
    public List<TransactionItem> recentTransactions;
    public TransferOverviewAdapter recentAdapter;
    public LinearLayout transferButton;
    public CardView emptyCard;
    public ImageView backButton;
    /**
     * Selects the branch taken in onResult: "1" while the recent-transactions reply is awaited,
     * "2" once the registered-recipients request has been sent.
     */
    public String requestStage = "1";
    public Portfolio selectedPortfolio;
    public List<Portfolio> portfolios;
    public String jsonResult;




    public TextView searchField;


    /**
     * Full list of registered recipients from the second reply; the search listener filters it
     * into filteredTransactions and never changes it, while a swipe removes entries from it.
     */
    public List<TransactionItem> allTransactions;
    /**
     * Created at declaration so it exists before stage 2; stage 2 appends to it without clearing
     * it, and the search listener clears and refills it on each text change.
     */
    public List<TransactionItem> filteredTransactions = new ArrayList<>();
    public RecyclerView resultList;
    public TransferRegisterAdapter resultAdapter;
    public LinearLayoutManager resultLayoutManager;
    public TransferRegisterAdapter.TransferRegisterListener itemListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState);
        setContentView(getLayoutInflater().inflate(R.layout.activity_transfer_menu_skn, null));

        // Customer id and session id are copied once here and sent with both requests of this
        // screen.
        SessionState session = SessionState.instance;
        customerId = session.customerId;
        sessionId = session.sessionId;
        String accessToken = session.accessToken;



        // Initialize UI components
        TextView usernameText = (TextView) findViewById(R.id.username_label);
        TextView nameValueField = (TextView) findViewById(R.id.name_value_field);
        TextView accountValueField = (TextView) findViewById(R.id.account_value_field);






        // The portfolios are kept in the session as a JSON array string.
        String jsonArrayString = SessionState.instance.portfolioJson;

        portfolios = new ArrayList<>();
        try {
            JSONArray jArray = new JSONArray(jsonArrayString);
            // Extract data from json and store into ArrayList

            for (int i = 0; i < jArray.length(); i++) {
                Portfolio portfolio = new Portfolio();

                // Only the first entry's fields are read; each later entry is added as an empty
                // Portfolio, so the list length still matches the array length.
                if (i==0){
                    portfolio.portfolioType = jArray.getJSONObject(i).getString("portfolioType");
                    portfolio.portfolioId = jArray.getJSONObject(i).getLong("portfolioId");
                    portfolio.field1 = jArray.getJSONObject(i).getString("field1");
                    portfolio.field2 = jArray.getJSONObject(i).getString("field2");
                    portfolio.field3 = jArray.getJSONObject(i).getString("field3");
                    portfolio.field4 = jArray.getJSONObject(i).getString("field4");
                    // field5 and jointStatus are optional; every other key read above throws
                    // JSONException when it is missing.
                    if(jArray.getJSONObject(i).has("field5")){
                        portfolio.field5 = jArray.getJSONObject(i).getString("field5");
                    }
                    portfolio.isoCurrency = jArray.getJSONObject(i).getString("isoCurrency");
                    if(jArray.getJSONObject(i).has("jointStatus")){
                        portfolio.jointStatus = jArray.getJSONObject(i).getString("jointStatus");
                    }

                }

                portfolios.add(portfolio);
            }

        } catch (JSONException e) {

            e.printStackTrace();
        }
        // Needs at least one portfolio. An empty array, or a first entry missing a required key,
        // leaves the list empty, and the screen then closes.
        if (portfolios.isEmpty()) {
            finish();
            return;
        }
        // The first portfolio becomes the session's current account and is the source portfolio
        // passed to the registration screen.
        SessionState.instance.currentAccount = portfolios.get(0);
        selectedPortfolio = SessionState.instance.currentAccount;
        // ========================== TRANSACTION ===========================================
        requestStage = "1";
        // First request: the last transactions of type TRANSFER with transaction type 74. Its
        // reply reaches onResult while requestStage is "1".
        HttpPostTask getAccount;
        String acqId = AppUtils.getDeviceSignature(this);

        StringBuilder builderauth = new StringBuilder();
        String urlauth="";
        builderauth.append("https://ibank.bank.example/ib/rest/");
        builderauth.append("account/getLastTransactionPost");
        urlauth = builderauth.toString();
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        try{
            parameters.add(new BasicNameValuePair("customerId", String.valueOf(customerId)));
            parameters.add(new BasicNameValuePair("sessionId",sessionId));
            parameters.add(new BasicNameValuePair("deviceId", acqId));
            parameters.add(new BasicNameValuePair("type", "TRANSFER"));
            parameters.add(new BasicNameValuePair("transactionType", "74"));
            String requestDump = urlauth + "=======" + parameters.toString();

            // If encoding fails, no request is sent; because the second request is only sent from
            // onResult, the registered list also stays empty.
            UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(parameters);

            getAccount = new HttpPostTask(this, this);
            getAccount.execute(urlauth, 2, formEntity);

        }catch(UnsupportedEncodingException ex){
            ex.printStackTrace();
        }




        // The field is declared as a TextView but holds an EditText; its text listener is attached
        // only in stage 2, after the registered list has loaded.
        searchField = (EditText) findViewById(R.id.search_field1);
        searchField.setTypeface(TypefaceCache.getDefaultTypeface(this));



        transferButton = (LinearLayout) findViewById(R.id.button_transfer);


        // Open the SKN transfer registration screen
        transferButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TransferSknMenu.this, RegisterTransferSkn.class);
                // Passes the same transaction type 74 used by the requests, together with the
                // first portfolio, to the registration screen.
                intent.putExtra("transferType", "74");
                intent.putExtra("portfolio",selectedPortfolio);
                intent.putExtra("backDestination", "wantTransfer");
                startActivity(intent);
            }
        });



        // Initialize recent transactions RecyclerView
        recentList = (RecyclerView) findViewById(R.id.overview_list);
        emptyCard = (CardView) findViewById(R.id.emptyCard);

        backButton = (ImageView) findViewById(R.id.back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        // The layout manager, adapter and swipe helper for this list are set in stage 2 of
        // onResult.
        resultList = findViewById(R.id.registered_list);


    }






    /**
     * Looks up the swiped entry in filteredTransactions by adapter position and removes it from
     * allTransactions, so a later search cannot bring it back. It then asks the adapter to delete
     * the row at that position. Holders of any other type are ignored.
     */
    @Override
    public void onItemSwiped(RecyclerView.ViewHolder viewHolder, int direction, int position) {
        if (viewHolder instanceof TransferRegisterAdapter.TransferViewHolder) {
            TransactionItem transactionItem = filteredTransactions.get(viewHolder.getAdapterPosition());

            int position2 = viewHolder.getAdapterPosition();
            allTransactions.remove(transactionItem);
            resultAdapter.deleteRegistration(viewHolder.getAdapterPosition());
        }
    }

    @Override
    public void onBackPressed(){
        // Back, from the header button or the system, opens BerandaActivity with CLEAR_TOP, which
        // finishes activities above it in the task, and then closes this screen.
        Intent intent = new Intent(this, BerandaActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void onResult(Object... arg0) {
        // Both requests deliver the response body as the first argument.
        String result = (String) arg0[0];

        HttpPostTask getAccount;
        // Stage 1 switches the stage before parsing, so the reply to the request sent at the end
        // of this branch is handled by the stage 2 branch.
        if(requestStage =="1"){
            requestStage = "2";

            // This exact error body means there are no recent transactions, and the empty card
            // replaces the strip. Any other body is parsed as an array; on a JSONException, the
            // items parsed before it stay shown.
            if("{\"errorCode\":\"IB-0002\"}".equals(result)){
                System.out.println("MASUK IF RESULT");
                emptyCard.setVisibility(View.VISIBLE);
                recentList.setVisibility(View.GONE);
            }else{
                System.out.println("MASUK ELSE RESULT");

                this.jsonResult = result;
                String json = this.jsonResult;
                recentTransactions = new ArrayList<>();
                try {
                    JSONArray jArray = new JSONArray(json);
                    // Extract data from json and store into ArrayList

                    for (int i = 0; i < jArray.length(); i++) {
                        TransactionItem transactionItem = new TransactionItem();
                        transactionItem.transactionType = jArray.getJSONObject(i).getString("transactionType");
                        transactionItem.subtitle = jArray.getJSONObject(i).getString("subtitle");
                        transactionItem.description = jArray.getJSONObject(i).getString("description");
                        transactionItem.title = jArray.getJSONObject(i).getString("title");
                        System.out.println("ISI 1 "+transactionItem.title);
                        System.out.println("ISI 2 "+transactionItem.description);
                        System.out.println("ISI 3 "+transactionItem.subtitle);

                        recentTransactions.add(transactionItem);

                        // The adapter and layout manager are rebuilt for each item, so the last
                        // pass binds the full list; with an empty array, no adapter is set.
                        recentAdapter = new TransferOverviewAdapter(this, recentTransactions);

                        recentList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
                        recentList.setAdapter(recentAdapter);

                    }

                } catch (JSONException e) {

                    e.printStackTrace();
                }



            }

            // The second request is sent whatever the first reply held, including the error case.
            String acqId = AppUtils.getDeviceSignature(this);

            StringBuilder builderauth = new StringBuilder();
            String urlauth="";
            builderauth.append("https://ibank.bank.example/ib/rest/");
            builderauth.append("transfer/registersallPost");
            urlauth = builderauth.toString();
            List<NameValuePair> parameters = new ArrayList<NameValuePair>();
            try{
                parameters.add(new BasicNameValuePair("customerId", String.valueOf(customerId)));
                parameters.add(new BasicNameValuePair("sessionId",sessionId));
                parameters.add(new BasicNameValuePair("deviceId", acqId));
                parameters.add(new BasicNameValuePair("transactionType", "74"));




                UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(parameters);

                getAccount = new HttpPostTask(this, this);
                getAccount.execute(urlauth, 2, formEntity);

            }catch(UnsupportedEncodingException ex){
                ex.printStackTrace();
            }


        }else if(requestStage =="2"){
            // Stage 2 leaves requestStage unchanged, so any further callback would be parsed here
            // again. Each entry maps data1 to destination, data2 to title, data3 to source, data4
            // to currency and data5 to description, customerReference to actualId, and billerName
            // to bankName.
            this.jsonResult = result;
            System.out.println("json "+jsonResult);
            TransactionItem transactionSave;

            allTransactions = new ArrayList<TransactionItem>();
            try {
                JSONArray arrayHistory = new JSONArray(jsonResult);
                System.out.println("ISI ARRAY "+arrayHistory);
                for (int i = 0; i < arrayHistory.length();i++) {
                    transactionSave = new TransactionItem();
                    transactionSave.id = arrayHistory.getJSONObject(i).getLong("id");
                    // reference is set to the logged-in customer id for every entry; it is not
                    // read from the JSON.
                    transactionSave.reference = customerId;
                    transactionSave.destinationAccount = arrayHistory.getJSONObject(i).getString("data1");
                    transactionSave.sourceAccount = arrayHistory.getJSONObject(i).getString("data3");
                    transactionSave.actualId = arrayHistory.getJSONObject(i).getString("customerReference");
                    transactionSave.bankName = arrayHistory.getJSONObject(i).getString("billerName");
                    transactionSave.transactionType = arrayHistory.getJSONObject(i).getString("transactionType");
                    transactionSave.description = arrayHistory.getJSONObject(i).getString("data5");
                    transactionSave.currency = arrayHistory.getJSONObject(i).getString("data4");
                    transactionSave.title = arrayHistory.getJSONObject(i).getString("data2");



                    allTransactions.add(transactionSave);
                    // Each entry goes into both lists, so before any search the registered list
                    // shows all of them.
                    filteredTransactions.add(transactionSave);


                }
            } catch (JSONException e) {
                // Invalid JSON keeps the entries parsed so far
            }
            // Initialize registered transfers adapter
            this.itemListener = new TransferRegisterAdapter.TransferRegisterListener() {


            };
            // The adapter holds filteredTransactions itself, so entries appended above are what it
            // shows.
            resultLayoutManager = new LinearLayoutManager(TransferSknMenu.this, LinearLayoutManager.VERTICAL, false);
            resultList.setLayoutManager(resultLayoutManager); // Bind layout manager to RecyclerView
            // Bind adapter to RecyclerView
            resultAdapter = new TransferRegisterAdapter(TransferSknMenu.this, filteredTransactions, itemListener);




            AppHelper.prepareRecyclerView(resultList);
            resultList.setAdapter(resultAdapter);

            // Swipes are enabled to the left only, with no drag, and each one is delivered to
            // onItemSwiped.
            SwipeCallback itemTouchHelperCallback = new SwipeCallback(0, ItemTouchHelper.LEFT, this);

            // attaching the touch helper to recycler view
            new ItemTouchHelper(itemTouchHelperCallback).attachToRecyclerView(resultList);



            // Listen on search input text changes
            setupSearchFilter();

        }




    }



    /**
     * Attaches a watcher that, on each text change, rebuilds filteredTransactions from
     * allTransactions. An entry is kept when its bank name, source account or customer reference
     * contains the typed text, ignoring case. The contains check stops an entry that matches on
     * two fields from being added twice. For example, typing "bn" keeps an entry whose bank name
     * is "BNI". The layout manager and adapter are then recreated with the application context.
     */
    public void setupSearchFilter() {
        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The text length is read once per change; a field shorter than the text cannot
                // contain it, so that field is skipped without searching.
                int textlength = searchField.getText().length();
                filteredTransactions.clear();

                for (TransactionItem paymentItem : allTransactions) {


                    if (paymentItem.bankName != null && textlength <= paymentItem.bankName.length()) {
                        if (AppHelper.containsIgnoreCase(paymentItem.bankName, searchField.getText().toString()) && !filteredTransactions.contains(paymentItem)) {
                            // Filter by bank name

                            filteredTransactions.add(paymentItem);

                        }
                    }

                    if (paymentItem.sourceAccount != null && textlength <= paymentItem.sourceAccount.length()) {
                        if (AppHelper.containsIgnoreCase(paymentItem.sourceAccount, searchField.getText().toString()) && !filteredTransactions.contains(paymentItem)) {

                            filteredTransactions.add(paymentItem);

                        }
                    }

                    if (paymentItem.actualId != null && textlength <= paymentItem.actualId.length()) {
                        if (AppHelper.containsIgnoreCase(paymentItem.actualId, searchField.getText().toString()) && !filteredTransactions.contains(paymentItem)) {
                            // Filter by customer reference

                            filteredTransactions.add(paymentItem);

                        }
                    }
                }


                // A new adapter replaces the one from stage 2, so later swipe positions index into
                // the refilled filteredTransactions.
                resultLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
                resultList.setLayoutManager(resultLayoutManager); // Bind layout manager to RecyclerView
                // Bind adapter to RecyclerView
                resultAdapter = new TransferRegisterAdapter(getApplicationContext(), filteredTransactions, itemListener);


                AppHelper.prepareRecyclerView(resultList);
                resultList.setAdapter(resultAdapter);
            }



            @Override
            public void afterTextChanged(Editable s) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
        });
    }



}
