/*
 * Collects a Samsat customer reference, posts it as an inquiry to the payment REST service and,
 * when the reply passes the error checks, opens the Samsat detail screen with the raw reply and
 * the extras gathered here. onCreate wires the views and a one-tab pager, onClick builds and sends
 * the request, and onResult gets the reply through TaskCallback and routes it by the action field
 * set before the request. onResult can also turn a JSON array of favorites into a list with
 * swipe-to-delete and a filter field. The extras bundle and portfolio set in onCreate are shared
 * by these later steps.
 */
package com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.samsat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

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
import app.billing.history.LastTransaction8sFragment;
import app.payment.samsat.listener.SamsatInputItemCallback;
import app.payment.samsat.listener.SamsatInputSearchWatcher;
import app.payment.samsat.listener.SamsatInputTextWatcher;
import app.util.AppUtils;

import com.elrobex.bankntt.mb.nttmobile.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentSamsatInputActivity extends BaseSessionActivity implements View.OnClickListener, TaskCallback<Object>, ProxySwipeCallback.SwipeActionListener {


    public FavoriteAdapter favAdapter;
    public TextView emptyText;
    public LinearLayout inputLayout, favListLayout;
    public EditText customerInput, filterInput;
    public TextView inquiryButton, favButton, titleText;
    public ImageView backButton;
    public RecyclerView favRecycler;
    public FavoriteAdapter.FavoriteSelectionListener favListener;
    public LinearLayoutManager layoutManager;
    public Bundle extras;
    /**
     * action names the request in flight so the single onResult callback can route the reply;
     * onResult handles "inquirySamsat" and "daftarFav".
     */
    public String action, lastValue;
    public Portfolio portfolio;
    public List<ResponseInfo> favorites;

    //tab pager
    public ViewPager tabPager;
    public int pageIndex;

    public Intent detailIntent = null;
    public List<ResponseInfo> favoriteList = new ArrayList<ResponseInfo>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_samsat_input);

        // extras and portfolio are assigned only when the launching intent carries extras, yet
        // onClick and onResult dereference both, so the screen must be started with extras.
        if (getIntent().getExtras() != null) {
            extras = getIntent().getExtras();
            portfolio = SessionState.instance.config;
            System.out.println("ISI portfolioDefault " + portfolio.field2);
            // Putting accountDefault into the bundle makes the session config's field2 travel with
            // the other extras to the detail screen.
            extras.putString("accountDefault", portfolio.field2);
        }

        //header
        titleText = findViewById(R.id.titleText);
        titleText.setText("Samsat");

        //untuk button favorit di header
        favButton = findViewById(R.id.customerButton);
        favButton.setVisibility(View.VISIBLE);
        favButton.setOnClickListener(this);

        inquiryButton = findViewById(R.id.inquiryButton);
        // The inquiry button starts hidden, so the inquiry branch of onClick cannot run until
        // other code makes it visible.
        inquiryButton.setVisibility(View.GONE);
        inquiryButton.setOnClickListener(this);
        backButton = findViewById(R.id.backButton);
        backButton.setOnClickListener(this);

        //list daftar favorit
        favRecycler = findViewById(R.id.favRecycler);
        favRecycler.setVisibility(View.GONE);
        emptyText = findViewById(R.id.emptyText);
        emptyText.setVisibility(View.VISIBLE);

        //inputan
        favListLayout = findViewById(R.id.favListLayout);
        inputLayout = findViewById(R.id.inputLayout);
        tabPager = findViewById(R.id.tabPager);
        TabsAdapter adapter = new TabsAdapter(getSupportFragmentManager());

        // The pager holds one tab, a LastTransaction8sFragment titled "Pembayaran"; fragments and
        // titles are added in pairs before setAdapter so the count and titles line up.
        LastTransaction8sFragment last8s = new LastTransaction8sFragment();
        adapter.fragments.add(last8s);
        adapter.titles.add("Pembayaran");
        tabPager.setAdapter(adapter);
        emptyText = (TextView) findViewById(R.id.emptyText);
        emptyText.setVisibility(View.VISIBLE);
        favRecycler = (RecyclerView) findViewById(R.id.favRecycler);
        favRecycler.setVisibility(View.GONE);
        filterInput = (EditText) findViewById(R.id.filterInput);
        inputLayout.setVisibility(View.VISIBLE);
        favListLayout.setVisibility(View.VISIBLE);
        customerInput = (EditText) findViewById(R.id.customerInput);
        // The watcher is given this activity, so it can reach its public fields such as
        // inquiryButton and customerInput.
        customerInput.addTextChangedListener(new SamsatInputTextWatcher(this));
    }

    @Override
    public void onClick(View v) {

        // The favorite and back buttons share an if/else, but the inquiry check is a separate if,
        // so it is tested for every click.
        if (v == favButton) {
            // tombol favorit tidak memiliki aksi di halaman ini
        } else

            //header
            if (v == backButton) {
                onBackPressed();
            }

        //ketika melakukan inquiry samsat
        if (v == inquiryButton) {
            // Set before sending because onResult serves every request and branches on this value.
            action = "inquirySamsat";
            LocalRecordStore store = new LocalRecordStore(this);
            IdentityRecord identity = store.loadRecord();
            String deviceId = AppUtils.getDeviceSignature(this);
            String url = "https://mobile.example/ib/rest/";
            JSONObject jsonObject = new JSONObject();
            StringBuilder sbURL = new StringBuilder();

            try {
                // The JSON body carries the session config's field2 as accountNumber and the
                // trimmed reference, so " 123 " is sent as "123".
                jsonObject.put("accountNumber", portfolio.field2);
                jsonObject.put("customerReference", customerInput.getText().toString().trim());

                sbURL.append(url).append("payment/inquirySamsatNasionalPost");
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                // Form fields are the stored identity's minAmount as customerId, the device
                // signature, the session id, and the JSON body as a string under "json".
                params.add(new BasicNameValuePair("customerId", identity.minAmount.toString()));
                params.add(new BasicNameValuePair("deviceId", deviceId));
                params.add(new BasicNameValuePair("sessionId", SessionState.instance.sessionId));
                params.add(new BasicNameValuePair("json", jsonObject.toString()));

                // Encoding can throw UnsupportedEncodingException; the catch only prints it, so no
                // request is sent and the screen stays as it is.
                UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params);
                String logURL = sbURL.toString();
                logURL = logURL + "=======" + params.toString();
                // The task runs asynchronously and reports back to onResult because this activity
                // is passed as its TaskCallback.
                new HttpPostTask(PaymentSamsatInputActivity.this, this).execute(sbURL.toString(), 2, entity);

            } catch (JSONException e1) {
                e1.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    //proses hasil request keserver
    @Override
    public void onResult(Object... results) {
        // The first result is cast to String, so the task must deliver the response body there.
        String restResult = (String) results[0];
        // The reply is used only when both helpers return true; if either returns false this
        // method does nothing further.
        if (AppUtils.handleErrorWithIb0002(restResult, PaymentSamsatInputActivity.this)) {
            if (!AppUtils.handleErrorResponse(restResult, PaymentSamsatInputActivity.this)) {
                return;
            }

            if ("inquirySamsat".equals(action)) {
                detailIntent = new Intent(PaymentSamsatInputActivity.this, PaymentSamsatDetailActivity.class);
                detailIntent.putExtra("rest_result", restResult);
                detailIntent.putExtra("inputnohp", customerInput.getText().toString().trim());
                // The reference and the transaction markers "8g" and "samsat" = "1" go into extras
                // first, then the whole bundle is copied into the intent.
                extras.putString("inputnohp", customerInput.getText().toString().trim());
                extras.putString("transactionType", "8g");
                extras.putString("samsat", "1");
                detailIntent.putExtras(extras);

                PaymentSamsatInputActivity.this.startActivity(detailIntent);
                // finish drops this input screen, so going back from the detail screen skips it.
                finish();
            } else if ("daftarFav".equals(action)) {
                extras.putString("ListFavCon", restResult);
                favorites = new ArrayList<ResponseInfo>();
                favorites = new ArrayList<ResponseInfo>();
                try {

                    // Each element maps id, customerReference, data1, data2, data3 and data5 onto
                    // a ResponseInfo; billerName, customerId, data4 and transactionType are read
                    // and discarded, but a missing one still throws and stops the loop, keeping
                    // the favorites parsed before it.
                    JSONArray arrayFavorite = new JSONArray(restResult);

                    for (int i = 0; i < arrayFavorite.length(); i++) {
                        ResponseInfo favorite = new ResponseInfo();
                        favorite.count = arrayFavorite.getJSONObject(i).getInt("id");
                        arrayFavorite.getJSONObject(i).getString("billerName");
                        arrayFavorite.getJSONObject(i).getString("customerId");
                        favorite.title = arrayFavorite.getJSONObject(i).getString("customerReference");
                        favorite.body = arrayFavorite.getJSONObject(i).getString("data1");
                        favorite.iconUrl = arrayFavorite.getJSONObject(i).getString("data2");
                        favorite.actionUrl = arrayFavorite.getJSONObject(i).getString("data3");
                        arrayFavorite.getJSONObject(i).getString("data4");
                        favorite.message = arrayFavorite.getJSONObject(i).getString("data5");
                        arrayFavorite.getJSONObject(i).getString("transactionType");

                        favorites.add(favorite);
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

                // With no favorites the empty text is shown and the list layout hidden; otherwise
                // the list, its swipe handler and the filter watcher are set up.
                if (favorites.size() == 0) {
                    emptyText.setVisibility(View.VISIBLE);
                    favListLayout.setVisibility(View.GONE);
                } else {
                    emptyText.setVisibility(View.GONE);
                    favListLayout.setVisibility(View.VISIBLE);
                    favListener = new SamsatInputItemCallback(this);
                    layoutManager = new LinearLayoutManager(PaymentSamsatInputActivity.this, LinearLayoutManager.VERTICAL, false);
                    favRecycler.setLayoutManager(layoutManager);
                    favAdapter = new FavoriteAdapter(this, favorites, favListener);
                    favRecycler.setItemAnimator(new DefaultItemAnimator());
                    favRecycler.setAdapter(favAdapter);
                    // No drag directions and left swipe only; each swipe arrives in onSwiped.
                    ProxySwipeCallback proxy = new ProxySwipeCallback(0, ItemTouchHelper.LEFT, this);
                    ItemTouchHelper mIth = new ItemTouchHelper(proxy);
                    mIth.attachToRecyclerView(favRecycler);
                    // The filter watcher is attached only when at least one favorite was parsed.
                    filterInput.addTextChangedListener(new SamsatInputSearchWatcher(this));
                }
            }
        }
    }

    //menghapus favorit ketika item digeser
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction, int position) {
        // Only favorite rows are deleted, and the row is found through the holder's current
        // adapter position, not the position argument.
        if (viewHolder instanceof FavoriteAdapter.FavoriteViewHolder) {
            ResponseInfo current = favorites.get(viewHolder.getAdapterPosition());
            int pos = viewHolder.getAdapterPosition();
            favAdapter.deleteFavorite(viewHolder.getAdapterPosition());
        }
    }

    //tab
    public static class TabsAdapter extends FragmentPagerAdapter {
        /**
         * fragments and titles are parallel lists: index i of titles names the page at index i of
         * fragments.
         */
        public final List<Fragment> fragments = new ArrayList<Fragment>();
        public final List<String> titles = new ArrayList<String>();

        public TabsAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Every fragment index needs a title, or this throws IndexOutOfBoundsException.
            return titles.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }
}
