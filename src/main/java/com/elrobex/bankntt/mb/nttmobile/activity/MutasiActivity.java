/*
 * Shows an account statement passed in as the JSON string extra "rest_result". The beginning and
 * ending balances are formatted as rupiah, and each entry of accountStatementList becomes a
 * TransactionDetail shown through a HistoryAdapter list. The period label comes from the "periode"
 * extra, and SessionState.statementLoaded is set once the list is attached. Back, whether from the
 * system or the on-screen button, slides the screen out to the right.
 */
package com.elrobex.bankntt.mb.nttmobile.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elrobex.bankntt.mb.nttmobile.R;

import common.utils.FormatUtils;

import app.transfer.adapter.HistoryAdapter;
import app.model.TransactionDetail;
import app.session.SessionState;
import app.ui.base.BaseSessionActivity;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MutasiActivity extends BaseSessionActivity implements View.OnClickListener{
	public TextView periodeView;
	public TextView endingBalanceView;
	public TextView beginningBalanceView;
	public ListView statementList;
	public ImageView backButton;
	public List<TransactionDetail> statementItems;
	/**
	 * Raw statement JSON from the "rest_result" extra; onCreate requires the intent to carry
	 * extras.
	 */
	public String restResult;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail_history);
		final Bundle extras = getIntent().getExtras();

		restResult = extras.getString("rest_result");
		
		periodeView = (TextView) findViewById(R.id.periode);
		beginningBalanceView = (TextView) findViewById(R.id.beginning_balance);
		endingBalanceView = (TextView) findViewById(R.id.ending_balance);
		backButton = (ImageView) findViewById(R.id.back_button);	
		
		backButton.setOnClickListener(this);
		
		periodeView.setText(extras.getString("periode"));
				
		statementItems = new ArrayList<TransactionDetail>();		
		try {
			JSONObject statementObject = new JSONObject(restResult);
			String statementString = statementObject.getString("accountStatementList");
			// Both balance keys must be present; otherwise the outer catch skips every entry and
			// the list stays empty.
			beginningBalanceView.setText(FormatUtils.formatRupiah(statementObject.getString("beginingBalance")));
			endingBalanceView.setText(FormatUtils.formatRupiah(statementObject.getString("endingBalance")));
			// accountStatementList is read as a string and then parsed again as an array.
			final JSONArray jsonArray = new JSONArray(statementString);
			for (int i = 0; i < jsonArray.length(); i++) {
				TransactionDetail TransactionDetail = new TransactionDetail();
				// valueDate must match day, month, year and time separated by spaces. A mismatch
				// throws ParseException, which ends the whole loop, so this entry and all later
				// ones are left out.
				SimpleDateFormat format = new SimpleDateFormat("dd MM yyyy HH:mm:ss");
				try {
					// An indicator of "D", in any letter case, marks the entry "+" with the
					// credited label; every other value gives "-" with the debited label.
					if (jsonArray.getJSONObject(i).getString("transactionIndicator").equalsIgnoreCase("D")) {
						TransactionDetail.recipientName = "+";
						TransactionDetail.setNote(getString(R.string.label_credited));
					} else {
						TransactionDetail.recipientName = "-";
						TransactionDetail.setNote(getString(R.string.label_debited));
					}
					TransactionDetail.code = jsonArray.getJSONObject(i).getString("transactionName");
					TransactionDetail.memo = jsonArray.getJSONObject(i).getString("referenceNumber");
					// amount and runningBalance are parsed as BigDecimal, so the values keep their
					// exact decimal digits.
					TransactionDetail.amount = new BigDecimal(jsonArray.getJSONObject(i).getString("amount"));
					Date date = format.parse(jsonArray.getJSONObject(i).getString("valueDate"));
					TransactionDetail.updatedDate = date;
					TransactionDetail.totalAmount = new BigDecimal(jsonArray.getJSONObject(i).getString("runningBalance"));
					
					if (i==0) {
						BigDecimal runningBalance = new BigDecimal(jsonArray.getJSONObject(0).getString("runningBalance"));
						BigDecimal amount = new BigDecimal(jsonArray.getJSONObject(0).getString("amount"));
						if (TransactionDetail.recipientName.equals("+")) {
							BigDecimal sum = runningBalance.add(amount);
							FormatUtils.formatDecimal(sum);
						} else {
							BigDecimal sum = runningBalance.subtract(amount);
							FormatUtils.formatDecimal(sum);
						}
					}
	
					if (i==jsonArray.length()-1) {
						BigDecimal runningBalance = new BigDecimal(jsonArray.getJSONObject(jsonArray.length()-1).getString("runningBalance"));
						FormatUtils.formatDecimal(runningBalance);
					}
				} catch (JSONException e) {
					// the entry is still listed with the values read so far
				}
				statementItems.add(TransactionDetail);
			}
		} catch (JSONException e1) {
			// the statement stays as far as it was read
		} catch (ParseException e1) {
			// the statement stays as far as it was read
		} 		

		statementList = (ListView)findViewById( R.id.history_list );		
		HistoryAdapter historyAdapter = new HistoryAdapter( statementItems,this);
		statementList.setAdapter( historyAdapter );
		// Set after the adapter is attached, even when parsing stopped early.
		SessionState.instance.statementLoaded = true;
	}

	/**
	 * The slide-right animation is applied after super closes the screen.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.animation_right_in, R.anim.animation_right_out);
	}
	
	@Override
	public void onClick(View v) {
		// The back image goes through onBackPressed so it gets the same animation as the system
		// Back.
		if(v.getId()==R.id.back_button){
			this.onBackPressed();
		}
	}
}
