/*
 * Handles the first step of a PLN token purchase: entering the meter number, showing saved
 * favourites and asking for the denominations. Both requests post through HttpPostTask with this
 * activity as the callback. Every reply therefore lands in the one onResult, which tells them
 * apart only by requestType, so that field must name the request in flight before each post. The
 * adapter, the swipe-to-delete and the search watcher are set up only when at least one favourite
 * parses. The denomination reply forwards the launch extras, plus the typed meter number, to
 * PurchasePLNActivity.
 */
package com.elrobex.bankntt.mb.nttmobile.activity.pembelian.pln;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.elrobex.bankntt.mb.nttmobile.R;
import com.elrobex.bankntt.mb.nttmobile.activity.pembelian.PurchasePulsaInputHPActivity;

import app.listing.storage.LocalRecordStore;
import app.loan.ui.expand.LastTransactionFragment;
import app.model.IdentityRecord;
import app.model.Portfolio;
import app.model.ResponseInfo;
import app.net.HttpPostTask;
import app.net.TaskCallback;
import app.purchase.pln.listener.PlnDenomLoadListener;
import app.purchase.pln.listener.PlnInputBackListener;
import app.purchase.pln.listener.PlnInputSearchWatcher;
import app.purchase.pln.listener.PlnInputTextWatcher;
import app.purchase.pln.listener.PlnProviderSelectListener;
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

/**
 * Meter number entry for a PLN prepaid token. onCreate requests the saved PLN favourites
 * (transactionType 91) and shows the last purchases tab. The next button (PlnDenomLoadListener)
 * asks for the token denominations of the default account; that reply opens PurchasePLNActivity.
 */
public class PurchasePLNInputActivity extends BaseSessionActivity implements TaskCallback<Object>, ProxySwipeCallback.SwipeActionListener {
    public EditText numberInput;
    public TextView inputHint;
    /**
     * This is the clear_button view. It starts hidden, with inputHint shown in its place, and a
     * click on it starts the denomination load.
     */
    public TextView nextButton;
    public LinearLayout searchLayout;
    public LinearLayout favoriteLayout;
    public EditText searchInput;
    public int searchLength;
    public String searchText;
    public List<ResponseInfo> favorites;
    public final List<ResponseInfo> filteredFavorites = new ArrayList<>();
    public FavoriteAdapter favoriteAdapter;
    public RecyclerView favoriteList;
    public FavoriteAdapter.FavoriteSelectionListener favoriteSelectionListener;
    public TextView emptyText;
    /** Which request the next reply answers: "daftarFav" or "denomPlnList". */
    public String requestType;
    /** The debit account for the denomination list: the session's default account. */
    public Portfolio selectedAccount;
    /** The launch extras (portofolioLogin from home); passed on to the next screens. */
    public Bundle extras;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payment_pln_main);

        TextView titleText = findViewById(R.id.title_text);
        titleText.setText("Pulsa PLN");

        numberInput = findViewById(R.id.account_number_input);
        inputHint = findViewById(R.id.check_button);
        inputHint.setVisibility(View.VISIBLE);
        nextButton = findViewById(R.id.clear_button);
        nextButton.setVisibility(View.GONE);
        searchLayout = findViewById(R.id.content_layout);
        searchLayout.setVisibility(View.VISIBLE);
        favoriteLayout = findViewById(R.id.footer_layout);
        favoriteLayout.setVisibility(View.VISIBLE);
        emptyText = findViewById(R.id.empty_text);
        emptyText.setVisibility(View.VISIBLE);
        favoriteList = findViewById(R.id.favorite_list);
        favoriteList.setVisibility(View.GONE);
        searchInput = findViewById(R.id.search_input);

        // One tab: the last PLN token purchases.
        ViewPager viewPager = findViewById(R.id.view_pager);
        PurchasePulsaInputHPActivity.PagerAdapter adapter = new PurchasePulsaInputHPActivity.PagerAdapter(getSupportFragmentManager());
        adapter.fragments.add(new LastTransactionFragment());
        adapter.titles.add("Pembelian");
        viewPager.setAdapter(adapter);

        // Falls back to an empty bundle when the screen is launched without extras, so the puts in
        // onResult always have a bundle to write to.
        extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        selectedAccount = SessionState.instance.config;

        numberInput.addTextChangedListener(new PlnInputTextWatcher(this));
        findViewById(R.id.back_button).setOnClickListener(new PlnInputBackListener(this));
        nextButton.setOnClickListener(new PlnDenomLoadListener(this));

        // Saved PLN token favourites of this customer.
        requestType = "daftarFav";
        IdentityRecord identity = new LocalRecordStore(this).loadRecord();
        String deviceId = AppUtils.getDeviceSignature(this);
        StringBuilder url = new StringBuilder().append("https://ibank.mobilebank.example/ib/rest/").append("purchase/registersallPost");
        try {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            // customerId comes from the stored record's minAmount, the same as on the other
            // purchase requests.
            params.add(new BasicNameValuePair("customerId", identity.minAmount.toString()));
            params.add(new BasicNameValuePair("deviceId", deviceId));
            params.add(new BasicNameValuePair("sessionId", SessionState.instance.sessionId));
            params.add(new BasicNameValuePair("transactionType", "91"));
            // Asynchronous: onCreate finishes, and the empty text stays visible until the reply
            // arrives.
            new HttpPostTask(this, this).execute(url.toString(), 2, new UrlEncodedFormEntity(params));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResult(Object... results) {
        String result = (String) results[0];

        // IB-0002 (no favourites) passes this check; any other error shows its dialog here.
        if (!AppUtils.handleErrorWithIb0002(result, this)) return;

        if (requestType.equals("daftarFav")) {
            // Each favourites reply builds a new list, and the previous one is dropped.
            favorites = new ArrayList<>();
            try {
                JSONArray array = new JSONArray(result);
                for (int i = 0; i < array.length(); i++) {
                    // Same mapping as the pulsa favourites: id to count, customerReference (the
                    // meter number) to title, data1/2/3 to body/iconUrl/actionUrl, data5 to message.
                    ResponseInfo favorite = new ResponseInfo();
                    // id, customerReference and data1, data2, data3 and data5 are all required;
                    // the first entry missing one throws and ends the parsing.
                    favorite.count = array.getJSONObject(i).getInt("id");
                    favorite.title = array.getJSONObject(i).getString("customerReference");
                    favorite.body = array.getJSONObject(i).getString("data1");
                    favorite.iconUrl = array.getJSONObject(i).getString("data2");
                    favorite.actionUrl = array.getJSONObject(i).getString("data3");
                    favorite.message = array.getJSONObject(i).getString("data5");
                    favorites.add(favorite);
                }
            } catch (JSONException e) {
                // The favourites parsed before the bad entry are kept.
            }

            // This branch is also reached when the reply does not parse as an array at all,
            // because the catch leaves the list empty.
            if (favorites.size() == 0) {
                emptyText.setVisibility(View.VISIBLE);
                favoriteList.setVisibility(View.GONE);
            } else {
                emptyText.setVisibility(View.GONE);
                favoriteList.setVisibility(View.VISIBLE);

                // The listener gets this activity, so a favourite that is tapped acts on this
                // screen.
                favoriteSelectionListener = new PlnProviderSelectListener(this);
                favoriteList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
                favoriteAdapter = new FavoriteAdapter(this, favorites, favoriteSelectionListener);
                favoriteList.setItemAnimator(new DefaultItemAnimator());
                favoriteList.setAdapter(favoriteAdapter);
                // Swiping a favourite to the left deletes it (onSwiped).
                new ItemTouchHelper(new ProxySwipeCallback(0, ItemTouchHelper.LEFT, this)).attachToRecyclerView(favoriteList);

                // The search watcher is attached only when favourites exist, and one is added for
                // each favourites reply that has them.
                searchInput.addTextChangedListener(new PlnInputSearchWatcher(this));
            }
        } else if (requestType.equals("denomPlnList")) {
            // A handled error (such as IB-0002, no denominations) opens nothing.
            if (!AppUtils.handleErrorResponse(result, this)) return;
            // The launch bundle is changed and reused, so a second press of next overwrites
            // denomPlnList and inputnopln.
            Intent intent = new Intent(this, PurchasePLNActivity.class);
            extras.putString("denomPlnList", result);
            // Trimmed, so a typed " 5412 " reaches the next screen as "5412".
            extras.putString("inputnopln", numberInput.getText().toString().trim());
            intent.putExtras(extras);
            // This screen is not finished, so going back returns here with the number still in the
            // field.
            startActivity(intent);
        }
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction, int position) {
        if (viewHolder instanceof FavoriteAdapter.FavoriteViewHolder) {
            // Deletes at the holder's current adapter position, not at the position argument.
            favoriteAdapter.deleteFavorite(viewHolder.getAdapterPosition());
        }
    }
}
