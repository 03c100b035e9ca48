/*
 * Shows a searchable list of cities parsed from the JSON array in the launching intent's
 * "rest_result" extra. When the user taps a city, it posts the customer, session, device, bank and
 * city name to the office-list endpoint. onCreate fills filteredCities with every parsed city, the
 * search box's text watcher rebuilds that list by name prefix, and CityAdapter renders it.
 * selectedCity is set in onListItemClick before the post starts, and onResult reads it to forward
 * bank, city, portfolio, the raw response and the isTransfer flag to PilihCabangTransfer.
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

import com.elrobex.bankntt.mb.nttmobile.R;

import app.model.City;
import app.model.Portfolio;
import app.net.HttpPostTask;
import app.net.TaskCallback;
import app.ui.base.TimedListActivity;
import app.util.AppUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

public class PilihKotaTransfer extends TimedListActivity
		implements TaskCallback<Object>, View.OnClickListener {

	/**
	 * Every parsed city; the search watcher reads it as the full source each time it rebuilds
	 * filteredCities.
	 */
	public List<City> allCities;
	/**
	 * This is the same list object CityAdapter wraps, so it is cleared and refilled in place;
	 * assigning a new list here would leave the adapter showing the old one.
	 */
	public List<City> filteredCities = new ArrayList<>();
	public String bankCode, bankName;
	public City selectedCity;
	public Portfolio portfolio;
	public Button backButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_city);

		Bundle arguments = getIntent().getExtras();

		final String resultJson = arguments.getString("rest_result");
		bankCode = arguments.getString("bankCode");
		bankName = arguments.getString("bankName");
		final boolean isTransferActivity = arguments.getBoolean("isTransfer");
		backButton = findViewById(R.id.btn_back);
		backButton.setOnClickListener(this);
		// Carried through unchanged to the next screen in onResult.
		portfolio = getIntent().getExtras().getParcelable("portfolio");
		System.out.println("masuk sini bambank "+portfolio.field2);

		allCities = new ArrayList<City>();

		// Each element needs "cityId" and "cityName" strings; a JSONException stops the loop,
		// keeps the cities added before it and is swallowed, so a bad payload gives an empty or
		// partial list.
		try {
			JSONArray array = new JSONArray(resultJson);
			for (int i = 0; i < array.length(); i++) {
				City city = new City();
				System.out.println("list 1");

				city.cityId = array.getJSONObject(i).getString("cityId");
				city.cityName = array.getJSONObject(i).getString("cityName");

				allCities.add(city);
				filteredCities.add(city);
			}
		} catch (JSONException e) {
			e.getMessage();
		}

		CityAdapter adapter = new CityAdapter(this, R.layout.transfer_bank_list_item, filteredCities);
		this.setListAdapter(adapter);

		////// SEARCH FORM
		final EditText field = (EditText) findViewById(R.id.edit_text_service);
		field.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable editable) {
			}
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
			}
			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
				// Prefix match, for example: typing "ku" keeps "Kupang" because substring(0, 2) is
				// "Ku", which equalsIgnoreCase "ku". The length check skips names shorter than the
				// typed text, so substring never runs past a name. With empty text, the length is
				// 0, the prefix is "", and every city comes back.
				int textLength = field.getText().length();
				filteredCities.clear();

				for(City city : allCities) {
					if ((city!=null) && (textLength <= city.cityName.length())) {
						String source = city.cityName;

						// Keep cities whose name starts with the typed text.
						if (field.getText().toString().equalsIgnoreCase(source.substring(0, field.getText().length()))
								&& !filteredCities.contains(city)) {
							filteredCities.add(city);						}
					}
				}
				((CityAdapter) PilihKotaTransfer.this.getListAdapter()).notifyDataSetChanged();
			}

		});
	}

	@Override
	public void onListItemClick(ListView list, View view, int pos, long id) {

		// getItem resolves against the filtered list, so the position maps to the row actually
		// shown.
		selectedCity = (City) this.getListAdapter().getItem(pos);

			try {
				final String deviceId = AppUtils.getDeviceSignature(PilihKotaTransfer.this);
				// Construct data
				StringBuilder urlBase = new StringBuilder();
				urlBase.append("https://server.example/ib/rest/");

				// Get list of offices of the bank in the selected city.
				urlBase.append("transfer/getOfficeListPost");
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				// userId and sessionName come from the base activity.
				nameValuePairs.add(new BasicNameValuePair("customerId", String.valueOf(userId)));
				nameValuePairs.add(new BasicNameValuePair("sessionId", sessionName));
				nameValuePairs.add(new BasicNameValuePair("deviceId", deviceId));
				nameValuePairs.add(new BasicNameValuePair("bankId", bankCode));
				nameValuePairs.add(new BasicNameValuePair("cityName", selectedCity.cityName));
				// This constructor can throw UnsupportedEncodingException; in that case the catch
				// below only prints it and no request is sent.
				UrlEncodedFormEntity postData = new UrlEncodedFormEntity(nameValuePairs);

				String requestSummary = urlBase.toString() + "=======" + nameValuePairs.toString();

				// POST the message.
				HttpPostTask task = new HttpPostTask(PilihKotaTransfer.this, PilihKotaTransfer.this);
				// The task reports back through this activity's onResult, with the response string
				// as the first result element.
				task.execute(urlBase.toString(), 2, postData);

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
	}

	@Override
	public void onResult(Object... result) {
		String response = (String) result[0];

		// The next screen opens only when handleErrorResponse returns true; otherwise nothing more
		// happens here.
		if (AppUtils.handleErrorResponse(response, this)) {

			Intent intent = new Intent(PilihKotaTransfer.this, PilihCabangTransfer.class);
			intent.putExtra("bankCode", bankCode);
			intent.putExtra("bankName", bankName);
			intent.putExtra("cityName", selectedCity.cityName);
			intent.putExtra("cityId", selectedCity.cityId);
			intent.putExtra("portfolio", portfolio);

			intent.putExtra("rest_result", response);
			// The flag is read again from the launching intent rather than kept in a field.
			intent.putExtra("isTransfer", getIntent().getExtras().getBoolean("isTransfer"));

			startActivityForResult(intent, 1);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	/**
	 * Renders each City's name into transfer_bank_list_item, reading the shared list by position
	 * so it always shows the current filter result.
	 */
	public class CityAdapter extends ArrayAdapter<City> {

		public List<City> cities;

		public CityAdapter(Context context, int textViewResourceId, List<City> objects) {
			super(context, textViewResourceId, objects);

			this.cities = objects;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;

			// Reuses a recycled row when the ListView supplies one, inflating only when none is
			// given.
			if(v == null) {
				LayoutInflater vi = getLayoutInflater();
				v = vi.inflate(R.layout.transfer_bank_list_item, null);
			}

			City city = cities.get(position);
			if (city != null) {
				TextView tn = (TextView) v.findViewById(R.id.list_item);

				tn.setText(city.cityName);
			}

			return v;
		}
	}

	@Override
	public void onClick(View view) {
		// Goes to the superclass back handling directly, not through this class's onBackPressed
		// override.
		if (view == backButton)
			super.onBackPressed();
	}


}
