/*
 * Lets the user choose an account and a date range, checks the range, and posts a
 * transaction-history request, then opens HistoryListActivity with the response. onCreate parses
 * the session portfolio JSON into portfolios, keeping only types T, TB, G and GB, and hands the
 * same JSON to the account picker sheet; onAccountSelected then uses the reported index into that
 * list. Date dialogs 0 and 1 write through their listeners into startDate/endDate and the matching
 * year/month/day fields, which onCreateDialog uses as initial values. The search button runs its
 * checks in order, and the first failing one shows an alert; if all pass, a form-encoded POST is
 * sent. onResult gets the response string: the exact IB-0002 reply shows a logout alert, and any
 * other reply goes to AppUtils.handleTransactionResult, which decides whether the list screen
 * opens.
 */
package com.elrobex.bankntt.mb.nttmobile.activity.history;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrobex.bankntt.mb.nttmobile.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import app.fragments.AccountPickerSheet;
import app.model.Portfolio;
import app.net.HttpPostTask;
import app.net.TaskCallback;
import app.session.SessionState;
import app.ui.base.SessionGuardActivity;
import app.util.AppUtils;
import app.util.DateUtils;
import app.util.TypefaceCache;
import app.util.AppHelper;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistoryActivity extends SessionGuardActivity 
implements AccountPickerSheet.AccountSelectListener, View.OnClickListener, TaskCallback<Object> {

	public ImageView backButton;
	public TextView startDateView;
	public TextView endDateView;
	public Button startDateButton;
	public Button endDateButton;
	
	public Button searchButton; 
	public TextView emptyView;
	public TextView nameView;
	public TextView accountNumberView;

	public FrameLayout detailContainer;
	
	/**
	 * Copies of the picked date parts, used by onCreateDialog as a picker's starting date; each
	 * listener updates them together with its Calendar.
	 */
	public int startYear;
	public int startMonth;
	public int startDay;
	public int endYear;

	public int endMonth;

	public int endDay;
	
	public RelativeLayout bottomSheetLayout;
	
	public AccountPickerSheet accountSheet = new AccountPickerSheet();
	
	public List<Portfolio> portfolios;
	
	public Portfolio selectedPortfolio;
    
	/**
	 * Both start at the moment the activity is created, including the time of day; the listeners
	 * change only year, month and day, so that time of day stays in every later comparison and day
	 * count.
	 */
	public Calendar startDate = Calendar.getInstance();
	public Calendar endDate = Calendar.getInstance();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.history);
		backButton = (ImageView) findViewById(R.id.back_button);
		backButton.setOnClickListener(this);
	
		startDateView = (TextView) findViewById(R.id.tv_start_date);
		endDateView = (TextView) findViewById(R.id.tv_end_date);

		
		startDateView.setTypeface(TypefaceCache.getDefaultTypeface(this));
		endDateView.setTypeface(TypefaceCache.getDefaultTypeface(this));
		
		startDateButton = (Button) findViewById(R.id.btn_start);
		endDateButton = (Button) findViewById(R.id.btn_end);
		searchButton = (Button) findViewById(R.id.btn_balance_inquiry);
		searchButton.setOnClickListener(this);
		ImageView backbtn = (ImageView)findViewById(R.id.back_button);
		backbtn.setOnClickListener(this);
		
		startDateView.setOnClickListener(this);
		endDateView.setOnClickListener(this);
		startDateButton.setOnClickListener(this);
		endDateButton.setOnClickListener(this);
		
		// Both pickers start on today's date, read from startDate.
		startYear = startDate.get(Calendar.YEAR);
		endYear = startDate.get(Calendar.YEAR);
		startMonth = startDate.get(Calendar.MONTH);
		endMonth = startDate.get(Calendar.MONTH);
		startDay = startDate.get(Calendar.DAY_OF_MONTH);
		endDay = startDate.get(Calendar.DAY_OF_MONTH);
		
		updateDateLabel(startDateView, startDate);
		updateDateLabel(endDateView, endDate);
		
		TextView accountTextView = (TextView) findViewById(R.id.tv_account_number); 
		accountTextView.setOnClickListener(this);
		
		String json = SessionState.instance.portfolioJson;
		portfolios = new ArrayList<Portfolio>();
		Portfolio portfolio;
		JSONArray jsonArray;
		try {
			jsonArray = new JSONArray(json);
			for (int i = 0; i < jsonArray.length(); i++) {
			portfolio = new Portfolio();
			// Each key here except field5 and jointStatus is required: a missing one throws
			// JSONException, which ends the loop and keeps only the accounts parsed before it.
			portfolio.portfolioType=jsonArray.getJSONObject(i).getString("portfolioType");
			portfolio.portfolioId=jsonArray.getJSONObject(i).getLong("portfolioId");
			portfolio.field1=jsonArray.getJSONObject(i).getString("field1");
			portfolio.accountNumber=jsonArray.getJSONObject(i).getString("field2");
			portfolio.field3=jsonArray.getJSONObject(i).getString("field3");
			portfolio.field4=jsonArray.getJSONObject(i).getString("field4");
			if(jsonArray.getJSONObject(i).has("field5"))
				portfolio.field5=jsonArray.getJSONObject(i).getString("field5");
			portfolio.currency=jsonArray.getJSONObject(i).getString("isoCurrency");
			if(jsonArray.getJSONObject(i).has("jointStatus"))
				portfolio.jointStatus=jsonArray.getJSONObject(i).getString("jointStatus");
			// the picker sheet lists only T, TB, G and GB accounts, so its index counts only those
			if (portfolio.portfolioType.matches("(?i)T|TB|G|GB"))
				portfolios.add(portfolio);
			}
		
			
		} catch (JSONException e) {
			e.printStackTrace(); 
		}
		
		nameView = (TextView) findViewById(R.id.tv_account_name);
		accountNumberView = (TextView) findViewById(R.id.tv_account_selected);
		
		emptyView = (TextView) findViewById(R.id.tv_empty);
		detailContainer = (FrameLayout) findViewById(R.id.container);

		// Until an account is picked, only the empty message shows; onAccountSelected swaps in the
		// account views.
		emptyView.setVisibility(View.VISIBLE);
		nameView.setVisibility(View.GONE);
		accountNumberView.setVisibility(View.GONE);
		detailContainer.setVisibility(View.GONE);
		
		bottomSheetLayout = findViewById(R.id.bottom_sheet);
		BottomSheetBehavior.from(bottomSheetLayout);
		
		// The sheet is given the same session JSON that filled portfolios and keeps the same account
		// types, so the index it reports in onAccountSelected matches this list's order.
		Bundle data = AppHelper.stringBundle("portfolio", SessionState.instance.portfolioJson);
    	accountSheet.setArguments(data);
	}
	
	/**
	 * Writes the date as day, abbreviated month name and four-digit year, joined by hyphens, in
	 * the locale from AppUtils.getLocale.
	 */
	public final void updateDateLabel(TextView view, Calendar date) {
		SimpleDateFormat sdf = DateUtils.createFormatter("dd-MMM-yyyy", AppUtils.getLocale(this));
		view.setText(sdf.format(date.getTime()));
	}

	/**
	 * index is a position in the filtered portfolios list; a value outside it throws
	 * IndexOutOfBoundsException.
	 */
	@Override
	public void onAccountSelected(int index) {
		System.out.println("posisi " + "");
		selectedPortfolio = portfolios.get(index);
		emptyView.setVisibility(View.GONE);
		detailContainer.setVisibility(View.VISIBLE);
		nameView.setVisibility(View.VISIBLE);
		nameView.setText(selectedPortfolio.field1);
		accountNumberView.setVisibility(View.VISIBLE);
		accountNumberView.setText(selectedPortfolio.accountNumber);
	}

	@Override
	public void onClick(View view) {
		// Each branch returns, so one click triggers at most one action.
		if(view.getId() == R.id.tv_account_number) {
			accountSheet.show(getSupportFragmentManager(), accountSheet.getTag());
			return;
		}

		if(view.getId() == R.id.tv_start_date ||view.getId() == R.id.btn_start  ) {
			// With managed dialogs, Activity calls onCreateDialog only on the first showDialog for
			// an id and reuses that dialog afterwards, so the start fields seed the picker only
			// once.
			showDialog(0);
			return;
		}
		
		if(view.getId() == R.id.tv_end_date || view.getId() == R.id.btn_end) {
			showDialog(1);
			return;
		}
		
		if(view.getId() == R.id.btn_balance_inquiry) {
			Resources r = getResources();
			AlertDialog.Builder builder = new AlertDialog.Builder(HistoryActivity.this)
					.setTitle(r.getString(R.string.title_alert));
		    // A displayed account number of "0" counts as no account chosen.
		    if (accountNumberView.getText().equals("0")) {
				builder.setMessage(r.getString(R.string.msg_select_portfolio))
				   .setNeutralButton(r.getString(R.string.ok), null)
				   .show();
			} else if (endDate.before(startDate)) {
				builder.setMessage(r.getString(R.string.msg_now_before_start_date))
				   .setNeutralButton(r.getString(R.string.ok), null)
				   .show();
			} else if ( !DateUtils.isNotInFuture(endDate) ) { 
				builder.setMessage(r.getString(R.string.msg_end_date_future))
				   .setNeutralButton(r.getString(R.string.ok), null)
				   .show();
			} else if ((Calendar.getInstance().getTimeInMillis() - startDate.getTimeInMillis()) / (24 * 60 * 60 * 1000) > 62) {
				// start date lies more than 62 days back
				builder.setMessage(r.getString(R.string.msg_start_date_passed_3_month))
				   .setNeutralButton(r.getString(R.string.ok), null)
				   .show();
			} else if ((endDate.getTimeInMillis() - startDate.getTimeInMillis()) / (24 * 60 * 60 * 1000) > 31) {
				// selected period spans more than 31 days
				builder.setMessage(r.getString(R.string.msg_period_exceeded_1_month))
				   .setNeutralButton(r.getString(R.string.ok), null)
				   .show();
			} else {
				// The JSON body goes to the server as the string value of the form field "json",
				// next to the plain form fields.
				JSONObject json = new JSONObject();
				try {
					System.out.println("data mutasi " + selectedPortfolio.accountNumber);
					json.put("customerId", userId);
					json.put("accountNumber",selectedPortfolio.accountNumber);
					Calendar calendar = Calendar.getInstance();
					json.put("date",new SimpleDateFormat("yyyy-MM-dd HH:mm:ssy").format(calendar.getTime()));
					
        			// startDate and endDate are sent with their time of day, in this pattern.
        			SimpleDateFormat sdf = new SimpleDateFormat("dd MM yyyy HH:mm:ss");
                  	String deviceId =AppUtils.getDeviceSignature(this);

                  	String urlWithParam  =  "https://online.bank.example/ib/rest/" + "account/transactionHistoryPost";

        			final List<NameValuePair> params = new ArrayList<NameValuePair>();
        			params.add(new BasicNameValuePair("customerId", String.valueOf(userId)));
        			params.add(new BasicNameValuePair("sessionId", sessionName));
        			params.add(new BasicNameValuePair("deviceId", deviceId));
        			params.add(new BasicNameValuePair("startDate", sdf.format(startDate.getTime())));
        			params.add(new BasicNameValuePair("endDate", sdf.format(endDate.getTime())));
        			params.add(new BasicNameValuePair("json", json.toString()));

        		    // This constructor encodes the form as ISO-8859-1 and declares
        		    // UnsupportedEncodingException, caught below.
        		    HttpEntity entity = new UrlEncodedFormEntity(params);
        			HttpPostTask httpPost = new HttpPostTask(this, this);
        			httpPost.execute(urlWithParam, 2, entity);
        			
				} catch (JSONException e) {
					e.printStackTrace(); 
				}
				catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
							
			return;
		}
		
		if(view.getId() == R.id.back_button) {
			onBackPressed();
			return;
		}
	}
	
	@Override
	@SuppressWarnings("deprecation")
	public Dialog onCreateDialog(int id) {
	    // Any id other than 0 or 1 returns null, so no dialog is shown.
	    switch (id) {
	    case 0:
	        return new DatePickerDialog(this, startDateListener, startYear, startMonth, startDay);
	        
	    case 1:
	        return new DatePickerDialog(this, endDateListener, endYear, endMonth, endDay);
	    }
	    return null;
	}
	
	public DatePickerDialog.OnDateSetListener startDateListener = new DatePickerDialog.OnDateSetListener() {
	    
	    // Sets only the date fields, so startDate keeps its original time of day; the label is
	    // then redrawn.
	    public void onDateSet(DatePicker view, int year, int month, int day) {
	       
	        startYear = year;
	        startMonth = month;
	        startDay = day;
	        
	        startDate.set(Calendar.YEAR, year);
	        startDate.set(Calendar.MONTH, month);
	        startDate.set(Calendar.DAY_OF_MONTH, day);
	        
	        updateDateLabel(startDateView, startDate);
	    }
	    
	};
	
	public DatePickerDialog.OnDateSetListener endDateListener = new DatePickerDialog.OnDateSetListener() {
	    
	    // Same as the start listener, but for endDate and its fields.
	    public void onDateSet(DatePicker view, int year, int month, int day) {
	       
	        endYear = year;
	        endMonth = month;
	        endDay = day;
	        
	        endDate.set(Calendar.YEAR, year);
	        endDate.set(Calendar.MONTH, month);
	        endDate.set(Calendar.DAY_OF_MONTH, day);
	        
	        updateDateLabel(endDateView, endDate);
	    }
	    
	};

	@Override
	public void onResult(Object... result) {
		// The first result element must be a String; anything else throws ClassCastException here.
		String responseString = (String) result[0];
		// Only this exact text matches; a reply with the same code plus other fields goes on to
		// handleTransactionResult.
		if("{\"errorCode\":\"IB-0002\"}".equals(responseString)){
			new AlertDialog.Builder(HistoryActivity.this)
			   .setTitle(R.string.title_alert)
			   .setMessage(R.string.Error_Logout)
			   .setNeutralButton(R.string.ok, null)
			   .show();
			return;
		}
		if (AppUtils.handleTransactionResult(responseString, this)) {
			// This formatter uses the device default locale.
			SimpleDateFormat formatter = new SimpleDateFormat("dd-MMM-yyyy");
			String startDateString = formatter.format(startDate.getTime());
			String endDateString = formatter.format(endDate.getTime());
			
			Intent i = new Intent(HistoryActivity.this, HistoryListActivity.class);
			i.putExtra("rest_result", responseString);
			i.putExtra("portfolio", selectedPortfolio);
			// A one-day range shows a single date; otherwise the localized "to" string joins the
			// two dates.
			if(startDateString.equals(endDateString)) {
				i.putExtra("periode", startDateString);
			} else {
				i.putExtra("periode", AppHelper.builderOf(startDateString, " ").append(getString(R.string.to)).append(" ").append(endDateString).toString());
			}
			startActivityForResult(i, 1);
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
}
