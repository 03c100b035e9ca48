/*
 * Shows the customer's portfolios in a list built from a JSON array passed in as "rest_result",
 * and sends follow-up POST requests from list clicks and from results of the detail screen. Each
 * request records a one-letter requestType, and onResult, the HttpPostTask callback, dispatches on
 * it: "D" opens the detail screen with the response, "R" rebuilds the list. Requests carry the
 * inherited userId and sessionName plus the device signature. Detail screens start with request
 * code 1, and their result can trigger a summary reload or a logout.
 */
package com.elrobex.bankntt.mb.nttmobile.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.elrobex.bankntt.mb.nttmobile.R;

import app.ui.base.TimedListActivity;
import app.transfer.adapter.AccountListAdapter;
import app.model.Portfolio;
import app.net.HttpPostTask;
import app.net.TaskCallback;
import app.session.SessionState;
import app.util.AppUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

@SuppressWarnings("unchecked")
public class PortfolioActivity extends TimedListActivity implements View.OnClickListener, TaskCallback<Object> {
	public ImageView backButton;
	/**
	 * Filled only by loadPortfolios; the same list is cleared and refilled on later loads.
	 */
	public List<Portfolio> portfolios;


	public AccountListAdapter adapter;
	/**
	 * Holds the type of the latest request sent; responses are matched only by this field, so a
	 * response is handled according to whichever request was sent last.
	 */
	public String requestType;
	public Long lastUpdate;
	/**
	 * Set on each click so that onResult can pass the clicked portfolio to the detail screen once
	 * the "D" request returns.
	 */
	public Portfolio selectedPortfolio;

	/**
	 * Parses pResult as a JSON array of portfolio objects; portfolioType, portfolioId, field1 to
	 * field4 and isoCurrency must be present, while field5 and jointStatus are optional. A
	 * JSONException stops parsing and is only logged: for a two-element array whose second object
	 * lacks isoCurrency, the list ends with one entry. If pResult is not an array at all, the list
	 * is left as it was, which is null on the first call.
	 */
	public final void loadPortfolios(String pResult) {
		try {
			JSONArray jsonArray = new JSONArray(pResult);
			if (portfolios == null) {
				portfolios = new ArrayList<Portfolio>();
			} else {
				portfolios.clear();
			}
			for (int i = 0; i < jsonArray.length(); i++) {
				Portfolio portfolio = new Portfolio();
				portfolio.portfolioType = jsonArray.getJSONObject(i).getString("portfolioType");
				portfolio.portfolioId = jsonArray.getJSONObject(i).getLong("portfolioId");
				portfolio.field1 = jsonArray.getJSONObject(i).getString("field1");
				portfolio.field2 = jsonArray.getJSONObject(i).getString("field2");
				portfolio.field3 = jsonArray.getJSONObject(i).getString("field3");
				portfolio.field4 = jsonArray.getJSONObject(i).getString("field4");
				if (jsonArray.getJSONObject(i).has("field5")) {
					portfolio.field5 = jsonArray.getJSONObject(i).getString("field5");
				}
				portfolio.isoCurrency = jsonArray.getJSONObject(i).getString("isoCurrency");
				if (jsonArray.getJSONObject(i).has("jointStatus")) {
					portfolio.jointStatus = jsonArray.getJSONObject(i).getString("jointStatus");
				}
				
				portfolios.add(portfolio);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only results from detail screens started with code 1 that end with RESULT_OK and carry
		// extras are acted on.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			String deviceId = AppUtils.getDeviceSignature(this);
			if (data != null && data.getExtras() != null) {
				SessionState session = SessionState.instance;
				// A pending flag on the session asks for one reload of the portfolio summary
				if (session.loggedIn) {
					session.loggedIn = false;
					StringBuilder url = new StringBuilder("https://ibank.example/ib/rest/").append("account/portfolioSummaryPost");
					// "R" makes onResult reload the portfolios and replace the list adapter.
					requestType = "R";

					try {
						List<NameValuePair> listParams = new ArrayList<NameValuePair>();
						listParams.add(new BasicNameValuePair("customerId", String.valueOf(userId)));
						listParams.add(new BasicNameValuePair("sessionId", sessionName));
						listParams.add(new BasicNameValuePair("deviceId", deviceId));
						UrlEncodedFormEntity postBody = new UrlEncodedFormEntity(listParams);
						HttpPostTask task = new HttpPostTask(this, this);
						task.execute(url.toString(), 2, postBody);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				} else {
					if (data.getExtras().getString("wantLogout") != null) {
						StringBuilder url = new StringBuilder("https://ibank.example/ib/rest/").append("authentication/logoutPost");
						// "L" has no branch in onResult, so the logout response only passes
						// through AppUtils.handleErrorResponse.
						requestType = "L";
						try {
							List<NameValuePair> listParams = new ArrayList<NameValuePair>();
							listParams.add(new BasicNameValuePair("customerId", String.valueOf(userId)));
							listParams.add(new BasicNameValuePair("sessionId", sessionName));
							listParams.add(new BasicNameValuePair("deviceId", deviceId));
							UrlEncodedFormEntity postBody = new UrlEncodedFormEntity(listParams);
							HttpPostTask task = new HttpPostTask(this, this);
							task.execute(url.toString(), 2, postBody);
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					} else if (data.getExtras().getString("wantAdmin") != null) {

					} else if (data.getExtras().getString("wantInbox") != null) {

					} else if (data.getExtras().getString("wantLocation") != null) {

					} else if (data.getExtras().getString("wantMessage") != null) {

					}
				}
			}
		}
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		if (position > getListAdapter().getCount()) {
			return;
		}

		String deviceId = AppUtils.getDeviceSignature(this);

		Portfolio portfolio = (Portfolio) getListAdapter().getItem(position);
		selectedPortfolio = portfolio;

		// Types D and L need server detail first, so a POST is sent and the detail screen opens
		// from onResult; T, G, TB and any type starting with GB open the detail screen at once
		// with only the portfolio and position; any other type does nothing on click.
		if ("D".equals(portfolio
				.portfolioType)
				|| "L"
						.equals(portfolio
								.portfolioType)) {
			StringBuilder url = new StringBuilder("https://ibank.example/ib/rest/").append("account/portfolioDetailPost");
			requestType = "D";

			try {
				List<NameValuePair> listParams = new ArrayList<NameValuePair>();
				listParams.add(new BasicNameValuePair("customerId", String.valueOf(userId)));
				listParams.add(new BasicNameValuePair("sessionId", sessionName));
				listParams.add(new BasicNameValuePair("deviceId", deviceId));
				listParams.add(new BasicNameValuePair("portfolioType", portfolio
						.portfolioType));
				listParams.add(new BasicNameValuePair("portfolioId", String
						.valueOf(portfolio.portfolioId)));
				UrlEncodedFormEntity postBody = new UrlEncodedFormEntity(listParams);
				System.out.println("REQUEST DETAIL " + url.toString());
				
				
				HttpPostTask task = new HttpPostTask(this, this);
				task.execute(url.toString(), 2, postBody);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} else if ("T".equals(portfolio.portfolioType)
				|| "G".equals(portfolio.portfolioType)
				|| "TB".equals(portfolio.portfolioType)
				|| portfolio.portfolioType.startsWith("GB")) {
			Intent intent = new Intent(this, PortfolioDetailActivity.class);
			intent.putExtra("portfolio", selectedPortfolio);
			intent.putExtra("position", position);
			startActivityForResult(intent, 1);
		}
	}

	@Override
	public void onResult(Object... pResults) 
	{
		// The first result is taken as the response text; the type branches run only when
		// AppUtils.handleErrorResponse returns true.
		String responseText = (String) pResults[0];
		
		if (AppUtils.handleErrorResponse(responseText, this)) 
		{
			if ("D".equals(requestType))
			{
				Intent intent = new Intent(this, PortfolioDetailActivity.class);
				intent.putExtra("portfolio", selectedPortfolio);
				intent.putExtra("portfolioType",
						selectedPortfolio.portfolioType);
				intent.putExtra("rest_result", responseText);
				startActivityForResult(intent, 1);
			} 
			else if ("R".equals(requestType)) 
			{
				loadPortfolios(responseText);
				lastUpdate = System.currentTimeMillis();
				// A new adapter is built around the refreshed list with its header hidden, unlike
				// the adapter created in onCreate.
				adapter = new AccountListAdapter(portfolios,this);
				adapter.setHeaderVisible(false);
				setListAdapter(adapter);
			}
		}
	}
	
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Applies the fade transition when leaving; the back button routes through here, so it
		// gets the same animation.
		overridePendingTransition(R.anim.fadein,R.anim.fadeout);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.backBtn:
			onBackPressed();
			break;
		}
	}

	@SuppressWarnings("static-access")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.portfolio);

		// The launching intent must carry extras, since getExtras() is used directly; the
		// "rest_result" value is the JSON array that loadPortfolios reads.
		String result = getIntent().getExtras().getString("rest_result");

		backButton = (ImageView) findViewById(R.id.backBtn);
		backButton.setOnClickListener(this);

		// Set here only while still null, and again after each reload in onResult.
		if (lastUpdate == null) {
			lastUpdate = System.currentTimeMillis();
		}
		loadPortfolios(result);
		adapter = new AccountListAdapter(portfolios,this);
		setListAdapter(adapter);
	}
}
