/*
 * Shows one portfolio passed in the launching intent, lets the user pick a statement period, and
 * requests that statement from the server. onCreate reads the portfolio and chooses the header,
 * colour and visible layouts from its type; for some types it also renders key/value rows from the
 * intent's rest_result. Date labels and buttons open date pickers whose listeners write the two
 * shared calendars. A submit click validates those calendars and starts InputPinActivity; the
 * returned PIN drives onActivityResult to post the request through RequestTask. The response comes
 * back to onResult, which opens MutasiActivity with the result and a period label.
 */
package com.elrobex.bankntt.mb.nttmobile.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.model.NameValue;
import app.model.Portfolio;
import app.net.RequestTask;
import app.net.TaskCallback;
import app.session.SessionState;
import app.ui.base.SessionGuardActivity;
import app.util.AppUtils;
import app.util.DateUtils;
import app.util.TypefaceCache;

import com.elrobex.bankntt.mb.nttmobile.R;


import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the wired views and as the TaskCallback for the statement
 * request, so onResult receives the reply of the RequestTask started in onActivityResult.
 */
public class PortfolioDetailActivity extends SessionGuardActivity implements View.OnClickListener, TaskCallback<Object>	{
	
	/**
	 * Start and end of the statement period. Both are created with the activity and keep that
	 * moment's time of day, because the date listeners change only year, month and day. Validation
	 * in onClick and the request body in onActivityResult both read them.
	 */
	public final Calendar startCalendar = Calendar.getInstance();
	public final Calendar endCalendar = Calendar.getInstance();
	
	/**
	 * Ids passed to showDialog and matched in onCreateDialog.
	 */
	private static final int START_DATE_DIALOG_ID = 0;
	private static final int END_DATE_DIALOG_ID = 1;
	
	public TextView startDateView;
	public TextView endDateView;
	public Button startDateButton;
	public Button endDateButton;
	/**
	 * These mirror the calendars' date parts and are used only to seed the date pickers in
	 * onCreateDialog.
	 */
	public int startDay;
	public int startMonth;
	public int startYear;
	public int endDay;
	public int endMonth;
	public int endYear;
	/**
	 * Set in onCreate from the intent extra portfolio and read by the request and the result
	 * handler.
	 */
	public Portfolio portfolio;
	public Button submitButton;
	public TextView accountNoticeView;
	public Button useAccountButton;
	public LinearLayout primaryLayout;
	public LinearLayout secondaryLayout;
	public RelativeLayout leftPanel;
	public RelativeLayout rightPanel;
	public int position;
	
	
	// updates the date in the TextView
	public final void updateDateLabel(TextView pDateDisplay, Calendar pCalendar) {
		// Formats the date as a two-digit day, a short month name and a four-digit year, using the
		// default locale.
		pDateDisplay.setText(
				DateUtils.createFormatter("dd-MMM-yyyy", Locale.getDefault()).format(pCalendar.getTime()));
	}
	
	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Request code 0 is the PIN entry started from the submit branch of onClick. Other codes,
		// including 1 from MutasiActivity, do nothing here.
		switch(requestCode) {
			case 0:
				// A cancelled PIN screen does nothing, because data is read only on RESULT_OK.
				if (resultCode == RESULT_OK) {
				    String pin = data.getStringExtra("pin");
				    // A blank PIN and a PIN under six characters each get their own alert, and no
				    // request is sent.
				    if (!AppUtils.isNotBlank(pin)) {
				    	new AlertDialog.Builder(this)
				        .setTitle(getString(R.string.attention))
				        .setMessage(getString(R.string.invalidpin))
				        .setNeutralButton(getString(R.string.ok), null)
				        .show();
				    } else if (pin.length() < 6) {
				    	new AlertDialog.Builder(this)
				        .setTitle(getString(R.string.attention))
				        .setMessage(getString(R.string.invalidpinlength))
				        .setNeutralButton(getString(R.string.ok), null)
				        .show();						    	
				    } else {
                              // Builds the request: a JSON body with the period, account and type,
                              // plus form pairs that carry the session identity and the same JSON.
                              String deviceSignature = AppUtils.getDeviceSignature(this);
                              // The pattern includes time of day, so the dates sent carry the
                              // calendars' creation time, not midnight.
                              SimpleDateFormat sdf = new SimpleDateFormat("dd MM yyyy HH:mm:ss");
                              JSONObject json = new JSONObject();
                              try {
                                   String dt = sdf.format(Calendar.getInstance().getTime());
                                   
                                   // The type is read from the intent extra portfolioType, not
                                   // from portfolio. For L the three date fields are sent as empty
                                   // strings.
                                   if("L".equals(getIntent().getExtras().getString("portfolioType"))) {
                                        json.put("startDate", "");
                                        json.put("endDate", "");
                                        json.put("date", "");
                                   } else {
                                        // date is the moment of submission, formatted in the same
                                        // pattern.
                                        json.put("startDate", sdf.format(startCalendar.getTime()));
                                        json.put("endDate", sdf.format(endCalendar.getTime()));
                                        json.put("date", dt);
                                   }
                                   
                                   // field2 is sent as the account number; it is the same value
                                   // compared against the session's default in onCreate.
                                   json.put("accountNumber", portfolio.field2);
                                   json.put("portfolioType", portfolio.portfolioType);
                                   
                                   StringBuilder sb = new StringBuilder();
                                   sb.append("https://api.example/ib/rest/");
                                   sb.append("account/statementPost3");
                                   
                                   List<NameValuePair> pairs = new ArrayList<NameValuePair>();
                                   // userId, sessionName and sessionKey are not declared here and
                                   // come from the base class.
                                   pairs.add(new BasicNameValuePair("customerId", String.valueOf(userId)));
                                   pairs.add(new BasicNameValuePair("sessionId", sessionName));
                                   pairs.add(new BasicNameValuePair("deviceId", deviceSignature));
                                   
                                   pairs.add(new BasicNameValuePair("json", json.toString()));
                                   
                                   // Runs the request with this activity as callback, so the reply
                                   // arrives in onResult. The PIN and session key go to the task
                                   // as separate arguments, not into the pairs.
                                   new RequestTask(this, this).execute(sb.toString(), 2, sessionKey, pin, json.toString(), pairs);
                                   String requestLog = sb.toString()+"======="+pairs.toString();
                              } catch (JSONException e) {
                                   // A JSON failure only prints the trace; no request is sent and
                                   // the user sees no message.
                                   e.printStackTrace();

                              }

				    }
				}
				break;
		}
	}
		
	// the callback received when the start date is set in the DatePickerDialog
	public final DatePickerDialog.OnDateSetListener startDateListener =
		    new DatePickerDialog.OnDateSetListener() {
		      // Stores the picked date twice: in the int fields, so the dialog reopens on it, and
		      // in startCalendar for validation and the request. It then refreshes the label.
		      // monthOfYear is zero-based, like Calendar.MONTH.
		      public void onDateSet(DatePicker view, int year, 
		                            int monthOfYear, int dayOfMonth) {
		        startYear = year;
		        startMonth = monthOfYear;
		        startDay = dayOfMonth;

		        startCalendar.set(Calendar.YEAR, year);
		        startCalendar.set(Calendar.MONTH, monthOfYear);
		        startCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
		        updateDateLabel(startDateView, startCalendar);
		      }
		    };
		    
		 // the callback received when the end date is set in the DatePickerDialog
	public final DatePickerDialog.OnDateSetListener endDateListener =
			    new DatePickerDialog.OnDateSetListener() {
			      // Same as the start listener, but for the end fields, endCalendar and its label.
			      public void onDateSet(DatePicker view, int year, 
			                            int monthOfYear, int dayOfMonth) {
			        endYear = year;
			        endMonth = monthOfYear;
			        endDay = dayOfMonth;

			        endCalendar.set(Calendar.YEAR, year);
			        endCalendar.set(Calendar.MONTH, monthOfYear);
			        endCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			        updateDateLabel(endDateView, endCalendar);
			      }
			    };
			
	@Override
	public void onClick(final View pView) {
		// The date label and the button of each end open the same picker.
		int vId = pView.getId();
		
		switch (vId) {
		
			case R.id.starttextdate:
				showDialog(START_DATE_DIALOG_ID);
				break;
			case R.id.startdatebtn:
				showDialog(START_DATE_DIALOG_ID);
				break;
			case R.id.enddatebtn:
				showDialog(END_DATE_DIALOG_ID);
				break;
			case R.id.endtextdate:
				showDialog(END_DATE_DIALOG_ID);
				break;
			case R.id.submit:
				// Checks run in this order, and the first failure alerts and stops: end before
				// start; start more than 32 whole days before now; period longer than 8 whole
				// days. Millisecond differences are divided by 86400000 and truncated. A start 33
				// days back gives 33 and is rejected; 32 days plus a few minutes gives 32 and
				// passes. A 9-day gap fails and 8 passes.
				if (endCalendar.before(startCalendar)) {
					new AlertDialog.Builder(this)
			        .setTitle(getString(R.string.attention))
			        .setMessage(getString(R.string.invaliddaterange))
			        .setNeutralButton(getString(R.string.ok), null)
			        .show();
				}
				else if (((Calendar.getInstance().getTimeInMillis() - startCalendar.getTimeInMillis())/86400000L) > 32) {
					new AlertDialog.Builder(this)
			        .setTitle(getString(R.string.attention))
			        .setMessage(getString(R.string.invalidstartposuler))
			        .setNeutralButton(getString(R.string.ok), null)
			        .show();
				}
				else if (((endCalendar.getTimeInMillis() - startCalendar.getTimeInMillis())/86400000L) > 8) {
					new AlertDialog.Builder(this)
			        .setTitle(getString(R.string.attention))
			        .setMessage(getString(R.string.invalidendposuler))
			        .setNeutralButton(getString(R.string.ok), null)
			        .show();
				} else {
					// show pin dialog
					Intent intent = new Intent(this, InputPinActivity.class);
			    	// The PIN comes back under extra pin to onActivityResult with request code 0.
			    	startActivityForResult(intent, 0);
				}
				break;
			case R.id.bottombutton:
				onBackPressed();
				break;
			// Makes this portfolio the session's config, the value onCreate compares against. It
			// then shows the notice and hides the button, as onCreate does for a match.
			case R.id.clickRekU:
				System.out.println("ISI clickRekU di Onclick false");
				accountNoticeView.setVisibility(View.VISIBLE);
				useAccountButton.setVisibility(View.GONE);
				SessionState.instance.config = portfolio;
				break;
		}
			
			
    }
	
	@Override
	public void onCreate(android.os.Bundle savedInstanceState) {
		// Every findViewById below needs this layout to be set first.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.portfolio_detail);
		
		TextView headerCenter = (TextView)findViewById(R.id.title);		
		
		accountNoticeView = (TextView) findViewById(R.id.jadikanrek);
		useAccountButton = (Button) findViewById(R.id.clickRekU);
		primaryLayout = (LinearLayout) findViewById(R.id.form_detail_layout);
		secondaryLayout = (LinearLayout) findViewById(R.id.detail_layout_baru_light);
		leftPanel = (RelativeLayout) findViewById(R.id.leftbutton);
		rightPanel = (RelativeLayout) findViewById(R.id.rightbutton);
		LinearLayout headerContainer = (LinearLayout)findViewById(R.id.header_container);
		
		useAccountButton.setOnClickListener(this);
		
		// Both the portfolio extra and SessionState.instance.config must be present, since
		// onCreate reads fields of each without checks.
		portfolio = this.getIntent().getExtras().getParcelable("portfolio");
		System.out.println("ISI portfolio di detail "+portfolio);
		/** Periksa apakah detail yang dipilih adalah rekening default dari customer */
		position = getIntent().getIntExtra("position", 0);
		System.out.println(position+" ini position = "+portfolio.field1);
		System.out.println("GLobal var Rek utama "+SessionState.instance.config.field2);
		// A case-insensitive match of field2 against the session config marks this as the default
		// account: the notice shows and the button hides.
		if(portfolio.field2.equalsIgnoreCase(SessionState.instance.config.field2)){
			System.out.println("MASUK rekdefault true");
			accountNoticeView.setVisibility(View.VISIBLE);
			useAccountButton.setVisibility(View.GONE);
		}
		
		// membedakan type portofolio
		if(portfolio.portfolioType.equalsIgnoreCase("T")){
			// Type T shows only the primary form and leaves button visibility as set above.
			System.out.println("MASUK type = T");
			headerCenter.setText(R.string.detail_portfolio_pb);
			headerContainer.setBackgroundResource(R.drawable.bar_red);
			
			primaryLayout.setVisibility(View.VISIBLE);
			secondaryLayout.setVisibility(View.GONE);
		}
		else if(portfolio.portfolioType.equalsIgnoreCase("G")){
			// Type G shows the primary form with the use-account button made visible.
			System.out.println("MASUK type = G");
			headerCenter.setText(R.string.detail_portfolio_rd);
			headerContainer.setBackgroundResource(R.drawable.bar_green);
			useAccountButton.setVisibility(View.VISIBLE);
			
			primaryLayout.setVisibility(View.VISIBLE);
			secondaryLayout.setVisibility(View.GONE);
		}
		else if(portfolio.portfolioType.equalsIgnoreCase("D")){
			// Type D shows key/value rows instead of the form and hides the button.
			System.out.println("MASUK type = D");
			headerCenter.setText(R.string.detail_portfolio_ob);
			headerContainer.setBackgroundResource(R.drawable.bar_blue);
			
			primaryLayout.setVisibility(View.GONE);
			secondaryLayout.setVisibility(View.VISIBLE);
			
			populateDetails();
			
			useAccountButton.setVisibility(View.GONE);
		}
		else if(portfolio.portfolioType.equalsIgnoreCase("L")){
			// Type L shows the form and the rows, with no button and the side panels hidden;
			// onActivityResult sends empty dates for this type. Any other type keeps the layout's
			// own visibility.
			System.out.println("MASUK type = L");
			headerCenter.setText(R.string.detail_portfolio_ln);
			headerContainer.setBackgroundResource(R.drawable.bar_green_lt);
			
			primaryLayout.setVisibility(View.VISIBLE);
			secondaryLayout.setVisibility(View.VISIBLE);
			useAccountButton.setVisibility(View.GONE);
			leftPanel.setVisibility(View.GONE);
			rightPanel.setVisibility(View.GONE);
			
			populateDetails();
		}
		
		TextView nameView = (TextView)findViewById(R.id.name);
		nameView.setText(portfolio.field1 + " ("+ portfolio.isoCurrency + ")");
		TextView accountNView = (TextView)findViewById(R.id.accountNo);
		accountNView.setText(portfolio.field2);
		
		TextView cifnoView = (TextView)findViewById(R.id.cifno);
		cifnoView.setText(portfolio.field3);
		
		TextView accountValueView = (TextView)findViewById(R.id.currentValue);
		// Drops the first four characters of field4 and prefixes Rp. field4 needs at least four
		// characters, or substring throws.
		accountValueView.setText("Rp " + portfolio.field4.substring(4));				
		
		startDateView = (TextView) findViewById(R.id.starttextdate);
		endDateView = (TextView) findViewById(R.id.endtextdate);
		startDateButton = (Button) findViewById(R.id.startdatebtn);
		endDateButton = (Button) findViewById(R.id.enddatebtn);
		submitButton = (Button) findViewById(R.id.submit);
		
		submitButton.setOnClickListener(this);
		submitButton.setTypeface(TypefaceCache.getTypeface(this, 2));
		submitButton = (Button) findViewById(R.id.submit);
		submitButton.setOnClickListener(this);
		
		ImageView bottomLeftButton = (ImageView)findViewById(R.id.bottombutton); 	
		
		bottomLeftButton.setOnClickListener(this);
		// add a click listener to the button
		startDateView.setOnClickListener(this);
		endDateView.setOnClickListener(this);
		startDateButton.setOnClickListener(this);
		endDateButton.setOnClickListener(this);
		// set the current date
		// display the current date in the TextViews
		startYear = startCalendar.get(Calendar.YEAR);
		// End fields are seeded from startCalendar. Both calendars were created together, so they
		// hold the same day.
		endYear = startCalendar.get(Calendar.YEAR);
		startMonth = startCalendar.get(Calendar.MONTH);
		endMonth = startCalendar.get(Calendar.MONTH);
		startDay = startCalendar.get(Calendar.DAY_OF_MONTH);
		endDay = startCalendar.get(Calendar.DAY_OF_MONTH);
		// Both labels start at the creation day.
		updateDateLabel(startDateView, startCalendar);
		updateDateLabel(endDateView, endCalendar);
		
		// fonts
		TextView statementView = (TextView)findViewById(R.id.statementlabel);		
		TextView startdateView = (TextView) findViewById(R.id.startdate);
		
		startDateView.setTypeface(TypefaceCache.getDefaultTypeface(this));
		endDateView.setTypeface(TypefaceCache.getDefaultTypeface(this));
	}
	
	public final void populateDetails()
	{
		// Expects rest_result to be a JSON array of objects with optional key and value strings.
		String resultData = this.getIntent().getExtras().getString("rest_result");
		List<NameValue> nameValuePairs = new ArrayList<NameValue>();
		JSONArray details;
		try {
			// On a parse error, the pairs read before it are still rendered. If the string is not
			// an array, nothing is rendered.
			details = new JSONArray(resultData);
			for (int i = 0; i < details.length(); i++) {
				// A missing key or value becomes an empty string; present ones are trimmed.
				String key = "";
				if (details.getJSONObject(i).has("key")) {
					key =  details.getJSONObject(i).getString("key").trim(); 
				}
				String value = "";
				if (details.getJSONObject(i).has("value")) {
					value =  details.getJSONObject(i).getString("value").trim();
				}

				nameValuePairs.add(new NameValue(key, value));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		LinearLayout details1 = (LinearLayout)findViewById(R.id.detail_layout_baru);
		LinearLayout content = new LinearLayout(this);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

		// counter tracks the row index, so only rows before the last get a visible divider.
		int counter = 0;
		for (NameValue details2 : nameValuePairs) {
			LinearLayout row = new LinearLayout(this);
			row.setOrientation(LinearLayout.HORIZONTAL);
			row.setGravity(Gravity.CENTER_VERTICAL);
			row.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			
			TextView keytv = (TextView) getLayoutInflater().inflate(R.layout.others_label_template, null);
			
			String value = details2.value;
			// The literal text null, which getString yields for a JSON null, shows as empty.
			if ("null".equals(details2.value)) {
				value = "";
			}

			keytv.setText(details2.key);
			TextView valuetv = (TextView) getLayoutInflater().inflate(R.layout.others_layout_value_template, null);
			valuetv.setText(value);
			
			row.addView(keytv);
			row.addView(valuetv, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

			content.addView(row);
			View line = new View(this);
			line.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 1));
			// The last row still gets its 1 px line view, just with no background.
			if(counter != nameValuePairs.size() - 1){
				line.setBackgroundResource(R.drawable.line_dp);
			}
			content.addView(line);
			
			
			counter++;
		}
		
		// Appended on each call, so rows add to detail_layout_baru rather than replacing earlier
		// ones.
		details1.addView(content);
	}
	
	// creates the appropriate DatePickerDialog
	@Override
	public Dialog onCreateDialog(int id) {
	  // Activity-managed dialogs are created once per id and then reused. The int fields therefore
	  // seed only the first showing; later showings keep whatever the picker last held.
	  switch (id) {
	    case START_DATE_DIALOG_ID:
	      return new DatePickerDialog(this, startDateListener,
	                    startYear, startMonth, startDay);
	    case END_DATE_DIALOG_ID:
		      return new DatePickerDialog(this, endDateListener,
		                    endYear, endMonth, endDay);
	  }
	  // Unknown ids give no dialog.
	  return null;
	}
	@Override
	public void onResult(final Object... pResults) {
		// The first result is the response body as a string.
		String json = (String)pResults[0];
		
		// If handleErrorResponse returns false, handling ends here.
		if(!AppUtils.handleErrorResponse(json, this)) return;
		
		try {
			
			JSONObject jObject = new JSONObject(json);
			// There are no statements when accountStatementList is the text null or an empty
			// array. getString throws if the key is missing, which ends in the catch.
			if(jObject.getString("accountStatementList").equalsIgnoreCase("null") || jObject.getString("accountStatementList").equalsIgnoreCase("[]")){
				new AlertDialog.Builder(this)
			    .setTitle(R.string.attention)
			    .setMessage(R.string.norecord)
			    .setNeutralButton(R.string.ok, null)
			    .show();
			}else{
				if (AppUtils.handleErrorResponse(json, this)) {
					String resultData = json;
		    		// The period label is one date when start and end format the same; otherwise
		    		// it is start, the to string, and end.
		    		DateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy");
		    		String startx = dateFormat.format(startCalendar.getTime());
		    		String endx = dateFormat.format(endCalendar.getTime());
		    		Intent intent = new Intent(this, MutasiActivity.class);
		    		intent.putExtra("rest_result", resultData);
		    		intent.putExtra("portfolio", portfolio);
		    		if (startx.equals(endx)) {
		    			intent.putExtra("periode", startx);
		    		} else {
		    			intent.putExtra("periode", startx + " "
								+ getString(R.string.to) + " " + endx);
		    		}
		    		intent.putExtra("icon", "mutasi");
		    		// Request code 1 has no branch in onActivityResult.
		    		startActivityForResult(intent, 1);
				}
			}					
		} catch (JSONException e) {
			e.printStackTrace();
		}		
	}
}
