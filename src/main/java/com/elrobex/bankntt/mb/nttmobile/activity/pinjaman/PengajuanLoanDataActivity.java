/*
 * Collects and checks a loan applicant's personal and money details, then passes them on to
 * PengajuanLoanInputDataActivity. On creation it fills the fields from intent extras and starts a
 * chain of form-encoded POST requests: first loan types, then cities, then the branches of the
 * first city, and for the "LN.KMG.MERDEKA" tag also a list of needs. Every reply arrives at the
 * single onResult callback, so the requestState field records which request is outstanding, and
 * each step sets it just before sending the next request. When the submit button passes
 * validation, a discount request ("R") is sent, and its reply starts the next screen with all
 * collected values as extras.
 */
package com.elrobex.bankntt.mb.nttmobile.activity.pinjaman;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.elrobex.bankntt.mb.nttmobile.R;

import app.util.AppHelper;
import app.loan.ui.spinner.LoanCitySelectListener;
import app.loan.ui.spinner.LoanProductSelectListener;
import app.loan.ui.spinner.LoanSpinnerSelectListener;
import app.model.BranchItem2;
import app.model.CityItem;
import app.model.Portfolio;
import app.model.ProductItem;
import app.model.ProductRecord;
import app.net.HttpPostTask;
import app.net.TaskCallback;
import app.session.SessionState;
import app.ui.base.SessionGuardActivity;
import app.util.AppUtils;
import app.util.DateUtils;
import app.util.ThousandsSeparatorTextWatcher;

import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own click listener and HTTP callback, so every button and every server reply is
 * routed through onClick and onResult of this one instance.
 */
public class PengajuanLoanDataActivity extends SessionGuardActivity implements View.OnClickListener, TaskCallback<Object> {

	/**
	 * Holds the birth date that is shown and later forwarded. onCreate seeds it from the
	 * "birthDate" extra, and the date picker overwrites it; onResult formats it into the
	 * "tglLahir" extra.
	 */
	public Calendar calendar = Calendar.getInstance();

	public TextView titleView, purposeLabel, incomeLabel;
	public EditText nameInput, idNumberInput, phoneInput, employerInput, livingCostInput, otherIncomeInput, salaryInput, addressInput,
			motherNameInput, birthPlaceInput, npwpInput, genderInput;
	public Spinner loanTypeSpinner, purposeSpinner, citySpinner, branchSpinner;
	public Button submitButton, nextButton;
	public TextView birthDateView;
	public ImageView backButton;
	public LinearLayout purposeLayout;

	public ArrayList<String> loanTypeNames;
	public ArrayList<ProductRecord> loanTypes;
	public ArrayAdapter<String> loanTypeAdapter;
	// tells which request the next response answers
	public String requestState;
	/**
	 * maxTerm and discount come from the "R" reply. loanType, loanProductCode and rate are taken
	 * from the loan-type reply at an index chosen by loanTag. The city and branch fields are
	 * forwarded to the next screen as they stand.
	 */
	public String maxTerm, discount, loanType, loanProductCode, rate, cityCode, cityDesc, branchCode, branchDesc;
	public String cif, gender;
	public String birthDate, otherIncome, livingCost, salary, cityJson, branchJson, usagePurpose;
	/**
	 * Keep the last date picked in the dialog; onCreateDialog uses them as the picker's starting
	 * date.
	 */
	public int pickedYear, pickedMonth, pickedDay;
	/**
	 * Copies the chosen date into the picked fields and into calendar, then refreshes the label.
	 * Only year, month and day change, so the calendar keeps its time of day.
	 */
	public DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

			pickedYear = year;
			pickedMonth = monthOfYear;
			pickedDay = dayOfMonth;

			calendar.set(Calendar.YEAR, year);
			calendar.set(Calendar.MONTH, monthOfYear);
			calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

			updateDateLabel(birthDateView, calendar);

		}
	};
	/**
	 * Each names list backs the adapter of the same prefix, and its matching item list holds the
	 * parsed records at the same indexes. That means a spinner position also indexes the record
	 * list.
	 */
	public ArrayList<String> purposeNames, cityNames, branchNames;
	public ArrayAdapter<String> purposeAdapter, cityAdapter, branchAdapter;
	public ArrayList<ProductItem> purposeList;
	public ArrayList<CityItem> cityList;
	public ArrayList<BranchItem2> branchList;
	/**
	 * Comes from the "tag" extra and drives the title, which fields are visible, which validation
	 * rules apply, which loan-type index is used and which extra is forwarded.
	 */
	public String loanTag;
	public Portfolio portfolio;
	/**
	 * Result of parsing the "birthDate" extra with the pattern yyyyMMdd.
	 */
	public Date birthDateValue;

	/**
	 * Every click first reads the three amount fields and strips their separators, even a back
	 * click, so the numeric checks below see plain digits. The next button and the birth date
	 * label both open dialog 0. Any other view reaching the final branch is treated as submit;
	 * there the checks run in order, and the first failure shows one alert and ends the click.
	 */
	@Override
	public void onClick(View v) {
		AlertDialog.Builder alert;

		otherIncome = otherIncomeInput.getText().toString();
		salary = salaryInput.getText().toString();
		livingCost = livingCostInput.getText().toString();

		otherIncome = stripFormatting(otherIncome);
		salary = stripFormatting(salary);
		livingCost = stripFormatting(livingCost);

		if (v.getId() == R.id.backButton) {
			onBackPressed();
		} else if (v.getId() == R.id.nextButton || v.getId() == R.id.birthDateView) {
			showDialog(0);
		} else {

			if (!AppHelper.isFilled(nameInput)) {
				alert = new AlertDialog.Builder(PengajuanLoanDataActivity.this).setTitle(getString(R.string.notice_title));
				String title = getString(R.string.validation_isempty_name);
				alert.setMessage(title).setNeutralButton(getString(R.string.close_btn), null)
						.show();
			} else if (!AppHelper.isFilled(idNumberInput)) {
				alert = new AlertDialog.Builder(PengajuanLoanDataActivity.this).setTitle(getString(R.string.notice_title));
				String title = getString(R.string.validation_isempty_id);
				alert.setMessage(title).setNeutralButton(getString(R.string.close_btn), null)
						.show();
			} else if (AppHelper.getLength(idNumberInput) < 16) {
				alert = new AlertDialog.Builder(PengajuanLoanDataActivity.this).setTitle(getString(R.string.notice_title));
				String title = getString(R.string.validation_id_min);
				alert.setMessage(title).setNeutralButton(getString(R.string.close_btn), null)
						.show();
			} else if (!AppHelper.isFilled(phoneInput)) {
				alert = new AlertDialog.Builder(PengajuanLoanDataActivity.this).setTitle(getString(R.string.notice_title));
				String title = getString(R.string.validation_phone_notempty);
				alert.setMessage(title).setNeutralButton(getString(R.string.close_btn), null)
						.show();
			} else if (!AppHelper.isNotBlank(birthDateView.getText().toString())) {
				alert = new AlertDialog.Builder(PengajuanLoanDataActivity.this).setTitle(getString(R.string.notice_title));
				String title = getString(R.string.validation_birth_date);
				alert.setMessage(title).setNeutralButton(getString(R.string.close_btn), null)
						.show();
			} else if (!AppHelper.isFilled(salaryInput)) {
				alert = new AlertDialog.Builder(PengajuanLoanDataActivity.this).setTitle(getString(R.string.notice_title));
				String title = getString(R.string.validation_gaji_notempty);
				alert.setMessage(title).setNeutralButton(getString(R.string.close_btn), null)
						.show();
			} else if (!AppHelper.isFilled(livingCostInput)) {
				alert = new AlertDialog.Builder(PengajuanLoanDataActivity.this).setTitle(getString(R.string.notice_title));
				String title = getString(R.string.validation_biaya_hidup_notempty);
				alert.setMessage(title).setNeutralButton(getString(R.string.close_btn), null)
						.show();
			} else if (!AppHelper.isFilled(addressInput)) {
				alert = new AlertDialog.Builder(PengajuanLoanDataActivity.this).setTitle(getString(R.string.notice_title));
				String title = getString(R.string.validation_alamat_notempty);
				alert.setMessage(title).setNeutralButton(getString(R.string.close_btn), null)
						.show();
			} else if (!AppHelper.isFilled(motherNameInput)) {
				alert = new AlertDialog.Builder(PengajuanLoanDataActivity.this).setTitle(getString(R.string.notice_title));
				String title = getString(R.string.validation_mother_name);
				alert.setMessage(title).setNeutralButton(getString(R.string.close_btn), null)
						.show();
			} else if (!AppHelper.isFilled(otherIncomeInput)) {
				alert = new AlertDialog.Builder(PengajuanLoanDataActivity.this).setTitle(getString(R.string.notice_title));
				String title = getString(R.string.validation_pendapatan_lain);
				alert.setMessage(title).setNeutralButton(getString(R.string.close_btn), null)
						.show();
			}

			else if (Float.valueOf(livingCost).compareTo(Float.valueOf(salary)) > 0 && loanTag.equals("LN.KPR.10")) {
				alert = new AlertDialog.Builder(PengajuanLoanDataActivity.this).setTitle(getString(R.string.notice_title));
				String title = getString(R.string.biaya_hidup_invalid);
				alert.setMessage(title).setNeutralButton(getString(R.string.close_btn), null)
						.show();
			} else if (Float.valueOf(salary).compareTo(Float.valueOf("0")) < 1 && loanTag.equals("LN.KPR.10")) {
				alert = new AlertDialog.Builder(PengajuanLoanDataActivity.this).setTitle(getString(R.string.notice_title));
				String title = "Gaji tidak boleh 0";
				alert.setMessage(title).setNeutralButton(getString(R.string.close_btn), null)
						.show();
			} else if (Float.valueOf(salary).compareTo(Float.valueOf("0")) < 1 && loanTag.equals("LN.KMG.MERDEKA")) {
				alert = new AlertDialog.Builder(PengajuanLoanDataActivity.this).setTitle(getString(R.string.notice_title));
				String title = "Penghasilan tidak boleh 0";
				alert.setMessage(title).setNeutralButton(getString(R.string.close_btn), null)
						.show();
			} else if (Float.valueOf(livingCost).compareTo(Float.valueOf("0")) < 1) {
				alert = new AlertDialog.Builder(PengajuanLoanDataActivity.this).setTitle(getString(R.string.notice_title));
				String title = "Biaya Hidup tidak boleh 0";
				alert.setMessage(title).setNeutralButton(getString(R.string.close_btn), null)
						.show();
			} else if (Float.valueOf(livingCost).compareTo(Float.valueOf(salary)) > 0 && loanTag.equals("LN.KMG.MERDEKA")) {
				alert = new AlertDialog.Builder(PengajuanLoanDataActivity.this).setTitle(getString(R.string.notice_title));
				String title = "Biaya hidup tidak boleh lebih dari penghasilan";
				alert.setMessage(title).setNeutralButton(getString(R.string.close_btn), null)
						.show();
			} else {
				// Setting state "R" before sending makes onResult read the reply as the discount
				// answer and open the next screen.
				requestState = "R";

				// The product code from the session config is sent next to loanProductCode.
				// loanProductCode is filled only after the "L" reply has been handled, so submit
				// relies on that reply having arrived.
				String chooseLoanType = SessionState.instance.config.productCode;
				String deviceId = AppUtils.getDeviceSignature(this);

				System.out.println("MASUK Pengajuan");

				StringBuilder builder = new StringBuilder();
				builder.append("https://portal.lender.example/ib/rest/");
				builder.append("loan/getAnotherIncomeDiscount");

				// If the form entity cannot be encoded, the stack trace is printed and no request
				// goes out; requestState stays "R".
				try {
					List<NameValuePair> urlParameters = new ArrayList<NameValuePair>();
					urlParameters.add(new BasicNameValuePair("customerId", String.valueOf(userId)));
					urlParameters.add(new BasicNameValuePair("sessionId", sessionName));
					urlParameters.add(new BasicNameValuePair("deviceId", deviceId));
					urlParameters.add(new BasicNameValuePair("income", otherIncome));
					urlParameters.add(new BasicNameValuePair("jenisPinjaman", loanProductCode));
					urlParameters.add(new BasicNameValuePair("productCode", chooseLoanType));

					UrlEncodedFormEntity paramEntity = new UrlEncodedFormEntity(urlParameters);

					String requestText = builder.toString() + "=======" + urlParameters.toString();

					// The reply is delivered later through onResult, which this activity
					// implements.
					new HttpPostTask(this, this).execute(builder.toString(), 2, paramEntity);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

			}

		}

	}

	/**
	 * Returns an amount string with its thousands separators removed. An empty string is returned
	 * as it is. Strings of three characters or fewer are also returned unchanged, because a
	 * grouped value that short has no separator: "500" comes back as "500", while "1,500" (five
	 * characters) goes through AppUtils.stripSeparators.
	 */
	public String stripFormatting(String angka) {
		String angka2;

		if (angka.isEmpty()) {
			angka.equals("0");
			return angka;
		} else if (angka.length() > 3) {
			angka2 = AppUtils.stripSeparators(angka);
			return angka2;
		} else {
			return angka;
		}
	}

	/**
	 * Order matters. The layout is inflated first, then the tag-specific setup runs, then fields
	 * are filled from extras, then the loan-type request starts with state "L". The spinner
	 * adapters are bound to their backing lists so the response handlers only need to add items
	 * and notify.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pengajuan_loan_2);

		// Default purpose, forwarded as "tujuanPenggunaan" when the tag is "LN.KMG.MERDEKA".
		usagePurpose = "Modal Usaha";

		titleView = (TextView) findViewById(R.id.jenisPinjamanLoanInput);
		purposeLabel = (TextView) findViewById(R.id.jenisKebutuhanLabel);
		incomeLabel = (TextView) findViewById(R.id.gajiLabel);
		purposeSpinner = (Spinner) findViewById(R.id.jenisKebutuhanSpinner);
		purposeLayout = (LinearLayout) findViewById(R.id.jenisKebutuhanLayout);
		employerInput = (EditText) findViewById(R.id.namaPerusahaanLoanInput);

		// The caller must supply "tag": getStringExtra returns null when the extra is absent, and
		// the equals calls below need a value.
		loanTag = getIntent().getStringExtra("tag");
		if (loanTag.equals("LN.KPR.10")) {
			titleView.setText("Kredit Multiguna PNS");
		} else if (loanTag.equals("LN.KMG.MERDEKA")) {
			titleView.setText("Kredit Mikro Merdeka");
			incomeLabel.setText("Penghasilan");
			purposeLabel.setText("Jenis Kebutuhan");
			purposeLayout.setVisibility(LinearLayout.VISIBLE);
			employerInput.setVisibility(EditText.GONE);

			purposeList = new ArrayList<ProductItem>();
			purposeNames = new ArrayList<String>();
			purposeAdapter = new ArrayAdapter<String>(PengajuanLoanDataActivity.this, R.layout.spinnerlist, purposeNames);
			purposeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			purposeSpinner.setAdapter(purposeAdapter);

			purposeSpinner.setOnItemSelectedListener(new LoanProductSelectListener(this));

		}

		loanTypeSpinner = (Spinner) findViewById(R.id.jenisPinjamanSpinner);
		// The loan type is chosen by code from loanTag in onResult, so the user cannot change it.
		loanTypeSpinner.setEnabled(false);

		cif = getIntent().getStringExtra("cif");
		gender = getIntent().getStringExtra("jenisKelamin");

		nameInput = (EditText) findViewById(R.id.namaNasabahLoanInput);

		birthDate = getIntent().getStringExtra("birthDate");

		nameInput.setText(getIntent().getStringExtra("nama"));

		idNumberInput = (EditText) findViewById(R.id.nomorKTPLoanInput);

		idNumberInput.setText(getIntent().getStringExtra("nomorId"));

		salaryInput = (EditText) findViewById(R.id.gajiLoanInput);
		// The watcher regroups digits as the user types, which is why onClick strips separators
		// before parsing.
		salaryInput.addTextChangedListener(new ThousandsSeparatorTextWatcher(salaryInput));

		addressInput = (EditText) findViewById(R.id.alamatLoanInput);
		addressInput.setText(getIntent().getStringExtra("alamat"));

		motherNameInput = (EditText) findViewById(R.id.namaGadisIbuLoanInput);
		motherNameInput.setText(getIntent().getStringExtra("motherName"));

		phoneInput = (EditText) findViewById(R.id.nomorHandphoneLoanInput);
		phoneInput.setText(getIntent().getStringExtra("nomorHp"));

		npwpInput = (EditText) findViewById(R.id.npwpLoanInput);
		npwpInput.setText(getIntent().getStringExtra("npwp"));

		livingCostInput = (EditText) findViewById(R.id.biayaHidupLoanInput);
		livingCostInput.addTextChangedListener(new ThousandsSeparatorTextWatcher(livingCostInput));

		birthPlaceInput = (EditText) findViewById(R.id.tempatLahirLoanInput);
		birthPlaceInput.setText(getIntent().getStringExtra("birthPlace"));

		otherIncomeInput = (EditText) findViewById(R.id.lainLoanInput);
		otherIncomeInput.addTextChangedListener(new ThousandsSeparatorTextWatcher(otherIncomeInput));

		citySpinner = (Spinner) findViewById(R.id.kotaSpinner);
		branchSpinner = (Spinner) findViewById(R.id.cabangSpinner);

		genderInput = (EditText) findViewById(R.id.genderInput);

		genderInput.setText(getIntent().getStringExtra("strJenisKelamin"));

		submitButton = (Button) findViewById(R.id.lanjutLoanButton);
		submitButton.setOnClickListener(this);

		backButton = (ImageView) findViewById(R.id.backButton);
		backButton.setOnClickListener(this);

		birthDateView = (TextView) findViewById(R.id.birthDateView);
		birthDateView.setOnClickListener(this);

		nextButton = (Button) findViewById(R.id.nextButton);
		nextButton.setOnClickListener(this);

		// The session's config supplies the account number for the loan-type request and is
		// forwarded whole as the "portfolio" extra.
		portfolio = SessionState.instance.config;

		JSONObject json = new JSONObject();
		StringBuilder builder = new StringBuilder();
		try {

			json.put("accountNumber", portfolio.accountNumber);
			String deviceId = AppUtils.getDeviceSignature(this);
			// The state is set before the request is sent so the reply is dispatched as the
			// loan-type list.
			requestState = "L";

			builder.append("https://portal.lender.example/ib/rest/");
			builder.append("loan/getLosType");
			List<NameValuePair> urlParameters = new ArrayList<NameValuePair>();
			urlParameters.add(new BasicNameValuePair("customerId", String.valueOf(userId)));
			urlParameters.add(new BasicNameValuePair("sessionId", sessionName));
			urlParameters.add(new BasicNameValuePair("deviceId", deviceId));
			urlParameters.add(new BasicNameValuePair("json", json.toString()));
			UrlEncodedFormEntity paramEntity = new UrlEncodedFormEntity(urlParameters);

			new HttpPostTask(this, this).execute(builder.toString(), 2, paramEntity);
			String requestText = builder.toString() + "=======" + urlParameters.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// The adapters are bound to these lists, so the response handlers fill them in place and
		// call notifyDataSetChanged.
		loanTypes = new ArrayList<ProductRecord>();
		loanTypeNames = new ArrayList<String>();
		loanTypeAdapter = new ArrayAdapter<String>(PengajuanLoanDataActivity.this, R.layout.spinnerlist, loanTypeNames);
		loanTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		loanTypeSpinner.setAdapter(loanTypeAdapter);

		cityList = new ArrayList<CityItem>();
		cityNames = new ArrayList<String>();
		cityAdapter = new ArrayAdapter<String>(PengajuanLoanDataActivity.this, R.layout.spinnerlist, cityNames);
		cityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		citySpinner.setAdapter(cityAdapter);

		citySpinner.setOnItemSelectedListener(new LoanSpinnerSelectListener(this));

		// The "birthDate" extra is expected as yyyyMMdd; for example, "19900115" parses to 15
		// January 1990 and is then shown by updateDateLabel as "1990-01-15".
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		try {
			birthDateValue = sdf.parse(birthDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		calendar.setTime(birthDateValue);

		updateDateLabel(birthDateView, calendar);

	}

	/**
	 * Writes the calendar's date into the label as yyyy-MM-dd, formatted with the app's locale
	 * from AppUtils.getLocale.
	 */
	public final void updateDateLabel(TextView label, Calendar calendar) {
		DateFormat df = DateUtils.createFormatter("yyyy-MM-dd", AppUtils.getLocale(this));
		label.setText(df.format(calendar.getTime()));
	}

	/**
	 * The first result is the raw reply text. It is dispatched by requestState only when
	 * handleErrorResponseSkipCheck returns true. Each branch matches the state set just before its
	 * request: "L" loan types, "K" cities, "C" branches, "B" needs, "R" discount.
	 */
	@Override
	public void onResult(Object... results) {
		String json = (String) results[0];

		if (AppUtils.handleErrorResponseSkipCheck(json, this)) {
			if (requestState == "L") {
				try {
					// The city request is sent before the loan-type reply is parsed, which moves
					// requestState to "K" at once; the parsing below works only on the local json.
					requestCityList();

					JSONArray objects = new JSONArray(json);

					String countText = "d " + objects.length();
					for (int i = 0; i < objects.length(); i++) {
						ProductRecord record = new ProductRecord();

						record.productName = objects.getJSONObject(i).optString("productName");
						record.id = objects.getJSONObject(i).optString("id");
						record.productCode = objects.getJSONObject(i).optString("productCode");
						record.rate = objects.getJSONObject(i).optString("rate");

						loanTypes.add(record);
						loanTypeNames.add(objects.getJSONObject(i).optString("productName"));
					}

					loanTypeAdapter.notifyDataSetChanged();

				} catch (JSONException e) {
					e.printStackTrace();
				}

				// "LN.KPR.10" takes the first loan type and "LN.KMG.MERDEKA" the second, so the
				// reply needs one or two entries respectively. The spinner selection and the three
				// stored fields come from the same index.
				if (loanTag.equals("LN.KPR.10")) {
					loanTypeSpinner.setSelection(0);
					loanType = loanTypes.get(0).productName;
					loanProductCode = loanTypes.get(0).productCode;
					rate = loanTypes.get(0).rate;
					employerInput.getText().toString();
				} else if (loanTag.equals("LN.KMG.MERDEKA")) {
					loanTypeSpinner.setSelection(1);
					loanType = loanTypes.get(1).productName;
					loanProductCode = loanTypes.get(1).productCode;
					rate = loanTypes.get(1).rate;

				}

			} else if (requestState == "K") {
				// Each city adds a code/description record and its description to the spinner
				// list; the same indexes line up.
				cityJson = json;

				try {
					JSONArray objects = new JSONArray(cityJson);

					for (int i = 0; i < objects.length(); i++) {
						CityItem record = new CityItem();

						record.code = objects.getJSONObject(i).optString("code");
						record.description = objects.getJSONObject(i).optString("desc");

						cityList.add(record);
						cityNames.add(objects.getJSONObject(i).optString("desc"));
					}

					cityAdapter.notifyDataSetChanged();
					// Branches are loaded at once for the first city's code, which moves the state
					// to "C". If the list is empty, getJSONObject(0) throws JSONException, which
					// is caught, so no branch request is sent.
					requestBranchList(objects.getJSONObject(0).optString("code"));

				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (requestState == "C") {

				// Each branch reply builds new lists, a new adapter and a new listener, so earlier
				// branches are replaced rather than added to.
				branchJson = json;

				branchList = new ArrayList<BranchItem2>();
				branchNames = new ArrayList<String>();
				branchAdapter = new ArrayAdapter<String>(PengajuanLoanDataActivity.this, R.layout.spinnerlist, branchNames);
				branchAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				branchSpinner.setAdapter(branchAdapter);

				branchSpinner.setOnItemSelectedListener(new LoanCitySelectListener(PengajuanLoanDataActivity.this));

				try {
					JSONArray objects = new JSONArray(branchJson);

					for (int i = 0; i < objects.length(); i++) {
						BranchItem2 record = new BranchItem2();

						record.code = objects.getJSONObject(i).optString("code");
						record.description = objects.getJSONObject(i).optString("desc");

						branchList.add(record);
						branchNames.add(objects.getJSONObject(i).optString("desc"));
					}

					branchAdapter.notifyDataSetChanged();

				} catch (JSONException e) {
					e.printStackTrace();
				}

				// Under "LN.KMG.MERDEKA" every branch reply is followed by the needs request, with
				// state "B".
				if (loanTag.equals("LN.KMG.MERDEKA")) {
					requestState = "B";
					StringBuilder builder = new StringBuilder();
					try {

						String deviceId = AppUtils.getDeviceSignature(this);

						builder.append("https://portal.lender.example/ib/rest/");
						builder.append("loan/getJenisKebutuhanPinjaman");
						List<NameValuePair> urlParameters = new ArrayList<NameValuePair>();
						urlParameters.add(new BasicNameValuePair("customerId", String.valueOf(userId)));
						urlParameters.add(new BasicNameValuePair("sessionId", sessionName));
						urlParameters.add(new BasicNameValuePair("deviceId", deviceId));
						UrlEncodedFormEntity paramEntity = new UrlEncodedFormEntity(urlParameters);

						new HttpPostTask(this, this).execute(builder.toString(), 2, paramEntity);
						String requestText = builder.toString() + "=======" + urlParameters.toString();
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}

			} else if (requestState == "B") {
				// Empties the names shown by the needs spinner before the reply refills them.
				purposeAdapter.clear();

				try {

					JSONArray objects = new JSONArray(json);

					for (int i = 0; i < objects.length(); i++) {
						ProductItem record = new ProductItem();

						record.productCode = objects.getJSONObject(i).optString("id");
						record.productCode = objects.getJSONObject(i).optString("productCode");
						record.productName = objects.getJSONObject(i).optString("productName");
						record.productType = objects.getJSONObject(i).optString("productType");
						record.description = objects.getJSONObject(i).optString("description");

						purposeList.add(record);
						purposeNames.add(objects.getJSONObject(i).optString("productName"));
						System.out.println(i + " " + purposeNames);

					}

					purposeAdapter.notifyDataSetChanged();

				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (requestState == "R") {

				// The "R" reply is an object whose "discount" and "jangkaWaktuMax" values are
				// forwarded. If parsing fails, the fields keep their earlier values (null on the
				// first attempt), and the next screen still opens.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				try {
					JSONObject jo = new JSONObject(json);
					discount = jo.getString("discount");
					maxTerm = jo.getString("jangkaWaktuMax");

				} catch (JSONException e) {
					e.printStackTrace();
				}

				System.out.println(discount + maxTerm);

				// Every collected value goes out as an extra. The birth date is taken from
				// calendar rather than from the original extra, so a date picked in the dialog
				// takes priority. The employer name is sent only for "LN.KPR.10", and the purpose
				// only for "LN.KMG.MERDEKA".
				Intent intent = new Intent(PengajuanLoanDataActivity.this, PengajuanLoanInputDataActivity.class);
				intent.putExtra("tag", loanTag);
				intent.putExtra("portfolio", portfolio);
				intent.putExtra("cif", cif);
				AppHelper.putFieldExtra(nameInput, intent, "nama");
				AppHelper.putFieldExtra(idNumberInput, intent, "noKtp");
				AppHelper.putFieldExtra(salaryInput, intent, "gaji");
				AppHelper.putFieldExtra(addressInput, intent, "alamat");
				AppHelper.putFieldExtra(motherNameInput, intent, "namaIbu");
				if (loanTag.equals("LN.KPR.10")) {
					intent.putExtra("namaInstansi", employerInput.getText().toString());
				} else if (loanTag.equals("LN.KMG.MERDEKA")) {
					intent.putExtra("tujuanPenggunaan", usagePurpose);
				}
				AppHelper.putFieldExtra(phoneInput, intent, "noTelp");
				intent.putExtra("tglLahir", sdf.format(calendar.getTime()));
				AppHelper.putFieldExtra(npwpInput, intent, "npwp");
				AppHelper.putFieldExtra(livingCostInput, intent, "biayaHidup");
				intent.putExtra("jenisKelamin", gender);
				AppHelper.putFieldExtra(genderInput, intent, "strJenisKelamin");
				AppHelper.putFieldExtra(birthPlaceInput, intent, "tempatLahir");
				AppHelper.putFieldExtra(otherIncomeInput, intent, "pendapatanLain");
				intent.putExtra("potongan", discount);
				intent.putExtra("jangkaWaktu", maxTerm);
				intent.putExtra("loanType", loanType);
				intent.putExtra("loanProductCode", loanProductCode);
				intent.putExtra("rate", rate);
				intent.putExtra("cityCode", cityCode);
				intent.putExtra("cityDesc", cityDesc);
				intent.putExtra("branchCode", branchCode);
				intent.putExtra("branchDesc", branchDesc);
				// Request code 0 identifies this launch.
				startActivityForResult(intent, 0);

			}
		}
	}

	/**
	 * Sets state "C" and posts the city code; the reply rebuilds the branch spinner in onResult
	 * and, for "LN.KMG.MERDEKA", triggers the needs request.
	 */
	public final void requestBranchList(String code) {
		requestState = "C";
		StringBuilder builder = new StringBuilder();
		try {

			String deviceId = AppUtils.getDeviceSignature(this);

			builder.append("https://portal.lender.example/ib/rest/");
			builder.append("loan/getBranchList");
			List<NameValuePair> urlParameters = new ArrayList<NameValuePair>();
			urlParameters.add(new BasicNameValuePair("customerId", String.valueOf(userId)));
			urlParameters.add(new BasicNameValuePair("sessionId", sessionName));
			urlParameters.add(new BasicNameValuePair("deviceId", deviceId));
			urlParameters.add(new BasicNameValuePair("cityCode", code));
			UrlEncodedFormEntity paramEntity = new UrlEncodedFormEntity(urlParameters);

			new HttpPostTask(this, this).execute(builder.toString(), 2, paramEntity);
			String requestText = builder.toString() + "=======" + urlParameters.toString();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Closes this screen.
	 */
	@Override
	public void onBackPressed() {
		finish();

		super.onBackPressed();
	}

	/**
	 * Only id 0 is handled, and it gives a date picker capped at the current time so a future
	 * birth date cannot be chosen; any other id returns null. Because showDialog reuses a dialog
	 * once it has been created, later openings show the dialog's own last date rather than
	 * rereading the picked fields.
	 */
	@Override
	public Dialog onCreateDialog(int id) {
		switch (id) {
		case 0:
			DatePickerDialog dpd = new DatePickerDialog(this, dateSetListener, pickedYear, pickedMonth, pickedDay);

			dpd.getDatePicker().setMaxDate(new Date().getTime());
			return dpd;
		}
		return null;
	}

	/**
	 * Sets state "K" and posts the session identifiers; the reply fills the city spinner and then
	 * requests branches for the first city.
	 */
	public final void requestCityList() {
		requestState = "K";
		StringBuilder builder = new StringBuilder();
		try {

			String deviceId = AppUtils.getDeviceSignature(this);

			builder.append("https://portal.lender.example/ib/rest/");
			builder.append("loan/getCityList");
			List<NameValuePair> urlParameters = new ArrayList<NameValuePair>();
			urlParameters.add(new BasicNameValuePair("customerId", String.valueOf(userId)));
			urlParameters.add(new BasicNameValuePair("sessionId", sessionName));
			urlParameters.add(new BasicNameValuePair("deviceId", deviceId));
			UrlEncodedFormEntity paramEntity = new UrlEncodedFormEntity(urlParameters);

			new HttpPostTask(this, this).execute(builder.toString(), 2, paramEntity);
			String requestText = builder.toString() + "=======" + urlParameters.toString();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

	}

}
