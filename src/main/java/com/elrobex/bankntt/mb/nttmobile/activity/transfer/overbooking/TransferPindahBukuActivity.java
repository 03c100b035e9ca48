/*
 * Collects the source account, amount, description and schedule for an overbooking transfer to the
 * recipient in the incoming TransactionDetail, checks them, and posts an inquiry request. onCreate
 * parses the session's portfolio JSON into the portfolios list, wires the views and sets the
 * schedule defaults. The once, weekly and monthly buttons and the two spinners set the shared
 * fields frequency, transferType, periodType and periodValue, and the two date listeners move
 * startCalendar and endCalendar. The pin_input click reads all of these to build the request, and
 * onResult forwards the same fields and the saved amount to TransferPindahBukuConfirmActivity when
 * the response currency matches the chosen account.
 */
package com.elrobex.bankntt.mb.nttmobile.activity.transfer.overbooking;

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
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.elrobex.bankntt.mb.nttmobile.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import app.util.AppHelper;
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

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.text.DateFormat;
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

public class TransferPindahBukuActivity
extends SessionGuardActivity
implements View.OnClickListener, AccountPickerSheet.AccountSelectListener, TaskCallback<Object> {
    public TextView initialText;
    public EditText amountEdit;
    public TransactionDetail transaction;
    public TextView selectPortfolioHint;
    public EditText descriptionEdit;
    public AccountPickerSheet portfolioPicker = new AccountPickerSheet();
    public List<Portfolio> portfolios;
    public TextView portfolioNameText;
    public TextView accountNumberText;
    public TextView receiverNameText;
    public TextView bankAccountText;
    /**
     * Set only by onAccountSelected from the picker's index into portfolios; still 0 when onCreate
     * logs it.
     */
    public int selectedIndex;
    /**
     * Starts as the "portfolio" intent extra and is replaced when the user picks an account; both
     * the submission branch of onClick and onResult read its accountNumber, and onResult also
     * reads its isoCurrency.
     */
    public Portfolio selectedPortfolio;
    public FrameLayout portfolioDetailLayout;
    public RelativeLayout bottomSheetLayout;

    public ImageView backButton;
    /**
     * Amount text with the thousands grouping removed, stored at submission so onResult can pass
     * it on as "amounttrans" after the asynchronous inquiry returns.
     */
    public String amount;

    //Tanggal, jadwal
    public Button startDateButton,endDateButton,onceButton,weeklyButton,monthlyButton;
    public TextView startDateText,endDateText,dateLabelText;
    /**
     * transferType is "1" for a one-off dated today, "2" for a one-off on a later date and "3" for
     * weekly or monthly; periodType is "" by default, "2" weekly and "3" monthly; frequency holds
     * "Sekali", "Mingguan" or "Bulanan" and is only shown on the confirmation screen.
     */
    public String transferType,periodType,periodValue,frequency;
    /**
     * Filled with "1" to "31" in onCreate to feed the day-of-month spinner.
     */
    public String[] dayNumbers = new String[31];

    /**
     * Both calendars start at the moment the activity is created; the date listeners change only
     * year, month and day, so that time of day stays in every later comparison and formatted
     * timestamp.
     */
    public Calendar startCalendar = Calendar.getInstance();
    public Calendar endCalendar = Calendar.getInstance();
    /**
     * Seed values for the date dialogs; the end dialog is also seeded from the start fields, so
     * endYear, endMonth and endDay are written but not read here.
     */
    public int startYear,endYear,startMonth,endMonth,startDay,endDay;
    /**
     * Ids passed to showDialog and matched in onCreateDialog's switch.
     */
    static final int startdate_dialog_id = 0;
    static final int enddate_dialog_id = 1;
    public RelativeLayout periodLayout, weeklyLayout, monthlyLayout;
    public Spinner weekSpinner, daySpinner;
    /**
     * End date as "dd MM yyyy HH:mm:ss", computed at submission and sent to the confirmation
     * screen only for transferType "3".
     */
    public String endDateJson;


    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_reguler);

        // Defaults match one-off mode without the once button being pressed; transferType "1" is
        // recomputed at submission anyway.
        frequency = "Sekali";
        transferType = "1";
        periodType = "";
        periodValue = "";


        Bundle ibundle = getIntent().getExtras();
        // Both extras are required; transaction is dereferenced below without a null check, and
        // transaction.branch must have at least two characters for the initials.
        transaction = (TransactionDetail) ibundle.getParcelable("transaction");
        selectedPortfolio = (Portfolio) ibundle.getParcelable("portfolio");

        // The portfolio list is parsed as a JSON array from SessionState.instance.portfolioJson. The
        // same string is handed to the picker sheet below, so indexes from the sheet line up with
        // this list.
        String postToParse = SessionState.instance.portfolioJson;
        try {
            JSONArray portFolioArray = new JSONArray(postToParse);
            // Reusing and clearing the list keeps a repeated parse from appending duplicates.
            if (this.portfolios == null) {
                this.portfolios = new ArrayList<>();
            } else {
                this.portfolios.clear();
            }
            for (int i = 0; i < portFolioArray.length(); i++) {
                Portfolio portfolio = new Portfolio();

                portfolio.portfolioType = portFolioArray.getJSONObject(i).getString("portfolioType");
                portfolio.portfolioId = portFolioArray.getJSONObject(i).getLong("portfolioId");
                portfolio.field1 = portFolioArray.getJSONObject(i).getString("field1");
                // The "field2" key is stored as accountNumber; field5 and jointStatus are
                // optional, while every other key must be present or getString throws.
                portfolio.accountNumber = portFolioArray.getJSONObject(i).getString("field2");
                portfolio.field3 = portFolioArray.getJSONObject(i).getString("field3");
                portfolio.field4 = portFolioArray.getJSONObject(i).getString("field4");
                if(portFolioArray.getJSONObject(i).has("field5")){
                    portfolio.field5 = portFolioArray.getJSONObject(i).getString("field5");
                }
                portfolio.isoCurrency = portFolioArray.getJSONObject(i).getString("isoCurrency");
                if(portFolioArray.getJSONObject(i).has("jointStatus")){
                    portfolio.jointStatus = portFolioArray.getJSONObject(i).getString("jointStatus");
                }
                this.portfolios.add(portfolio);
            }
        } catch (JSONException e) {
            // A malformed entry aborts the loop, so portfolios keeps only the entries parsed
            // before it, possibly none.
            e.printStackTrace();
        }
        portfolioNameText = (TextView) findViewById(R.id.portfolio_name);
        accountNumberText = (TextView) findViewById(R.id.account_number);
        selectPortfolioHint = (TextView) findViewById(R.id.select_portfolio_hint);
        portfolioDetailLayout = (FrameLayout) findViewById(R.id.portfolio_detail_layout);

        //Manajemen Periode
        periodLayout = (RelativeLayout) findViewById(R.id.periode_layout);
        weeklyLayout = (RelativeLayout) findViewById(R.id.weekly_layout);
        monthlyLayout = (RelativeLayout) findViewById(R.id.monthly_layout);

        // Until onAccountSelected runs, only the hint is shown and the account detail views stay
        // hidden.
        this.selectPortfolioHint.setVisibility(View.VISIBLE);
        this.portfolioNameText.setVisibility(View.GONE);
        this.accountNumberText.setVisibility(View.GONE);
        this.portfolioDetailLayout.setVisibility(View.GONE);

        receiverNameText = (TextView) findViewById(R.id.receiver_name);
        receiverNameText.setText(transaction.branch);

        initialText = (TextView) findViewById(R.id.initial_text);
        // Two-character initials taken from the recipient's branch text; a shorter string would
        // throw StringIndexOutOfBoundsException.
        initialText.setText(transaction.branch.substring(0, 2));

        bankAccountText = (TextView) findViewById(R.id.bank_acc_number);
        bankAccountText.setText(transaction.branchName + " - " + transaction.memo);

        amountEdit = (EditText) findViewById(R.id.amount);
        final EditText edittext = amountEdit;
        // The watcher inserts grouping separators as the user types; submission strips them with
        // ThousandsSeparatorTextWatcher.stripGrouping before parsing.
        edittext.addTextChangedListener(new ThousandsSeparatorTextWatcher(edittext));
        backButton = (ImageView) findViewById(R.id.back_btn);
        backButton.setOnClickListener(this);

        // Rejects the whole inserted chunk if any character is outside the allowed set by
        // returning "", while null keeps the input as typed; pasting "ab!" inserts nothing because
        // '!' is not in the set.
        InputFilter alphanumFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                                       int dstart, int dend) {

                for (int n = start; n < end; n++) {
                    String specialCharactersString = " 01234556789@#$%&*()_-{};':\",.<>/?" +
                        "QWERTYUIOPASDFGHJKLZXCVBNM" +
                        "qwertyuiopasdfghjklzxcvbnm";
                    if (!specialCharactersString.contains("" + source.charAt(n))) {
                        return "";
                    }
                }
                return null;
            }
        };
        descriptionEdit = (EditText) findViewById(R.id.description);
        // The length filter caps the field at 30 characters, the same limit the submission check
        // enforces.
        descriptionEdit.setFilters(new InputFilter[]{alphanumFilter, new InputFilter.LengthFilter(30)});

        TextView portfolioInput = (TextView) findViewById(R.id.choose_portfolio);
        portfolioInput.setOnClickListener(this);
        Button pinInput = (Button) findViewById(R.id.pin_input);
        pinInput.setOnClickListener(this);

        bottomSheetLayout = (RelativeLayout) findViewById(R.id.bottom_sheet_layout);
        BottomSheetBehavior.from(bottomSheetLayout);


        //Tanggal, Jadwal
        dateLabelText = (TextView) findViewById(R.id.date_label);

        startDateText = (TextView) findViewById(R.id.start_date);
        startDateButton = (Button) findViewById(R.id.choose_start_date);
        startDateText.setOnClickListener(this);
        startDateButton.setOnClickListener(this);

        endDateText = (TextView) findViewById(R.id.end_date);
        endDateButton = (Button) findViewById(R.id.choose_end_date);
        endDateText.setOnClickListener(this);
        endDateButton.setOnClickListener(this);

        // Seeds the start dialog with today's date so the first picker opens on it.
        startYear = startCalendar.get(Calendar.YEAR);
        startCalendar.get(Calendar.YEAR);
        startMonth = startCalendar.get(Calendar.MONTH);
        startCalendar.get(Calendar.MONTH);
        startDay = startCalendar.get(Calendar.DAY_OF_MONTH);
        startCalendar.get(Calendar.DAY_OF_MONTH);
        // Both labels show today's date until a date is picked.
        updateDateLabel(startDateText, startCalendar);
        updateDateLabel(endDateText, endCalendar);

        onceButton = (Button) findViewById(R.id.once_button);
        onceButton.setOnClickListener(this);
        weeklyButton = (Button) findViewById(R.id.weekly_button);
        weeklyButton.setOnClickListener(this);
        monthlyButton = (Button) findViewById(R.id.monthly_button);
        monthlyButton.setOnClickListener(this);


        Bundle args = AppHelper.bundleOf("portfolio", SessionState.instance.portfolioJson);
        portfolioPicker.setArguments(args);
        System.out.println(AppHelper.startLog("posisi baruuu = ").append(selectedIndex).toString());

        weekSpinner = (Spinner) findViewById(R.id.week_spinner);
        // Weekday names come from R.array.week_days in resource order, so spinner position maps
        // straight to the 1-based periodValue.
        ArrayAdapter<String> weekAdapter = new ArrayAdapter<String>(this, R.layout.spinner_text_paduan, getResources().getStringArray(R.array.week_days));
        weekAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        weekSpinner.setAdapter(weekAdapter);

        weekSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Weekday positions are sent 1-based, so the first entry gives "1". This shares
                // periodValue with the day spinner; the weekly and monthly buttons reload it from
                // their own spinner.
                periodValue = String.valueOf(position+1);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Index i holds i+1, so dayNumbers[0] is "1" and dayNumbers[30] is "31".
        for(int i=0;i<dayNumbers.length;i++){
            dayNumbers[i] = String.valueOf(i+1);
        }

        daySpinner = (Spinner) findViewById(R.id.day_spinner);
        ArrayAdapter<String> dateAdapter= new ArrayAdapter<String>(this, R.layout.spinner_text_paduan, dayNumbers);
        dateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        daySpinner.setAdapter(dateAdapter);

        daySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Day position 0 gives "1" and position 30 gives "31", written into the same
                // periodValue the weekday spinner uses.
                periodValue = String.valueOf(position+1);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


    }

    /**
     * Formats with pattern "dd-MMM-yyyy" in the app's locale from AppUtils.getLocale, so the month
     * abbreviation follows that locale rather than the device default.
     */
    public final void updateDateLabel(TextView dateText, Calendar calendar){
        DateFormat dateFormatter = DateUtils.createFormatter("dd-MMM-yyyy", AppUtils.getLocale(TransferPindahBukuActivity.this));
        dateText.setText(dateFormatter.format(calendar.getTime()));
    }

    /**
     * Stores the picked date both in the seed fields and in startCalendar; only the date fields
     * are set, so the time of day stays as captured at creation.
     */
    public DatePickerDialog.OnDateSetListener startDateListener=new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

            startYear = year;
            startMonth = monthOfYear;
            startDay = dayOfMonth;

            startCalendar.set(Calendar.YEAR, year);
            startCalendar.set(Calendar.MONTH, monthOfYear);
            startCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateDateLabel(startDateText, startCalendar);
        }
    };

    /**
     * Updates endCalendar, which submission compares with startCalendar and formats into endDate
     * and endDateJson.
     */
    public DatePickerDialog.OnDateSetListener endDateListener =new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            endYear = year;
            endMonth = monthOfYear;
            endDay = dayOfMonth;

            endCalendar.set(Calendar.YEAR, year);
            endCalendar.set(Calendar.MONTH, monthOfYear);
            endCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateDateLabel(endDateText, endCalendar);
        }
    };

    /**
     * The platform calls this once per id through showDialog and then reuses the dialog, so the
     * seed values apply only when a dialog is first built.
     */
    @Override
    public Dialog onCreateDialog(int id) {
        final Calendar cal = Calendar.getInstance();
        switch (id) {
            case startdate_dialog_id:
                DatePickerDialog startDateDialog=new DatePickerDialog(this,startDateListener,
                    startYear, startMonth, startDay);
                // The minimum is one second before now, so today stays selectable and earlier days
                // are blocked.
                startDateDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
                return startDateDialog;
            case enddate_dialog_id:
                // the end date picker opens on the chosen start date
                DatePickerDialog endDateDialog = new DatePickerDialog(this,endDateListener,
                    startYear, startMonth, startDay);
                endDateDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
                return endDateDialog;
        }
        // Any id other than the two date dialogs gets no dialog.
        return null;
    }

    /**
     * Handles the inquiry response; when AppUtils.handleErrorResponse returns false, nothing more
     * happens here.
     */
    @Override
    public void onResult(Object... result) {
        String response = (String)result[0];
        if (AppUtils.handleErrorResponse(response, this)) {
            boolean supported=false;
            try {
                JSONObject object=new JSONObject(response);
                transaction.purposeCode=selectedPortfolio.accountNumber;
                // A response without "currency", or one that fails to parse, leaves supported
                // false and ends in the currency error dialog instead of the confirmation screen.
                supported= selectedPortfolio.isoCurrency.equals(object.getString("currency"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (supported) {

                // Confirmation dates use "dd MMMM yyyy" in the default locale, unlike the
                // on-screen labels.
                SimpleDateFormat df = new SimpleDateFormat("dd MMMM yyyy");

                Intent intent = new Intent(this, TransferPindahBukuConfirmActivity.class);
                intent.putExtra("portfolio", selectedPortfolio);
                intent.putExtra("transaction", transaction);

                //Tambahan buat confirmation
                intent.putExtra("sumberdana", selectedPortfolio.accountNumber);
                // These keys must match the ones TransferPindahBukuConfirmActivity reads in its
                // onCreate.
                intent.putExtra("transferType",transferType);
                intent.putExtra("periodType",periodType);
                intent.putExtra("periodValue",periodValue);
                intent.putExtra("amounttrans", amount);
                intent.putExtra("description", transaction.remark);
                intent.putExtra("frekuensi", frequency);
                intent.putExtra("startdate", df.format(startCalendar.getTime()));

                // End-date extras go only with recurring transfers; the confirmation screen shows
                // its end-date row only when "enddate" is present.
                if (transferType.equals("3")){
                    intent.putExtra("enddate", df.format(endCalendar.getTime()));
                    intent.putExtra("enddatejson", endDateJson);
                }
                {
                    startActivityForResult(intent, 1);
                }
            } else {
                new AlertDialog.Builder(this)
                    .setTitle(R.string.error_close_label)
                    .setMessage(R.string.transaction_currency_error)
                    .setNeutralButton(R.string.ok_label, null)
                    .show();
            }
        }
    }

    /**
     * which indexes portfolios, then the chosen account's field1 and accountNumber replace the
     * hint.
     */
    @Override
    public void onAccountSelected(int which) {
        selectedIndex=which;
        selectedPortfolio = this.portfolios.get(which);
        selectPortfolioHint.setVisibility(View.GONE);
        portfolioDetailLayout.setVisibility(View.VISIBLE);
        portfolioNameText.setVisibility(View.VISIBLE);
        portfolioNameText.setText(selectedPortfolio.field1);
        accountNumberText.setVisibility(View.VISIBLE);
        accountNumberText.setText(selectedPortfolio.accountNumber);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_btn) {
            onBackPressed();
        } else if (v.getId() == R.id.choose_portfolio) {
            portfolioPicker.show(getSupportFragmentManager(), portfolioPicker.getTag());
        } else if (v.getId() == R.id.pin_input) {

            // Formatting both sides with "dd MM yyyy" compares calendar days and ignores time of
            // day; weekly and monthly modes leave transferType at "3".
            SimpleDateFormat df = new SimpleDateFormat("dd MM yyyy");
            final EditText description = (EditText) TransferPindahBukuActivity.this.findViewById(R.id.description);

            // A one-off transfer dated today is reset to type "1" even after the once button set
            // "2"; a later date uses "2".
            if (df.format(Calendar.getInstance().getTime()).equals(df.format(startCalendar.getTime())) && frequency.equals("Sekali")) {
                String ChosenDate = df.format(startCalendar.getTime());
                transferType = "1";
            } else if (frequency.equals("Sekali")) {
                transferType = "2";
            }
            // Checks run in order and the first failure shows its dialog and stops: "0" source
            // account text, source equal to the recipient memo, empty amount, description over 30
            // characters, then two date checks for recurring transfers.
            if (accountNumberText.getText().equals("0")) {
                new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.error_close_label))
                    .setMessage(getString(R.string.no_sourceaccount))
                    .setNeutralButton(getString(R.string.ok_label), null)
                    .show();
            } else if (accountNumberText.getText().equals(transaction.memo)) {
                new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.error_close_label))
                    .setMessage(getString(R.string.error_pemindahan))
                    .setNeutralButton(getString(R.string.ok_label), null)
                    .show();
            } else if (!AppHelper.hasText(amountEdit)) {
                new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.error_close_label))
                    .setMessage(getString(R.string.transfer_inquiry_amount_empty))
                    .setNeutralButton(getString(R.string.ok_label), null)
                    .show();
            } else if (AppHelper.getTextLength(description) > 30) {
                new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.error_close_label))
                    .setMessage(getString(R.string.transfer_description))
                    .setNeutralButton(getString(R.string.ok_label), null)
                    .show();
            } else if (transferType == "3" && endCalendar.before(startCalendar)) {
                new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.error_close_label))
                    .setMessage(getString(R.string.error_startdate_transfer))
                    .setNeutralButton(getString(R.string.ok_label), null)
                    .show();
            } else if (transferType == "3" && endCalendar.equals(startCalendar)) {
                new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.error_close_label))
                    .setMessage(getString(R.string.enddate_equal_startdate))
                    .setNeutralButton(getString(R.string.ok_label), null)
                    .show();

            } else {
                // After stripping the grouping, the text must be a plain decimal for BigDecimal to
                // parse it.
                amount = amountEdit.getText().toString().trim();
                amount = ThousandsSeparatorTextWatcher.stripGrouping(amount);
                transaction.purposeCode=selectedPortfolio.accountNumber;
                transaction.amount = new BigDecimal(amount);
                transaction.remark = description.getText().toString();

                // An empty description is sent as "".
                if (AppHelper.getTextLength(description) < 1) {
                    transaction.remark = "";
                }


                // endDate is always included, valueDate only for types other than "3", and both
                // use "dd MM yyyy HH:mm:ss" with the time taken from the calendars.
                JSONObject jsonTrx1 = new JSONObject();
                StringBuilder builderURL = new StringBuilder();
                try {
                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd MM yyyy HH:mm:ss");
                    jsonTrx1.put("customerReference", transaction.memo);
                    jsonTrx1.put("accountNumber", selectedPortfolio.accountNumber);
                    jsonTrx1.put("amount",amount);
                    jsonTrx1.put("description",transaction.remark);
                    jsonTrx1.put("transferType",transferType);
                    jsonTrx1.put("periodType",periodType);
                    jsonTrx1.put("periodValue",periodValue);
                    jsonTrx1.put("endDate",dateFormat.format(endCalendar.getTime()));

                    if (transferType != "3") {
                        jsonTrx1.put("valueDate", dateFormat.format(startCalendar.getTime()));
                    }
                    // Saved here so onResult can forward the same end timestamp to the
                    // confirmation screen.
                    endDateJson = dateFormat.format(endCalendar.getTime());
                    String deviceSignature = AppUtils.getDeviceSignature(TransferPindahBukuActivity.this);
                    builderURL.append("https://service.example/ib/rest/");
                    builderURL.append("transfer/inquiryExecuteTransferOverbookPost");
                    // userId and sessionName are not declared in this class and come from the
                    // inherited session state; the transfer details travel as one JSON string in
                    // the "json" field.
                    List<NameValuePair> nvps = new ArrayList<NameValuePair>();
                    nvps.add(new BasicNameValuePair("customerId", String.valueOf(userId)));
                    nvps.add(new BasicNameValuePair("customerName", selectedPortfolio.field3));
                    nvps.add(new BasicNameValuePair("deviceId",deviceSignature));
                    nvps.add(new BasicNameValuePair("json", jsonTrx1.toString()));
                    nvps.add(new BasicNameValuePair("sessionId", sessionName));

                    // UrlEncodedFormEntity can throw UnsupportedEncodingException, which is caught
                    // below, and then no request is sent.
                    UrlEncodedFormEntity httpEntity = new UrlEncodedFormEntity(nvps);
                    String theURL=builderURL.toString();

                    // The activity is passed as the task's TaskCallback, which is how the response
                    // reaches onResult.
                    new HttpPostTask(TransferPindahBukuActivity.this, TransferPindahBukuActivity.this).execute(theURL,
                        2,
                        httpEntity);
                    String logURL = builderURL.toString() + "=======" + nvps.toString();

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        } else if (v.getId() == R.id.start_date || v.getId() == R.id.choose_start_date) {
            showDialog(startdate_dialog_id);
        } else if (v.getId() == R.id.end_date || v.getId() == R.id.choose_end_date) {
            showDialog(enddate_dialog_id);
        } else if (v.getId() == R.id.once_button) {
            // Sets type "2", but submission turns it back into "1" when the start date is today.
            frequency = "Sekali";
            transferType = "2";
            periodLayout.setVisibility(View.GONE);
            weeklyLayout.setVisibility(View.GONE);
            monthlyLayout.setVisibility(View.GONE);

            onceButton.setBackgroundResource(R.drawable.border_blue);
            onceButton.setTextColor(getResources().getColor(R.color.white));
            weeklyButton.setBackgroundResource(R.drawable.border_grey);
            weeklyButton.setTextColor(getResources().getColor(R.color.font_title));
            monthlyButton.setBackgroundResource(R.drawable.border_grey);
            monthlyButton.setTextColor(getResources().getColor(R.color.font_title));

            dateLabelText.setText("Tanggal Transfer");
        } else if (v.getId() == R.id.weekly_button) {
            frequency = "Mingguan";
            transferType = "3";
            periodType = "2";
            // Reloads periodValue from the weekday spinner because the day spinner may have
            // overwritten the shared field.
            periodValue = String.valueOf(weekSpinner.getSelectedItemPosition()+1);
            periodLayout.setVisibility(View.VISIBLE);
            weeklyLayout.setVisibility(View.VISIBLE);
            monthlyLayout.setVisibility(View.GONE);

            onceButton.setBackgroundResource(R.drawable.border_grey);
            onceButton.setTextColor(getResources().getColor(R.color.font_title));
            weeklyButton.setBackgroundResource(R.drawable.border_blue);
            weeklyButton.setTextColor(getResources().getColor(R.color.white));
            monthlyButton.setBackgroundResource(R.drawable.border_grey);
            monthlyButton.setTextColor(getResources().getColor(R.color.font_title));

            dateLabelText.setText("Tanggal Mulai");
        } else if (v.getId() == R.id.monthly_button) {
            frequency = "Bulanan";
            transferType = "3";
            periodType = "3";
            // Reloads periodValue from the day spinner, for example position 14 gives "15",
            // because the weekday spinner shares the field.
            periodValue = String.valueOf(daySpinner.getSelectedItemPosition()+1);
            periodLayout.setVisibility(View.VISIBLE);
            weeklyLayout.setVisibility(View.GONE);
            monthlyLayout.setVisibility(View.VISIBLE);

            onceButton.setBackgroundResource(R.drawable.border_grey);
            onceButton.setTextColor(getResources().getColor(R.color.font_title));
            weeklyButton.setBackgroundResource(R.drawable.border_grey);
            weeklyButton.setTextColor(getResources().getColor(R.color.font_title));
            monthlyButton.setBackgroundResource(R.drawable.border_blue);
            monthlyButton.setTextColor(getResources().getColor(R.color.white));

            dateLabelText.setText("Tanggal Mulai");
        }
    }

}
