/*
 * Shows the customer's outbox mails in a pull-to-refresh list and opens one when tapped. Each
 * resume or pull starts an OutboxLoader, which posts the customer, session and device identifiers
 * with mailbox type O in the background. On the UI thread it refills the mails list that
 * OutboxAdapter shares, counts entries flagged new, sends that count to the parent InboxActivity's
 * badge and redraws. A tap posts the row's id through HttpPostTask, and onResult forwards the
 * reply JSON to EmailDetailActivity. onCreate has to run first because the loader relies on the
 * list, adapter and list view it creates.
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

public class OutboxListActivity extends TimedListActivity implements TaskCallback<Object> {

    /**
     * Same instance the adapter was constructed with; the loader empties and refills it in place,
     * so it must not be reassigned after onCreate.
     */
    public List<SavedAccount> mails;
    public PullToRefreshListView listView;
    /**
     * Count of entries with newFlag true in the latest parsed outbox reply, passed to the parent's
     * badge after each load.
     */
    public int unreadCount;
    /**
     * Set only by loadMailbox and dismissed at the end of every loader run, including runs started
     * by a pull.
     */
    public ProgressDialog progressDialog;
    public OutboxAdapter adapter;
    /**
     * Reads userId from the given activity; the loader uses it for the customerId field.
     */
    public static Long getCustomerId(OutboxListActivity savedMailActivity) {
        return savedMailActivity.userId;
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {

        // Lookup is at position - 1, so position 1 is the first mail; a position above the
        // adapter's count is ignored.
        if (position>getListAdapter().getCount()){
            return ;
        }
        SavedAccount sa = (SavedAccount) getListAdapter().getItem(position - 1);
        String deviceId = AppUtils.getDeviceSignature(this);
        StringBuilder path = AppHelper.buildUrl(
                "https://banking.example/ib/rest/", "account/readMailPost");
        try {
            List<NameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair("customerId",
                    String.valueOf(userId)));
            nameValuePairs.add(new BasicNameValuePair("sessionId",
                    sessionName));
            nameValuePairs.add(new BasicNameValuePair("deviceId",
                    deviceId));
            // The tapped row's id is sent as mailId along with the usual session fields.
            nameValuePairs.add(new BasicNameValuePair("mailId" ,
                    String.valueOf(sa.id)));
            final UrlEncodedFormEntity entity = new UrlEncodedFormEntity(nameValuePairs);
            final HttpPostTask task = new HttpPostTask(this,this);
            task.execute(path.toString(), 2, entity);
        }
        catch (final UnsupportedEncodingException ignored) {
            // Only logs; no request goes out and no detail screen is opened.
            ignored.printStackTrace();
        }

    }

    public void loadMailbox() {

        // Cancelling the dialog runs the empty listener and just hides it; the load still finishes
        // and updates the list.
        progressDialog = ProgressDialog.show(this,
                getResources().getString(2131952161), getResources()
                        .getString(2131952173) , true, true, new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface arg0) {
                    }
                });
        OutboxLoader loader = new OutboxLoader();
        loader.execute((Object) null);
    }
    @Override
    public void onResult(Object... data) {

        String result = (String) data[0];
        // An accepted reply opens EmailDetailActivity with the raw JSON and typeMailBox 2, using
        // request code 1.
        if (AppUtils.handleErrorResponse(result,this)) {
                //go to detail task
                Intent intent = new Intent(this, EmailDetailActivity.class);
                intent.putExtra("rest_result",result);
                intent.putExtra("typeMailBox", 2);
                startActivityForResult(intent, 1);
        }

    }

    /**
     * Background half fetches the outbox; the UI-thread half parses it and updates list, badge,
     * dialog and refresh state.
     */
    public class OutboxLoader extends AsyncTask<Object, Void, Object> {

        @Override
        public Object doInBackground(Object... params) {
            StringBuilder path = null;
            List<NameValuePair> nameValuePairs = null;
            String body = null;
            // Stays as the result when one of the network-specific catch clauses handles the
            // failure.
            String result = "{\"errorCode\":\"IB-0000\"}";

            String deviceId = AppUtils.getDeviceSignature(OutboxListActivity.this);
            path = AppHelper.buildUrl("https://banking.example/ib/rest/","account/geMailboxListPost");
            nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair("customerId", String.valueOf(getCustomerId(OutboxListActivity.this))));
            nameValuePairs.add(new BasicNameValuePair("sessionId", sessionName));
            nameValuePairs.add(new BasicNameValuePair("deviceId", deviceId));
            nameValuePairs.add(new BasicNameValuePair("mailboxType", "O"));
            body = path.toString() + "=======" + nameValuePairs.toString();
            try {


                UrlEncodedFormEntity entity = new UrlEncodedFormEntity(
                        nameValuePairs);

                result = AppUtils.sendHttpRequest(path.toString(), 2, entity, 90000, OutboxListActivity.this);
                // Literal "null" or "[]" replies, in any case, are turned into an IB-0002 error
                // object.
                if (result.equalsIgnoreCase("null") || result.equalsIgnoreCase("[]")) {
                    result = "{\"errorCode\":\"IB-0002\"}";
                }


            } catch (ClientProtocolException e) {
                // These network exceptions only log and leave the IB-0000 default; any other
                // exception yields IB-0600.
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
            // If handleErrorResponse rejects the reply, mails is left as it was, yet the badge is
            // still set from the previous unreadCount. The cast requires this activity to be
            // hosted by an InboxActivity.
            if(result!=null) {
                if (AppUtils.handleErrorResponse((String) result, OutboxListActivity.this)) {
                    try {
                        // A non-array reply or a missing field throws JSONException, which is
                        // ignored; mails added before it stay.
                        JSONArray jsonArray = new JSONArray((String)result);
                        SavedAccount account;
                        if (mails == null) {
                            mails = new ArrayList<>();
                        } else {
                            mails.clear();
                        }
                        // Example: two entries with newFlag true and one with false leave
                        // unreadCount at 2.
                        unreadCount = 0;
                        for (int i = 0; i < jsonArray.length(); i++) {
                            account = new SavedAccount();
                            account.id = jsonArray.getJSONObject(i).getLong("id");
                            // SavedAccount fields carry mail data: favorite is newFlag, name is
                            // mailbox, number is subject and bank is the creation time.
                            account.favorite = jsonArray.getJSONObject(i).getBoolean(
                                    "newFlag");
                            account.name = jsonArray.getJSONObject(i).getString(
                                    "mailbox");
                            account.number = jsonArray.getJSONObject(i).getString(
                                    "subject");
                            account.bank = jsonArray.getJSONObject(i).getString(
                                    "created");
                            mails.add(account);

                            if (jsonArray.getJSONObject(i).getBoolean("newFlag")) {
                                unreadCount++;
                            }
                        }

                    } catch (JSONException e) {

                    }
                }

                ((InboxActivity) getParent()).updateBadge(unreadCount);

                // The adapter's list is mails itself, so this redraw shows the refilled entries.
                adapter.notifyDataSetChanged();
            }
            progressDialog.dismiss();
            // Runs for every result so the pull indicator never stays spinning after an error.
            listView.onRefreshComplete();
        }
    }

    /**
     * Draws each mail row from the shared list, reusing convertView when the list supplies one.
     */
    public class OutboxAdapter extends ArrayAdapter<SavedAccount> {
        public List<SavedAccount> items;

        public OutboxAdapter(Context context, int textViewResourceId,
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
            SavedAccount con = items.get(position);
            if (con != null) {
                TextView number = (TextView) v.findViewById(2131363182);
                TextView label = (TextView) v.findViewById(2131363180);
                TextView bank = (TextView) v.findViewById(2131363181);
                RelativeLayout container = (RelativeLayout) v.findViewById(2131362019);
                String unreadColor = "#FFFFFF";
                String readColor = "#eceff1";

                // New entries are drawn white and others light grey; setting the colour every time
                // keeps recycled rows correct.
                container.setBackgroundColor(Color.parseColor(con.favorite?unreadColor:readColor));
                bank.setTypeface(TypefaceCache.getDefaultTypeface(getApplicationContext()));
                number.setTypeface(TypefaceCache.getDefaultTypeface(getApplicationContext()));
                label.setTypeface(TypefaceCache.getDefaultTypeface(getApplicationContext()));
                // Creation time, subject and alias fill the three text views; OutboxLoader does
                // not set alias.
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
        // Pulling starts a loader without a new dialog, and its onPostExecute dismisses the dialog
        // from the last loadMailbox.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                OutboxLoader loader = new OutboxLoader();
                loader.execute();
            }
        });

        mails = new ArrayList<SavedAccount>();
        // Sharing mails with the adapter lets later loads redraw with notifyDataSetChanged alone.
        adapter = new OutboxAdapter(this, 2131558844, mails);
        setListAdapter(adapter);
    }

    public void onResume() {
        super.onResume();
        // Reloading on every resume picks up changes made while EmailDetailActivity was open.
        loadMailbox();
    }
}
