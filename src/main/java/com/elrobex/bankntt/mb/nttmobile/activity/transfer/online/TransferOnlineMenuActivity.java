/*
 * Builds a transfer menu from two POST requests sent one after the other. Both carry transaction
 * type "73" and the session's customer, session and device values. onCreate sends the
 * recent-transaction request. The first onResult call either shows the error card or fills a
 * horizontal list of recent items, then sends the request for registered destinations. The second
 * call fills a vertical swipe-to-delete list and attaches the search filter, which reads that
 * list. The state field routes each response to its stage, and both back paths return to
 * BerandaActivity with the stack cleared.
 */
package com.elrobex.bankntt.mb.nttmobile.activity.transfer.online;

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
import app.transfer.adapter.BillerAdapter;
import app.transfer.adapter.SwipeDeleteCallbackBiller;
import app.transfer.adapter.TransferOverviewAdapter;
import app.transfer.online.OnlineMenuCallback;
import app.ui.base.BaseSessionActivity;
import app.util.AppUtils;
import app.util.AppHelper;

import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

public class TransferOnlineMenuActivity extends BaseSessionActivity implements TaskCallback<Object>, View.OnClickListener, SwipeDeleteCallbackBiller.SwipeDeleteBillerListener {
	public EditText searchInput;
	public TextView titleText;
	public String searchText;
	/**
	 * Stage marker read by onResult: "1" means the next response is the recent-transaction list,
	 * "2" means it is the registration list; no other value is handled.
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
	 * Recent items shown in menuRecycler, rebuilt from scratch by the first-stage response.
	 */
	public List<TransactionItem> menuItems;

	/**
	 * Registrations parsed from the second response; the search filter and the swipe handler both
	 * read it, so it stays null until that response arrives.
	 */
	public List<TransactionItem> transactions;
	public String resultJson;
	public RecyclerView transactionRecycler;
	public BillerAdapter transactionAdapter;
	public BillerAdapter.BillerListener transactionListener;
	/**
	 * One list shared by every search pass: it is cleared and refilled on each keystroke and
	 * handed to a new adapter each time.
	 */
	public List<TransactionItem> filteredTransactions = new ArrayList<>();
	public CardView errorCard;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final View contentView = getLayoutInflater().inflate(R.layout.activity_transfer_online_menu, null);
		setContentView(contentView);

		// Copied once and sent in both requests, so the session must be filled before this screen
		// opens.
		customerId = SessionState.instance.customerId;
		sessionId = SessionState.instance.sessionId;
		String accessToken = SessionState.instance.accessToken;

		TextView texttrolskin = (TextView) findViewById(2131363056);
		TextView texttrolsize = (TextView) findViewById(2131363274);
		TextView texttroltype = (TextView) findViewById(2131361857);

		deviceId = AppUtils.getDeviceSignature(this);
		backButton = (ImageView) findViewById(R.id.btn_back);
		backButton.setOnClickListener(this);
		titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText(getResources().getString(R.string.transferTitle));
		emptyText = (TextView) findViewById(R.id.returnText);


		AppHelper.log("tes masuk port ", SessionState.instance.portfolioJson, System.out);
		portfolio = SessionState.instance.config;
		// Reset to "1" right before the first request so that its response is taken by the first
		// branch of onResult.
		state = "1";

		StringBuilder sb = AppHelper.buildUrl("https://server.example/ib/rest/", "account/getLastTransactionPost");
		try {
			List<NameValuePair> postData = new ArrayList<NameValuePair>();
			postData.add(new BasicNameValuePair("customerId", String.valueOf(customerId)));
			postData.add(new BasicNameValuePair("sessionId", sessionId));
			postData.add(new BasicNameValuePair("deviceId", deviceId));
			postData.add(new BasicNameValuePair("type", "TRANSFER"));
			// The registration request in onResult sends the same "73"; if only one changes, the
			// two lists refer to different transaction types.
			postData.add(new BasicNameValuePair("transactionType", "73"));
			UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(postData);

			// This activity is also the callback, so the response body comes back through
			// onResult.
			new HttpPostTask(this, this).execute(sb.toString(), 2, formEntity);
			String requestDump = sb.toString() + "=======" + postData.toString();
		} catch (UnsupportedEncodingException exc) {
			// Thrown by the form entity constructor before execute, so no request goes out and
			// both lists stay empty.
			exc.printStackTrace();
		}

		searchInput = findViewById(R.id.search_input);

		registerButton = (LinearLayout) findViewById(R.id.register_button_permanen);
		// The default account (config) from the session is passed on as the "portfolio" extra for the
		// registration screen.
		registerButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(TransferOnlineMenuActivity.this, RegisterTransferOnlineActivity.class);
				intent.putExtra("portfolio", portfolio);
				startActivity(intent);
			}
		});

		menuRecycler = (RecyclerView) findViewById(R.id.menu_recycler);
		errorCard = findViewById(R.id.errorCard);

		// Gets no adapter until the second response yields at least one registration.
		transactionRecycler = (RecyclerView) findViewById(R.id.transactionRecycler);

	}

	@Override
	public void onItemSwiped(RecyclerView.ViewHolder viewHolder, int direction, int position) {
		// Only biller rows are handled; the holder's adapter position, not the position argument,
		// picks the row, and the adapter's deleteRegistration does the removal.
		if (viewHolder instanceof BillerAdapter.BillerViewHolder) {
			TransactionItem deletedItem = transactions.get(viewHolder.getAdapterPosition());
			int deletedIndex = viewHolder.getAdapterPosition();
			transactionAdapter.deleteRegistration(viewHolder.getAdapterPosition());
		}
	}

	@Override
	public void onBackPressed() {
		Intent backToMenu = new Intent(this, BerandaActivity.class);
		// NEW_TASK with CLEAR_TOP brings the home screen forward and drops activities above it;
		// finish then removes this screen too.
		backToMenu.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(backToMenu);
		finish();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Only the back button is routed here; any other view id does nothing.
		if (id == R.id.btn_back) {
			onBackPressed();
		}
	}

	/**
	 * Called only after the registration list has entries, because the filter loops over
	 * transactions.
	 */
	public void setupSearchListener() {
		searchInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The query length gates each field: a field is tested only if it is at least as
				// long as the query, so with "BANK" (4) a label "BNI" (3) is skipped without
				// calling containsText.
				int textLength = searchInput.getText().length();
				searchText = AppHelper.textOf(searchInput);
				filteredTransactions.clear();
				for (TransactionItem transactionItem : transactions) {

					// Three fields are searched: label (billerName), subtitle (data3) and flag
					// (customerReference); a null field is skipped.
					if (transactionItem.getLabel() != null) {
						if (textLength <= transactionItem.getLabel().length()) {

							if (AppHelper.containsText(searchInput, transactionItem.getLabel())) {
								// An item that matches in several fields, say label and flag, is
								// still added once.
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
				// The new adapter over the filtered list keeps the same click listener as the full
				// list.
				transactionAdapter = new BillerAdapter(getApplicationContext(), filteredTransactions, transactionListener);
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
		String jsonResult = (String) result[0];
		if (state == "1") {
			// Moved to "2" in both the error and success paths, before the second request is sent,
			// so that request always follows the first response.
			state = "2";
			// Only this exact body counts as the error; the error card replaces the recent list,
			// but the registration request below is still sent.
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
					// Each element needs transactionType, subtitle, description and title; a
					// missing key throws JSONException and ends the loop, keeping the items
					// already added.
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
						// Adapter and layout manager are rebuilt on every pass, so after a failure
						// at the third element the list still shows the first two.
						menuAdapter = new TransferOverviewAdapter(this, menuItems);
						menuRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
						menuRecycler.setAdapter(menuAdapter);
					}
				} catch (JSONException exc) {
					exc.printStackTrace();
				}
			}

			// Second request: same customer, session and device values and the same "73", without
			// the "type" field.
			StringBuilder sb = AppHelper.buildUrl("https://server.example/ib/rest/", "transfer/registersallPost");
			try {
				List<NameValuePair> postData = new ArrayList<NameValuePair>();
				postData.add(new BasicNameValuePair("customerId", String.valueOf(customerId)));
				postData.add(new BasicNameValuePair("sessionId", sessionId));
				postData.add(new BasicNameValuePair("deviceId", deviceId));
				postData.add(new BasicNameValuePair("transactionType", "73"));
				UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(postData);

				new HttpPostTask(this, this).execute(sb.toString(), 2, formEntity);
				String requestDump = sb.toString() + "=======" + postData.toString();
			} catch (UnsupportedEncodingException exc) {
				exc.printStackTrace();
			}
		} else if (state == "2") {
			resultJson = jsonResult;
			PrintStream out = System.out;
			AppHelper.logAppended(AppHelper.startBuilder("masuk 2 === "), resultJson, out);
			String json = resultJson;
			// A fresh list on each second-stage response, so old registrations never carry over.
			transactions = new ArrayList<TransactionItem>();
			transactions = new ArrayList<TransactionItem>();
			TransactionItem transactionItem;
			AppHelper.log("masuk 3 ini sa === ", json, System.out);
			try {
				//Parse JSON
				JSONArray transactionArray = new JSONArray(json);

				for (int i = 0; i < transactionArray.length(); i++) {
					transactionItem = new TransactionItem();
					// id is read as a long; customerReference fills flag, data1 to data5 fill
					// provider, title, subtitle, bank name and branch code, and billerName fills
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
					// currency is optional; without it, extra is left unset.
					if (transactionArray.getJSONObject(i).has("currency")) {
						transactionItem.setExtra(transactionArray.getJSONObject(i).getString("currency"));
					}
					transactions.add(transactionItem);
				}

			} catch (JSONException exc) {
			}
			// A parse failure is silent: entries read before it are kept, and if none were read
			// the empty text is shown.
			if (transactions.size() == 0) {
				emptyText.setVisibility(View.VISIBLE);
				transactionRecycler.setVisibility(View.GONE);
			} else {
				emptyText.setVisibility(View.GONE);
				transactionRecycler.setVisibility(View.VISIBLE);
				transactionListener = new OnlineMenuCallback(TransferOnlineMenuActivity.this);
				layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
				transactionRecycler.setLayoutManager(layoutManager);
				transactionAdapter = new BillerAdapter(TransferOnlineMenuActivity.this, transactions, transactionListener);
				// prepareRecycler runs on the recycler before the adapter is attached.
				AppHelper.prepareRecycler(transactionRecycler);
				transactionRecycler.setAdapter(transactionAdapter);
				// Drag directions 0 and swipe LEFT, so rows can only be swiped left, which reaches
				// onItemSwiped.
				SwipeDeleteCallbackBiller itemTouchHelperCallback = new SwipeDeleteCallbackBiller(0, ItemTouchHelper.LEFT, this);
				new ItemTouchHelper(itemTouchHelperCallback).attachToRecyclerView(transactionRecycler);
				// Attached last, once transactions and transactionListener are both set.
				setupSearchListener();
			}
		}

	}
}
