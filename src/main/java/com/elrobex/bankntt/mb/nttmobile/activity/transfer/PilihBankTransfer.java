/*
 * Lists banks parsed from the "rest_result" JSON array after sorting it by bankNickname. The user
 * can filter the list by typing, and choosing a bank acts according to transferType. bankList
 * keeps every parsed bank and filteredBanks the subset shown; the adapter wraps filteredBanks
 * itself, so refilling it in place and calling notifyDataSetChanged redraws the list. For "73" and
 * "BIFAST" the choice goes back to the caller through setResult. Otherwise the bank's city list is
 * requested, and onResult opens PilihKotaTransfer with the response.
 */
package com.elrobex.bankntt.mb.nttmobile.activity.transfer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.ui.base.TimedListActivity;
import app.model.BranchItem;
import app.model.Portfolio;
import app.net.HttpPostTask;
import app.net.TaskCallback;
import app.util.AppUtils;
import app.util.AppHelper;

import com.elrobex.bankntt.mb.nttmobile.R;
import com.elrobex.bankntt.mb.nttmobile.activity.transfer.bifast.InputTransferNorekBiFastActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.transfer.online.RegisterTransferOnlineActivity;


import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

public class PilihBankTransfer extends TimedListActivity implements TaskCallback<Object>,View.OnClickListener {
	
	public Button backButton;
	
	public List<BranchItem> bankList;
	/**
	 * Final and shared with the adapter, so it must be changed in place and never reassigned.
	 */
	public final List<BranchItem> filteredBanks = new ArrayList<BranchItem>();
	/**
	 * Set on item click before the city request starts, and read again in onResult.
	 */
	public BranchItem selectedBank;
	public Portfolio portfolio;
	public String transferType;
	public boolean isTransfer =false;

	@Override
	public void onResult(Object... results) {
		String transferResult = (String)results[0];
		System.out.println("ini result kota = "+transferResult);
		// The city screen opens only when handleErrorResponse accepts the response.
		boolean end = AppUtils.handleErrorResponse(transferResult, this);
		if(end){
			Intent intent = new Intent(PilihBankTransfer.this,PilihKotaTransfer.class);
			intent.putExtra("bankCode", selectedBank.bankId);
			intent.putExtra("bankName", selectedBank.bankNickname);
			intent.putExtra("isTransfer", isTransfer);
			intent.putExtra("portfolio", portfolio);
			intent.putExtra("rest_result", transferResult);
			
			startActivityForResult(intent,1);
			

		}

		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.ub_pilihbank);

		Bundle params = getIntent().getExtras();
		String restResult = params.getString("rest_result");

		isTransfer = params.getBoolean("isTransfer");
		transferType= params.getString("transferType");

		// The portfolio extra must be present, because its field1 is read right away for the log
		// line.
		portfolio  = getIntent().getExtras().getParcelable("portfolio");

		System.out.println(AppHelper.createLogBuilder("masuk sini bambank ").append(portfolio.field1).toString());
		
		
		backButton = (Button)findViewById(R.id.ub_titleLayout_backButton);
		backButton.setOnClickListener(this);

		bankList = new ArrayList<BranchItem>();

		try {

			// Each array entry must carry bankId and bankNickname. A JSONException ends parsing
			// and keeps the banks already added.
			JSONArray jArr = new JSONArray(AppUtils.sortJsonArray(restResult,"bankNickname", 1));
			for (int i=0; i < jArr.length(); i++)
			{
				BranchItem item = new BranchItem();
				item.bankId = jArr.getJSONObject(i).getString("bankId");
				item.bankNickname = jArr.getJSONObject(i).getString("bankNickname");
				bankList.add(item);
				filteredBanks.add(item);
			}

		} catch (JSONException e) {}

		setListAdapter(new BankListAdapter(this, R.layout.ub_list_item, filteredBanks));


		final EditText searchInput = (EditText)this.findViewById(R.id.search_input);
		searchInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The visible list is rebuilt from bankList on every change. Names shorter than
				// the typed text are skipped before matchesSearch runs, and the contains check
				// keeps out duplicates.
				final int length = searchInput.getText().length();
				PilihBankTransfer.this.filteredBanks.clear();

				for (final BranchItem p : PilihBankTransfer.this.bankList) {
					if (p.bankNickname != null && length <= p.bankNickname.length() &&
							AppHelper.matchesSearch(searchInput, p.bankNickname) &&
							!PilihBankTransfer.this.filteredBanks.contains(p))
					{
						PilihBankTransfer.this.filteredBanks.add(p);
					}
				}
				((BankListAdapter) PilihBankTransfer.this.getListAdapter()).notifyDataSetChanged();

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
			                              int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		
	}

	public class BankListAdapter extends ArrayAdapter<BranchItem> {

		public final List<BranchItem> items;

		public BankListAdapter(final Context context,
		                       final int textViewResourceId, final List<BranchItem> items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}

		@Override
		public View getView(final int position,
		                    final View convertView, final ViewGroup parent) {
			View v = convertView;

			// A recycled row is reused; a new one is inflated only when none is offered.
			if (v == null) {
				LayoutInflater vi = PilihBankTransfer.this.getLayoutInflater();
				v = vi.inflate(R.layout.ub_list_item, null);
			}

			final BranchItem item = items.get(position);


			if (item != null) {
				TextView showText = (TextView) v.findViewById(R.id.showText);

				showText.setText(item.bankNickname);
			}

			return v;
		}
	}
	
	
	@Override public void onListItemClick(final ListView l, final View v, final int position, final long id) {
		// The item comes from the adapter, so the position indexes the filtered list rather than
		// bankList.
		selectedBank = (BranchItem) getListAdapter().getItem(position);

		Intent intent;

		// The "73" test is null-safe, but reaching the BIFAST test calls a method on transferType,
		// so it must be non-null there.
		if("73".equals(transferType)){
			System.out.println("masuk sinii 1");
			intent = new Intent(PilihBankTransfer.this, RegisterTransferOnlineActivity.class);
			intent.putExtra("bankCode", selectedBank.bankId);
			intent.putExtra("bankName", selectedBank.bankNickname);
			intent.putExtra("portfolio", portfolio);
			// The intent only carries the bank and portfolio back to the caller as result data. It
			// is not started here.
			setResult(RESULT_OK, intent);
			finish();
		}else if(transferType.equalsIgnoreCase("BIFAST")){
			System.out.println("MASUK PILIH BANK BI FAST");
			intent = new Intent(PilihBankTransfer.this, InputTransferNorekBiFastActivity.class);
			intent.putExtra("bankCode", selectedBank.bankId);
			intent.putExtra("bankName", selectedBank.bankNickname);
			intent.putExtra("portfolio", portfolio);
			setResult(RESULT_OK, intent);
			finish();
		}else{
			System.out.println("MASUK IF TYPE");
			try {
				String deviceSignature = AppUtils.getDeviceSignature(this);
				StringBuilder actionReq = new StringBuilder();
				actionReq.append("https://ibank.example/ib/rest/");
				actionReq.append("transfer/getCityListPost");

				//Initialize params
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				// userId and sessionName are inherited fields; the device signature and the chosen
				// bankId complete the form.
				params.add(new BasicNameValuePair("customerId", String.valueOf(userId)));
				params.add(new BasicNameValuePair("sessionId", sessionName));
				params.add(new BasicNameValuePair("deviceId", deviceSignature));
				params.add(new  BasicNameValuePair("bankId", selectedBank.bankId));

				UrlEncodedFormEntity ent = new UrlEncodedFormEntity(params);
				String keys = actionReq.toString()+"======="+params.toString();
				String actionUrl = actionReq.toString();
				HttpPostTask task = new HttpPostTask(this, this);
				// This activity is the callback, so the response arrives in onResult together with
				// selectedBank.
				task.execute(actionUrl, 2,ent);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

		}
	}

	@Override
	public void onBackPressed(){
		// finish() is called before super.onBackPressed().
		finish();
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		if(v == backButton){
			onBackPressed();
		}
	}
}
