/*
 * Drives a two-stage menu for transaction type "71". onCreate posts for recent transactions. The
 * first onResult call shows either the error card or a horizontal strip of recent items and then
 * posts for registered destinations. The second call turns that response into a vertical list
 * backed by ProxyRegisterAdapter, adds left-swipe deletion and hooks up the search filter. The
 * state field decides which stage handles each response. The search filter depends on the
 * transactions list, so it is installed only after that list exists.
 */
package com.elrobex.bankntt.mb.nttmobile.activity.transfer.overbooking;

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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elrobex.bankntt.mb.nttmobile.R;
import com.elrobex.bankntt.mb.nttmobile.activity.BerandaActivity;

import androidx.recyclerview.widget.ItemTouchHelper;

import app.model.Portfolio;
import app.model.TransactionItem;
import app.net.HttpPostTask;
import app.net.TaskCallback;
import app.session.SessionState;
import app.transfer.adapter.ProxyRegisterAdapter;
import app.transfer.adapter.SwipeDeleteCallback;
import app.transfer.adapter.TransferOverviewAdapter;
import app.transfer.overbooking.OverbookingMenuCallback;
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

public class PindahBukuMenuActivity extends BaseSessionActivity implements TaskCallback<Object>, View.OnClickListener, SwipeDeleteCallback.SwipeDeleteListener {
	public EditText searchInput;
	/**
	 * "1" while the recent-transaction response is awaited and "2" while the registration response
	 * is awaited; onResult compares against these two literals.
	 */
	public String state = "1";
	public TextView emptyText;
	public String deviceId;

	public Portfolio portfolio;
	public String sessionId;
	public LinearLayout registerButton;
	public LinearLayoutManager layoutManager;

	public ImageView backButton;

	public Long customerId;

	public RecyclerView menuRecycler;
	public TransferOverviewAdapter menuAdapter;
	/**
	 * Recent items for menuRecycler; replaced on every first-stage response.
	 */
	public List<TransactionItem> menuItems;

	/**
	 * Filled by the second-stage response and read by both the search filter and onItemSwiped.
	 */
	public List<TransactionItem> transactions;
	public String resultJson;
	public RecyclerView transactionRecycler;
	public ProxyRegisterAdapter transactionAdapter;
	public ProxyRegisterAdapter.ProxyRegisterListener transactionListener;
	/**
	 * Cleared and refilled on each keystroke; every adapter built by the filter wraps this same
	 * list.
	 */
	public List<TransactionItem> filteredTransactions = new ArrayList<>();
	public CardView errorCard;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final View contentView = getLayoutInflater().inflate(R.layout.activity_pindah_buku_menu, null);
		setContentView(contentView);

		// These session values go into both requests, so they must exist before this screen
		// starts.
		customerId = SessionState.instance.customerId;
		sessionId = SessionState.instance.sessionId;
		String accessToken = SessionState.instance.accessToken;

		TextView texttrolskin = (TextView) findViewById(2131363056);
		TextView texttrolsize = (TextView) findViewById(2131363274);
		TextView texttroltype = (TextView) findViewById(2131361857);

		deviceId = AppUtils.getDeviceSignature(this);
		emptyText = (TextView) findViewById(R.id.returnText);
		backButton = (ImageView) findViewById(R.id.btn_back);
		backButton.setOnClickListener(this);

		AppHelper.log("tes masuk port ", SessionState.instance.portfolioJson, System.out);
		portfolio = SessionState.instance.config;
		// Set before the first request is sent so that its reply lands in the first branch of
		// onResult.
		state = "1";

		StringBuilder sb = AppHelper.buildUrl("https://server.example/ib/rest/", "account/getLastTransactionPost");
		try {
			List<NameValuePair> postData = new ArrayList<NameValuePair>();
			postData.add(new BasicNameValuePair("customerId", String.valueOf(customerId)));
			postData.add(new BasicNameValuePair("sessionId", sessionId));
			postData.add(new BasicNameValuePair("deviceId", deviceId));
			postData.add(new BasicNameValuePair("type", "TRANSFER"));
			// Must match the "71" sent with the registration request in onResult, or the recent
			// list and the registration list describe different transaction types.
			postData.add(new BasicNameValuePair("transactionType", "71"));
			UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(postData);

			// This activity is also the callback, so the response arrives in onResult.
			new HttpPostTask(this, this).execute(sb.toString(), 2, formEntity);
			String requestDump = sb.toString() + "=======" + postData.toString();
		} catch (UnsupportedEncodingException exc) {
			// Raised by the form entity constructor before execute, so nothing is sent and the
			// lists stay empty.
			exc.printStackTrace();
		}

		searchInput = findViewById(R.id.search_input);
		// Typeface set from TypefaceCache before any text is entered.
		searchInput.setTypeface(TypefaceCache.getDefaultTypeface(this));

		registerButton = (LinearLayout) findViewById(R.id.register_button_permanen);
		// The default account (config) from the session is handed to the registration screen as the
		// "portfolio" extra.
		registerButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(PindahBukuMenuActivity.this, RegisterPindahBukuActivity.class);
				intent.putExtra("portfolio", portfolio);
				startActivity(intent);
			}
		});

		menuRecycler = (RecyclerView) findViewById(R.id.menu_recycler);
		errorCard = findViewById(R.id.errorCard);

		// Receives its adapter only in the second stage, and only if there is at least one
		// registration.
		transactionRecycler = (RecyclerView) findViewById(R.id.transactionRecycler);

	}

	@Override
	public void onItemSwiped(RecyclerView.ViewHolder viewHolder, int direction, int position) {
		// Only ProxyRegisterAdapter rows are handled; the row comes from the holder's adapter
		// position, and deleteRegistration on the adapter does the removal.
		if (viewHolder instanceof ProxyRegisterAdapter.ProxyRegisterViewHolder) {
			TransactionItem deletedItem = transactions.get(viewHolder.getAdapterPosition());
			int deletedIndex = viewHolder.getAdapterPosition();
			transactionAdapter.deleteRegistration(viewHolder.getAdapterPosition());
		}
	}

	@Override
	public void onBackPressed() {
		Intent backToMenu = new Intent(this, BerandaActivity.class);
		// CLEAR_TOP with NEW_TASK returns to the home screen and removes what sits above it;
		// finish also closes this screen.
		backToMenu.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(backToMenu);
		finish();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Clicks on other views are ignored.
		if (id == R.id.btn_back) {
			onBackPressed();
		}
	}

	/**
	 * Installed by onResult once transactions holds at least one entry, since the filter iterates
	 * it.
	 */
	public void setupSearchListener() {
		searchInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// A field is compared only when its length is at least the query length; for a
				// 6-character query a 5-character subtitle is passed over.
				int textLength = searchInput.getText().length();
				filteredTransactions.clear();
				for (TransactionItem transactionItem : transactions) {

					// Label (billerName), subtitle (data3) and flag (customerReference) are each
					// tried in turn, skipping nulls.
					if (transactionItem.getLabel() != null) {
						if (textLength <= transactionItem.getLabel().length()) {

							if (AppHelper.containsText(searchInput, transactionItem.getLabel())) {
								// The contains check keeps an item that matches in two fields from
								// appearing twice.
								if (!filteredTransactions.contains(transactionItem)) {
									filteredTransactions.add(transactionItem);
								}
							}
						}
					}

					if (transactionItem.getSubtitle() != null) {
						if (textLength <= transactionItem.getSubtitle().length()) {

							if (AppHelper.containsText(searchInput, transactionItem.getSubtitle())) {
								if (!filteredTransactions.contains(transactionItem)) {
									filteredTransactions.add(transactionItem);
								}
							}
						}
					}

					if (transactionItem.getFlag() != null) {
						if (textLength <= transactionItem.getFlag().length()) {

							if (AppHelper.containsText(searchInput, transactionItem.getFlag())) {
								if (!filteredTransactions.contains(transactionItem)) {
									filteredTransactions.add(transactionItem);
								}
							}
						}
					}
				}
				// A fresh adapter over the filtered list, reusing the listener built for the full
				// list.
				transactionAdapter = new ProxyRegisterAdapter(getApplicationContext(), filteredTransactions, transactionListener);
				transactionRecycler.setAdapter(transactionAdapter);
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onResult(Object... result) {
		// The first result value is taken as the response body.
		String jsonResult = (String) result[0];
		if (state == "1") {
			// Advanced before the second request is sent, whether or not the first reply was an
			// error.
			state = "2";
			// An exact match on this body shows the error card and hides the recent list; the
			// registration request is still sent afterwards.
			if ("{\"errorCode\":\"IB-0002\"}".equals(jsonResult)) {
				System.out.println("MASUK IF RESULT");
				errorCard.setVisibility(View.VISIBLE);
				menuRecycler.setVisibility(View.GONE);
			} else {
				System.out.println("MASUK ELSE RESULT");
				resultJson = jsonResult;
				String json = resultJson;
				TransactionItem transactionItem;
				menuItems = new ArrayList<TransactionItem>();
				try {
					// Each element must provide transactionType, subtitle, description and title;
					// a missing key throws and stops parsing, leaving the earlier items in place.
					JSONArray transactionArray = new JSONArray(json);
					System.out.println("MASUK TRY NYA BUILD");
					for (int i = 0; i < transactionArray.length(); i++) {
						System.out.println("MASUK FOR NYA BUILD");
						transactionItem = new TransactionItem();
						transactionItem.setTransactionType(transactionArray.getJSONObject(i).getString("transactionType"));
						transactionItem.setSubtitle(transactionArray.getJSONObject(i).getString("subtitle"));
						transactionItem.setDescription(transactionArray.getJSONObject(i).getString("description"));
						transactionItem.setTitle(transactionArray.getJSONObject(i).getString("title"));
						
						System.out.println("ISI 1 "+transactionItem.getTitle());
						System.out.println("ISI 2 "+transactionItem.getDescription());
						System.out.println("ISI 3 "+transactionItem.getSubtitle());
						
						menuItems.add(transactionItem);
						// Rebuilt inside the loop, so the strip always shows every item parsed so
						// far, even if a later element fails.
						menuAdapter = new TransferOverviewAdapter(this, menuItems);
						menuRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
						menuRecycler.setAdapter(menuAdapter);
					}
				} catch (JSONException exc) {
					exc.printStackTrace();
				}
			}

			// Registration request: same customer, session and device values and "71", but no
			// "type" field.
			StringBuilder sb = AppHelper.buildUrl("https://server.example/ib/rest/", "transfer/registersallPost");
			try {
				List<NameValuePair> postData = new ArrayList<NameValuePair>();
				postData.add(new BasicNameValuePair("customerId", String.valueOf(customerId)));
				postData.add(new BasicNameValuePair("sessionId", sessionId));
				postData.add(new BasicNameValuePair("deviceId", deviceId));
				postData.add(new BasicNameValuePair("transactionType", "71"));
				UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(postData);

				new HttpPostTask(this, this).execute(sb.toString(), 2, formEntity);
				String requestDump = sb.toString() + " ======= " + postData.toString();
			} catch (UnsupportedEncodingException exc) {
				exc.printStackTrace();
			}
		} else if (state == "2") {
			resultJson = jsonResult;
			String json = resultJson;
			// Replaced on each second-stage reply, so stale registrations are dropped.
			transactions = new ArrayList<TransactionItem>();
			transactions = new ArrayList<TransactionItem>();
			TransactionItem transactionItem;
			try {
				//Parse JSON
				JSONArray transactionArray = new JSONArray(json);

				for (int i = 0; i < transactionArray.length(); i++) {
					transactionItem = new TransactionItem();
					// id must be a long; customerReference becomes flag, data1 to data5 map to
					// provider, title, subtitle, bank name and branch code, and billerName becomes
					// label.
					transactionItem.setId(transactionArray.getJSONObject(i).getLong("id"));
					transactionItem.setTransactionType(transactionArray.getJSONObject(i).getString("transactionType"));
					transactionItem.setFlag(transactionArray.getJSONObject(i).getString("customerReference"));

					//general data
					transactionItem.setProvider(transactionArray.getJSONObject(i).getString("data1"));
					transactionItem.setTitle(transactionArray.getJSONObject(i).getString("data2"));
					transactionItem.setSubtitle(transactionArray.getJSONObject(i).getString("data3"));
					transactionItem.setBankName(transactionArray.getJSONObject(i).getString("data4"));
					transactionItem.setBranchCode(transactionArray.getJSONObject(i).getString("data5"));
					transactionItem.setLabel(transactionArray.getJSONObject(i).getString("billerName"));
					// currency is read only when present; otherwise extra stays unset.
					if (transactionArray.getJSONObject(i).has("currency")) {
						transactionItem.setExtra(transactionArray.getJSONObject(i).getString("currency"));
					}
					transactions.add(transactionItem);
				}

			} catch (JSONException exc) {
			}
			// JSON errors are swallowed above, so an unparsable reply with nothing read ends up
			// here as an empty list and shows the empty text.
			if (transactions.size() == 0) {
				emptyText.setVisibility(View.VISIBLE);
				transactionRecycler.setVisibility(View.GONE);
			} else {
				emptyText.setVisibility(View.GONE);
				transactionRecycler.setVisibility(View.VISIBLE);
				// The listener, layout manager and adapter are created only when registrations
				// exist; prepareRecycler runs before the adapter is set.
				transactionListener = new OverbookingMenuCallback(PindahBukuMenuActivity.this);
				layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
				transactionRecycler.setLayoutManager(layoutManager);
				transactionAdapter = new ProxyRegisterAdapter(PindahBukuMenuActivity.this, transactions, transactionListener);
				AppHelper.prepareRecycler(transactionRecycler);
				transactionRecycler.setAdapter(transactionAdapter);
				// No drag directions and LEFT only, so only a left swipe reaches onItemSwiped.
				SwipeDeleteCallback itemTouchHelperCallback = new SwipeDeleteCallback(0, ItemTouchHelper.LEFT, this);
				new ItemTouchHelper(itemTouchHelperCallback).attachToRecyclerView(transactionRecycler);
				// Hooked up after transactions and transactionListener are set, which the filter
				// needs.
				setupSearchListener();
			}
		}

	}
}
