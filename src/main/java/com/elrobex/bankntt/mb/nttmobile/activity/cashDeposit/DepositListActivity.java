/*
 * Shows the customer's cash-deposit history, which HistoryTask fetches from the server each time
 * the activity resumes and again on pull-to-refresh. The task sends the request in the background,
 * and onPostExecute turns the JSON data array into DepositItem rows in items and notifies
 * HistoryAdapter, which was built on that same list in onCreate. The adapter shows a month header
 * on a row only where its yyyyMM period from toPeriodKey differs from the row above, and
 * formatPeriod supplies the header label. Tapping a row opens DepositStatusActivity for that
 * reference number, and back returns to BerandaActivity.
 */
package com.elrobex.bankntt.mb.nttmobile.activity.cashDeposit;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elrobex.bankntt.mb.nttmobile.R;
import com.elrobex.bankntt.mb.nttmobile.activity.BerandaActivity;

import app.model.DepositItem;
import app.net.TaskCallback;
import app.ui.base.TimedListActivity;
import app.util.AppUtils;
import app.util.TypefaceCache;

import app.util.AppHelper;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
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
import org.json.JSONObject;

public class DepositListActivity extends TimedListActivity implements TaskCallback<Object>{
    public PullToRefreshListView historyList;
    public HistoryAdapter adapter;
    public ProgressDialog progressDialog;
    public List<DepositItem> items;

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // The adapter item is read at position - 1, so list position 1 maps to the first deposit;
        // previous set to history tells DepositStatusActivity where it was opened from.
        DepositItem i = (DepositItem) getListAdapter().getItem(position-1);

        Bundle b = new Bundle();
        b.putString("depositRef",i.referenceNumber);
        b.putString("previous","history");

        Intent refreshIntent = new Intent(this, DepositStatusActivity.class);
        refreshIntent.putExtras(b);
        // When this screen returns to the front, onResume reloads the history.
        startActivityForResult(refreshIntent, 1);
    }

    public class HistoryTask extends AsyncTask<Object, Void, Object>{

        /**
         * Returned unchanged when one of the four network exceptions below is caught, since those
         * catches do not overwrite resultObject.
         */
        private static final String DEFAULT_UNKNOWN_RESPONSE = "{\"errorCode\":\"IB-0000\"}";

        @Override
        public Object doInBackground(Object... params) {
            String resultObject = DEFAULT_UNKNOWN_RESPONSE;

            String deviceId = AppUtils.getDeviceSignature(DepositListActivity.this);

            StringBuilder url = AppHelper.newBuilder("https://bank-server.example/ib/rest/", "transfer/historyCashDepositPost");
            List<NameValuePair> requestContent = new ArrayList<>();
            // userId and sessionName are inherited fields and are not declared in this class.
            requestContent.add(new BasicNameValuePair("customerId", String.valueOf(userId)));
            requestContent.add(new BasicNameValuePair("sessionId", sessionName));
            requestContent.add(new BasicNameValuePair("deviceId", deviceId));

            try {
                UrlEncodedFormEntity mUrlEncodedFormEntity = new UrlEncodedFormEntity(requestContent);

                resultObject = AppUtils.sendHttpRequest(url.toString(),2,mUrlEncodedFormEntity, 90000, DepositListActivity.this);

                // A body of null or an empty array is replaced by the IB-0002 error object, so
                // handleErrorResponse receives an error code instead of an empty list.
                if(resultObject.equalsIgnoreCase("null") || resultObject.equalsIgnoreCase("[]")) {
                    resultObject = "{\"errorCode\":\"IB-0002\"}";
                }

            } catch (ClientProtocolException cpe){
                cpe.printStackTrace();
            } catch (SocketException se) {
                se.printStackTrace();
            } catch (SocketTimeoutException ste) {
                ste.printStackTrace();
            } catch (ConnectTimeoutException cte) {
                cte.printStackTrace();
            } catch (Exception e) {
                // Any other failure, including one while building the form entity, yields IB-0600.
                e.printStackTrace();
                resultObject = "{\"errorCode\":\"IB-0600\"}";
            }

            return resultObject;
        }

        @Override
        public void onPostExecute(Object result) {
            if (result != null) {
                String jsonString = (String) result;

                // Rows are parsed only when handleErrorResponse returns true; the adapter is
                // notified and the dialog closed either way.
                if (AppUtils.handleErrorResponse(jsonString, DepositListActivity.this)) {
                    try {
                        JSONObject jsonObject = new JSONObject(jsonString);
                        // data holds a JSON array encoded as a string, so it is read as text and
                        // parsed a second time.
                        String dataString = (jsonObject.getString("data"));
                        JSONArray data = new JSONArray(dataString);

                        if (items == null) {
                            items = new ArrayList<>();
                        } else {
                            // Clearing instead of replacing keeps the list object the adapter was
                            // created with, so notifyDataSetChanged shows the new rows.
                            items.clear();
                        }

                        for(int i=0;i<data.length();i++){
                            // A missing amount, createdOn or status leaves an empty string; an
                            // empty createdOn also leaves period empty, which formatPeriod returns
                            // unchanged.
                            String amount = "";
                            String period = "";
                            String createdOn = "";
                            String status = "";

                            if(data.getJSONObject(i).has("amount")){
                                amount = data.getJSONObject(i).getString("amount").trim();
                            }

                            if(data.getJSONObject(i).has("createdOn")){
                                createdOn = data.getJSONObject(i).getString("createdOn").trim();
                                period = toPeriodKey(createdOn);
                            }

                            if(data.getJSONObject(i).has("status")){
                                status = data.getJSONObject(i).getString("status").trim();
                                // Codes 1 to 5 become display labels; any other status is shown as
                                // received.
                                if(status.equals("1")) {
                                    status = "Menunggu Penjemputan AO";
                                }else if(status.equals("2")) {
                                    status = "Setoran Sedang Diproses";
                                }else if(status.equals("3")) {
                                    status = "Setoran Sukses";
                                }else if(status.equals("4")) {
                                    status = "Setoran Gagal";
                                }else if(status.equals("5")) {
                                    status = "Setoran Ditolak";
                                }

                            }

                            DepositItem tmp = new DepositItem();
                            tmp.amount = amount;
                            // referenceNumber is read without a has check, so a row lacking it
                            // throws JSONException; the empty catch then ends parsing, keeping the
                            // rows added before it.
                            tmp.referenceNumber = data.getJSONObject(i).getString("referenceNumber").trim();
                            tmp.period = period;
                            tmp.createdOn = createdOn;
                            tmp.status = status;
                            items.add(tmp);
                        }

                    }
                    catch (JSONException ije){}
                }

                adapter.notifyDataSetChanged();
            }
            // Runs after every task, ending both the loading dialog and the pull-to-refresh
            // spinner.
            progressDialog.dismiss();
            historyList.onRefreshComplete();

        }

    }

    public void loadHistory(){
        // The dialog is indeterminate and cancellable with an empty cancel listener, so cancelling
        // only closes it while the task still runs to onPostExecute.
        progressDialog = ProgressDialog.show(this, getResources().getString(R.string.progress_loading_title),"Memuat Histori", true, true, new DialogInterface.OnCancelListener(){
            @Override
            public void onCancel(DialogInterface dialog) {

            }});

        HistoryTask task = new HistoryTask();
        // The single null argument is never read by doInBackground.
        task.execute(new Object[]{null});
    }

    // Builds a yyyyMM key from the createdOn date
    public final String toPeriodKey(String periodString){
        // Characters 3–4 are taken as the month and 6–9 as the year, which fits a createdOn laid
        // out as DD-MM-YYYY and gives the key YYYYMM; a string shorter than ten characters throws
        // StringIndexOutOfBoundsException.
        String month = periodString.substring(3, 5);
        String year = periodString.substring(6, 10);
        String periodKey = AppHelper.concat(year,month).toString();
        return periodKey;
    }

    /**
     * Turns a yyyyMM key into month name plus year; a month outside 01-12 returns the key
     * unchanged, and so does a key shorter than four characters, such as the empty period of a
     * row without createdOn.
     */
    public final String formatPeriod(String periodPar){
        String periodDisplay = periodPar;
        if(periodPar.length() < 4) return periodDisplay;
        String year = periodPar.substring(0, 4);
        // The month is everything after the fourth character, so only a six-character key can
        // match a case; a seven-character key is returned as is.
        String month = periodPar.substring(4);
        if(month.equals("01")){
            periodDisplay = AppHelper.appendAndBuild(new StringBuilder(), "JANUARI ", year);
        }else if(month.equals("02")){
            periodDisplay = AppHelper.appendAndBuild(new StringBuilder(), "FEBRUARI ", year);
        }else if(month.equals("03")){
            periodDisplay = AppHelper.appendAndBuild(new StringBuilder(), "MARET ", year);
        }else if(month.equals("04")){
            periodDisplay = AppHelper.appendAndBuild(new StringBuilder(), "APRIL ", year);
        }else if(month.equals("05")){
            periodDisplay = AppHelper.appendAndBuild(new StringBuilder(), "MEI ", year);
        }else if(month.equals("06")){
            periodDisplay = AppHelper.appendAndBuild(new StringBuilder(), "JUNI ", year);
        }else if(month.equals("07")){
            periodDisplay = AppHelper.appendAndBuild(new StringBuilder(), "JULI ", year);
        }else if(month.equals("08")){
            periodDisplay = AppHelper.appendAndBuild(new StringBuilder(), "AGUSTUS ", year);
        }else if(month.equals("09")){
            periodDisplay = AppHelper.appendAndBuild(new StringBuilder(), "SEPTEMBER ", year);
        }else if(month.equals("10")){
            periodDisplay = AppHelper.appendAndBuild(new StringBuilder(), "OKTOBER ", year);
        }else if(month.equals("11")){
            periodDisplay = AppHelper.appendAndBuild(new StringBuilder(), "NOVEMBER ", year);
        }else if(month.equals("12")){
            periodDisplay = AppHelper.appendAndBuild(new StringBuilder(), "DESEMBER ", year);
        }
        return periodDisplay;
    }

    public class HistoryAdapter extends ArrayAdapter<DepositItem> {
        /**
         * The list object passed to the constructor, which in onCreate is the activity's items, so
         * rows that HistoryTask clears and refills are read here.
         */
        public List<DepositItem> items;

        public HistoryAdapter(Context context, int textViewResourceId, List<DepositItem> items) {
            super(context, textViewResourceId, items);
            this.items = items;

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {                View v = convertView;
            // A recycled row is reused and only inflated when none is given, so the branches below
            // must set the divider visibility explicitly every time.
            if (v == null) {
                LayoutInflater vi = getLayoutInflater();
                v = vi.inflate(R.layout.cashdepositlist, null);

            }
            DepositItem p = items.get(position);
            LinearLayout monthDivider = null;
            TextView date = null;
            TextView amount = null;
            TextView py = null;
            TextView status = null;
            DecimalFormat kursIndonesia = null;
            // The first row always shows its month header because there is no row above to compare
            // with.
            if(position == 0){
                if (p != null) {

                    monthDivider = v.findViewById(R.id.month_divider);
                    date = v.findViewById(R.id.cashdepositlistdate);
                    amount = v.findViewById(R.id.cashdepositlistamount);
                    py = v.findViewById(R.id.headertab);
                    status = v.findViewById(R.id.statuslist);

                    monthDivider.setVisibility(View.VISIBLE);

                    DecimalFormatSymbols formatRp = new DecimalFormatSymbols();
                    formatRp.setDecimalSeparator('.');
                    kursIndonesia = new DecimalFormat("Rp ###,###,###,###", formatRp);

                }else{
                    return v;
                }
            }else{
                if (p != null) {

                    monthDivider = v.findViewById(R.id.month_divider);
                    date = v.findViewById(R.id.cashdepositlistdate);
                    amount = v.findViewById(R.id.cashdepositlistamount);
                    py = v.findViewById(R.id.headertab);
                    status = v.findViewById(R.id.statuslist);

                    // month header only where the period changes from the previous item

                    if(items.get(position-1).period.equals(p.period)) {
                        monthDivider.setVisibility(View.GONE);
                    }else{
                        monthDivider.setVisibility(View.VISIBLE);
                    }

                    DecimalFormatSymbols formatRp = new DecimalFormatSymbols();
                    formatRp.setDecimalSeparator('.');
                    kursIndonesia = new DecimalFormat("Rp ###,###,###,###", formatRp);

                }else{
                    return v;
                }
            }

            // The amount must parse as a number, and the pattern has no decimal places, so
            // fractions are rounded away; with comma grouping, 1500000 formats as "Rp 1,500,000"
            // and is shown as "Rp 1.500.000".
            amount.setText(kursIndonesia.format(Double.parseDouble(p.amount)).replaceAll(",","."));

            py.setText(formatPeriod(p.period));
            date.setText(p.createdOn);
            status.setText(p.status);

            //tetapkan font

            py.setTypeface(TypefaceCache.getDefaultTypeface(getApplicationContext()));
            amount.setTypeface(TypefaceCache.getDefaultTypeface(getApplicationContext()));
            date.setTypeface(TypefaceCache.getDefaultTypeface(getApplicationContext()));
            status.setTypeface(TypefaceCache.getDefaultTypeface(getApplicationContext()));

            return v;
        }
    }

    @Override
    public void onBackPressed() {
        Intent goIntent = new Intent(this, BerandaActivity.class);
        // Clears the activities above the home screen in the task; super is not called, so this
        // screen is closed by the explicit finish.
        goIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(goIntent);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_deposit_list);

        historyList = findViewById(R.id.history_list);
        historyList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Pull-to-refresh starts a new HistoryTask directly, without opening a new loading
                // dialog.
                HistoryTask task = new HistoryTask();
                task.execute();
            }
        });

        // This list is shared with the adapter created next, and HistoryTask only clears and
        // refills it.
        this.items = new ArrayList<>();

        adapter = new HistoryAdapter(this, R.layout.cashdepositlist, items);
        setListAdapter(adapter);

    }

    @Override
    public void onResult(Object... result) {
        String resultJson = (String) result[0];

        // The callback result is only passed to handleErrorResponse, and its return value is
        // ignored.
        AppUtils.handleErrorResponse(resultJson, DepositListActivity.this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs after onCreate and on every return to this screen, so the list is reloaded each
        // time it becomes visible.
        loadHistory();

    }
}
