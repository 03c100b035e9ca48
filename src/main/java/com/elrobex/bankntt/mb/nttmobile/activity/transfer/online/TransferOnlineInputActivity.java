/*
 * Collects an online transfer to the recipient carried in the incoming TransactionDetail: the
 * source account, amount, description, start and end dates and a schedule of once, weekly or
 * monthly. onCreate parses the session portfolio JSON into portfolios and wires every view to this
 * class as click listener, and onClick keeps the schedule in the transferType, periodType,
 * periodValue and frequency fields. The next button checks the input, builds a JSON request and
 * posts it as a form through HttpPostTask. onResult receives the server reply and opens
 * TransferOnlineConfirmActivity with that reply plus the amount and schedule. The date pickers
 * write into startCalendar and endCalendar, which are read only when next is pressed and when the
 * reply arrives.
 */
package com.elrobex.bankntt.mb.nttmobile.activity.transfer.online;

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

public class TransferOnlineInputActivity extends SessionGuardActivity implements AccountPickerSheet.AccountSelectListener, TaskCallback<Object>, View.OnClickListener {

    /**
     * Recipient details from the intent extras; onClick copies its fields into the request
     * (reference becomes accountNumber, memo customerReference, branch receiverName, branchName
     * billerName).
     */
    public TransactionDetail transaction;
    /**
     * Built in onCreate from SessionState.instance.portfolioJson in array order, so a picker
     * position indexes it directly.
     */
    public List<Portfolio> portfolios;
    public Portfolio portfolio;
    public TextView nameText, nameConfirmText, accountInfoText, balanceText, sourceText, placeholderText;

    public ImageView backButton;
    public FrameLayout portfolioLayout;
    public RelativeLayout periodLayout, weekLayout, monthLayout, bottomSheet;

    public EditText amountInput, descriptionInput;
    /**
     * Amount with grouping separators removed, set when next passes its checks; kept as a field
     * because onResult runs later and puts it into the confirm JSON and extras.
     */
    public String amount;

    public TextView hintText;
    public SimpleDateFormat dateFormat;

    public TextView dateLabel;
    /**
     * Start date parts, seeded from today in onCreate and updated by startDateListener; both date
     * dialogs open at these values.
     */
    public int startYear, startMonth, startDay;
    /**
     * Holds the chosen start day; the listener changes only year, month and day, so the time of
     * day stays at the moment the activity was created.
     */
    public final Calendar startCalendar = Calendar.getInstance();
    public TextView startDateView, endDateView;
    public Button startDateButton, endDateButton;
    /**
     * Written by endDateListener alongside endCalendar.
     */
    public int endYear, endMonth, endDay;
    public final Calendar endCalendar = Calendar.getInstance();
    public Button onceButton, weeklyButton, monthlyButton;
    /**
     * transferType is "1" for a once transfer starting today, "2" for a once transfer on another
     * day and "3" for weekly or monthly; periodType is "2" weekly, "3" monthly and empty for once;
     * periodValue is a 1-based spinner position.
     */
    public String transferType, periodType, frequency, periodValue, endDateJson;

    /**
     * Last position reported by the account picker.
     */
    public int selectedPortfolioIndex;

    public Spinner dayOfWeekSpinner, dayOfMonthSpinner;
    /**
     * Labels "1" to "31" for the day-of-month spinner, filled in onCreate.
     */
    public final String days[] = new String[31];


    /**
     * Receives the portfolio JSON as arguments in onCreate and reports a choice through
     * onAccountSelected.
     */
    public final AccountPickerSheet portfolioPicker = new AccountPickerSheet();

    /**
     * DatePicker months are 0-based like Calendar.MONTH, so the picked values go into endCalendar
     * unchanged; the label is refreshed straight away.
     */
    public final DatePickerDialog.OnDateSetListener endDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int day) {
            endYear = year;
            endMonth = month;
            endDay = day;

            endCalendar.set(Calendar.YEAR, year);
            endCalendar.set(Calendar.MONTH, month);
            endCalendar.set(Calendar.DAY_OF_MONTH, day);

            setDateLabel(endDateView, endCalendar);
        }
    };

    /**
     * Mirrors endDateListener for the start date; the stored parts also become the initial date of
     * both dialogs.
     */
    public DatePickerDialog.OnDateSetListener startDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int day) {
            startYear = year;
            startMonth = month;
            startDay = day;

            startCalendar.set(Calendar.YEAR, year);
            startCalendar.set(Calendar.MONTH, month);
            startCalendar.set(Calendar.DAY_OF_MONTH, day);

            setDateLabel(startDateView, startCalendar);
        }
    };



    /**
     * Callback of the HttpPostTask started by the next button; results[0] is the response body as
     * a String, and nothing happens unless AppUtils.handleErrorResponse returns true.
     */
    @Override
    public void onResult(Object... results) {

        final String content = (String) results[0];

        if (AppUtils.handleErrorResponse(content, this)) {
            try {
                JSONObject responJson = new JSONObject(content);


                // The reply's "json" member is itself a JSON string, so it is parsed a second
                // time.
                JSONObject jsonContent = new JSONObject(responJson.getString("json"));

                // Adds the separator-free amount so the confirm screen gets it inside the same
                // JSON it receives.
                jsonContent.put("amount", amount);

                String confirmJson = jsonContent.toString();

                System.out.println("========= " +jsonContent);


                // Confirm-screen dates use two-digit day, full month name and four-digit year in
                // the default locale.
                SimpleDateFormat sdf = new SimpleDateFormat("dd MMMM yyyy");

                Intent intent = new Intent(this, TransferOnlineConfirmActivity.class);
                intent.putExtra("portfolio", portfolio);
                intent.putExtra("transaction", transaction);
                // "sumberdana" carries portfolio.field2, the same value sent as accountNumber in
                // the request.
                intent.putExtra("sumberdana", portfolio.field2);
                intent.putExtra("transferType", transferType);
                intent.putExtra("periodType", periodType);
                intent.putExtra("periodValue", periodValue);
                intent.putExtra("amounttrans", amount);
                intent.putExtra("description", transaction.remark);
                intent.putExtra("frekuensi", frequency);

                intent.putExtra("startdate", sdf.format(startCalendar.getTime()));

                intent.putExtra("json", confirmJson);

                // End date extras are added only for recurring transfers; endDateJson was saved
                // when the request was built.
                if (transferType.equals("3")) {
                    intent.putExtra("enddate", sdf.format(endCalendar.getTime()));
                    intent.putExtra("enddatejson", endDateJson);
                }

                // Opens the confirm screen with request code 1.
                startActivityForResult(intent, 1);

            } catch (Exception e) {
            }

        }

    }


    /**
     * Called by the picker sheet with the tapped position.
     */
    @Override
    public void onAccountSelected(int i) {
        selectedPortfolioIndex = i;
        // The index comes from the picker sheet, which is given SessionState.instance.portfolioJson in
        // onCreate. This list is parsed from that same JSON, so both must keep the same order for
        // the index to point at the same account.
        portfolio = portfolios.get(i);

        // Reverses the initial state set in onCreate, swapping the placeholder for the balance
        // (field1) and source (field2) rows.
        placeholderText.setVisibility(View.GONE);
        portfolioLayout.setVisibility(View.VISIBLE);
        balanceText.setVisibility(View.VISIBLE);
        balanceText.setText(portfolio.field1);
        sourceText.setVisibility(View.VISIBLE);
        sourceText.setText(portfolio.field2);
    }

    /**
     * Single handler for every clickable view registered in onCreate, chosen by view id.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.backBtn) {
            onBackPressed();
        } else if (view.getId() == R.id.accountTextView) {
            // Shows the account picker sheet.
            portfolioPicker.show(getSupportFragmentManager(), portfolioPicker.getTag());

        } else if (view.getId() == R.id.nextBtn) {
            // Formatting both dates as day, month and year lets the next check compare days and
            // ignore the time of day held in startCalendar.
            dateFormat = new SimpleDateFormat("dd MM yyyy");
            EditText descriptionEditText = findViewById(R.id.descriptionEditText);
            // transfer sekali: tanggal hari ini langsung, tanggal lain terjadwal
            if ((dateFormat.format(Calendar.getInstance().getTime()).equals(dateFormat.format(startCalendar.getTime()))) && frequency.equals("Sekali")) {
                dateFormat.format(startCalendar.getTime());
                // A once transfer whose start day is today.
                transferType = "1";
            } else if (!(startCalendar.getTime().equals(dateFormat.format(startCalendar.getTime()))) && frequency.equals("Sekali")) {
                System.out.println("MASUK BUKAN HARI INI");

                frequency = "Sekali";
                // Reached for a once transfer whose start day is not today, marking it scheduled;
                // weekly and monthly keep the "3" set by their buttons.
                transferType = "2";
            }

            // Checks run in order and the first failure shows its dialog and stops; only when all
            // pass is a request built.
            if (sourceText.getText().equals("0")) {
                new AlertDialog.Builder(this)
                        .setTitle(getString(R.string.error_title))
                        .setMessage(getString(R.string.error_exceed_limit))
                        .setNeutralButton(this.getString(R.string.button_close), null)
                        .show();
            } else if (!AppHelper.isNotEmpty(amountInput)) {
                new AlertDialog.Builder(this)
                        .setTitle(getString(R.string.error_title))
                        .setMessage(getString(R.string.error_nominal_empty))
                        .setNeutralButton(this.getString(R.string.button_close), null)
                        .show();
            } else if (AppHelper.textLength(descriptionEditText) > 30) {
                new AlertDialog.Builder(this)
                        .setTitle(getString(R.string.error_title))
                        .setMessage(getString(R.string.error_description_more_30))
                        .setNeutralButton(this.getString(R.string.button_close), null)
                        .show();
            } else if (transferType == "3" && endCalendar.before(startCalendar)) {
                new AlertDialog.Builder(this)
                        .setTitle(getString(R.string.error_title))
                        .setMessage(getString(R.string.error_wrong_date))
                        .setNeutralButton(this.getString(R.string.button_close), null)
                        .show();
            } else if (transferType == "3" && endCalendar.equals(startCalendar)) {
                new AlertDialog.Builder(this)
                        .setTitle(getString(R.string.error_title))
                        .setMessage(getString(R.string.error_transaction_time))
                        .setNeutralButton(this.getString(R.string.button_close), null)
                        .show();
            } else {

                // Removes the grouping that ThousandsSeparatorTextWatcher inserted, so the text
                // can be parsed by BigDecimal two lines below.
                amount = ThousandsSeparatorTextWatcher.stripGrouping(amountInput.getText().toString().trim());
                transaction.reference = portfolio.field2;

                transaction.amount = new BigDecimal(amount);


                transaction.remark = descriptionEditText.getText().toString();

                // An empty description is sent as an empty string.
                if (AppHelper.textLength(descriptionEditText) < 1) {
                    transaction.remark = "";
                }


// HTTP POST
                JSONObject jsonObject = new JSONObject();
                // Collects the request URL.
                StringBuilder sb = new StringBuilder();
                // Device signature sent in the deviceId form field.
                String deviceId = AppUtils.getDeviceSignature(this);


                try {
                    // Request dates carry day, month, year and 24-hour time.
                    SimpleDateFormat indonesia = new SimpleDateFormat("dd MM yyyy HH:mm:ss");


                    jsonObject.put("accountNumber", transaction.reference);
                    jsonObject.put("customerReference", transaction.memo);
                    // referenceNo is sent twice, as bankId and as billerCode.
                    jsonObject.put("bankId", transaction.referenceNo);
                    jsonObject.put("receiverName", transaction.branch);
                    jsonObject.put("amount", transaction.amount);
                    jsonObject.put("description", transaction.remark);
                    jsonObject.put("billerCode", transaction.referenceNo);
                    jsonObject.put("billerName", transaction.branchName);
                    jsonObject.put("currencyCode", portfolio.isoCurrency);

                    jsonObject.put("transferType", transferType);
                    jsonObject.put("periodType", periodType);
                    jsonObject.put("periodValue", periodValue);
                    // endDate is sent for every transfer type, while valueDate below is added only
                    // when the transfer is not recurring.
                    jsonObject.put("endDate", indonesia.format(endCalendar.getTime()));
                    if (transferType != "3") {
                        jsonObject.put("valueDate", indonesia.format(startCalendar.getTime()));
                    }

                    System.out.println("masukkk === " + transaction.referenceNo);


                    // Saved so onResult can pass the same formatted end date to the confirm
                    // screen.
                    endDateJson = indonesia.format(endCalendar.getTime());


                    sb.append("https://online.bank.example/ib/rest/").append("transfer/inquiryExecuteTransferOnlinePost");


                    // Form fields; userId and sessionName are not declared here and come from the
                    // parent SessionGuardActivity.
                    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                    nameValuePairs.add(new BasicNameValuePair("customerId", String.valueOf(userId)));
                    nameValuePairs.add(new BasicNameValuePair("sessionId", sessionName));
                    nameValuePairs.add(new BasicNameValuePair("deviceId", deviceId));
                    nameValuePairs.add(new BasicNameValuePair("json", jsonObject.toString()));
                    nameValuePairs.add(new BasicNameValuePair("portofolioType", portfolio.portfolioType));


                    // Encodes the pairs as an application/x-www-form-urlencoded body; its
                    // constructor declares UnsupportedEncodingException, hence the second catch.
                    UrlEncodedFormEntity entity = new UrlEncodedFormEntity(nameValuePairs);


                    System.out.println("REQ transfer/inquiryExecute " + sb.toString());

                    String url = sb.toString();

                    // This activity is both context and callback, so the reply arrives in
                    // onResult.
                    HttpPostTask task = new HttpPostTask(this, this);
                    task.execute(url, 2, entity);

                    String req = sb.toString() + "=======" + nameValuePairs.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }


            }


        } else if (view.getId() == R.id.startDateView || view.getId() == R.id.startDateButton) {
            // Opens the start picker built in onCreateDialog case 0.
            showDialog(0);
        } else if (view.getId() == R.id.endDateView || view.getId() == R.id.endDateButton) {
            // Opens the end picker built in onCreateDialog case 1.
            showDialog(1);
        } else if (view.getId() == R.id.onceButton) {
            // Once resets the period values and hides every period section; the chosen button gets
            // lightgrayborder with white text and the others graywhiteboder with black text.
            frequency = "Sekali";
            transferType = "1";
            periodType = "";
            periodValue = "";
            periodLayout.setVisibility(View.GONE);
            weekLayout.setVisibility(View.GONE);
            monthLayout.setVisibility(View.GONE);

            onceButton.setBackgroundResource(R.drawable.lightgrayborder);
            onceButton.setTextColor(getResources().getColor(R.color.white));
            weeklyButton.setBackgroundResource(R.drawable.graywhiteboder);
            weeklyButton.setTextColor(getResources().getColor(R.color.black));
            monthlyButton.setBackgroundResource(R.drawable.graywhiteboder);
            monthlyButton.setTextColor(getResources().getColor(R.color.black));
            dateLabel.setText("Tanggal Transfer");

        } else if (view.getId() == R.id.weeklyButton) {
            // Weekly reads the spinner directly because its listener fires only on a change;
            // position 0 gives "1".
            frequency = "Mingguan";

            transferType = "3";
            periodType = "2";
            periodValue = "" + (dayOfWeekSpinner.getSelectedItemPosition() + 1);

            periodLayout.setVisibility(View.VISIBLE);
            weekLayout.setVisibility(View.VISIBLE);
            monthLayout.setVisibility(View.GONE);

            onceButton.setBackgroundResource(R.drawable.graywhiteboder);
            onceButton.setTextColor(getResources().getColor(R.color.black));
            weeklyButton.setBackgroundResource(R.drawable.lightgrayborder);
            weeklyButton.setTextColor(getResources().getColor(R.color.white));
            monthlyButton.setBackgroundResource(R.drawable.graywhiteboder);
            monthlyButton.setTextColor(getResources().getColor(R.color.black));
            dateLabel.setText("Tanggal Mulai");

        } else if (view.getId() == R.id.monthlyButton) {
            // Monthly: spinner position 14 gives periodValue "15".
            frequency = "Bulanan";

            transferType = "3";
            periodType = "3";
            periodValue = "" + (dayOfMonthSpinner.getSelectedItemPosition() + 1);
            periodLayout.setVisibility(View.VISIBLE);
            weekLayout.setVisibility(View.GONE);
            monthLayout.setVisibility(View.VISIBLE);

            onceButton.setBackgroundResource(R.drawable.graywhiteboder);
            onceButton.setTextColor(getResources().getColor(R.color.black));
            weeklyButton.setBackgroundResource(R.drawable.graywhiteboder);
            weeklyButton.setTextColor(getResources().getColor(R.color.black));
            monthlyButton.setBackgroundResource(R.drawable.lightgrayborder);
            monthlyButton.setTextColor(getResources().getColor(R.color.white));
            dateLabel.setText("Tanggal Mulai");
        }
    }




    /**
     * The intent must carry a "transaction" parcelable, since its fields are read at once; the
     * defaults match the once button.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_online_input2);

        frequency = "Sekali";
        transferType = "1";
        periodType = "";
        periodValue = "";

        Bundle extras = getIntent().getExtras();
        transaction = extras.getParcelable("transaction");

        System.out.println(AppHelper.builderOf("BANK ID ").append(transaction.referenceNo).toString());

        portfolio = extras.getParcelable("portfolio");


        // Parsing stops at the first entry lacking a required key, since getString and getLong
        // throw; entries before it stay in the list and the error is only printed.
        String jsonPortfolio = SessionState.instance.portfolioJson;

        try {
            JSONArray arrJson = new JSONArray(jsonPortfolio);


            // Reuses an existing list so entries are not appended twice.
            if (this.portfolios == null) {
                this.portfolios = new ArrayList<>();
            } else {
                this.portfolios.clear();
            }

            Portfolio portfolioInternal = null;
            for (int i = 0; i < arrJson.length(); i++) {
                portfolioInternal = new Portfolio();

                portfolioInternal.portfolioType = arrJson.getJSONObject(i).getString("portfolioType");
                portfolioInternal.portfolioId = arrJson.getJSONObject(i).getLong("portfolioId");
                portfolioInternal.field1 = arrJson.getJSONObject(i).getString("field1");
                portfolioInternal.field2 = arrJson.getJSONObject(i).getString("field2");
                portfolioInternal.field3 = arrJson.getJSONObject(i).getString("field3");
                portfolioInternal.field4 = arrJson.getJSONObject(i).getString("field4");
                // field5 and jointStatus are optional and stay unset when absent.
                if (arrJson.getJSONObject(i).has("field5")) {
                    portfolioInternal.field5 = arrJson.getJSONObject(i).getString("field5");
                }

                portfolioInternal.isoCurrency = arrJson.getJSONObject(i).getString("isoCurrency");
                if (arrJson.getJSONObject(i).has("jointStatus")) {
                    portfolioInternal.jointStatus = arrJson.getJSONObject(i).getString("jointStatus");
                }

                portfolios.add(portfolioInternal);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }


        balanceText = findViewById(R.id.balanceTextView);
        sourceText = findViewById(R.id.sourceTextView);
        placeholderText = findViewById(R.id.emptyAccountTextView);
        portfolioLayout = findViewById(R.id.portfolioLayout);
        periodLayout = findViewById(R.id.periodLayout);
        weekLayout = findViewById(R.id.week_layout);
        monthLayout = findViewById(R.id.month_layout);

        // The account section stays hidden until onAccountSelected runs.
        placeholderText.setVisibility(View.VISIBLE);
        balanceText.setVisibility(View.GONE);
        sourceText.setVisibility(View.GONE);
        portfolioLayout.setVisibility(View.GONE);


        nameText = findViewById(R.id.nameImage);
        nameText.setText(transaction.branch);

        nameConfirmText = findViewById(R.id.nameImage2);

        nameConfirmText.setText(transaction.branch);

        accountInfoText = findViewById(R.id.accountInfoTextView);
        accountInfoText.setText(transaction.branchName + " - " + transaction.memo);

        amountInput = findViewById(R.id.amountEditText);
        // Formats the amount with thousands grouping as it is typed; the next button strips it
        // again.
        amountInput.addTextChangedListener(new ThousandsSeparatorTextWatcher(amountInput));


        backButton = (ImageView) findViewById(R.id.backBtn);
        backButton.setOnClickListener(this);

        hintText = (TextView) findViewById(R.id.hintTextView);
        hintText.setText(getResources().getString(R.string.message_enhanced_security_deskripsi));

        // Rejects the whole inserted text if any character is outside the allowed set: returning
        // "" drops the insertion and null keeps it, so pasting "ab!" inserts nothing because '!'
        // is not listed.
        InputFilter filterDecription = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                String characters = " 01234556789@#$%&*()_-{};':\",.<>/?QWERTYUIOPASDFGHJKLZXCVBNMqwertyuiopasdfghjklzxcvbnm";

                for (int i = start; i < end; i++) {
                    if (characters.indexOf(source.charAt(i)) == -1) {
                        return "";
                    }
                }
                return null;
            }
        };

        descriptionInput = (EditText) findViewById(R.id.descriptionEditText);
        // Filters run in order, the character check first and then the 30-character cap.
        descriptionInput.setFilters(new InputFilter[]{filterDecription, new InputFilter.LengthFilter(30)});


        TextView portfolioPicker = (TextView) findViewById(R.id.accountTextView);
        portfolioPicker.setOnClickListener(this);


        Button nextButton = (Button) findViewById(R.id.nextBtn);
        nextButton.setOnClickListener(this);

        bottomSheet = findViewById(R.id.bottom_sheet);
        BottomSheetBehavior.from(bottomSheet);

        // Its text switches between the once and recurring captions in onClick.
        dateLabel = findViewById(R.id.dateLabel);

        startDateView = findViewById(R.id.startDateView);
        startDateButton = findViewById(R.id.startDateButton);
        startDateView.setOnClickListener(this);
        startDateButton.setOnClickListener(this);

        endDateView = findViewById(R.id.endDateView);
        endDateButton = findViewById(R.id.endDateButton);
        endDateView.setOnClickListener(this);
        endDateButton.setOnClickListener(this);

        // Seeds the start date parts from today so the first start dialog opens on today.
        startYear = startCalendar.get(Calendar.YEAR);
        startCalendar.get(Calendar.YEAR);

        startMonth = startCalendar.get(Calendar.MONTH);
        startCalendar.get(Calendar.MONTH);

        startDay = startCalendar.get(Calendar.DAY_OF_MONTH);
        startCalendar.get(Calendar.DAY_OF_MONTH);

        // Shows today in both date labels until a date is picked.
        setDateLabel(startDateView, startCalendar);
        setDateLabel(endDateView, endCalendar);

        onceButton = findViewById(R.id.onceButton);
        onceButton.setOnClickListener(this);
        weeklyButton = findViewById(R.id.weeklyButton);
        weeklyButton.setOnClickListener(this);
        monthlyButton = findViewById(R.id.monthlyButton);
        monthlyButton.setOnClickListener(this);


        // The arguments are set before the sheet is first shown.
        Bundle data = AppHelper.bundleOf("portfolio", SessionState.instance.portfolioJson);
        this.portfolioPicker.setArguments(data);


        System.out.println(AppHelper.builderOf("posisi baruuu = ").append(selectedPortfolioIndex).toString());


//        pilih hari
        dayOfWeekSpinner = (Spinner) findViewById(R.id.spinnerDay);
        // Weekday names come from the day_array resource; their order gives periodValue.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.app_spinner_item,
                getResources().getStringArray(R.array.day_array));

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        dayOfWeekSpinner.setAdapter(adapter);

        dayOfWeekSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Positions are 0-based and the value sent is 1-based, e.g. the first day in
                // day_array gives "1". Both spinners write periodValue; the weekly and monthly
                // buttons set it again from their own spinner.
                periodValue = "" + (i + 1);


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


//        pilih tanggal

        for (int day = 0; day < days.length; day++) {
            // Entry at index 0 is "1", up to "31" at index 30.
            days[day] = "" + (day + 1);
        }

        dayOfMonthSpinner = (Spinner) findViewById(R.id.spinnerDate);
        ArrayAdapter<String> dayAdapter = new ArrayAdapter<String>(this, R.layout.app_spinner_item, days);

        dayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        dayOfMonthSpinner.setAdapter(dayAdapter);

        dayOfMonthSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Same 1-based mapping as the weekday spinner, e.g. the first item gives "1".
                periodValue = "" + (i + 1);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    /**
     * Shows a date as two-digit day, short month name and year in the app locale; used at startup
     * and by both date listeners.
     */
    public final void setDateLabel(TextView dateView, Calendar calendar) {
        String pattern = "dd-MMM-yyyy";
        SimpleDateFormat sdf = DateUtils.createFormatter(pattern, AppUtils.getLocale(this));
        dateView.setText(sdf.format(calendar.getTime()));
    }


    /**
     * Id 0 builds the start picker and id 1 the end picker, both opening at the start date parts;
     * any other id gives null. showDialog keeps a dialog after its first creation, so later
     * openings reuse it.
     */
    @Override
    public Dialog onCreateDialog(int id) {

        final Calendar c = Calendar.getInstance();
        DatePickerDialog dialog;

        switch (id) {
            case 0:
                dialog = new DatePickerDialog(this, startDateListener, startYear, startMonth, startDay);
                break;
            case 1:
                dialog = new DatePickerDialog(this, endDateListener, startYear, startMonth, startDay);
                break;
            default:
                return null;
        }
        // Days before today cannot be picked, while today stays selectable.
        dialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
        return dialog;
    }


}
