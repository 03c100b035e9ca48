/*
 * Shows the confirmation step of a cardless withdrawal: the amount, the source account with its
 * balance, and a field for the receiver's phone number. The default account comes from
 * SessionState.config. The accounts the picker sheet offers are parsed from
 * SessionState.portfolioJson into mOrange. Picking an account rewrites the shown fields and
 * selectedAccountNumber. Continuing adds the phone and account number to the incoming extras and
 * forwards them to the PIN screen.
 */
package com.elrobex.bankntt.mb.nttmobile.activity.withdraw;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrobex.bankntt.mb.nttmobile.R;

import app.fragments.AccountPickerSheet;
import app.model.Portfolio;
import app.net.TaskCallback;
import app.session.SessionState;
import app.ui.base.BaseSessionActivity;
import app.util.AppUtils;

import app.util.AppHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class WithdrawConfirmActivity extends BaseSessionActivity implements AccountPickerSheet.AccountSelectListener, View.OnClickListener, TaskCallback<Object>  {
	public AccountPickerSheet accountPicker = new AccountPickerSheet();
	public List<Portfolio> mOrange;
	public Bundle extras;
	
	public TextView nameText, accountText, primaryLabel, chooseButton, balanceText, amountText;
	/**
	 * Account number sent on as "norek". It starts as the session default's field2 and changes
	 * only in onAccountSelected.
	 */
	public String selectedAccountNumber;
	public Portfolio selectedPortfolio;
    public EditText nomHP;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_konfirmasi_withdraw);

		// The launching intent must carry extras. onCreate reads "nomins" from this Bundle, and
		// onClick writes into the same Bundle before forwarding it.
		extras = getIntent().getExtras();
		SessionState session = SessionState.instance;
		selectedPortfolio = session.config;
		// The account list is parsed from session.portfolioJson as a JSON array. The same string is
		// handed to the picker, and onAccountSelected uses pos as an index into mOrange, so both
		// must keep the same order and the picker's type filter.
		String portfolioJson = session.portfolioJson;
		try {
			JSONArray mJsonArray = new JSONArray(portfolioJson);
			if (mOrange == null )mOrange = new ArrayList<Portfolio>();
			else mOrange.clear();
			for (int i = 0; i<mJsonArray.length(); i ++) {
				Portfolio que = new Portfolio();
				// Required keys use getString and getLong, which throw JSONException when a key is
				// missing. field5 and jointStatus are optional and stay unset when absent.
				que.portfolioType = mJsonArray.getJSONObject(i).getString("portfolioType");
				que.portfolioId = mJsonArray.getJSONObject(i).getLong("portfolioId");
				que.field1 = mJsonArray.getJSONObject(i).getString("field1");
				que.field2 = mJsonArray.getJSONObject(i).getString("field2");
				que.field3 = mJsonArray.getJSONObject(i).getString("field3");
				que.field4 = mJsonArray.getJSONObject(i).getString("field4");
				if (mJsonArray.getJSONObject(i).has("field5")) {
					que.field5 = mJsonArray.getJSONObject(i).getString("field5");
				}
				que.isoCurrency = mJsonArray.getJSONObject(i).getString("isoCurrency");
				if (mJsonArray.getJSONObject(i).has("jointStatus")) {
					que.jointStatus = mJsonArray.getJSONObject(i).getString("jointStatus");
				}
				// portfolioType is upper-cased before the check, so "tb" passes like "TB". Other
				// types are parsed but dropped.
				if (Arrays.asList("T", "TB", "G", "GB").contains(que.portfolioType.toUpperCase()))
					mOrange.add(que);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}



		/*
		 * Portfolio
		 */
		nameText = (TextView)findViewById(R.id.field1);
		// session.config must be set before this screen opens. A null value throws on the
		// first getter.
		nameText.setText(selectedPortfolio.field1);

		accountText = (TextView)findViewById(R.id.field2);
		accountText.setText(selectedPortfolio.field2);
		
		selectedAccountNumber = selectedPortfolio.field2;

		/*
		 * Choose Account Button
		 */
		chooseButton = (TextView)findViewById(R.id.vChooseAccount);
		chooseButton.setOnClickListener(this);

		/*
		 * Button
		 */
		((Button)this.findViewById(R.id.lanjutButton)).setOnClickListener(this);
		((ImageView )this.findViewById(2131361899)).setOnClickListener(this);
		
		/*
		 * No HP
		 */
		nomHP = (EditText)this.findViewById(R.id.vNoHandphone);
		
		/*
		 * Balance
		 */
		balanceText = (TextView)this.findViewById(R.id.vBalance);
		// field3 is used as the balance here and again in onAccountSelected.
		balanceText.setText(selectedPortfolio.field3);
		
		amountText = (TextView)this.findViewById(R.id.vAvail);
		// "nomins" is the dot-grouped text from the amount screen, so "100.000" is shown as "Rp
		// 100.000".
		amountText.setText(AppHelper.withPrefix("Rp ").append(extras.getString("nomins")).toString());
		primaryLabel = (TextView)this.findViewById(R.id.primaryLabel);
		Bundle bundle = AppHelper.createBundle("portfolio", SessionState.instance.portfolioJson);
		accountPicker.setArguments(bundle);
	}


	@Override
	public void onBackPressed() {
		// Opens a new WithdrawActivity without extras or flags and finishes this screen, so the
		// entered amount is not carried back.
		Intent intent = new Intent(this, WithdrawActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	public void onResult(Object... result) {
		// Only a response that AppUtils.handleErrorResponse accepts moves on. The raw string is
		// stored as "inquiryWithdraw" and forwarded with the other extras. Otherwise this screen
		// stays open.
		String string = (String) result[0];
		if (AppUtils.handleErrorResponse(string, this)) {
			
			Intent inputPINIntent = new Intent(this, WithdrawInputPINActivity.class);
			extras.putString("inquiryWithdraw", string);
			inputPINIntent.putExtras(extras);
			
			startActivity(inputPINIntent);
			finish();
		}
	}


	@Override
	public void onAccountSelected(int pos) {
		selectedPortfolio = mOrange.get(pos);
		
		// Position 0 is the first filtered account and is marked with primaryLabel. Every other
		// position hides the label.
		if (pos==0) {
			primaryLabel.setVisibility(View.VISIBLE);
		} else {
			primaryLabel.setVisibility(View.GONE);
		}
        nameText.setVisibility(View.VISIBLE);
        nameText.setText(selectedPortfolio.field1);
        accountText.setVisibility(View.VISIBLE);
        accountText.setText(selectedPortfolio.field2);
        balanceText.setText(selectedPortfolio.field3);
        
        selectedAccountNumber = selectedPortfolio.field2;
	}


	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.vChooseAccount) {
		    accountPicker.show(getSupportFragmentManager(), accountPicker.getTag());
		} else if (v.getId() == R.id.lanjutButton) {
			// An empty phone field only shows a warning dialog and keeps the user on this screen.
			if (!AppHelper.hasText(nomHP)) {
	    		new AlertDialog.Builder(this)
        		.setTitle(getString(R.string.txt_warning))
        		.setMessage("Nomor Handphone Penerima tidak boleh kosong")
        		.setNeutralButton(getString(R.string.txt_tombol_ok), null)
        		.show();
	    	} else {
	    		Intent inputPinIntent = new Intent(this, WithdrawInputPINActivity.class);
	    		// The PIN screen reads "nohape" and "norek" as receiverPhoneNumber and
	    		// accountNumber. The Bundle still holds "nomins" and "nominp" from the amount
	    		// screen.
	    		extras.putString("nohape", nomHP.getText().toString());
	    		extras.putString("norek", selectedAccountNumber);
	    		inputPinIntent.putExtras(extras);
	    		
	    		startActivity(inputPinIntent);
	    		finish();
	    	}
		} else if (v.getId() == 2131361899) {
			onBackPressed();
		}
	}
}
