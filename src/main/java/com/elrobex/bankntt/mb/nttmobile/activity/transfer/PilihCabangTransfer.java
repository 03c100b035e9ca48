/*
 * Lists offices parsed from the "rest_result" JSON array and lets the user filter them by typing.
 * Choosing one opens RegisterTransferSkn with the bank, city and office details, then finishes
 * this screen. officeList keeps every office and arr the shown subset. The adapter wraps arr
 * itself, so the search watcher clears and refills it in place and then calls
 * notifyDataSetChanged.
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
import app.bank.mobile.client.core.model.OfficeItem;
import app.model.Portfolio;
import app.util.AppHelper;

import com.elrobex.bankntt.mb.nttmobile.R;
import com.elrobex.bankntt.mb.nttmobile.activity.transfer.skn.RegisterTransferSkn;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class PilihCabangTransfer extends TimedListActivity implements View.OnClickListener{
	
	public Button backButton;
	
	public List<OfficeItem> officeList;
	/**
	 * Shared with the adapter, so it is refilled in place and never reassigned.
	 */
	public List<OfficeItem> arr = new ArrayList();
	public OfficeItem selectedOffice;
	public String bankCode;
	public String bankName;
	public String cityId;
	public String cityName;
	public Portfolio portfolio;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(2131558796);

		Bundle params = getIntent().getExtras();
		// The bank and city values are read once here and forwarded unchanged on selection.
		String restResult = params.getString("rest_result");
		bankCode = params.getString("bankCode");
		bankName = params.getString("bankName");
		params.getString("bankId");
		cityName = params.getString("cityName");
		cityId = params.getString("cityId");


		officeList = new ArrayList<OfficeItem>();

		try {
			// Offices keep the order they have in the response. A JSONException ends parsing and
			// keeps the entries already added.
			JSONArray jArr = new JSONArray(restResult);			
			for (int i=0; i < jArr.length(); i++)
			{
				OfficeItem item = new OfficeItem();
				item.officeId = jArr.getJSONObject(i).getString("officeId");
				item.officeName = jArr.getJSONObject(i).getString("officeName");
				officeList.add(item);
				arr.add(item);
			}
			
		} catch (JSONException e) {}

		// The portfolio extra must be present, because its field1 is read right away for the log
		// line.
		portfolio  = getIntent().getExtras().getParcelable("portfolio");

		System.out.println(AppHelper.createLogBuilder("masuk sini bambank ").append(portfolio.field1).toString());
		
		
		backButton = (Button)findViewById(R.id.ub_titleLayout_backButton);
		backButton.setOnClickListener(this);
		
		setListAdapter(new OfficeListAdapter(this, R.layout.ub_list_item, arr));

		final EditText searchInput = (EditText)this.findViewById(R.id.search_input);
		searchInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Filtering rebuilds arr from officeList. It skips names shorter than the typed
				// text before matchesSearch runs and blocks duplicates with contains.
				final int length = searchInput.getText().length();
				PilihCabangTransfer.this.arr.clear();

				for (final OfficeItem p : officeList) {
					if (p.officeName != null && length <= p.officeName.length() &&
							AppHelper.matchesSearch(searchInput, p.officeName) &&
							!PilihCabangTransfer.this.arr.contains(p))
					{
						PilihCabangTransfer.this.arr.add(p);
					}
				}
				((OfficeListAdapter) PilihCabangTransfer.this.getListAdapter()).notifyDataSetChanged();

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
	
	public class OfficeListAdapter extends ArrayAdapter<OfficeItem> {

		public List<OfficeItem> items;

		public OfficeListAdapter(final Context context,
									 final int textViewResourceId, List<OfficeItem> arr) {
			super(context, textViewResourceId, arr);
			this.items = arr;
		}

		@Override
		public View getView(final int position,
		                    final View convertView, final ViewGroup parent) {
			View v = convertView;

			// A new row is inflated only when no recycled row is offered.
			if (v == null) {
				LayoutInflater vi = getLayoutInflater();
				v = vi.inflate(R.layout.ub_list_item, null);
			}

			final OfficeItem item = items.get(position);

			if (item != null) {
				TextView showText = (TextView) v.findViewById(R.id.showText);
				showText.setText(item.officeName);
			}

			return v;
		}
	}
	
	@Override
    public void onListItemClick(ListView l, View v, int position, long id) 
    {
		// The position indexes the filtered list shown by the adapter, not officeList.
		selectedOffice = (OfficeItem)getListAdapter().getItem(position);
		Intent intent = new Intent(PilihCabangTransfer.this, RegisterTransferSkn.class);
        
		intent.putExtra("bankName", bankName);
		intent.putExtra("bankCode", bankCode);
		intent.putExtra("cityName", cityName);
		intent.putExtra("cityId", cityId);
		intent.putExtra("officeName", selectedOffice.officeName);
		intent.putExtra("officeId", selectedOffice.officeId);
		// The portfolio received at creation is passed along so the next screen has it too.
		intent.putExtra("portfolio", portfolio);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
		// This screen finishes after starting the next one, so it does not stay under
		// RegisterTransferSkn.
		finish();   
	}

	@Override
	public void onBackPressed(){
		// super.onBackPressed() runs before the explicit finish().
		super.onBackPressed();
		finish();
	}

	@Override
	public void onClick(View v) {
		if(v == backButton){
			onBackPressed();
		}
	}
}
