/*
 * Shows the transactions from a history response and requests the details of a tapped row.
 * onCreate reads the extras sent by HistoryActivity (rest_result, portfolio, periode), fills the
 * header views, and parses the JSON array into PaymentItems in array order. The adapter gets that
 * same list, so a clicked position is also an index into transactions. onListItemClick posts that
 * item's id, and onResult passes the response to AppUtils.handleDetailResult, opening
 * TransactionReceiptActivity when it returns true.
 */
package com.elrobex.bankntt.mb.nttmobile.activity.history;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elrobex.bankntt.mb.nttmobile.R;
import com.elrobex.bankntt.mb.nttmobile.activity.transfer.overbooking.TransactionReceiptActivity;

import app.transfer.adapter.TransferHistoryAdapter;
import app.model.PaymentItem;
import app.model.Portfolio;
import app.net.HttpPostTask;
import app.net.TaskCallback;
import app.ui.base.TimedListActivity;
import app.util.AppUtils;
import app.util.AppHelper;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

public class HistoryListActivity extends TimedListActivity implements View.OnClickListener, TaskCallback<Object> {
	public ImageView backButton;
	
	public TextView portfolioNameView;
	public TextView accountNumberView;
	public TextView periodView;
	public TransferHistoryAdapter adapter;
	public Portfolio portfolio;
	public List<PaymentItem> transactions;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.history_list);
		
		// Extras and the portfolio must be present; a missing one leads to a NullPointerException
		// when the header is filled.
		Bundle extras = getIntent().getExtras();
		String json = extras.getString("rest_result");
		portfolio = extras.getParcelable("portfolio");
		String periodString = extras.getString("periode");
		
		backButton = (ImageView) findViewById(R.id.back_button);
		backButton.setOnClickListener(this);
		
		portfolioNameView = (TextView) findViewById(R.id.tv_title);
		portfolioNameView.setText(portfolio.field1);
		accountNumberView = (TextView) findViewById(R.id.tv_account);
		accountNumberView.setText(portfolio.accountNumber);
		periodView = (TextView) findViewById(R.id.tv_time);
		periodView.setText(periodString);
		
		transactions = new ArrayList<PaymentItem>();
		PaymentItem transaction;
		JSONArray jsonArray;
		try {
			jsonArray = new JSONArray(json);
			for (int i = 0; i < jsonArray.length(); i++) {
				transaction = new PaymentItem();
				// PaymentItem fields hold other values here: amount goes into reference,
				// description into name, id into timestamp, valueDate into status, transactionName
				// into channel and status into detail.
				transaction.reference = jsonArray.getJSONObject(i).getString("amount");
				transaction.name=jsonArray.getJSONObject(i).getString("description");
				// This id comes back as transactionId when the row is tapped.
				transaction.timestamp=jsonArray.getJSONObject(i).getLong("id");
				transaction.status=jsonArray.getJSONObject(i).getString("valueDate");
				transaction.channel=jsonArray.getJSONObject(i).getString("transactionName");
				transaction.detail=jsonArray.getJSONObject(i).getString("status");
				// A missing key throws JSONException, which ends the loop, so the list keeps only
				// the rows parsed before it.
				transactions.add(transaction);
			}
			
			
		} catch (JSONException e) {
			e.printStackTrace(); 
		}
		
		// The adapter gets the same list object, so clicked positions match indexes in
		// transactions.
		adapter = new TransferHistoryAdapter(transactions, this);
		setListAdapter(adapter);
	}

	@Override
	public void onListItemClick(ListView listView, View view, int position, long id) {
		
                	String deviceId =AppUtils.getDeviceSignature(this);
                	PaymentItem transaction = transactions.get(position);
                	String urlWithParam  =  AppHelper.builderOf("https://online.bank.example/ib/rest/", "account/historyDetailPost").toString();

		try {
        			final List<NameValuePair> params = new ArrayList<NameValuePair>();
        			params.add(new BasicNameValuePair("customerId", String.valueOf(userId)));
        			params.add(new BasicNameValuePair("sessionId", sessionName));
        			params.add(new BasicNameValuePair("deviceId", deviceId));
        			// The id read from "id" in onCreate, held in timestamp, names the transaction
        			// to look up.
        			params.add(new BasicNameValuePair("transactionId", String.valueOf(transaction.timestamp)));

        		    HttpEntity entity = new UrlEncodedFormEntity(params);
        			HttpPostTask httpPost = new HttpPostTask(this, this);
        			// The detail reply arrives in onResult as its first element, a String.
        			httpPost.execute(urlWithParam, 2, entity);
        			
				}
				catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
	}
	
	@Override
	public void onResult(Object... result) {
		String responseString = (String) result[0];
		if (AppUtils.handleDetailResult(responseString, this)) {
			
		Intent i = new Intent(HistoryListActivity.this, TransactionReceiptActivity.class);
		// The portfolio received from HistoryActivity is passed on with the raw detail response.
		i.putExtra("portfolio", portfolio);
		i.putExtra("headertext", "detailhistory");
		i.putExtra("rest_result", responseString);
		startActivityForResult(i, 1);
		}
	}
	
	@Override
	public void onClick(View view) {
		// Clicks on any other view are ignored.
		if(view.getId() == R.id.back_button)
			onBackPressed();
		
	}
}
