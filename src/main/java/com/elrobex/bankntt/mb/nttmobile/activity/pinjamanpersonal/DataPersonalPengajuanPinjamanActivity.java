/*
 * Collects a customer's personal data for a loan application and turns it into a JSON payload for
 * the loan calculation screen. Identity fields arrive as intent extras and are shown read-only.
 * Address, income and e-mail are typed in. One activity fires a chain of HTTP requests: loan
 * types, then provinces, then cities, then sub-districts, and on submit a discount lookup. Every
 * response comes back through the single onResult callback, which picks its branch from the shared
 * requestType field, so each request must set that field before it is sent. The discount response
 * triggers building the payload and starting HitungPinjamanActivity.
 */
package com.elrobex.bankntt.mb.nttmobile.activity.pinjamanpersonal;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;


import app.util.AppHelper;
import app.loan.ui.personal.CitySelectListener;
import app.loan.ui.personal.KabupatenHintClickListener;
import app.loan.ui.personal.KecamatanHintClickListener;
import app.loan.ui.personal.KecamatanSelectListener;
import app.loan.ui.personal.ProvinceSelectListener;
import app.loan.ui.personal.SlashFormatTextWatcher;
import app.model.Portfolio;
import app.model.PeriodRecord;
import app.model.ProductRecord;
import app.model.ProvinceRecord;
import app.model.ReceiptRecord;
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
 * Screen that serves as both the click handler for its own buttons and the callback for every
 * HttpPostTask it starts. Many fields are public so that the spinner and hint listeners
 * constructed with this activity can read and write the selection state.
 */
public class DataPersonalPengajuanPinjamanActivity extends SessionGuardActivity
        implements View.OnClickListener, TaskCallback<Object> {

    public EditText nameInput;
    public EditText idNumberInput;
    public EditText addressInput;
    public EditText motherNameInput;
    public EditText phoneInput;
    public EditText npwpInput;
    public EditText otherIncomeInput;
    public EditText birthPlaceInput;
    public EditText incomeInput;
    public EditText genderInput;
    public EditText institutionInput;
    public EditText emailInput;
    public EditText villageInput;
    public EditText postalCodeInput;
    public EditText rtRwInput;
    public Spinner loanTypeSpinner;
    public TextView birthDateView;

    /**
     * Tag of the request in flight: "L" loan types, "LP" provinces, "K" cities, "C" sub-districts,
     * "R" discount. onResult compares it with == against string literals; every assignment in this
     * class uses literals, which Java interns, so the same constant object matches.
     */
    public String requestType;
    public String provinceCode;
    public String provinceName;
    public String cityCode;
    public String cityName;
    /**
     * Starts empty and is set to "buildKota" when the city list is built; onClick refuses to
     * submit while it holds that value. This class never assigns another value, so any change
     * comes from outside, through the public field.
     */
    public String cityState = "";
    public String subDistrictCode;
    public String subDistrictName;
    /**
     * Same gate as cityState for the sub-district list: set to "buildKec" when sub-districts load,
     * and submission is blocked while it keeps that value.
     */
    public String subDistrictState = "";
    public String incomeValue;
    public String discount;
    public String maxTerm;
    public String loanType;
    public String loanProductCode;
    public String loanRate;
    public String cif;
    public String genderCode;
    public String purpose;
    public String loanTag;
    public String selectedCode;

    /**
     * Raw birth date extra in yyyyMMdd form, for example "19900115", which onCreate parses into
     * birthDateValue and the calendar c.
     */
    public String birthDate;
    public String cityResponse;
    public String subDistrictResponse;
    public Date birthDateValue;

    /**
     * Each record list is paired with a names list that feeds a spinner adapter. Both lists are
     * appended in the same loop, so spinner position i always refers to record i.
     */
    public ArrayList<ProvinceRecord> provinceList;
    public ArrayList<PeriodRecord> subDistrictList;
    public ArrayList<ProductRecord> productList;
    public ArrayList<ReceiptRecord> cityList;
    public ArrayList<String> productNames;
    public ArrayList<String> provinceNames;
    public ArrayList<String> cityNames;
    public ArrayList<String> subDistrictNames;

    public Spinner provinceSpinner;
    public Spinner citySpinner;
    public Spinner subDistrictSpinner;

    public LinearLayout cityLayout;
    public LinearLayout subDistrictLayout;

    public ArrayAdapter<String> provinceAdapter;
    public ArrayAdapter<String> productAdapter;
    public ArrayAdapter<String> cityAdapter;
    public ArrayAdapter<String> subDistrictAdapter;

    public Portfolio portfolio;
    public ProvinceRecord selectedProvince;
    public ReceiptRecord selectedCity;
    public PeriodRecord selectedSubDistrict;

    /**
     * Shared birth-date calendar, first set from the intent's birth date and then overwritten by
     * the date picker. The "tglLahir" payload value is read from it at submit time.
     */
    public Calendar c = Calendar.getInstance();
    /**
     * Last date chosen in the picker, with month zero-based as DatePicker reports it;
     * onCreateDialog opens the picker at these values.
     */
    public int year;
    public int month;
    public int day;

    public Button submitButton;
    public ImageView backButton;

    /**
     * Payload built in the "R" branch of onResult and passed on as the "obj1" string extra.
     */
    public JSONObject json;
    public EditText extraInput;

    static final int DATE_DIALOG_ID = 0;
    /**
     * Stores the picked date both in the year, month and day fields, so a reopened dialog starts
     * there, and in the calendar c, so the label and the submitted date follow the choice.
     */
    public DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month,
                              int day) {
            DataPersonalPengajuanPinjamanActivity.this.year = year;
            DataPersonalPengajuanPinjamanActivity.this.month = month;
            DataPersonalPengajuanPinjamanActivity.this.day = day;
            c.set(Calendar.YEAR, year);
            c.set(Calendar.MONTH, month);
            c.set(Calendar.DAY_OF_MONTH, day);
            updateDateLabel(birthDateView, c);

        }
    };

    @Override
    public void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        setContentView(2131558450);
        // Default purpose sent as "tujuanPenggunaan" only when the loan tag is LN.KMG.MERDEKA.
        purpose = "Modal Usaha";
        final TextView gender = (TextView) findViewById(2131363035);
        final TextView kecamatan = (TextView) findViewById(2131363090);
        final TextView kabupaten = (TextView) findViewById(2131363087);
        final Spinner purpuse = (Spinner) findViewById(2131362368);
        LinearLayout cekpurpuse = (LinearLayout) findViewById(2131362903);

        provinceSpinner = findViewById(2131362909);
        citySpinner = findViewById(2131362905);
        cityLayout = findViewById(2131362279);
        subDistrictLayout = findViewById(2131362280);

        subDistrictSpinner = findViewById(2131362906);
        institutionInput = findViewById(2131362138);

        // Loan tag from the caller; it chooses which product index is preselected after the loan
        // types load and which extra fields go into the payload.
        loanTag = getIntent().getStringExtra("tag");
        loanTypeSpinner = findViewById(2131362904);
        // Disabled so the user cannot change the product; the selection is set from loanTag in
        // onResult.
        loanTypeSpinner.setEnabled(false);

        cif = getIntent().getStringExtra("cif");

        getIntent().getStringExtra("kodeCabang");
        genderCode = getIntent().getStringExtra("jenisKelamin");

        nameInput = findViewById(2131362147);
        birthDate = getIntent().getStringExtra("birthDate");
        // Identity fields are filled from intent extras and disabled, so the empty-field checks in
        // onClick fail only when the caller passed no value.
        nameInput.setText(getIntent().getStringExtra("nama"));
        nameInput.setEnabled(false);

        idNumberInput = findViewById(2131362150);
        idNumberInput.setEnabled(false);
        idNumberInput.setText(getIntent().getStringExtra("nomorId"));

        extraInput = findViewById(2131362136);
        // Amount fields get a thousands-separator watcher; normalizeAmount later removes the
        // separators before the value is sent.
        extraInput.addTextChangedListener(new ThousandsSeparatorTextWatcher(extraInput));
        LinearLayout cekSave = (LinearLayout) findViewById(2131361912);
        LinearLayout cekPeralatan = (LinearLayout) findViewById(2131361911);

        addressInput = findViewById(2131362128);
        addressInput.setText(getIntent().getStringExtra("alamat"));
        addressInput.setEnabled(false);

        motherNameInput = findViewById(2131362148);
        motherNameInput.setText(getIntent().getStringExtra("motherName"));
        motherNameInput.setEnabled(false);

        phoneInput = findViewById(2131362151);
        phoneInput.setText(getIntent().getStringExtra("nomorHp"));
        phoneInput.setEnabled(false);

        npwpInput = findViewById(2131362155);
        npwpInput.setText(getIntent().getStringExtra("npwp"));
        npwpInput.setEnabled(false);

        otherIncomeInput = findViewById(2131362129);
        otherIncomeInput.addTextChangedListener(new ThousandsSeparatorTextWatcher(otherIncomeInput));

        birthPlaceInput = findViewById(2131362168);
        birthPlaceInput.setEnabled(false);
        birthPlaceInput.setText(getIntent().getStringExtra("birthPlace"));

        incomeInput = findViewById(2131362158);
        incomeInput.addTextChangedListener(new ThousandsSeparatorTextWatcher(incomeInput));

        Spinner spinner_side = (Spinner) findViewById(2131362908);
        Spinner spinner_env = (Spinner) findViewById(2131362907);

        genderInput = findViewById(2131362140);
        genderInput.setText(getIntent().getStringExtra("strJenisKelamin"));
        genderInput.setEnabled(false);

        rtRwInput = findViewById(2131362193);
        // The RT/RW field gets a watcher constructed with this activity, which formats the input
        // with a slash.
        rtRwInput.addTextChangedListener(new SlashFormatTextWatcher(this));

        villageInput = findViewById(2131362143);
        postalCodeInput = findViewById(2131362145);

        emailInput = findViewById(2131362131);

        submitButton = (Button) findViewById(2131361953);
        submitButton.setOnClickListener(this);

        backButton = (ImageView) findViewById(2131361899);
        backButton.setOnClickListener(this);

        birthDateView = (TextView) findViewById(2131361917);
        birthDateView.setEnabled(false);

        // Session portfolio; its account number goes into the first request, and the object itself
        // is forwarded to the next screen.
        portfolio = SessionState.instance.config;

        // First request of the chain: loan types for this account. Its response is parsed in the
        // "L" branch of onResult, and that branch also starts the province request.
        JSONObject json1 = new JSONObject();
        StringBuilder stringBuilder = new StringBuilder();
        try {
            json1.put("accountNumber", portfolio.accountNumber);
            String deviceSignature = AppUtils.getDeviceSignature(this);
            // requestType must be set before execute so that onResult routes this response to the
            // loan-type branch.
            requestType = "L";
            String esbUrl = "https://mobile.lender.example/ib/rest/";
            String serviceCode = "loan/getLosType";
            stringBuilder.append(esbUrl).append(serviceCode);
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            // Customer id and session name come from the session-guarding base class and identify
            // the session on the server.
            nameValuePairs.add(new BasicNameValuePair("customerId", String.valueOf(userId)));
            nameValuePairs.add(new BasicNameValuePair("sessionId", sessionName));
            nameValuePairs.add(new BasicNameValuePair("deviceId", deviceSignature));
            nameValuePairs.add(new BasicNameValuePair("json", json1.toString()));
            UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(nameValuePairs);
            String serviceUrl = stringBuilder.toString();
            // The task is given this activity as the callback, so the response arrives in
            // onResult.
            new HttpPostTask(this, this).execute(serviceUrl, 2, formEntity);
            String service = stringBuilder.toString() + "=======" + nameValuePairs.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // The lists and adapters are created empty here and filled when their responses arrive;
        // notifyDataSetChanged in onResult refreshes the spinners.
        provinceList = new ArrayList<ProvinceRecord>();
        provinceNames = new ArrayList<String>();
        provinceAdapter = new ArrayAdapter<>(this, 2131558568, provinceNames);
        provinceAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        provinceSpinner.setAdapter(provinceAdapter);
        provinceSpinner.setOnItemSelectedListener(new ProvinceSelectListener(this));

        productList = new ArrayList<ProductRecord>();
        productNames = new ArrayList<String>();
        productAdapter = new ArrayAdapter<String>(this, 2131558568, productNames);
        productAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        loanTypeSpinner.setAdapter(productAdapter);


        // Parses the yyyyMMdd extra, so "19900115" becomes 15 January 1990 and updateDateLabel
        // shows "1990-01-15".
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        try {
            birthDateValue = sdf.parse(birthDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        c.setTime(birthDateValue);
        updateDateLabel(birthDateView, c);

        // Informational dialog shown once when the screen opens, asking the customer to contact
        // customer service if the prefilled data is wrong.
        new AlertDialog.Builder(this).setTitle(getString(2131951936))
                .setMessage("Kepada Nasabah agar menghubungi customer service di kantor Mitra Dana terdekat apabila terdapat ketidaksesuaian data nasabah")
                .setPositiveButton(getString(2131951656), null).show();

    }

    /**
     * Formats the calendar's date as yyyy-MM-dd using the app's locale and writes it into the
     * given view; called at startup and after each picker change.
     */
    public final void updateDateLabel(TextView dateView, Calendar cal) {
        DateFormat formatter = DateUtils.createFormatter("yyyy-MM-dd", AppUtils.getLocale(this));
        dateView.setText(formatter.format(cal.getTime()));
    }

    // The response is handled according to the request that was sent last.
    @Override
    public void onResult(Object... resultObject) {
        // The first result element is the response body as a string;
        // AppUtils.handleErrorResponseSkipCheck decides whether it is processed, and only one
        // branch of the chain below runs per call.
        String result = (String) resultObject[0];
        System.out.println("RESULT Data Personal "+result);
        if (AppUtils.handleErrorResponseSkipCheck(result, this)) {

            // Loan-type response. requestType is switched to "LP" and the province request is sent
            // before this response is parsed, so the next call to onResult is read as provinces.
            if (requestType == "L") {
                requestType = "LP";

                StringBuilder stringBuilder = new StringBuilder();
                try {
                    String esbUrl = "https://mobile.lender.example/ib/rest/";

                    // The province request carries only the customer id.
                    String serviceCode = "loan/getProvinceLoanPost";
                    stringBuilder.append(esbUrl).append(serviceCode);

                    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("customerId", String.valueOf(userId)));

                    UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(
                            nameValuePairs);

                    String serviceUrl = stringBuilder.toString();
                    new HttpPostTask(this, this).execute(serviceUrl, 2, formEntity);
                    System.out.println("REQ getProvinceLoanPost " + stringBuilder.toString() + nameValuePairs.toString());
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                // Product keys are read with optString, so a missing key gives an empty string
                // instead of aborting the loop.
                try {
                    JSONArray jsonArray = new JSONArray(result);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        ProductRecord productRecord = new ProductRecord();
                        productRecord.productName = (jsonArray.getJSONObject(i).optString("productName"));
                        productRecord.id = (jsonArray.getJSONObject(i).optString("id"));
                        productRecord.productCode = (jsonArray.getJSONObject(i).optString("productCode"));
                        productRecord.rate = (jsonArray.getJSONObject(i).optString("rate"));

                        productList.add(productRecord);
                        productNames.add(jsonArray.getJSONObject(i).optString("productName"));
                    }

                    productAdapter.notifyDataSetChanged();

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Maps the loan tag to a fixed product position: LN.KONSUMSI.FLAT to index 2,
                // LN.KMG.MERDEKA to 0, and LN.KK.DL.FLAT (case-insensitive) to 1. These indices
                // assume the server returns products in a fixed order with at least three entries
                // for the first case. Any other tag leaves loanType, loanProductCode and loanRate
                // unset.
                if (loanTag.equals("LN.KONSUMSI.FLAT")) {
                    loanTypeSpinner.setSelection(2);
                    loanType = productList.get(2).productName;
                    loanProductCode = productList.get(2).productCode;
                    loanRate = productList.get(2).rate;
                    String alatBerat = institutionInput.getText().toString();
                } else if (loanTag.equals("LN.KMG.MERDEKA")) {
                    loanTypeSpinner.setSelection(0);
                    loanType = productList.get(0).productName;
                    loanProductCode = productList.get(0).productCode;
                    loanRate = productList.get(0).rate;
                } else if (loanTag.equalsIgnoreCase("LN.KK.DL.FLAT"))  {
                    loanTypeSpinner.setSelection(1);
                    loanType = productList.get(1).productName;
                    loanProductCode = productList.get(1).productCode;
                    loanRate = productList.get(1).rate;
                }
            } else if (requestType == "LP") {
                // Province response. getLong and getString throw on a missing key, so one bad
                // entry stops the loop and skips loading cities, since both sit in the same try.
                try {
                    JSONArray jsonArray = new JSONArray(result);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        ProvinceRecord province = new ProvinceRecord();
                        province.id = (jsonArray.getJSONObject(i).getLong("id"));
                        province.provinceName = (jsonArray.getJSONObject(i).getString("provinceName"));
                        province.provinceId = (jsonArray.getJSONObject(i).getLong("provinceId"));

                        provinceList.add(province);
                        provinceNames.add(jsonArray.getJSONObject(i).getString("provinceName"));
                    }
                    provinceAdapter.notifyDataSetChanged();

                    // Cities are requested for the third province in the response (index 2) by its
                    // provinceId, without waiting for a user selection; this needs at least three
                    // provinces.
                    loadCities(String.valueOf(jsonArray.getJSONObject(2).optLong("provinceId")));

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else if (requestType == "K") {
                // City response; the adapter and listeners are rebuilt on every city load, so
                // earlier city lists and selections are dropped.
                cityResponse = result;
                System.out.println(AppHelper.newLogBuilder("daftar kota ").append(cityResponse));
                String inputString = cityResponse;
                // Marks the city list as freshly built, which blocks submission in onClick until
                // the value is changed from outside.
                cityState = "buildKota";
                cityList = new ArrayList<ReceiptRecord>();
                cityNames = new ArrayList<String>();
                cityAdapter = new ArrayAdapter<>(this, 2131558568, cityNames);
                cityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                citySpinner.setAdapter(cityAdapter);
                // The layout click and spinner selection listeners are constructed with this
                // activity so they can use its public fields and the visibility setters.
                cityLayout.setOnClickListener(new KabupatenHintClickListener(this));
                citySpinner.setOnItemSelectedListener(new CitySelectListener(this));

                try {
                    JSONArray jsonArray = new JSONArray(inputString);
                    System.out.println("cek list kab == " + jsonArray.length());
                    for (int i = 0; i < jsonArray.length(); i++) {
                        ReceiptRecord city = new ReceiptRecord();
                        city.id = (jsonArray.getJSONObject(i).getLong("id"));
                        city.label = (jsonArray.getJSONObject(i).optString("cityName"));
                        // ReceiptRecord's startDate and endDate fields carry the city's
                        // mProvinceId and districtId.
                        city.startDate = (jsonArray.getJSONObject(i).getLong("mProvinceId"));
                        city.endDate = (jsonArray.getJSONObject(i).getLong("districtId"));
                        cityList.add(city);
                        cityNames.add(jsonArray.getJSONObject(i).getString("cityName"));
                        System.out.println("cek city == " + cityNames);
                    }
                    cityAdapter.notifyDataSetChanged();
                    // Sub-districts are requested at once for the fourth city (index 3) by its
                    // districtId, together with the provinceCode field; this needs at least four
                    // cities.
                    loadSubDistricts(provinceCode, String.valueOf(jsonArray.getJSONObject(3).optLong("districtId")));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else if (requestType == "C") {
                subDistrictResponse = result;
                System.out.println(AppHelper.newLogBuilder("daftarKec ").append(subDistrictResponse));
                String inputString = subDistrictResponse;
                // Marks the sub-district list as freshly built, which blocks submission until the
                // value is changed from outside.
                subDistrictState = "buildKec";

                subDistrictList = new ArrayList<PeriodRecord>();
                subDistrictNames = new ArrayList<String>();
                subDistrictAdapter = new ArrayAdapter<>(this, 2131558568, subDistrictNames);
                subDistrictAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                subDistrictSpinner.setAdapter(subDistrictAdapter);
                subDistrictLayout.setOnClickListener(new KecamatanHintClickListener(this));
                subDistrictSpinner.setOnItemSelectedListener(new KecamatanSelectListener(this));

                try {
                    JSONArray jsonArray = new JSONArray(inputString);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        PeriodRecord subDistrict = new PeriodRecord();
                        subDistrict.id = (jsonArray.getJSONObject(i).getLong("id"));
                        subDistrict.name = (jsonArray.getJSONObject(i).optString("subDistrictName"));
                        subDistrict.startTime = (jsonArray.getJSONObject(i).getLong("mProvinceId"));
                        // PeriodRecord fields hold the province id, district id and sub-district
                        // id in startTime, endTime and interval, and the postal code in
                        // scheduleNote.
                        subDistrict.endTime = (jsonArray.getJSONObject(i).getLong("mdistrictId"));
                        subDistrict.interval = (jsonArray.getJSONObject(i).getLong("subDistrictId"));
                        subDistrict.scheduleNote = (jsonArray.getJSONObject(i).optString("kodePos"));

                        subDistrictList.add(subDistrict);
                        subDistrictNames.add(jsonArray.getJSONObject(i).getString("subDistrictName"));
                    }
                    subDistrictAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else if (requestType == "R") {
                // Discount response, received after the user submits a valid form; it completes
                // the payload and moves on to the calculation screen.
                SimpleDateFormat dateFormatday = new SimpleDateFormat("yyyy-MM-dd");
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // If either key is missing the exception is caught and discount or maxTerm
                    // keeps its earlier value, which is still written into the payload.
                    discount = jsonObject.getString("discount");
                    maxTerm = jsonObject.getString("jangkaWaktuMax");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                System.out.println(discount + maxTerm);

                // The payload mixes the read-only identity fields, the values chosen in onResult
                // (product, rate, region codes and names) and the typed address and e-mail fields.
                json = new JSONObject();
                try {
                    json.put("tag", loanTag);
                    json.put("cif", cif);
                    json.put("nama", nameInput.getText().toString());
                    json.put("noKtp", idNumberInput.getText().toString());
                    json.put("alamat", addressInput.getText().toString());
                    json.put("namaIbu", motherNameInput.getText().toString());
                    // Institution name is sent only for LN.KPR.10 and the purpose only for
                    // LN.KMG.MERDEKA; other tags get neither key.
                    if (loanTag.equals("LN.KPR.10")) {
                        json.put("namaInstansi", institutionInput.getText().toString());
                    } else if (loanTag.equals("LN.KMG.MERDEKA")) {
                        json.put("tujuanPenggunaan", purpose);
                    }
                    json.put("noTelp", phoneInput.getText().toString());
                    // Birth date comes from calendar c, so it reflects a picker change if one was
                    // made, formatted yyyy-MM-dd.
                    json.put("tglLahir", dateFormatday.format(c.getTime()));
                    json.put("npwp", npwpInput.getText().toString());
                    json.put("jenisKelamin", genderCode);
                    json.put("strJenisKelamin", genderInput.getText().toString());
                    json.put("tempatLahir", birthPlaceInput.getText().toString());
                    json.put("potongan", discount);
                    json.put("jangkaWaktu", maxTerm);
                    json.put("loanType", loanType);
                    json.put("loanProductCode", loanProductCode);
                    json.put("rate", loanRate);
                    json.put("provCode", provinceCode);
                    json.put("provname", provinceName);
                    json.put("cityCode", cityCode);
                    json.put("cityName", cityName);
                    json.put("kecCode", subDistrictCode);
                    json.put("kecName", subDistrictName);
                    json.put("kelurahan", villageInput.getText().toString());
                    json.put("rtrw", rtRwInput.getText().toString());
                    json.put("kodepos", postalCodeInput.getText().toString());
                    json.put("email", emailInput.getText().toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                System.out.println(AppHelper.newLogBuilder("ISI obj1 intent ").append(json.length()));
                // Hands the session portfolio and the payload as a JSON string to
                // HitungPinjamanActivity.
                Intent intent = new Intent(DataPersonalPengajuanPinjamanActivity.this, HitungPinjamanActivity.class);
                intent.putExtra("portfolio", portfolio);
                intent.putExtra("obj1", String.valueOf(json));
                // Started for a result with request code 0; this class does not handle that
                // result.
                startActivityForResult(intent, 0);

            }

        }
    }

    /**
     * Requests the sub-districts for a province and city pair; the response is parsed in the "C"
     * branch of onResult. The parameters shadow the fields of the same names.
     */
    public final void loadSubDistricts(String provinceCode, String cityCode) {
        // Setting "C" before sending routes the response to the sub-district branch; a request
        // started after this one overwrites the tag.
        requestType = "C";

        StringBuilder stringBuilder = new StringBuilder();
        try {
            String deviceSignature = AppUtils.getDeviceSignature(this);
            String esbUrl = "https://mobile.lender.example/ib/rest/";

            String serviceCode = "loan/getKecamatanLoanPost";
            stringBuilder.append(esbUrl).append(serviceCode);

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            // Sent as the "provinsi" and "kabkota" form fields.
            nameValuePairs.add(new BasicNameValuePair("provinsi", provinceCode));
            nameValuePairs.add(new BasicNameValuePair("kabkota", cityCode));

            UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(
                    nameValuePairs);

            String serviceUrl = stringBuilder.toString();
            new HttpPostTask(this, this).execute(serviceUrl, 2, formEntity);
            System.out.println("REQ getKecamatanLoanPost " + stringBuilder.toString() + nameValuePairs.toString());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Toggles the sub-district row; INVISIBLE keeps its space in the layout, unlike GONE. It is
     * public so outside listeners can call it.
     */
    public void setSubDistrictLayoutVisible(boolean visible) {
        if (visible == true) {
            subDistrictLayout.setVisibility(View.VISIBLE);
        } else {
            subDistrictLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Requests the cities of a province; the response is parsed in the "K" branch of onResult,
     * which in turn asks for sub-districts.
     */
    public final void loadCities(String provinceId) {
        requestType = "K";

        StringBuilder stringBuilder = new StringBuilder();
        try {
            String deviceSignature = AppUtils.getDeviceSignature(this);
            String esbUrl = "https://mobile.lender.example/ib/rest/";

            String serviceCode = "loan/getKabLoanPost";
            stringBuilder.append(esbUrl).append(serviceCode);

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            // The province id is sent as the "provinsi" form field.
            nameValuePairs.add(new BasicNameValuePair("provinsi", provinceId));

            UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(
                    nameValuePairs);

            String serviceUrl = stringBuilder.toString();
            new HttpPostTask(this, this).execute(serviceUrl, 2, formEntity);
            System.out.println("REQ getKabLoanPost " + stringBuilder.toString() + nameValuePairs.toString());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Toggles the city row between VISIBLE and INVISIBLE, the same way as the sub-district row.
     */
    public void setCityLayoutVisible(boolean visible) {
        if (visible == true) {
            cityLayout.setVisibility(View.VISIBLE);
        } else {
            cityLayout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        // Finishes the activity before handing the back press to the default handling.
        finish();
        super.onBackPressed();
    }

    @Override
    public Dialog onCreateDialog(int id) {
        // Builds the birth-date picker for DATE_DIALOG_ID (0); any other id returns null.
        DatePickerDialog dplg = null;
        switch (id) {
            case 0:
                // create a new DatePickerDialog with values you want to show
                dplg = new DatePickerDialog(DataPersonalPengajuanPinjamanActivity.this,
                        dateSetListener, year, month, day);
                // The maximum date is now, so no birth date in the future can be picked.
                dplg.getDatePicker().setMaxDate(new Date().getTime());
                return dplg;
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        // Both amounts are normalized on every click, back and date clicks included; incomeValue
        // is sent in the discount request.
        String salaryValue = otherIncomeInput.getText().toString();
        salaryValue = normalizeAmount(salaryValue);

        incomeValue = incomeInput.getText().toString();
        incomeValue = normalizeAmount(incomeValue);

        // The back button and the two date views are handled first and return, so they never reach
        // validation.
        if (v.getId() == 2131361899) {
            this.onBackPressed();
            return;
        } else if (v.getId() == 2131362762
                || v.getId() == 2131361917) {
            showDialog(DATE_DIALOG_ID);
            return;
        }

        // Validation runs in a fixed order and only the first failing check shows its alert.
        // E-mail format is checked first only when the field is filled; an empty e-mail is caught
        // near the end.
        if (AppHelper.isFilled(emailInput) && !(Patterns.EMAIL_ADDRESS.matcher(emailInput.getText().toString()).matches())) {
            new AlertDialog.Builder(this)
				.setTitle(getString(2131951936))
					.setMessage("Email tidak valid")
					.setNeutralButton(
                                        getString(2131951666), null).show();
        } else if (AppHelper.isFilled(emailInput) && !(Patterns.EMAIL_ADDRESS.matcher(emailInput.getText().toString()).matches())) {
            new AlertDialog.Builder(this)
				.setTitle("Pesan")
				.setMessage("Format email tidak valid")
				.setNeutralButton("Tutup", null).show();
        } else if (!AppHelper.isFilled(idNumberInput)) {
            new AlertDialog.Builder(this)
				.setTitle(getString(2131951936))
                            .setMessage(getString(2131951845))
					.setNeutralButton(
                                        getString(2131951666), null).show();
        } else if (AppHelper.textLength(idNumberInput) < 16) {
             // Requires at least 16 characters in the ID number; 15 digits, for example, show this
             // alert.
             new AlertDialog.Builder(this)
				 		.setTitle(getString(2131951936))
                            .setMessage(getString(2131951844))
					.setNeutralButton(
                                        getString(2131951666), null).show();
        } else if (!AppHelper.isFilled(nameInput)) {
            new AlertDialog.Builder(this)
				.setTitle(getString(2131951936))
                            .setMessage(getString(2131951841))
					.setNeutralButton(
                                        getString(2131951666), null).show();
        } else if (!AppUtils.isNotBlank(birthDateView.getText().toString())) {
            new AlertDialog.Builder(this)
				.setTitle(getString(2131951936))
                            .setMessage(getString(2131951860))
                    .setNeutralButton(
                                        getString(2131951666), null).show();
        } else if (!AppHelper.isFilled(addressInput)) {
            new AlertDialog.Builder(this)
				.setTitle(getString(2131951936))
                            .setMessage(getString(2131951753))
					.setNeutralButton(
                                        getString(2131951666), null).show();
        } else if (cityState.equalsIgnoreCase("buildKota")) {
            // Blocks submission while the city or sub-district list is still in its freshly built
            // state.
            new AlertDialog.Builder(this)
				.setTitle(getString(2131951936))
					.setMessage("Kabupaten / Kota Tidak Boleh Kosong")
					.setNeutralButton(
                                        getString(2131951666), null).show();
        } else if (subDistrictState.equalsIgnoreCase("buildKec")) {
            new AlertDialog.Builder(this)
				.setTitle(getString(2131951936))
					.setMessage("Kecamatan Tidak Boleh Kosong")
					.setNeutralButton(
                                        getString(2131951666), null).show();
        } else if (!AppHelper.isFilled(villageInput)) {
            new AlertDialog.Builder(this)
				.setTitle(getString(2131951936))
					.setMessage("Kelurahan Tidak Boleh Kosong")
					.setNeutralButton(
                                        getString(2131951666), null).show();
        } else if (!AppHelper.isFilled(rtRwInput)) {
            new AlertDialog.Builder(this)
				.setTitle(getString(2131951936))
					.setMessage("RT / RW Tidak Boleh Kosong")
					.setNeutralButton(
                                        getString(2131951666), null).show();
        } else if (!AppHelper.isFilled(postalCodeInput)) {
            new AlertDialog.Builder(this)
				.setTitle(getString(2131951936))
					.setMessage("Kode Pos Tidak Boleh Kosong")
					.setNeutralButton(
                                        getString(2131951666), null).show();
        } else if (!AppHelper.isFilled(motherNameInput)) {
            new AlertDialog.Builder(this)
				.setTitle(getString(2131951936))
                            .setMessage(getString(2131951840))
					.setNeutralButton(
                                        getString(2131951666), null).show();
        } else if (!AppHelper.isFilled(phoneInput)) {
            new AlertDialog.Builder(this)
				.setTitle(getString(2131951936))
                            .setMessage(getString(2131951850))
					.setNeutralButton(
                                        getString(2131951666), null).show();
        } else if (!AppHelper.isFilled(emailInput)) {
            new AlertDialog.Builder(this)
				.setTitle(getString(2131951936))
					.setMessage("Email Tidak Boleh Kosong")
					.setNeutralButton(
                                        getString(2131951666), null).show();
        } else {
            // All checks passed. Setting "R" before sending routes the discount response to the
            // branch that builds the payload.
            requestType = "R";
            String deviceSignature = AppUtils.getDeviceSignature(this);
            // The product code from the session config is sent as "productCode", separate from the
            // loan product code chosen from loanTag.
            String channelId = SessionState.instance.config.productCode;
            System.out.println("MASUK Pengajuan");
            StringBuilder stringBuilder = new StringBuilder();
            String esbUrl = "https://mobile.lender.example/ib/rest/";

            String serviceCode = "loan/getAnotherIncomeDiscount";
            stringBuilder.append(esbUrl).append(serviceCode);

            UrlEncodedFormEntity formEntity = null;
            try {
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("customerId", String.valueOf(userId)));
                nameValuePairs.add(new BasicNameValuePair("sessionId", sessionName));
                nameValuePairs.add(new BasicNameValuePair("deviceId", deviceSignature));
                // Income is the separator-free value from normalizeAmount, and jenisPinjaman is
                // the product code preselected in the loan-type branch.
                nameValuePairs.add(new BasicNameValuePair("income", incomeValue));
                nameValuePairs.add(new BasicNameValuePair("jenisPinjaman", loanProductCode));
                nameValuePairs.add(new BasicNameValuePair("productCode", channelId));
                formEntity = new UrlEncodedFormEntity(nameValuePairs);

                String service = stringBuilder.toString() + "=======" + nameValuePairs.toString();
                new HttpPostTask(this, this).execute(stringBuilder.toString(), 2, formEntity);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * An empty string and strings of up to three characters come back unchanged; longer ones go
     * through AppUtils.stripSeparators. For example, "750" is returned as is, while "1.500.000" is
     * stripped.
     */
    public String normalizeAmount(String amount) {
        if (amount.isEmpty()) {
            if (amount.equals("0")) {

            } else {

            }
        } else if (amount.length() > 3) {
            amount = AppUtils.stripSeparators(amount);
        }
        return amount;
    }

}
