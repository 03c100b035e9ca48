/*
 * Collects the details of an SKN or RTGS transfer, submits them for inquiry, and moves on to the
 * confirm screen. onCreate reads the "transaction" and "portfolio" extras and parses
 * SessionState.instance.portfolioJson into the portfolios list. It also wires every click to
 * onClick. The account picker reports the chosen source through onAccountSelected, and the
 * frequency buttons, spinners and date pickers set the shared fields transferType, periodType,
 * periodValue, startDate and endDate. The continue button checks those fields, builds a JSON
 * payload and posts it through HttpPostTask. onResult then reads the fee and starts
 * TransferSknRtgsConfirm with the collected values.
 */
package com.elrobex.bankntt.mb.nttmobile.activity.transfer.skn;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.elrobex.bankntt.mb.nttmobile.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import app.fragments.AccountPickerSheet;
import app.model.Portfolio;
import app.model.TransactionDetail;
import app.net.HttpPostTask;
import app.net.TaskCallback;
import app.session.SessionState;
import app.ui.base.SessionGuardActivity;
import app.util.AppUtils;
import app.util.DateUtils;
import app.util.ThousandsSeparatorTextWatcher;
import app.util.AppHelper;

import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TransferSknRtgsInput extends SessionGuardActivity implements AccountPickerSheet.AccountSelectListener, View.OnClickListener, TaskCallback<Object> {
	
	/**
	 * Both calendars start at the moment of construction. The date pickers change only their year,
	 * month and day, so the time of day stays as it was at creation.
	 */
	public Calendar startDate = Calendar.getInstance();
	public Calendar endDate = Calendar.getInstance();
	
	public RelativeLayout periodRow, weekRow, monthRow;
	public Spinner dayOfMonthSpinner,dayOfWeekSpinner;
	
	//period from spinner
	public String[] dayNumbers = new String[31];
	
    /**
     * Formats only the date part of cal with the "dd-MMM-yyyy" pattern in the app's locale. For
     * example, the fifth of March 2024 is shown with day 05, the locale's short month name and
     * year 2024.
     */
    public final void showDate(TextView txt, Calendar cal) {
        SimpleDateFormat f = DateUtils.createFormatter("dd-MMM-yyyy", AppUtils.getLocale(this));
        txt.setText(f.format(cal.getTime()));
    }

	
	/**
	 * Used by the dialog that onCreateDialog creates for id 0. It keeps the start* ints in step
	 * with startDate, so the values the dialog is built from match the shown date.
	 */
	public DatePickerDialog.OnDateSetListener startDateListener = new DatePickerDialog.OnDateSetListener() {
		
		// the callback received when the user "sets" the Date in the DatePickerDialog
		@Override
		public void onDateSet(DatePicker view, int yearSelected, 
		                      int monthOfYear, int dayOfMonth) {
		    startYear = yearSelected;
		    startMonth = monthOfYear;
		    startDay = dayOfMonth;
		    
		    
		    startDate.set(Calendar.YEAR, yearSelected);
		    startDate.set(Calendar.MONTH, monthOfYear);
		    startDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
		    
		    showDate(startDateText, startDate);
		}
	};
	
	/**
	 * Used by the dialog for id 1. It updates endDate, which is sent as "endDate" in the request
	 * and is passed on to the confirm screen only for recurring transfers.
	 */
	public DatePickerDialog.OnDateSetListener endDateListener = new DatePickerDialog.OnDateSetListener() {
		
		// the callback received when the user "sets" the Date in the DatePickerDialog
		@Override
		public void onDateSet(DatePicker view, int yearSelected, 
		                      int monthOfYear, int dayOfMonth) {
		    endYear = yearSelected;
		    endMonth = monthOfYear;
		    endDay = dayOfMonth;
		    
		    
		    endDate.set(Calendar.YEAR, yearSelected);
		    endDate.set(Calendar.MONTH, monthOfYear);
		    endDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
		    showDate(endDateText, endDate);
		    
		}
	};


	
	public RelativeLayout bottomSheetLayout;
	public Portfolio selectedPortfolio;
	public String amountValue;
	/**
	 * Index into portfolios of the last account chosen in the picker. It stays 0 until
	 * onAccountSelected runs.
	 */
	public int selectedIndex;
	
	public TransactionDetail transaction;
	
	//views
	public TextView portfolioBalanceText,portfolioNameText,receiverNameText,receiverInitialText,
		billerText, startDateText, endDateText;
	public EditText amountEdit,descriptionEdit;
	public Button onceButton, weeklyButton, monthlyButton, sknButton, rtgsButton;
	public RadioGroup transferMethodGroup;
	public ImageView backImage;
	public FrameLayout portfolioLayout;
	public TextView emptyPortfolioText, dateLabelText;
	
	//date
	public int startYear, endYear;
	public int startMonth, endMonth;
	public int startDay, endDay;
	
	public List<Portfolio> portfolios;
	public AccountPickerSheet portfolioDialog = new AccountPickerSheet();
	
	/**
	 * transferType holds "1", "2" or "3". periodType holds "" (once), "2" (weekly) or "3"
	 * (monthly). periodValue is the 1-based spinner position as text. frequency holds the label of
	 * the chosen frequency button.
	 */
	public String transferType, periodType, periodValue, frequency, endDateJson;
	
	/**
	 * Called by AccountPickerSheet with a position in portfolios, so it assumes the sheet lists
	 * accounts in the same order as the parsed portfolioJson. The selected account's field2 is
	 * shown as the balance text and is later sent as accountNumber.
	 */
	@Override
	public void onAccountSelected(int index) {
		
		selectedIndex=index;
		System.out.println("posisi " );
		selectedPortfolio = portfolios.get(index);
		
		
		emptyPortfolioText.setVisibility(View.GONE);
		portfolioLayout.setVisibility(View.VISIBLE);
		portfolioNameText.setVisibility(View.VISIBLE);
		portfolioNameText.setText(selectedPortfolio.field1);
		
		portfolioBalanceText.setVisibility(View.VISIBLE);
		portfolioBalanceText.setText(selectedPortfolio.field2);
		
	}

	/**
	 * The continue branch runs its checks in a fixed order, and only the first one that fails
	 * shows a dialog: zero balance, then empty amount, then a description longer than 30
	 * characters, then the start date. A request is sent only when every check passes.
	 */
	@Override
	public void onClick(View view) {
		if(view.getId() == R.id.back_button_profil){
			onBackPressed();
		}else if(view.getId() == R.id.select_portfolio){
			portfolioDialog.show(getSupportFragmentManager(),portfolioDialog.getTag());
		}else if(view.getId() == R.id.button_continue_transfer){
			// Separators inserted by ThousandsSeparatorTextWatcher are stripped here, so that the
			// value can be parsed by BigDecimal later.
			amountValue = AppUtils.stripSeparators(amountEdit.getText().toString());
			
			// The date pattern has no time fields, so two instants on the same calendar day give
			// the same text.
			final SimpleDateFormat sdf = new SimpleDateFormat("dd MM yyyy");
			EditText descriptionEdittext = (EditText) findViewById(R.id.description);
			Calendar calendar = Calendar.getInstance();
            String today = sdf.format(calendar.getTime());
            String tanggalawal = sdf.format(startDate.getTime());
            // Both dates are compared as "dd MM yyyy" text, so only the calendar day counts, not
            // the time. A one-off transfer starting today is sent as type "1"; a later one-off
            // date is sent as type "2".
            if (today.equals(tanggalawal) && frequency.equals("Sekali")){
            	String healt = sdf.format(startDate.getTime());
            	transferType = "1";
            }else if (frequency.equals("Sekali")){
            	transferType = "2";
            }
            
			// Compares the displayed balance text with "0". Before any account is picked, the text
			// is whatever the layout sets.
			if (portfolioBalanceText.getText().equals("0")){
	            new AlertDialog.Builder(this)
	            .setTitle(
	            getString(
	            R.string.profile_dialog_error_title_general))
	            .setMessage(
	            getString(R.string.error_transfer_dialog_empty_account))
	            .setNeutralButton(
	            getString(R.string.ok_button),
	            null).show();
	        }else if(!AppHelper.isNotBlank(amountValue)){
				new AlertDialog.Builder(this)
				.setTitle(
						getString(R.string.profile_dialog_error_title_general))
				.setMessage(
						getString(R.string.error_transfer_dialog_empty_amount))
				.setNeutralButton(
						getString(R.string.ok_button),
						null).show();
			}else if (AppHelper.textLength(descriptionEdittext)> 30){
				new AlertDialog.Builder(this)
	            .setTitle(
	                    getString(R.string.profile_dialog_error_title_general))
	            .setMessage(
	                    getString(R.string.error_transfer_dialog_description_length))
	            .setNeutralButton(getString(R.string.ok_button),
	                    null).show();
	        }else if(DateUtils.isNotEarlierThanToday(startDate)){
				// The account reference is the selected account's field2, the same value shown as
				// its balance text.
				transaction.reference = selectedPortfolio.field2;
				// Non-numeric text left after stripping makes the BigDecimal constructor throw
				// NumberFormatException. That exception is not among the caught types below.
				transaction.amount = new BigDecimal(amountValue);
				transaction.remark= descriptionEdittext.getText().toString();
				// An empty description is stored as "" rather than left as the editor's text.
				if(AppHelper.textLength(descriptionEdittext) < 1){
					transaction.remark = "";
				}
					
				    JSONObject json = new JSONObject();
	                StringBuilder url = new StringBuilder();
	                SimpleDateFormat sdfdate = new SimpleDateFormat("dd MM yyyy HH:mm:ss");
	                String code = "";
	                
	                // SKN sets transaction code "74" and RTGS sets "75". If neither radio button
	                // is checked, code stays "" and transaction.code keeps the value it arrived
	                // with.
	                if(transferMethodGroup.getCheckedRadioButtonId() == R.id.radio_SKN){
	                	transaction.code = "74";
	                	code = "SKN";
	                }else if(transferMethodGroup.getCheckedRadioButtonId() == R.id.radio_RTGS){
	                	transaction.code = "75";
	                	code = "RTGS";
	                	
	                }
	                // recipientName is overwritten with "SKN", "RTGS" or "", and is then sent as
	                // providerCode.
	                transaction.recipientName = code;
	                
	                // Parses the amount and description again from the same views, giving the same
	                // values as the earlier assignments.
	                String angkatransfer = AppUtils.stripSeparators(amountEdit.getText().toString());
	    	        transaction.amount = new BigDecimal(angkatransfer);
	    	        transaction.remark= descriptionEdittext.getText().toString();
	    	        
	    	        String deviceId = AppUtils.getDeviceSignature(this);
	                try {
	                	// branchName must hold at least eight ";;"-separated segments, because
	                	// indices 1 to 7 are read below. Segment 0 is the one shown in billerText.
	                	String[] place = transaction.branchName.split(";;");
	                	json.put("amount", transaction.amount);
	                	json.put("accountNumber", transaction.reference);
	                	json.put("description", transaction.remark);
	                	json.put("bankId", transaction.referenceNo);
							
						json.put("billerCode", place[3]);
						json.put("billerName", transaction.branchName);
						
						json.put("customerReference", transaction.memo );
						
						json.put("receiverName", transaction.branch);
						json.put("wni", place[6]);
						json.put("penduduk", place[5]);
						json.put("providerCode", transaction.recipientName);
						json.put("save", false);
						// The beneficiary email comes straight from the "email" extra of the
						// launching intent.
						json.put("beneficiaryEmail", this.getIntent().getStringExtra("email"));
					
						json.put("transactionType", transaction.code);
					
						json.put("cityName", place[1]);
					
						json.put("officeName", place[2]);
					
						json.put("cityId", place[7]);
					
						json.put("customerType", place[4]);
					
						json.put("toAccountType", transaction.statusText);
						
						json.put("transferType", transferType);
					
						json.put("periodType", periodType);
					
						json.put("periodValue", periodValue);
						
						// The "endDate" and "valueDate" values include the time fields ("dd MM
						// yyyy HH:mm:ss"), so they carry the time of day at which the calendars
						// were created.
						json.put("endDate", sdfdate.format(endDate.getTime()));
						
						if(transferType != "3"){
							json.put("valueDate", sdfdate.format(startDate.getTime()));
						}
						// Kept so that onResult can pass the same end-date text to the confirm
						// screen as "enddatejson".
						endDateJson = sdfdate.format(endDate.getTime());
	                    
						url.append("https://mobile-banking.example/ib/rest/")
	                       .append("transfer/inquiryExecuteTransferSknRtgsPost");
	                    List <NameValuePair> nvps = new ArrayList<NameValuePair>();

	        			nvps.add(new BasicNameValuePair("customerId",String.valueOf(userId)));
	        			nvps.add(new BasicNameValuePair("sessionId",sessionName));
	        			nvps.add(new BasicNameValuePair("deviceId",deviceId));
	        			nvps.add(new BasicNameValuePair("json",json.toString()));


	                    UrlEncodedFormEntity encodedFormEntity = new UrlEncodedFormEntity(nvps);
	                    String requestDump = url.toString()+"======="+nvps.toString();
	                    // The session fields userId and sessionName come from
	                    // SessionGuardActivity. The response comes back to this activity through
	                    // onResult, because it is passed in as the TaskCallback.
	                    new HttpPostTask(this, this).execute(url.toString(), Integer.valueOf(2), encodedFormEntity);
	                    
	                } catch (JSONException e) {
	                    e.printStackTrace();
	                } catch (UnsupportedEncodingException e) {
	                    e.printStackTrace();
	                }
	                
			}else {
	            new AlertDialog.Builder(this)
	            .setTitle(
	            getString(
	            R.string.profile_dialog_error_title_general))
	            .setMessage(
	            getString(R.string.error_transfer_dialog_account_invalid))
	            .setNeutralButton(
	            getString(R.string.ok_button),
	            null).show();
	        }
		}else if(view.getId() == R.id.enddate || view.getId() == R.id.tanggalakhir){
			// Both the end-date text and its button open the managed dialog with id 1. Android
			// creates it once through onCreateDialog and then reuses it.
			showDialog(1);
		}else if(view.getId() == R.id.startdate || view.getId() == R.id.tanggalawal){
			showDialog(0);
		}else  if(view.getId() == R.id.button_Sekali){
			// Choosing this button sets type "2". The continue button may change it to "1" if the
			// start date is today.
			frequency = "Sekali";
			transferType = "2";
			periodRow.setVisibility(View.GONE);
			weekRow.setVisibility(View.GONE);
			monthRow.setVisibility(View.GONE);
			
			onceButton.setBackgroundResource(R.drawable.button_blue);
			onceButton.setTextColor(getResources().getColor(R.color.WHITE));
			
			weeklyButton.setBackgroundResource(R.drawable.button_white);
			weeklyButton.setTextColor(getResources().getColor(R.color.BLACK));
			
			monthlyButton.setBackgroundResource(R.drawable.button_white);
			monthlyButton.setTextColor(getResources().getColor(R.color.BLACK));
			
			dateLabelText.setText("Tanggal Transfer");
			
		}else  if(view.getId() == R.id.button_Mingguan){
			// Weekly mode: type "3", periodType "2", and periodValue taken from the weekday
			// spinner. For example, position 2 gives "3". The start-date label changes, and the
			// period rows for weeks are shown.
			frequency = "Mingguan";
			transferType = "3";
			periodType = "2";
			periodValue = "" + (dayOfWeekSpinner.getSelectedItemPosition() + 1);
			periodRow.setVisibility(View.VISIBLE);
			weekRow.setVisibility(View.VISIBLE);
			monthRow.setVisibility(View.GONE);
			
			onceButton.setBackgroundResource(R.drawable.button_white);
			onceButton.setTextColor(getResources().getColor(R.color.BLACK));
			
			weeklyButton.setBackgroundResource(R.drawable.button_blue);
			weeklyButton.setTextColor(getResources().getColor(R.color.WHITE));
			
			
			monthlyButton.setBackgroundResource(R.drawable.button_white);
			monthlyButton.setTextColor(getResources().getColor(R.color.BLACK));
			dateLabelText.setText("Tanggal Mulai");
			
		}else  if(view.getId() == R.id.button_Bulanan){
			// Monthly mode: type "3", periodType "3", and periodValue taken from the day-of-month
			// spinner. Position 14 gives "15", because the spinner lists "1" to "31".
			frequency = "Bulanan";
			transferType = "3";
			periodType = "3";
			periodValue = "" + (dayOfMonthSpinner.getSelectedItemPosition() + 1);
			periodRow.setVisibility(View.VISIBLE);
			weekRow.setVisibility(View.GONE);
			monthRow.setVisibility(View.VISIBLE);
			
			onceButton.setBackgroundResource(R.drawable.button_white);
			onceButton.setTextColor(getResources().getColor(R.color.BLACK));
			
			weeklyButton.setBackgroundResource(R.drawable.button_white);
			weeklyButton.setTextColor(getResources().getColor(R.color.BLACK));
			
			monthlyButton.setBackgroundResource(R.drawable.button_blue);
			monthlyButton.setTextColor(getResources().getColor(R.color.WHITE));
			dateLabelText.setText("Tanggal Mulai");
		}
		
		
	}
	
	/**
	 * The setup order matters: the intent extras and portfolioJson are read before any view is
	 * bound, and the defaults set the state to a one-off transfer. The views are then found and
	 * given listeners, the date texts are filled, and the spinners are last.
	 */
	@SuppressWarnings("deprecation")
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.input_skn);
        //set default
        frequency = "Sekali";
		// Default state before any button is pressed: a one-off transfer of type "1" with no
		// period.
		transferType = "1";
		periodType = "";
		periodValue = "";
        
        Bundle bundle = getIntent().getExtras();
        // Both parcelables must be present. transaction.branch and transaction.branchName are
        // dereferenced later in this method.
        this.transaction = (TransactionDetail)bundle.getParcelable("transaction");
        this.selectedPortfolio = (Portfolio)bundle.getParcelable("portfolio");
        System.out.println(AppHelper.logBuilder("ISI PORTFOLIO DI SKN ").append(selectedPortfolio).toString());
        // Each array entry needs portfolioType, portfolioId, field1 to field4 and isoCurrency,
        // while field5 and jointStatus are optional. A missing required key throws JSONException,
        // which ends the loop and leaves only the entries parsed before it.
        String portfolioJson = SessionState.instance.portfolioJson;
        
        try {
			JSONArray jsonArray= new JSONArray(portfolioJson);
			// Reuses the existing list if there is one, so the list's entries always match the
			// latest portfolioJson.
			if(this.portfolios == null ){this.portfolios = new ArrayList<Portfolio>();}
			else {this.portfolios.clear();}
	        Portfolio portfolio = null;
			for(int index = 0; index < jsonArray.length(); index ++){
				portfolio = new Portfolio();
				portfolio.portfolioType = jsonArray.getJSONObject(index).getString("portfolioType");
				portfolio.portfolioId = jsonArray.getJSONObject(index).getLong("portfolioId");
				portfolio.field1 =jsonArray.getJSONObject(index).getString("field1");
				portfolio.field2 = jsonArray.getJSONObject(index).getString("field2");
				portfolio.field3 = jsonArray.getJSONObject(index).getString("field3");
				portfolio.field4 = jsonArray.getJSONObject(index).getString("field4");
				
				if (jsonArray.getJSONObject(index).has("field5")){
					portfolio.field5 = jsonArray.getJSONObject(index).getString("field5");
				}
				portfolio.currency = jsonArray.getJSONObject(index).getString("isoCurrency");
				if (jsonArray.getJSONObject(index).has("jointStatus")){
					portfolio.jointStatus = jsonArray.getJSONObject(index).getString("jointStatus");
				}
				this.portfolios.add(portfolio);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
        //select account
        portfolioNameText = (TextView)findViewById(R.id.portfolio_name);
        portfolioBalanceText = (TextView)findViewById(R.id.portfolio_balance);
        emptyPortfolioText = (TextView)findViewById(R.id.empty_portfolio);
        portfolioLayout = (FrameLayout)findViewById(R.id.frame_portfolio_display);
        periodRow = (RelativeLayout)findViewById(R.id.rowperiod);
        weekRow = (RelativeLayout)findViewById(R.id.rowperiodweek);
        monthRow = (RelativeLayout)findViewById(R.id.rowperiodmonth);
        
		// Until an account is chosen, only the empty-account text is visible. onAccountSelected
		// reverses these visibilities.
		emptyPortfolioText.setVisibility(View.VISIBLE);
		
		portfolioNameText.setVisibility(View.GONE);
		portfolioBalanceText.setVisibility(View.GONE);
		portfolioLayout.setVisibility(View.GONE);
		System.out.println(AppHelper.logBuilder("tes isiiiiiiiiii").append(portfolioBalanceText.getText()).toString());
        //billing info
        receiverNameText = (TextView)findViewById(R.id.receiver_name);
        receiverNameText.setText(transaction.branch);
        receiverInitialText = (TextView)findViewById(R.id.receiver_initial);
        // Shows at most the first two characters of the branch name.
        receiverInitialText.setText(transaction.branch.substring(0, Math.min(2, transaction.branch.length())));
        billerText = (TextView)findViewById(R.id.biller_info_display);
        String billerInfo = transaction.branchName;
        String[] placeinfo = billerInfo.split(";;");
        // The biller line is the first ";;" segment of branchName, followed by transaction.memo.
        billerText.setText(placeinfo[0] + " - " + transaction.memo);
        

        //input transfer
        amountEdit = (EditText)findViewById(R.id.amount_edittext);
        EditText amountEdit1 = amountEdit;
        // The watcher formats the amount with thousands separators as the user types, and onClick
        // strips them again.
        amountEdit1.addTextChangedListener(new ThousandsSeparatorTextWatcher(amountEdit1));
        
        //add payment media
        this.transferMethodGroup = (RadioGroup)findViewById(R.id.transfer_method_option);
        RadioButton sknButton1 = (RadioButton)findViewById(R.id.radio_SKN);
        RadioButton rtgsButton1 = (RadioButton)findViewById(R.id.radio_RTGS);
        
        dateLabelText = (TextView)findViewById(R.id.datelabeltext);
        backImage = (ImageView)findViewById(R.id.back_button_profil);
        backImage.setOnClickListener(this);
       
        InputFilter filter = new InputFilter() {
	    	
	        @Override
	        public CharSequence filter(CharSequence source, 
	        									int start, 
	        									int end, 
	        									Spanned dest, 
	        									int dstart, 
	        									int dend) {
	        	
	            // Rejects the whole inserted chunk if any character is outside this set. Returning
	            // "" drops the text, while null keeps it. For example, pasting "ab!" inserts
	            // nothing, because "!" is not listed.
	            String usernameAllowedCharacters = " 01234556789@#$%&*()_-{};':\",.<>/?QWERTYUIOPASDFGHJKLZXCVBNM" +
	            		"qwertyuiopasdfghjklzxcvbnm";
	            for (int i = start; i < end; i++) {
	                if (usernameAllowedCharacters.indexOf(source.charAt(i)) == -1) {
	                	
	                    return "";
	                }
	            }
	            return null;
	        }
	    };
	    
	    
	    //description edit text
	    this.descriptionEdit = (EditText)findViewById(R.id.description);
	    // The length filter caps the description at 30 characters, the same limit onClick checks
	    // before sending.
	    this.descriptionEdit.setFilters(new InputFilter[]{filter, new InputFilter.LengthFilter(30)});
	    
	    
        //select account
        TextView accountSelector = (TextView)findViewById(R.id.select_portfolio);
        accountSelector.setOnClickListener(this);
        
        //continue button
        Button continueButton = (Button)findViewById(R.id.button_continue_transfer);
        continueButton.setOnClickListener(this);
        
        //bottom sheet
        bottomSheetLayout = (RelativeLayout)findViewById(R.id.bottom_sheet);
        BottomSheetBehavior bsb = BottomSheetBehavior.from(bottomSheetLayout);
        
        
        //date display
        startDateText = (TextView)findViewById(R.id.startdate);
        // The fields named sknButton and rtgsButton hold the start-date and end-date buttons here,
        // not the transfer-method radios.
        sknButton = (Button)findViewById(R.id.tanggalawal);
        startDateText.setOnClickListener(this);
        sknButton.setOnClickListener(this);
        
        endDateText = (TextView)findViewById(R.id.enddate);
        rtgsButton = (Button)findViewById(R.id.tanggalakhir);
        endDateText.setOnClickListener(this);
        rtgsButton.setOnClickListener(this);
        
        //date dialog
        // initialize the current month/day/year
        startYear = startDate.get(Calendar.YEAR);
        endYear = startDate.get(Calendar.YEAR);
        
        startMonth = startDate.get(Calendar.MONTH);
        endMonth = startDate.get(Calendar.MONTH);
        
        startDay = startDate.get(Calendar.DAY_OF_MONTH);
        endDay = startDate.get(Calendar.DAY_OF_MONTH);
        
        // display the current date
        showDate(startDateText, startDate);
        showDate(endDateText, endDate);
        
        onceButton = (Button)findViewById(R.id.button_Sekali);
        onceButton.setOnClickListener(this);
        
        weeklyButton = (Button)findViewById(R.id.button_Mingguan);
        weeklyButton.setOnClickListener(this);
        
        monthlyButton = (Button)findViewById(R.id.button_Bulanan);
        monthlyButton.setOnClickListener(this);
        //arguments passed to portfolio dialog
        Bundle dialogArguments = AppHelper.bundleOf("portfolio", SessionState.instance.portfolioJson);
        portfolioDialog.setArguments(dialogArguments);
        System.out.println(AppHelper.logBuilder("posisi baruuu = ").append(selectedIndex).toString());
        //spinner setup minggu
        dayOfWeekSpinner = (Spinner)findViewById(R.id.spinner_day_week);
        ArrayAdapter<String> dayOfWeekSpinnerAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, getResources().getStringArray(R.array.spinner_dayofweek));
        dayOfWeekSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        dayOfWeekSpinner.setAdapter(dayOfWeekSpinnerAdapter);
        // Items come from the spinner_dayofweek array resource.
        dayOfWeekSpinner.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// The spinner position is zero-based, so the first item gives "1". Both spinners
				// write this same field; the weekly and monthly buttons set it again from their
				// own spinner.
				periodValue =  ""+(arg2+1);
				PrintStream out = System.out;
				AppHelper.appendAndPrint(AppHelper.logBuilder("INI POSITION = "), periodValue, out);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
        //spinner setup bulan
        for(int counter = 0; counter < dayNumbers.length; counter++){
            dayNumbers[counter] = "" + (counter + 1);
        }
        
        dayOfMonthSpinner = (Spinner)findViewById(R.id.spinner_month);
        
        ArrayAdapter<String> numberListSpinnerAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, dayNumbers);
        numberListSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        dayOfMonthSpinner.setAdapter(numberListSpinnerAdapter);
        dayOfMonthSpinner.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {


			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				periodValue =  ""+(arg2+1);
				PrintStream out = System.out;
				AppHelper.appendAndPrint(AppHelper.logBuilder("INI POSITION = "), periodValue, out);
				
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

    }

	
	/**
	 * The ids 0 and 1 match the showDialog calls in onClick. Any other id returns null, which
	 * means no dialog is created.
	 */
	@Override
	public Dialog onCreateDialog(int id) {
		// Each dialog opens on the stored year, month and day. The month is zero-based, as in
		// Calendar.
		switch (id) {
		case 0:
			// create a new DatePickerDialog with values you want to show 
			return new DatePickerDialog(this, 
			startDateListener, startYear, startMonth, startDay);
		case 1:
			// create a new DatePickerDialog with values you want to show 
			return new DatePickerDialog(this, 
			endDateListener, endYear, endMonth, endDay);
		}
		return null;
	}
	
	/**
	 * result[0] must be the response text as a String. Only when AppUtils.handleErrorResponse
	 * returns true does the flow move on to the confirm screen.
	 */
	@Override
	public void onResult(Object... result) {
		String resultStr = (String)result[0];
		
		if(AppUtils.handleErrorResponse(resultStr, this)){
			Intent intent = new Intent(this, TransferSknRtgsConfirm.class);
			
			try{
				JSONObject jsonobject = new JSONObject(resultStr);
				// The fee is read as a double and then wrapped in BigDecimal. If "fee" is missing,
				// the exception is caught, and the confirm screen still opens with the previous
				// fee.
				this.transaction.fee = new BigDecimal(jsonobject.getDouble("fee"));
				this.transaction.channel = transaction.remark;
			}catch (JSONException e) {
				e.printStackTrace();
			}
			
			// The start date is sent in the long "dd MMMM yyyy" form for display, which differs
			// from the request format.
			final SimpleDateFormat sdf = new SimpleDateFormat("dd MMMM yyyy");
			intent.putExtra("transaction", transaction);
			intent.putExtra("portfolio", selectedPortfolio);
			intent.putExtra("sumberdana", selectedPortfolio.field2);
			intent.putExtra("amounttrans", amountValue);
			intent.putExtra("description", transaction.remark);
			intent.putExtra("transferType", transferType);
			intent.putExtra("periodType", periodType);
			intent.putExtra("periodValue", periodValue);
			intent.putExtra("frekuensi", frequency);
			intent.putExtra("startdate", sdf.format(startDate.getTime()));
			// End dates are added only for recurring transfers (type "3"). One-off transfers pass
			// only the start date.
			if(transferType.equals("3")){
				intent.putExtra("enddate", sdf.format(endDate.getTime()));
				intent.putExtra("enddatejson", endDateJson);
			}
			
			// Request code 1 identifies the confirm screen's result to this activity.
			startActivityForResult(intent, 1);
		}
	}
}
