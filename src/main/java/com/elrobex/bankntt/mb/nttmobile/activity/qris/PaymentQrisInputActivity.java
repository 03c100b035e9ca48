/*
 * Shows the QR payment entry screen. It reads a portfolio list and an inquiry result from the
 * launching intent, draws the inquiry's key/value list as rows, and collects amount, tips and
 * phone input. parseKeyValues fills merchantName, nominalValue, tipsValue and tipsPercent as side
 * effects. The amount watcher and onClick both read those fields, so parsing in onCreate must
 * finish before either is used. onClick packs the chosen values and the raw inquiry JSON into an
 * intent for PaymentQrisConfirm, and the inquiry's merchant code decides which of the amount and
 * fee sections are visible.
 */
package com.elrobex.bankntt.mb.nttmobile.activity.qris;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.model.NameValue;
import app.model.Portfolio;
import app.ui.base.SessionGuardActivity;
import app.util.AppUtils;
import app.util.ThousandsSeparatorTextWatcher;
import app.util.TypefaceCache;

import com.elrobex.bankntt.mb.nttmobile.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentQrisInputActivity extends SessionGuardActivity implements View.OnClickListener{
	
	public String qrType;
	public String restResult;
	public String portfolioJson;
	public JSONObject inquiryJson;
	public JSONObject inquiryDataJson;
	public TextView titleText;
	public TextView amountLabel, feeLabel;
	public List<NameValue> nameValues;
	public String merchantName, nominalValue, tipsValue, tipsUnit;
	/**
	 * tipsPercent stays 0 unless a Tips entry ending in % was parsed, and any non-zero value
	 * switches the watcher and onClick to the percent-tip path; tipsAmount holds the last tip
	 * computed from it.
	 */
	public int tipsPercent, tipsAmount = 0;
	public TextView merchantText;
	public String amountText, tipsText;
	public List<Portfolio> portfolioList;
	public EditText amountInput, tipsInput, phoneInput, tipsAmountInput;
	public LinearLayout tipsLayout;
	/**
	 * These hold the last successfully parsed input digits; a failed parse leaves the previous
	 * value in place.
	 */
	public int amountValue, tipsValueInt;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.content_payment_qris_input);
		
		titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText("Pembayaran QR");
		
		restResult = getIntent().getExtras().getString("rest_result");
		// This value is replaced by the inquiry's merchantCode further down, so the extra only
		// drives the section visibility when the inquiry JSON fails to parse before that point.
		qrType = getIntent().getStringExtra("qr");
		System.out.println("ISI qrType " + qrType);
		portfolioJson = getIntent().getStringExtra("portfolio");
		// Every element must carry portfolioType, portfolioId, field1 to field4 and isoCurrency,
		// while field5 and jointStatus are optional; a missing required key throws, ends the loop,
		// and keeps the rows already added.
		try {
			JSONArray jsonArray = new JSONArray(portfolioJson);
			// Reusing and clearing the list means rows from an earlier pass are never duplicated.
			if (portfolioList == null) {
				portfolioList = new ArrayList<Portfolio>();
			} else {
				portfolioList.clear();
			}
			for (int x = 0; x < jsonArray.length(); x++) {
				System.out.println("MASUK FOR");
				Portfolio row = new Portfolio();
				row.portfolioType = jsonArray.getJSONObject(x).getString("portfolioType");
				row.portfolioId = jsonArray.getJSONObject(x).getLong("portfolioId");
				row.field1 = jsonArray.getJSONObject(x).getString("field1");
				row.field2 = jsonArray.getJSONObject(x).getString("field2");
				row.field3 = jsonArray.getJSONObject(x).getString("field3");
				row.field4 = jsonArray.getJSONObject(x).getString("field4");
				if(jsonArray.getJSONObject(x).has("field5")){
					row.field5 = jsonArray.getJSONObject(x).getString("field5");
					
				}
				row.currency = jsonArray.getJSONObject(x).getString("isoCurrency");
				if(jsonArray.getJSONObject(x).has("jointStatus")){
					row.jointStatus = jsonArray.getJSONObject(x).getString("jointStatus");
				}
				
				portfolioList.add(row);
				
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		findViewById(R.id.payment_button).setOnClickListener(this);
		
		// The resend countdown views are not used on this screen, so they are hidden.
		TextView textResendTimer = findViewById(R.id.resend_timer);
		textResendTimer.setVisibility(View.GONE);
		
		TextView textLabelResend = findViewById(R.id.label_code_resend);
		textLabelResend.setVisibility(View.GONE);
		
		findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		merchantText = findViewById(R.id.merchant_text);
		amountLabel = findViewById(R.id.amount_label);
		feeLabel = findViewById(R.id.fee_label);
		amountLabel.setVisibility(View.GONE);
		feeLabel.setVisibility(View.GONE);
		amountInput = findViewById(R.id.amount_edit_text);
		amountInput.addTextChangedListener(new ThousandsSeparatorTextWatcher(amountInput));
		
		tipsInput = findViewById(R.id.tips_edit_text);
		tipsInput.addTextChangedListener(new ThousandsSeparatorTextWatcher(tipsInput));
		
		phoneInput = findViewById(R.id.phone_edit_text);
		tipsLayout = findViewById(R.id.tips_layout);
		TextView tipsAmountText = findViewById(R.id.amount_tips_text);
		
		tipsAmountInput = findViewById(R.id.amount_tips_edit_text);
		// The field only displays the tip computed from the percent and the amount, so the user
		// cannot edit it.
		tipsAmountInput.setEnabled(false);
		
		try {
			inquiryJson = new JSONObject(restResult);
			// inquiryData arrives as a JSON string nested inside the result, so it is parsed a
			// second time.
			inquiryDataJson = new JSONObject(inquiryJson.getString("inquiryData"));
			System.out.println("HAAHHA");
			qrType = inquiryJson.getString("merchantCode");
			String namaKey = inquiryJson.getString("keyValueList");
			System.out.println("ISI jsonArray " + namaKey);
			if (namaKey != null) {
				// parseKeyValues writes to merchantText, so that view must already be bound before
				// this call.
				nameValues = parseKeyValues(namaKey);
				final LinearLayout linearLayout = findViewById(R.id.post_paid_detail_key_value);
				final LinearLayout linearLayout1 = new LinearLayout(this);
				linearLayout1.setOrientation(LinearLayout.VERTICAL);
				linearLayout1.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				for (NameValue detail : nameValues) {
					LinearLayout linearLayout2;
					TextView textValue;
					// An entry whose key is "#center#" is drawn as a single centred value with no
					// key label.
					if (!"#center#".equals(detail.key)) {
						
						linearLayout2 = new LinearLayout(this);
						linearLayout2.setOrientation(LinearLayout.VERTICAL);
						linearLayout2.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
						
						TextView textKey = (TextView) getLayoutInflater().inflate(R.layout.content_key_value_key, null);
						textKey.setText(detail.key.trim());
						textKey.setTypeface(TypefaceCache.getDefaultTypeface(this));
						
						textValue = (TextView) getLayoutInflater().inflate(R.layout.content_key_value_value, null);
						textValue.setText(detail.value.trim());
						textValue.setTypeface(TypefaceCache.getTypeface(this, 2));
						textValue.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
						linearLayout2.addView(textKey);
						
					} else {
						
						linearLayout2 = new LinearLayout(this);
						linearLayout2.setOrientation(LinearLayout.VERTICAL);
						linearLayout2.setGravity(Gravity.CENTER_VERTICAL);
						linearLayout2.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
						
						textValue = (TextView) getLayoutInflater().inflate(R.layout.content_key_value_center, null);
						textValue.setText(detail.value.trim());
						textValue.setTypeface(TypefaceCache.getDefaultTypeface(this));
						
					}
					
					linearLayout2.addView(textValue);
					linearLayout1.addView(linearLayout2);
					// A divider one pixel high follows every row, including the last one.
					View line = new View(this);
					line.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
					line.setBackgroundResource(2131230937);
					linearLayout1.addView(line);
				}
				
				// All rows are built in one container, which is attached once after the loop.
				linearLayout.addView(linearLayout1);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		amountInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence cs, int start, int count, int after) {
			}
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Empty text is skipped, so clearing the field leaves the last tip amount on
				// screen.
				if (s.toString().length() > 0) {
					try {
						// The separator watcher may already have inserted grouping characters, so
						// these are stripped before parsing.
						amountText = AppUtils.stripSeparators(amountInput.getText().toString());
						amountValue = Integer.parseInt(amountText);
						System.out.println("ISI VALUE AMOUNT " + amountText);
						
						if (tipsPercent != 0) {
							// Integer division truncates the result: with 10 percent and 12,345
							// typed, 123450 / 100 gives 1234, which is shown as "1,234".
							tipsAmount = (tipsPercent * amountValue) / 100;
							double value = Double.valueOf(tipsAmount);
							tipsLayout.setVisibility(View.VISIBLE);
							DecimalFormat formatter = new DecimalFormat("#,###");
							String data = formatter.format(value);
							tipsAmountInput.setText(String.valueOf(data));
						}
						
					} catch (Exception e) {
						if (tipsPercent != 0) {
							tipsLayout.setVisibility(View.VISIBLE);
							tipsAmountInput.setText("0");
						}
					}
				}
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			
			}
		});
		
		tipsInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.toString().length() > 0) {
					try {
						if (s.toString().length() > 0) {
							tipsText = AppUtils.stripSeparators(tipsInput.getText().toString());
							tipsValueInt = Integer.parseInt(tipsText);
						}
					} catch (Exception e) {
						
					}
				}
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
			
			}
		});
		
		// qrType must be non-null here. QRIS1 hides both sections, QRIS2 shows only the amount,
		// QRIS3 shows only the fee, QRIS4 shows both, and any other code leaves the layout
		// defaults.
		if (qrType.equals("QRIS1")) {
			((LinearLayout) findViewById(R.id.amount_layout)).setVisibility(View.GONE);
			((LinearLayout) findViewById(R.id.fee_layout)).setVisibility(View.GONE);
		} else if (qrType.equals("QRIS2")) {
			((LinearLayout) findViewById(R.id.amount_layout)).setVisibility(View.VISIBLE);
			((LinearLayout) findViewById(R.id.fee_layout)).setVisibility(View.GONE);
		} else if (qrType.equals("QRIS3")) {
			((LinearLayout) findViewById(R.id.amount_layout)).setVisibility(View.GONE);
			((LinearLayout) findViewById(R.id.fee_layout)).setVisibility(View.VISIBLE);
		} else if (qrType.equals("QRIS4")) {
			((LinearLayout) findViewById(R.id.amount_layout)).setVisibility(View.VISIBLE);
			((LinearLayout) findViewById(R.id.fee_layout)).setVisibility(View.VISIBLE);
		}
		
	}
	
	/**
	 * Parses a JSON array of key/value objects, with a missing key or value becoming an empty
	 * string. Merchant is matched at every index, but the first three entries are left out of the
	 * returned list. On a JSON error it returns whatever was collected so far.
	 */
	public final List<NameValue> parseKeyValues(String dataString) {
		List<NameValue> details = new ArrayList<>();
		try {
			JSONArray possibilities = new JSONArray(dataString);
			for (int i = 0; i < possibilities.length(); i++) {
				String key = possibilities.getJSONObject(i).has("key") ? possibilities.getJSONObject(i).getString("key").trim() : "";
				String value = possibilities.getJSONObject(i).has("value") ? possibilities.getJSONObject(i).getString("value").trim() : "";
				NameValue item = new NameValue(key, value);
				if (key.equalsIgnoreCase("Merchant")) {
					merchantName = possibilities.getJSONObject(i).getString("value").trim();
					System.out.println("ISI ValueMerchant " + merchantName);
					merchantText.setText(merchantName);
				}
				// Only entries after the first three go into the detail list
				if (i > 2) {
					if (key.equalsIgnoreCase("Nominal")) {
						nominalValue = possibilities.getJSONObject(i).getString("value").trim();
						System.out.println("ISI ValueTagihan " + nominalValue);
					} else if (key.equalsIgnoreCase("Tips")) {
						// The last character of the value picks the unit: a trailing % sends it to
						// the percent path, and anything else is kept as a fixed tip string.
						tipsUnit = value.substring(value.length() - 1);
						if (tipsUnit.equalsIgnoreCase("%")) {
							tipsPercent = (int) Double.parseDouble(possibilities.getJSONObject(i).getString("value").substring(0, 3));
							System.out.println("ISI ValueTipsPersen " + tipsPercent);
						} else {
							tipsValue = possibilities.getJSONObject(i).getString("value").trim();
							System.out.println("ISI ValueTips " + tipsValue);
						}
					}
					// Nominal and Tips entries are still added, so they also appear as detail
					// rows.
					details.add(item);
				}
				
			}
		} catch (JSONException exc) {
			exc.printStackTrace();
		}
		return details;
	}
	
	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.payment_button) {
			Intent intent = new Intent(this, PaymentQrisConfirm.class);
			intent.putExtra("portfolio", portfolioJson);
			// An amount fixed by the inquiry takes priority over what the user typed.
			String tagihan = nominalValue;
			if (tagihan == null) {
				tagihan = amountInput.getText().toString();
			}
			// Grouping commas and a ".00" suffix are removed, so "12,500.00" and a typed "12,500"
			// both become "12500".
			intent.putExtra("tagihan", tagihan.replace(",", "").replace(".00", ""));
			// Tip order of priority: a fixed tip from the inquiry first, then a percent tip, then
			// the typed tips field.
			String tips = tipsValue;
			if (tips == null) {
				if (tipsPercent != 0) {
					if (nominalValue != null) {
						// With an amount fixed by the inquiry, the percent tip is recomputed from
						// it (5 percent of 20000 gives 1000); otherwise the value last set by the
						// amount watcher is sent.
						tipsAmount = (tipsPercent * Integer.parseInt(tagihan.replace(",", "").replace(".00", ""))) / 100;
					}
					intent.putExtra("tipsPersen", tipsAmount);
				} else {
					tips = tipsInput.getText().toString();
					intent.putExtra("tips", tips.replace(",", "").replace(".00", ""));
				}
			} else {
				intent.putExtra("tips", tips.replace(",", "").replace(".00", ""));
			}
			intent.putExtra("phone", phoneInput.getText().toString());
			intent.putExtra("customerReference", merchantName);
			intent.putExtra("qr", qrType);
			// The raw inquiry result is passed on unchanged alongside the extracted fields.
			intent.putExtra("rest_result", restResult);
			startActivity(intent);
		}
	}
}
