/*
 * Detail screen for a TV bill inquiry. The "rest_result" extra supplies the raw inquiryData string
 * and a key/value list shown in a RecyclerView, while the session's portfolio JSON is filtered
 * into payable accounts. Choosing an account fills the account card and swaps the save button for
 * the edit button. A PIN result on request code 0 is checked, then the inquiry data with the
 * chosen account number is posted to the TV payment endpoint. onResult forwards a successful
 * response, with the account and product, to the success screen and finishes.
 */
package com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.tv;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elrobex.bankntt.mb.nttmobile.R;

import app.transfer.adapter.ShoppingSummaryAdapter;
import app.fragments.AccountPickerSheet;
import app.fragments.PortfolioSheet;
import app.model.NameValue;
import app.model.Portfolio;
import app.model.BillerProduct;
import app.util.AppUtils;
import app.session.SessionState;
import app.ui.base.SessionGuardActivity;
import app.payment.tv.listener.TvDetailBackListener;
import app.payment.tv.listener.TvDetailDialogListener;
import app.payment.tv.listener.TvDetailPinListener;
import app.net.RequestTask;
import app.net.TaskCallback;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentTVDetailActivity extends SessionGuardActivity implements PortfolioSheet.PortfolioSelectListener, AccountPickerSheet.AccountSelectListener, TaskCallback<Object> {
	public TextView headerText, numberText, providerText;
	public ImageView backIcon, providerLogo, statusIcon;
	public LinearLayout statusContainer;
	public Button editButton, saveButton;
	public TextView changeLabel, placeholderText;
	public RelativeLayout detailLayout;
	public TextView nameText, accountText, defaultLabel;
	public Bundle extras;
	public RecyclerView recyclerView;
	public LinearLayoutManager layoutManager;
	public ShoppingSummaryAdapter adapter;
	/**
	 * Set only by onAccountSelected; the payment request reads its account number, so an account
	 * must be picked that way before a PIN result arrives.
	 */
	public Portfolio selectedPortfolio;
	public int selectedIndex;
	/**
	 * One instance per activity; onCreate gives it the full session portfolio JSON as its
	 * "portfolio" argument.
	 */
	public final AccountPickerSheet portfolioFragment = new AccountPickerSheet();
	/**
	 * Session accounts whose type is T, TB, G or GB, in session order; onAccountSelected indexes
	 * into it by position.
	 */
	public List<Portfolio> portfolioList;
	public BillerProduct selectedProduct;
	public List<NameValue> keyValueRows;
	/**
	 * inquiryData is kept as raw JSON text and re-parsed at payment time; both strings stay null
	 * when the response lacks the key or fails to parse.
	 */
	public String inquiryData, keyValueJson;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_payment_tv_detail);

		if (getIntent().getExtras() != null) {
			extras = getIntent().getExtras();
			selectedProduct = extras.getParcelable("productList");

			String response = extras.getString("rest_result");

			try {
				JSONObject jo = new JSONObject(response);

				inquiryData = jo.has("inquiryData") ? jo.getString("inquiryData") : null;
				keyValueJson = jo.has("keyValueList") ? jo.getString("keyValueList") : null;

				if (keyValueJson != null)
					keyValueRows = parseKeyValues(keyValueJson);
			}catch (JSONException e) {
				e.printStackTrace();
			}
		}

		recyclerView = findViewById(R.id.recyclerView);
		layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
		recyclerView.setLayoutManager(layoutManager);
		// keyValueRows may still be null here, when there was no keyValueList; the adapter
		// receives it as is.
		adapter = new ShoppingSummaryAdapter(this, keyValueRows);
		recyclerView.setAdapter(adapter);

		headerText = findViewById(R.id.header_title);
		headerText.setText("TV");
		backIcon = findViewById(R.id.back_icon);

		numberText = findViewById(R.id.account_text);
		providerText = findViewById(R.id.provider_text);
		providerLogo = findViewById(R.id.provider_logo);

		numberText.setText(getIntent().getExtras().getString("inputnotv"));
		providerText.setText(selectedProduct.productName);

		// Logo is picked by exact, case-insensitive product name; two names share one drawable,
		// and an unmatched name keeps the layout's default image.
		if (selectedProduct.productName.equalsIgnoreCase("Indovision"))
			providerLogo.setImageResource(R.drawable.indovision);
		else if (selectedProduct.productName.equalsIgnoreCase("Oke Vision"))
			providerLogo.setImageResource(R.drawable.oke_vision);
		else if (selectedProduct.productName.equalsIgnoreCase("Top TV"))
			providerLogo.setImageResource(R.drawable.top_tv);
		else if (selectedProduct.productName.equalsIgnoreCase("Trans TV / Telkom Vision"))
			providerLogo.setImageResource(R.drawable.trans_tv);
		else if (selectedProduct.productName.equalsIgnoreCase("MNC Vision"))
			providerLogo.setImageResource(R.drawable.indovision);

		editButton = findViewById(R.id.edit_button);
		saveButton= findViewById(R.id.save_button);
		changeLabel = findViewById(R.id.change_label);

		// Start state: save button and placeholder shown, edit button and account card hidden;
		// showEditMode reverses all four once an account is chosen.
		saveButton.setVisibility(View.VISIBLE);
		editButton.setVisibility(View.GONE);

		placeholderText = findViewById(R.id.select_to_begin);
		detailLayout = findViewById(R.id.detail_layout);

		placeholderText.setVisibility(View.VISIBLE);
		detailLayout.setVisibility(View.GONE);

		nameText = findViewById(R.id.account_name);
		accountText = findViewById(R.id.account_number);
		defaultLabel = findViewById(R.id.default_button);
		statusIcon = findViewById(R.id.status_icon);
		statusContainer = findViewById(R.id.status_container);

		String json = SessionState.instance.portfolioJson;
		try {
			JSONArray portfolioThrough = new JSONArray(json);

			// Clearing an existing list means a rerun replaces the accounts rather than appending
			// duplicates.
			if (portfolioList == null) {
				portfolioList = new ArrayList<>();
			} else {
				portfolioList.clear();
			}

			for (int i = 0; i < portfolioThrough.length(); i++) {
				Portfolio instance = new Portfolio();
				instance.portfolioType = portfolioThrough.getJSONObject(i).getString("portfolioType");
				instance.portfolioId = portfolioThrough.getJSONObject(i).getLong("portfolioId");
				instance.field1 = portfolioThrough.getJSONObject(i).getString("field1");
				// The account number is read from field2.
				instance.accountNumber = portfolioThrough.getJSONObject(i).getString("field2");
				instance.field3 = portfolioThrough.getJSONObject(i).getString("field3");
				instance.field4 = portfolioThrough.getJSONObject(i).getString("field4");
				// field5 and jointStatus are optional; any other missing field throws, ending the
				// loop while keeping the accounts added so far.
				if (portfolioThrough.getJSONObject(i).has("field5")) {
					instance.field5 = portfolioThrough.getJSONObject(i).getString("field5");
				}
				instance.isoCurrency = portfolioThrough.getJSONObject(i).getString("isoCurrency");
				if (portfolioThrough.getJSONObject(i).has("jointStatus")) {
					instance.jointStatus = portfolioThrough.getJSONObject(i).getString("jointStatus");
				}
				// matches() must cover the whole string, case-insensitively: "tb" is accepted, but
				// "TBX" or "D" is not.
				if (instance.portfolioType.matches("(?i)T|TB|G|GB")) portfolioList.add(instance); // same accounts as the picker lists
			}
		}catch (JSONException e) {
			e.printStackTrace();
		}

		// The picker gets the unfiltered session JSON, while onAccountSelected resolves its
		// positions against the filtered portfolioList.
		Bundle arguments = new Bundle();
		arguments.putString("portfolio", json);
		portfolioFragment.setArguments(arguments);

		backIcon.setOnClickListener(new TvDetailBackListener(this));
		editButton.setOnClickListener(new TvDetailPinListener(this));
		changeLabel.setOnClickListener(new TvDetailDialogListener(this));
	}

	/**
	 * Turns a JSON array of key/value objects into trimmed NameValue pairs; missing fields become
	 * empty strings. Bad JSON yields an empty list, and a bad element stops parsing with the pairs
	 * read so far, so the result is never null.
	 */
	public final List<NameValue> parseKeyValues(String keyValueJson) {
		List<NameValue> record = new ArrayList<NameValue>();
		try {
			JSONArray result = new JSONArray(keyValueJson);
			for (int a = 0; a < result.length(); a++) {
				String key = result.getJSONObject(a).has("key") ? result.getJSONObject(a).getString("key").trim() : "";
				String val = result.getJSONObject(a).has("value") ? result.getJSONObject(a).getString("value").trim() : "";
				record.add(new NameValue(key, val));
			}
		}catch (JSONException e) {
			e.printStackTrace();
		}
		return record;
	}

	/**
	 * Fills the card from a Portfolio: field1 followed by the currency in parentheses, and its
	 * account number stored in extras as "accountNumberSave". The default badge appears only when
	 * that number equals the "accountDefault" extra. This does not set selectedPortfolio. Types
	 * T/TB, G/GB, D and L each get their own icon and background; any other type returns, keeping
	 * the previous styling.
	 */
	@Override
	public void onPortfolioSelected(Portfolio portfolio) {
		showEditMode();
		nameText.setText(portfolio.field1 + " (" + portfolio.isoCurrency + ")");
		accountText.setText(portfolio.accountNumber);
		extras.putString("accountNumberSave", portfolio.accountNumber);
		defaultLabel.setVisibility(portfolio.accountNumber.equals(extras.getString("accountDefault")) ? View.VISIBLE : View.GONE);

		if ("T".equals(portfolio.portfolioType) || "TB".equals(portfolio.portfolioType)) {
			statusIcon.setImageResource(R.drawable.saving_card_active);
			statusContainer.setBackground(ContextCompat.getDrawable(this, R.drawable.status_two_background));
		} else if ("G".equals(portfolio.portfolioType) || "GB".equals(portfolio.portfolioType)) {
			statusIcon.setImageResource(R.drawable.saving_card_disabled);
			statusContainer.setBackground(ContextCompat.getDrawable(this, R.drawable.status_one_background));
		} else if ("D".equals(portfolio.portfolioType)) {
			statusIcon.setImageResource(R.drawable.demand_card);
			statusContainer.setBackground(ContextCompat.getDrawable(this, R.drawable.status_disabled));
		} else if ("L".equals(portfolio.portfolioType)) {
			statusIcon.setImageResource(R.drawable.loan_card);
			statusContainer.setBackground(ContextCompat.getDrawable(this, R.drawable.status_three_background));
		} else {
			return;
		}

	}

	/**
	 * position indexes portfolioList, so a position outside it throws. Unlike onPortfolioSelected,
	 * the card shows field1 without currency and leaves the default badge unchanged.
	 */
	@Override
	public void onAccountSelected(int position) {
		selectedIndex = position;
		System.out.println("posisi " + selectedIndex);
		selectedPortfolio = portfolioList.get(position);

		placeholderText.setVisibility(View.GONE);
		detailLayout.setVisibility(View.VISIBLE);

		nameText.setText(selectedPortfolio.field1);
		accountText.setText(selectedPortfolio.accountNumber);
		showEditMode();
	}

	/**
	 * Acts only on request code 0 with RESULT_OK. A blank PIN or one shorter than 6 characters
	 * shows an error dialog and stops; for example, "12345" has length 5 and gets the second
	 * dialog. With no inquiryData the method returns silently without a request.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == 0) {
			if (resultCode == RESULT_OK) {
				String pinResult = data.getStringExtra("pin");

				if (!AppUtils.isNotBlank(pinResult)) {
					new AlertDialog.Builder(this)
							.setTitle(getString(R.string.input_error))
							.setMessage(getString(R.string.pin_kosong))
							.setNeutralButton(getString(R.string.button_close), null)
							.show();
					return;
				} else if (pinResult.length() < 6) {
					new AlertDialog.Builder(this)
							.setTitle(getString(R.string.input_error))
							.setMessage(getString(R.string.pin_kurang_6k))
							.setNeutralButton(getString(R.string.button_close), null)
							.show();
					return;
				}

				String deviceId = AppUtils.getDeviceSignature(this);
				JSONObject jo = new JSONObject();
				StringBuilder builder = new StringBuilder();
				String method = "payment/tvPost";

				try {
					if (inquiryData == null) return;
					// The inquiry object is re-parsed, its accountNumber overwritten with the
					// chosen account, and nested back as a string. The body therefore holds one
					// field whose value is itself JSON text.
					JSONObject ro = new JSONObject(inquiryData);
					ro.put("accountNumber", selectedPortfolio.accountNumber);
					jo.put("inquiryData", ro.toString());

					builder.append("https://bank-api.example/ib/rest/");
					builder.append(method);

					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("customerId", String.valueOf(userId)));
					params.add(new BasicNameValuePair("sessionId", sessionName));
					params.add(new BasicNameValuePair("deviceId", deviceId));
					params.add(new BasicNameValuePair("json", jo.toString()));

					String debugUrl = (builder.toString() + "=======" + params.toString());

					RequestTask task = new RequestTask(this, this);
					// The session key, the PIN and the JSON body go to RequestTask as separate
					// arguments beside params; the reply comes back through onResult.
					task.execute(builder.toString(), 2, sessionKey, pinResult, jo.toString(), params);

				}catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Stops when handleErrorResponse returns false. Otherwise it passes the raw response as
	 * "tvPost", plus the chosen portfolio, customer number and product, to the success screen.
	 * finish() removes this screen, so back does not return to it.
	 */
	@Override
	public void onResult(Object... values) {
		String jo = (String)values[0];
		if (!AppUtils.handleErrorResponse(jo, this)) return;

		Intent result = new Intent(this, PaymentTVSuccessActivity.class);
		result.putExtra("tvPost", jo);
		result.putExtra("portfolio", selectedPortfolio);
		result.putExtra("inputnotv", getIntent().getExtras().getString("inputnotv"));
		result.putExtra("selectedProduct", selectedProduct);
		startActivity(result);
		finish();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Called from both selection callbacks: shows the edit button instead of save, relabels the
	 * change link and reveals the account card.
	 */
	public final void showEditMode() {
		saveButton.setVisibility(View.GONE);
		editButton.setVisibility(View.VISIBLE);

		changeLabel.setText("Ubah");
		placeholderText.setVisibility(View.GONE);
		detailLayout.setVisibility(View.VISIBLE);
	}

}
