/*
 * Lists the customer's inbox notifications in a pull-to-refresh list and opens one when it is
 * tapped. Every resume and every pull gesture starts a NotificationLoader, which posts the
 * customer, session and device identifiers with mailbox type T on a background thread. Back on the
 * UI thread it refills the shared notifications list, recounts unread entries, pushes that count
 * to the parent InboxActivity's badge and refreshes NotificationAdapter. Tapping a row posts that
 * row's id through HttpPostTask, whose reply arrives in onResult and is handed to
 * EmailDetailActivity. onCreate must run before any load, because the loader writes into the list,
 * adapter and list view that onCreate builds.
 */
package com.elrobex.bankntt.mb.nttmobile.activity.inbox;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util.AppHelper;
import app.model.SavedAccount;
import app.net.HttpPostTask;
import app.net.TaskCallback;
import app.ui.base.TimedListActivity;
import app.util.AppUtils;
import app.util.TypefaceCache;


import java.io.UnsupportedEncodingException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import library.PullToRefreshBase;
import library.PullToRefreshListView;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

public class ListNotifikasiActivity extends TimedListActivity implements TaskCallback<Object> {
    public NotificationAdapter adapter;
    /**
     * The adapter was built on this same list instance, so the loader clears and refills it in
     * place; assigning a new list after onCreate would leave the adapter drawing the old one.
     */
    public List<SavedAccount> notifications;
    /**
     * The loader sets this to 1 at the start of each background run.
     */
    public int requestState;
    public PullToRefreshListView listView;
    /**
     * Number of entries whose newFlag was true in the latest parsed reply; it is sent to the
     * parent's badge after each load.
     */
    public int unreadCount;
    /**
     * Created only by loadNotifications, and dismissed by the loader's onPostExecute after both
     * initial and pull-triggered loads.
     */
    public ProgressDialog progressDialog;

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {

        // Rows are looked up at position - 1, so tapping position 1 opens the first notification;
        // positions above the adapter's count return without a request.
        if (position>getListAdapter().getCount()){
            return ;
        }
        SavedAccount sa = (SavedAccount) getListAdapter().getItem(position - 1);
        String deviceId = AppUtils.getDeviceSignature(this);
        // The read request carries the same three session fields as the list request plus the
        // tapped row's id as mailId.
        StringBuilder path = AppHelper.buildUrl(
                "https://banking.example/ib/rest/", "account/readNotifInboxPost");
        try {
            List<NameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair("customerId",
                    String.valueOf(userId)));
            nameValuePairs.add(new BasicNameValuePair("sessionId",
                    sessionName));
            nameValuePairs.add(new BasicNameValuePair("deviceId",
                    deviceId));
            nameValuePairs.add(new BasicNameValuePair("mailId" ,
                    String.valueOf(sa.id)));
            final UrlEncodedFormEntity entity = new UrlEncodedFormEntity(nameValuePairs);
            final HttpPostTask task = new HttpPostTask(this,this);
            // The same 2 is passed to AppUtils.sendHttpRequest by the loader. The response
            // string comes back through onResult.
            task.execute(path.toString(), 2, entity);
        }
        catch (final UnsupportedEncodingException ignored) {
            // An encoding failure only logs, so no request is sent and no detail screen opens.
            ignored.printStackTrace();
        }
    }

    /**
     * The dialog is cancelable, but its cancel listener is empty: cancelling only hides it, while
     * the loader keeps running and still refreshes the list.
     */
    public void loadNotifications(){

        progressDialog = ProgressDialog.show(this,
                getResources().getString(2131952161), getResources()
                        .getString(2131952173) , true, true, new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface arg0) {
            }
        });
        NotificationLoader loader = new NotificationLoader();
        loader.execute((Object) null);
    }

    @Override
    public void onResult(Object... data) {

        // data[0] must be the response string that HttpPostTask delivers for the read request.
        String result = (String) data[0];
        // The detail screen opens only when handleErrorResponse accepts the reply; it receives the
        // raw JSON plus typeMailBox 2, under request code 1.
        if (AppUtils.handleErrorResponse(result,this)) {
                //go to detail task
                Intent intent = new Intent(this, EmailDetailActivity.class);
                intent.putExtra("rest_result",result);
                intent.putExtra("typeMailBox", 2);
                startActivityForResult(intent, 1);
        }

    }

    /**
     * Runs the network call in doInBackground and does all list, badge and dialog updates in
     * onPostExecute, which runs on the UI thread.
     */
    public class NotificationLoader extends AsyncTask<Object, Void, Object> {

        @Override
        public Object doInBackground(Object... params) {
            StringBuilder path = null;
            List<NameValuePair> nameValuePairs = null;
            String body = null;
            // Default result, kept whenever one of the network-specific catch clauses below fires.
            String result = "{\"errorCode\":\"IB-0000\"}";
            requestState = 1;

            String deviceId = AppUtils.getDeviceSignature(ListNotifikasiActivity.this);
            path = AppHelper.buildUrl("https://banking.example/ib/rest/","account/getNotifInboxListPost");
            nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair("customerId", String.valueOf(userId)));
            nameValuePairs.add(new BasicNameValuePair("sessionId", sessionName));
            nameValuePairs.add(new BasicNameValuePair("deviceId", deviceId));
            nameValuePairs.add(new BasicNameValuePair("mailboxType", "T"));
            body = path.toString() + "=======" + nameValuePairs.toString();
            try {


                UrlEncodedFormEntity entity = new UrlEncodedFormEntity(
                        nameValuePairs);

                result = AppUtils.sendHttpRequest(path.toString(), 2, entity, 90000, ListNotifikasiActivity.this);
                // A reply of "null" or "[]", in any letter case, is replaced by an IB-0002 error
                // object before it reaches onPostExecute.
                if (result.equalsIgnoreCase("null") || result.equalsIgnoreCase("[]")) {
                    result = "{\"errorCode\":\"IB-0002\"}";
                }


            } catch (ClientProtocolException e) {
                // These four network failures only log, so the IB-0000 default survives; only the
                // generic clause below switches the result to IB-0600.
                e.printStackTrace();
            } catch (SocketException se) {
                se.printStackTrace();
            } catch (SocketTimeoutException ste) {
                ste.printStackTrace();
            } catch (ConnectTimeoutException cte) {
                cte.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
                result = "{\"errorCode\":\"IB-0600\"}";
            }

            return result;
        }

        @Override
        public void onPostExecute(Object result) {
            // When handleErrorResponse rejects the reply, the list is left untouched, but the
            // badge is still set, to the unreadCount left from the previous load. getParent() must
            // be an InboxActivity for that cast to succeed.
            if(result!=null) {
                if (AppUtils.handleErrorResponse((String) result, ListNotifikasiActivity.this)) {
                    try {
                        // Only a JSON array is accepted here; an error object or any bad field
                        // throws JSONException, which is swallowed. Entries added before the
                        // failure stay in the list.
                        JSONArray jsonArray = new JSONArray((String)result);
                        SavedAccount account;
                        if (notifications == null) {
                            notifications = new ArrayList<>();
                        } else {
                            notifications.clear();
                        }
                        // Example: entries with newFlag true, false, true give unreadCount 2, and
                        // the first and third rows are drawn on the unread colour.
                        unreadCount = 0;
                        for (int i = 0; i < jsonArray.length(); i++) {
                            account = new SavedAccount();
                            account.id = jsonArray.getJSONObject(i).getLong("id");
                            // Fields are reused from SavedAccount: favorite holds newFlag, name
                            // holds mailbox, number holds subject and bank holds the creation
                            // time.
                            account.favorite = jsonArray.getJSONObject(i).getBoolean(
                                    "newFlag");
                            account.name = jsonArray.getJSONObject(i).getString(
                                    "mailbox");
                            account.number = jsonArray.getJSONObject(i).getString(
                                    "subject");
                            account.bank = jsonArray.getJSONObject(i).getString(
                                    "created");
                            notifications.add(account);

                            if (jsonArray.getJSONObject(i).getBoolean("newFlag") ){
                                unreadCount++;
                            }
                        }

                    } catch (JSONException e) {

                    }
                }

                ((InboxActivity) getParent()).updateBadge(unreadCount);

                // Redraws the rows from the list that was just refilled in place.
                adapter.notifyDataSetChanged();
            }
            progressDialog.dismiss();
            // Ends the pull-to-refresh indicator on every result, including errors, so the list
            // can be pulled again.
            listView.onRefreshComplete();
        }
    }

    /**
     * Renders one row per SavedAccount from the shared list, inflating the row layout only when no
     * recycled view is supplied.
     */
    public class NotificationAdapter extends ArrayAdapter<SavedAccount> {
        public List<SavedAccount> items;

        public NotificationAdapter(Context context, int textViewResourceId,
                               List<SavedAccount> items) {
            super(context, textViewResourceId, items);
            this.items = items;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            if (v == null) {
                LayoutInflater vi = (LayoutInflater)getLayoutInflater();
                v = vi.inflate(2131558844, null);
            }
            // items is the activity's notifications list, so position indexes the same data the
            // loader filled.
            SavedAccount con = items.get(position);
            if (con != null) {
                TextView number = (TextView) v.findViewById(2131363182);
                TextView label = (TextView) v.findViewById(2131363180);
                TextView bank = (TextView) v.findViewById(2131363181);
                RelativeLayout container = (RelativeLayout) v.findViewById(2131362019);
                String unreadColor = "#FFFFFF";
                String readColor = "#eceff1";

                // Unread rows (favorite true) get a white background and read rows a light grey,
                // so a recycled view always has its colour reset.
                container.setBackgroundColor(Color.parseColor(con.favorite?unreadColor:readColor));
                bank.setTypeface(TypefaceCache.getDefaultTypeface(getApplicationContext()));
                number.setTypeface(TypefaceCache.getDefaultTypeface(getApplicationContext()));
                label.setTypeface(TypefaceCache.getDefaultTypeface(getApplicationContext()));
                // The creation time, subject and alias go into the three text views; the loader
                // above does not set alias.
                bank.setText(con.bank);
                number.setText(con.number);
                label.setText(con.alias);
            }
            return v;
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131558626);
        this.unreadCount = 0;
        listView = (PullToRefreshListView) findViewById(2131362780);
        // A pull starts a fresh loader with no progress dialog; onPostExecute then dismisses the
        // dialog left from the last loadNotifications call.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                NotificationLoader loader = new NotificationLoader();
                loader.execute();
            }
        });

        notifications = new ArrayList<>();
        // The adapter shares the notifications list, so later loads only need
        // notifyDataSetChanged.
        adapter = new NotificationAdapter(this, 2131558844, notifications);
        setListAdapter(adapter);
    }

    public void onResume() {
        super.onResume();
        // Reloading on each resume refreshes read state after returning from EmailDetailActivity.
        loadNotifications();
    }
}
