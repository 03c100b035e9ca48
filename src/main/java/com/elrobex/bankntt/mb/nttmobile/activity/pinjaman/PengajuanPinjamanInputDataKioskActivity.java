/*
 * Collects a kiosk loan applicant's details for one tagged loan product, prefilled from intent
 * extras, and chains several server calls before opening the next application screen. onCreate
 * posts a loan-type request, and the reply to it starts the city-list request. loadBranches
 * fetches the branches for a city code, and for the LN.KMG.MERDEKA tag each branch reply starts a
 * product-list request. Submitting validates the form and posts a discount request; that reply
 * opens PengajuanPinjamanInputDataKiosk1Activity with the form carried as extras. Every reply
 * arrives in onResult, which picks its parser from the shared requestType field, so each request
 * sets that field just before it is sent and requests must not overlap.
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

import app.session.SessionState;
import app.model.BranchItem2;
import app.model.CityItem;
import app.model.Portfolio;
import app.model.ProductItem;
import app.model.ProductRecord;
import app.net.HttpPostTask;
import app.net.TaskCallback;
import app.ui.base.SessionGuardActivity;
import app.loan.ui.spinner.KioskLoanCitySelectListener;
import app.loan.ui.spinner.KioskLoanProductSelectListener;
import app.loan.ui.spinner.KioskLoanSpinnerSelectListener;
import app.util.AppUtils;
import app.util.DateUtils;
import app.util.ThousandsSeparatorTextWatcher;


import java.io.UnsupportedEncodingException;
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
 * Acts both as the click handler for its own views and as the callback for every HttpPostTask it
 * starts, so all four clickable views and all five request kinds go through this one object.
 */
public class PengajuanPinjamanInputDataKioskActivity extends SessionGuardActivity implements View.OnClickListener,
        TaskCallback<Object>
{
    /**
     * Date picked in the dialog, with the month zero-based as DatePicker reports it. These stay
     * zero until onDateSet runs, and onCreateDialog uses them as the picker's starting date.
     */
    public int selectedYear;
    public int selectedMonth;
    public int selectedDay;
    public String cif;

    /**
     * Holds the birth date. onCreate seeds it from the birthDate extra and onDateSet overwrites
     * it. It is formatted both for the on-screen label and for the tglLahir extra.
     */
    public Calendar calendar = Calendar.getInstance();
    public TextView titleText;
    public TextView purposeLabel;
    public TextView incomeLabel;
    public EditText institutionInput;
    public EditText salaryInput;
    public EditText livingCostInput;
    public EditText genderInput;
    public EditText otherIncomeInput;
    /**
     * Product tag from the intent. The code compares it with "LN.KONSUMSI.FLAT", "LN.KMG.MERDEKA"
     * and "LN.KK.DL.FLAT" to choose the title, the visible fields, the loan-type row, which
     * numeric checks apply and which extras are forwarded.
     */
    public String loanTag;

    /**
     * Nothing in this class assigns these four values. The discount reply forwards them as they
     * stand at that moment, so they stay null unless other code sets them.
     */
    public String branchCode;
    public String cityCode;
    public String branchDesc;
    public String cityDesc;
    /**
     * Session configuration. Its accountNumber goes into the loan-type request, and the object
     * itself is passed on as the portfolio extra.
     */
    public Portfolio portfolio;
    public java.util.Date birthDateValue;
    // Which request the next response in onResult belongs to
    public String requestType;
    /**
     * Raw JSON of the latest city and branch replies, kept as received before parsing.
     */
    public String cityJson;
    public String branchJson;
    public String birthDate;
    /**
     * Filled from the discount reply's discount and jangkaWaktuMax keys, then forwarded as
     * potongan and jangkaWaktu.
     */
    public String discount;
    public String maxTerm;
    /**
     * Normalized amount strings, recomputed at the start of every click. The numeric checks parse
     * these, and otherIncome is sent as the discount request's income.
     */
    public String salary;
    public String livingCost;
    public String otherIncome;
    /**
     * Copied from the loan-type row chosen by tag in the L reply. loanProductCode is sent as
     * jenisPinjaman, and all three are forwarded to the next screen.
     */
    public String loanType;
    public String loanProductCode;
    public String rate;
    public String gender;

    public ImageView backIcon;
    public Button submitButton;

    public EditText nameInput;
    public EditText idInput;
    public EditText npwpInput;

    public EditText addressInput;
    public EditText motherNameInput;
    public EditText phoneInput;
    public EditText birthPlaceInput;
    public TextView dateText;

    public Button datePickerButton;

    /**
     * Parallel to loanTypeNames: index i in both lists describes the same server row. Only the
     * names back the spinner adapter, so the fixed indexes used in onResult must match positions
     * in both.
     */
    public ArrayList<ProductRecord> loanTypes;
    public ArrayList<String> loanTypeNames;
    public Spinner loanTypeSpinner;
    public ArrayAdapter<String> loanTypeAdapter;

    /**
     * Created only in the LN.KMG.MERDEKA branch of onCreate and null for other tags. The B reply
     * is the only code that uses the product adapter, and only that tag sends the B request.
     */
    public Spinner productSpinner;
    public ArrayList<ProductItem> products;
    public ArrayList<String> productNames;
    public ArrayAdapter<String> productAdapter;

    public LinearLayout purposeLayout;

    /**
     * Replaced with new lists and a new adapter on every branch reply, so the spinner shows only
     * the branches of the latest city requested.
     */
    public ArrayList<BranchItem2> branches;
    public ArrayList<String> branchNames;
    public ArrayAdapter<String> branchAdapter;

    public ArrayAdapter<String> cityAdapter;

    /**
     * Appended on each city reply and never cleared here. cities and cityNames share indexes the
     * same way the loan-type lists do.
     */
    public ArrayList<CityItem> cities;
    public ArrayList<String> cityNames;

    /**
     * Defaults to "Modal Usaha" in onCreate. It is forwarded as tujuanPenggunaan, but only for the
     * LN.KMG.MERDEKA tag.
     */
    public String loanPurpose;

    public Spinner citySpinner;
    public Spinner branchSpinner;

    /**
     * Copies the picked date into the three fields and into calendar, then refreshes the label.
     * DatePicker and Calendar.MONTH are both zero-based, so the month needs no conversion.
     */
    public DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener()
    {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth)
        {
            selectedYear = year;
            selectedMonth = month;
            selectedDay = dayOfMonth;
            calendar.set(Calendar.YEAR, selectedYear);
            calendar.set(Calendar.MONTH, selectedMonth);
            calendar.set(Calendar.DAY_OF_MONTH, selectedDay);
            updateDateLabel(dateText, calendar);
        }
    };

    /**
     * Renders the calendar as a four-digit year, a two-digit month (one more than Calendar.MONTH)
     * and a two-digit day joined by dashes, using the app's locale from AppUtils.
     */
    public final void updateDateLabel(TextView textView, Calendar caltemp)
    {
        SimpleDateFormat sdf = DateUtils.createFormatter("yyyy-MM-dd", AppUtils.getLocale(this));
        textView.setText(sdf.format(caltemp.getTime()));
    }

    /**
     * Binds and prefills the form from intent extras, shapes it by loanTag, sends the first
     * (loan-type) request and shows the birth date from the extras.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pengajuan_pinjaman_input_data_kiosk);
        loanPurpose = "Modal Usaha";
        titleText = (TextView) findViewById(R.id.title);
        purposeLabel = (TextView) findViewById(R.id.tujuan_penggunaan_lbl);
        incomeLabel = (TextView) findViewById(R.id.penghasilan_lbl);
        productSpinner = (Spinner) findViewById(R.id.product_spinner);
        purposeLayout = (LinearLayout) findViewById(R.id.product_layout);
        institutionInput = (EditText) findViewById(R.id.nama_instansi);
        // The intent must carry a tag extra, because the equals calls below throw on a null tag.
        loanTag = getIntent().getStringExtra("tag");
        // For this tag only the title changes; the product layout and institution field keep their
        // layout defaults.
        if (loanTag.equals("LN.KONSUMSI.FLAT"))
        {
            titleText.setText("Kredit Multiguna PNS");
        }
        else if (loanTag.equals("LN.KMG.MERDEKA"))
        {
            // This branch shows the purpose layout, hides the institution field and builds the
            // product lists and adapter that the B reply fills later.
            titleText.setText("Kredit Mikro Merdeka");
            incomeLabel.setText("Penghasilan");
            purposeLabel.setText("Jenis Kebutuhan");

            purposeLayout.setVisibility(View.VISIBLE);
            institutionInput.setVisibility(View.GONE);

            products = new ArrayList<ProductItem>();
            productNames = new ArrayList<String>();
            productAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, productNames);
            productAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            productSpinner.setAdapter(productAdapter);
            productSpinner.setOnItemSelectedListener(new KioskLoanSpinnerSelectListener(this));
        }

        loanTypeSpinner = (Spinner) findViewById(R.id.jenis_kebutuhan);
        // The user cannot change the loan type. onResult selects a fixed row for the tag once the
        // loan-type reply is parsed.
        loanTypeSpinner.setEnabled(false);

        cif = getIntent().getStringExtra("cif");
        // jenisKelamin is kept as a value and forwarded as-is, while strJenisKelamin only fills
        // the display field.
        gender = getIntent().getStringExtra("jenisKelamin");

        nameInput = (EditText) findViewById(R.id.nama);
        // Stored here and parsed near the end of onCreate, after the first request has already
        // been sent.
        birthDate = getIntent().getStringExtra("birthDate");

        nameInput.setText(getIntent().getStringExtra("nama"));
        idInput = (EditText) findViewById(R.id.nomor_id);
        idInput.setText(getIntent().getStringExtra("nomorId"));
        salaryInput = (EditText) findViewById(R.id.gaji);
        // The same watcher is attached to all three amount fields. onClick passes each one through
        // normalizeAmount before any numeric check, while the next screen receives the text
        // exactly as it is displayed.
        salaryInput.addTextChangedListener(new ThousandsSeparatorTextWatcher(salaryInput));
        addressInput = (EditText) findViewById(R.id.alamat);
        addressInput.setText(getIntent().getStringExtra("alamat"));
        motherNameInput = (EditText) findViewById(R.id.nama_ibu);
        motherNameInput.setText(getIntent().getStringExtra("motherName"));
        phoneInput = (EditText) findViewById(R.id.no_telp);
        phoneInput.setText(getIntent().getStringExtra("nomorHp"));
        npwpInput = (EditText) findViewById(R.id.npwp_input);
        npwpInput.setText(getIntent().getStringExtra("npwp"));
        livingCostInput = (EditText) findViewById(R.id.biaya_hidup);
        livingCostInput.addTextChangedListener(new ThousandsSeparatorTextWatcher(livingCostInput));

        birthPlaceInput = (EditText) findViewById(R.id.birth_place);
        birthPlaceInput.setText(getIntent().getStringExtra("birthPlace"));
        otherIncomeInput = (EditText) findViewById(R.id.pendapatan_lain);
        otherIncomeInput.addTextChangedListener(new ThousandsSeparatorTextWatcher(otherIncomeInput));

        citySpinner = (Spinner) findViewById(R.id.kantor);
        branchSpinner = (Spinner) findViewById(R.id.cabang);

        genderInput = (EditText) findViewById(R.id.jenis_kelamin);
        genderInput.setText(getIntent().getStringExtra("strJenisKelamin"));
        submitButton = (Button) findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(this);
        backIcon = (ImageView) findViewById(R.id.icon_back);
        backIcon.setOnClickListener(this);

        dateText = (TextView) findViewById(R.id.date);
        dateText.setOnClickListener(this);

        datePickerButton = (Button) findViewById(R.id.date_picker_button);
        datePickerButton.setOnClickListener(this);

        // Read from the session singleton. It must already hold an account, because its
        // accountNumber is used in the very next request.
        portfolio = SessionState.instance.config;

        // ambil jenis kebutuhan
        JSONObject json = new JSONObject();
        final StringBuilder activityName = new StringBuilder();
        try
        {
            json.put("accountNumber", portfolio.accountNumber);
            String deviceId = AppUtils.getDeviceSignature(this);
            // Set before execute so the reply is handled by the loan-type branch of onResult.
            requestType = "L";

            activityName.append("https://api.bank.example/ib/rest/").
                    append("loan/getLosType");
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            // userId and sessionName are fields inherited from SessionGuardActivity; every request
            // in this class sends the same three identifying fields.
            nameValuePairs.add(new BasicNameValuePair("customerId", String.valueOf(userId)));
            nameValuePairs.add(new BasicNameValuePair("sessionId", sessionName));
            nameValuePairs.add(new BasicNameValuePair("deviceId", deviceId));
            nameValuePairs.add(new BasicNameValuePair("json", json.toString()));
            // If encoding fails, the catch below only logs the error: no request is sent,
            // requestType stays L, and nothing here retries.
            UrlEncodedFormEntity urlEncodedFormEntity = new UrlEncodedFormEntity(nameValuePairs);
            // The reply comes back through onResult. The loan-type and city lists and adapters
            // created below must exist by the time it is handled, since the L and K branches add
            // to them.
            new HttpPostTask(this, this).execute(activityName.toString(),
                                                 2, urlEncodedFormEntity);
            String logData =
                    activityName.toString() + "=======" + nameValuePairs.toString();

        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }

        loanTypes = new ArrayList<ProductRecord>();
        loanTypeNames = new ArrayList<String>();
        loanTypeAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, loanTypeNames);
        loanTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        loanTypeSpinner.setAdapter(loanTypeAdapter);

        cities = new ArrayList<CityItem>();
        cityNames = new ArrayList<String>();
        cityAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, cityNames);
        cityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        citySpinner.setAdapter(cityAdapter);
        // The city spinner's listener is attached before the K reply fills the list. Any selection
        // event caused by that fill therefore reaches the listener.
        citySpinner.setOnItemSelectedListener(new KioskLoanProductSelectListener(this));

        // The birthDate extra must be eight digits, year then month then day, in a form this
        // pattern parses. If parsing fails, birthDateValue stays null and calendar.setTime below
        // would throw.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
        try
        {
            birthDateValue = formatter.parse(birthDate);
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }

        // Seeding calendar here means the label and the forwarded tglLahir show the birth date
        // from the extras even if the picker is never opened.
        calendar.setTime(birthDateValue);

        updateDateLabel(dateText, calendar);
    }

    /**
     * Sets requestType to C and posts the city code. The reply rebuilds the branch spinner, and
     * for LN.KMG.MERDEKA it chains the product request.
     */
    public final void loadBranches(String cityCode)
    {
        // Assigned before the request is built, so requestType is C even if encoding fails and
        // nothing is sent.
        requestType = "C";

        final StringBuilder activityName = new StringBuilder();
        try
        {
            String deviceId = AppUtils.getDeviceSignature(this);
            activityName.append("https://api.bank.example/ib/rest/").append("loan/getBranchList");
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("customerId", String.valueOf(userId)));
            nameValuePairs.add(new BasicNameValuePair("sessionId", sessionName));
            nameValuePairs.add(new BasicNameValuePair("deviceId", deviceId));
            nameValuePairs.add(new BasicNameValuePair("cityCode", cityCode));
            UrlEncodedFormEntity urlEncodedFormEntity = new UrlEncodedFormEntity(nameValuePairs);
            new HttpPostTask(this, this).execute(activityName.toString(),
                                                 2, urlEncodedFormEntity);
            String logData =
                    activityName.toString() + "=======" + nameValuePairs.toString();
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
    }


    /**
     * finish is called before the default back handling. The activity closes without setting any
     * result.
     */
    @Override
    public void onBackPressed()
    {
        finish();
        super.onBackPressed();
    }

    /**
     * One handler serves the back icon, the date label, the date button and the submit button. The
     * amount normalization at the top runs for every click, even a back tap.
     */
    @Override
    public void onClick(View v)
    {
        salary = normalizeAmount(salaryInput.getText().toString());
        livingCost = normalizeAmount(livingCostInput.getText().toString());
        otherIncome = normalizeAmount(otherIncomeInput.getText().toString());
        if (v.getId() == R.id.icon_back)
        {
            onBackPressed();
        }
        else if (v.getId() == R.id.date_picker_button || v.getId() == R.id.date)
        {
            // Dialog id 0 is the only id onCreateDialog handles; it builds the date picker.
            showDialog(0);
        }
        else
        {
            // Only the submit button reaches here, because it is the only other view registered
            // with this listener. Each failing branch below sets a title builder and a message,
            // which are shown once at the end.
            AlertDialog.Builder errorDialog;

            String errorMessage;

            // Checks run in order and the first failure decides the message. The numeric
            // comparisons further down are reached only after every isNotBlank check has passed.
            if (!AppUtils.isNotBlank(nameInput.getText().toString()))
            {
                errorDialog = new AlertDialog.Builder(this).setTitle(getString(R.string.lbl_error));
                errorMessage = getString(R.string.error_nama);
            }
            else if (!AppUtils.isNotBlank(idInput.getText().toString()))
            {
                errorDialog = new AlertDialog.Builder(this).setTitle(getString(R.string.lbl_error));
                errorMessage = getString(R.string.error_nomor_id);
            }
            else if (idInput.getText().toString().length() < 16)
            {
                // The ID must have at least 16 characters. A 15-character entry stops here, while
                // 16 or more passes this check.
                errorDialog = new AlertDialog.Builder(this).setTitle(getString(R.string.lbl_error));
                errorMessage = getString(R.string.error_nomor_id_16);
            }
            else if (!AppUtils.isNotBlank(phoneInput.getText().toString()))
            {
                errorDialog = new AlertDialog.Builder(this).setTitle(getString(R.string.lbl_error));
                errorMessage = getString(R.string.error_nomor_hp);
            }
            else if (!AppUtils.isNotBlank(dateText.getText().toString()))
            {
                errorDialog = new AlertDialog.Builder(this).setTitle(getString(R.string.lbl_error));
                errorMessage = getString(R.string.error_tanggal);
            }
            else if (!AppUtils.isNotBlank(salaryInput.getText().toString()))
            {
                errorDialog = new AlertDialog.Builder(this).setTitle(getString(R.string.lbl_error));
                errorMessage = getString(R.string.error_gaji);
            }
            else if (!AppUtils.isNotBlank(livingCostInput.getText().toString()))
            {
                errorDialog = new AlertDialog.Builder(this).setTitle(getString(R.string.lbl_error));
                errorMessage = getString(R.string.error_biaya_hidup);
            }
            else if (!AppUtils.isNotBlank(addressInput.getText().toString()))
            {
                errorDialog = new AlertDialog.Builder(this).setTitle(getString(R.string.lbl_error));
                errorMessage = getString(R.string.error_alamat);
            }
            else if (!AppUtils.isNotBlank(motherNameInput.getText().toString()))
            {
                errorDialog = new AlertDialog.Builder(this).setTitle(getString(R.string.lbl_error));
                errorMessage = getString(R.string.error_nama_ibu);
            }
            else if (!AppUtils.isNotBlank(otherIncomeInput.getText().toString()))
            {
                errorDialog = new AlertDialog.Builder(this).setTitle(getString(R.string.lbl_error));
                errorMessage = getString(R.string.error_pendapatan_lain);
            }
            else if (Float.valueOf(livingCost).compareTo(Float.valueOf(salary)) > 0 &&
                    loanTag.equals("LN.KONSUMSI.FLAT"))
            {
                // The comparison is strict, so equal values pass. For example, salary 3000000 with
                // living cost 3000000 is allowed.
                errorDialog = new AlertDialog.Builder(this).setTitle(getString(R.string.lbl_error));
                errorMessage = getString(R.string.error_biaya_hidup_vs_gaji);
            }
            else if (Float.valueOf(salary).compareTo(Float.valueOf(0.0F)) < 1 && loanTag.equals("LN.KONSUMSI.FLAT"))
            {
                // compareTo returning less than 1 means salary is zero or negative. For salary
                // "0", Float compareTo gives 0, which is below 1, so the error shows.
                errorDialog = new AlertDialog.Builder(this).setTitle(getString(R.string.lbl_error));
                errorMessage = "Gaji tidak boleh 0";
            }
            else if (Float.valueOf(salary).compareTo(Float.valueOf(0.0F)) < 1 && loanTag.equals("LN.KMG.MERDEKA"))
            {
                // Same test as above for the other tag, with its own wording. For LN.KK.DL.FLAT,
                // neither salary test applies.
                errorDialog = new AlertDialog.Builder(this).setTitle(getString(R.string.lbl_error));
                errorMessage = "Penghasilan tidak boleh 0";
            }
            else if (Float.valueOf(livingCost).compareTo(Float.valueOf(0.0F)) < 1)
            {
                // This check has no tag condition, so it applies to every tag, including
                // LN.KK.DL.FLAT.
                errorDialog = new AlertDialog.Builder(this).setTitle(getString(R.string.lbl_error));
                errorMessage = "Biaya Hidup tidak boleh 0";
            }
            else if (Float.valueOf(livingCost).compareTo(Float.valueOf(salary)) > 0 &&
                    loanTag.equals("LN.KMG.MERDEKA"))
            {
                // For this tag the living-cost-versus-income check comes after the zero checks,
                // while for LN.KONSUMSI.FLAT it comes first. With income 0 and living cost 500,
                // LN.KONSUMSI.FLAT shows the living-cost-versus-salary message, and LN.KMG.MERDEKA
                // shows "Penghasilan tidak boleh 0".
                errorDialog = new AlertDialog.Builder(this).setTitle(getString(R.string.lbl_error));
                errorMessage = "Biaya hidup tidak boleh lebih dari penghasilan";
            }
            else
            {
                // Check potongan
                requestType = "R";
                // The form is not copied here. The R reply reads the fields again when it arrives,
                // so edits made while the request is in flight are what get forwarded.
                String deviceId = AppUtils.getDeviceSignature(this);
                // This code comes from the session configuration and is separate from
                // loanProductCode, which came from the loan-type reply.
                String productCode = SessionState.instance.config.productCode;

                System.out.println("MASUK Pengajuan");

                StringBuilder activityName = new StringBuilder();
                activityName.append("https://api.bank.example/ib/rest/").append("loan/getAnotherIncomeDiscount");

                try
                {
                    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                    nameValuePairs.add(new BasicNameValuePair("customerId", String.valueOf(userId)));
                    nameValuePairs.add(new BasicNameValuePair("sessionId", sessionName));
                    nameValuePairs.add(new BasicNameValuePair("deviceId", deviceId));
                    nameValuePairs.add(new BasicNameValuePair("income", otherIncome));
                    // loanProductCode is set only when the L reply picked a row for the tag.
                    // Otherwise this parameter is null.
                    nameValuePairs.add(new BasicNameValuePair("jenisPinjaman", loanProductCode));
                    nameValuePairs.add(new BasicNameValuePair("productCode", productCode));
                    UrlEncodedFormEntity urlEncodedFormEntity = new UrlEncodedFormEntity(nameValuePairs);
                    String logData =
                            activityName.toString() + "=======" + nameValuePairs.toString();

                    HttpPostTask httpPostTask = new HttpPostTask(PengajuanPinjamanInputDataKioskActivity.this,
                                                                 PengajuanPinjamanInputDataKioskActivity.this);
                    httpPostTask.execute(activityName.toString(), 2,
                                         urlEncodedFormEntity);
                }
                catch (UnsupportedEncodingException e)
                {
                    e.printStackTrace();
                }
                // Returning here skips the error dialog below. Success shows nothing until the R
                // reply opens the next screen.
                return;

            }
            // Every failing branch assigns both values, so this line only runs after a failed
            // check.
            errorDialog.setMessage(errorMessage).setNeutralButton(getString(R.string.lbl_button_ok), null).show();
        }
    }

    /**
     * Returns the input unchanged when it is empty or has at most three characters, and otherwise
     * returns AppUtils.stripAmountFormat of it. For example, "" and "750" come back as they are,
     * while "1.500" goes through stripAmountFormat.
     */
    public String normalizeAmount(String textInput)
    {
        if (textInput.isEmpty())
        {
            if (textInput.equals("0"))
                return textInput;
        }
        else
        {
            if (textInput.length() > 3)
            {
                return AppUtils.stripAmountFormat(textInput);
            }
            else
            {
                return textInput;
            }
        }

        return textInput;
    }

    /**
     * Only id 0 builds a dialog; it is a date picker starting at the selected fields. Every other
     * id returns null.
     */
    @Override
    public Dialog onCreateDialog(int id)
    {
        switch (id)
        {
            case 0:
                DatePickerDialog datePickerDialog = new DatePickerDialog(
                        this, dateSetListener, selectedYear, selectedMonth, selectedDay);
                // Capping the picker at the current time prevents choosing a birth date in the
                // future.
                datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
                return datePickerDialog;
            default:
                return null;
        }
    }

    /**
     * Casts the first result to the JSON string and picks the parser from requestType, which the
     * most recent request set. Because one field covers every kind, a request started before the
     * previous reply lands changes how that reply is read.
     */
    @Override
    public void onResult(Object... result)
    {
        String jsonResult = (String) result[0];

        // The reply is parsed only when this AppUtils check returns true; otherwise nothing else
        // happens in this method.
        if (AppUtils.handleErrorResponseSkipCheck(jsonResult, this))
        {
            if (requestType == "L")
            {
                try
                {
                    // Starting the city request here sets requestType to K straight away. The rest
                    // of this branch still runs, because the branch was already chosen.
                    loadCities();
                    JSONArray jsonArray = new JSONArray(jsonResult);
                    String res = "d " + jsonArray.length();
                    for (int i = 0; i < jsonArray.length(); i++)
                    {
                        // Keys map across fields: code holds productName, name holds id, category
                        // holds productCode and value holds rate. Later code reads code as
                        // loanType, category as loanProductCode and value as rate.
                        ProductRecord productRecord = new ProductRecord();
                        productRecord.code = jsonArray.getJSONObject(i).optString("productName");
                        productRecord.name = jsonArray.getJSONObject(i).optString("id");
                        productRecord.category = jsonArray.getJSONObject(i).optString("productCode");
                        productRecord.value = jsonArray.getJSONObject(i).optString("rate");
                        loanTypes.add(productRecord);
                        loanTypeNames.add(jsonArray.getJSONObject(i).optString("productName"));
                    }
                    loanTypeAdapter.notifyDataSetChanged();
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }

                // Each tag takes a fixed row: LN.KONSUMSI.FLAT row 2, LN.KMG.MERDEKA row 0, and
                // LN.KK.DL.FLAT row 1 (compared ignoring case). Fewer rows than the index needs
                // makes get throw, and any other tag leaves loanType, loanProductCode and rate
                // unset.
                if (loanTag.equals("LN.KONSUMSI.FLAT"))
                {
                    loanTypeSpinner.setSelection(2);
                    loanType = loanTypes.get(2).code;
                    loanProductCode = loanTypes.get(2).category;
                    rate = loanTypes.get(2).value;
                    String namaInstansi = institutionInput.getText().toString();
                }
                else if (loanTag.equals("LN.KMG.MERDEKA"))
                {
                    loanTypeSpinner.setSelection(0);
                    loanType = loanTypes.get(0).code;
                    loanProductCode = loanTypes.get(0).category;
                    rate = loanTypes.get(0).value;

                }
                else if (loanTag.equalsIgnoreCase("LN.KK.DL.FLAT"))
                {
                    loanTypeSpinner.setSelection(1);
                    loanType = loanTypes.get(1).code;
                    loanProductCode = loanTypes.get(1).category;
                    rate = loanTypes.get(1).value;
                }

            }
            else if (requestType == "K")
            {
                // Each element must be an object; optString yields an empty string for a missing
                // code or desc, so such a city still gets a row.
                cityJson = jsonResult;
                try
                {
                    JSONArray jsonArray = new JSONArray(cityJson);
                    for (int i = 0; i < jsonArray.length(); i++)
                    {
                        CityItem cityItem = new CityItem();
                        cityItem.code = jsonArray.getJSONObject(i).optString("code");
                        cityItem.description = jsonArray.getJSONObject(i).optString("desc");
                        cities.add(cityItem);
                        cityNames.add(jsonArray.getJSONObject(i).optString("desc"));
                    }
                    cityAdapter.notifyDataSetChanged();
                    // The city spinner's first selection loads the first city's branches.
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
            else if (requestType == "C")
            {
                branchJson = jsonResult;
                String capem = branchJson;
                // A new list, adapter and listener are built on every branch reply, so switching
                // cities replaces rather than extends the branch choices.
                branches = new ArrayList<BranchItem2>();
                branchNames = new ArrayList<String>();
                branchAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, branchNames);
                branchAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                branchSpinner.setAdapter(branchAdapter);
                branchSpinner.setOnItemSelectedListener(new KioskLoanCitySelectListener(this));
                try
                {
                    JSONArray jsonArray = new JSONArray(capem);
                    for (int i = 0; i < jsonArray.length(); i++)
                    {
                        BranchItem2 branchItem = new BranchItem2();
                        branchItem.code = jsonArray.getJSONObject(i).optString("code");
                        branchItem.description = jsonArray.getJSONObject(i).optString("desc");
                        branches.add(branchItem);
                        branchNames.add(jsonArray.getJSONObject(i).optString("desc"));
                    }
                    branchAdapter.notifyDataSetChanged();
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }


                // After each branch reply for this tag, the product list is requested again under
                // requestType B.
                if (loanTag.equals("LN.KMG.MERDEKA"))
                {
                    requestType = "B";

                    StringBuilder activityName = new StringBuilder();
                    try
                    {
                        String deviceId = AppUtils.getDeviceSignature(this);
                        activityName.append("https://api.bank.example/ib/rest/").append("loan/getJenisKebutuhanPinjaman");
                        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                        nameValuePairs.add(new BasicNameValuePair("customerId", String.valueOf(userId)));
                        nameValuePairs.add(new BasicNameValuePair("sessionId", sessionName));
                        nameValuePairs.add(new BasicNameValuePair("deviceId", deviceId));
                        UrlEncodedFormEntity urlEncodedFormEntity = new UrlEncodedFormEntity(nameValuePairs);
                        new HttpPostTask(this, this).execute(activityName.toString(),
                                                             2, urlEncodedFormEntity);
                        String logData = activityName.toString() + "=======" +
                                nameValuePairs.toString();
                    }
                    catch (UnsupportedEncodingException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
            else if (requestType == "B")
            {
                // The adapter was built on productNames, so clearing it also empties that name
                // list before the new names are added.
                productAdapter.clear();
                try
                {
                    JSONArray jsonArray = new JSONArray(jsonResult);
                    for (int i = 0; i < jsonArray.length(); i++)
                    {
                        ProductItem productItem = new ProductItem();
                        productItem.productCode = jsonArray.getJSONObject(i).optString("id");
                        productItem.productCode = jsonArray.getJSONObject(i).optString("productCode");
                        productItem.productName = jsonArray.getJSONObject(i).optString("productName");
                        productItem.productType = jsonArray.getJSONObject(i).optString("productType");
                        productItem.description = jsonArray.getJSONObject(i).optString("description");
                        products.add(productItem);
                        productNames.add(jsonArray.getJSONObject(i).optString("productName"));
                        System.out.println(i + " " + productNames);
                    }
                    productAdapter.notifyDataSetChanged();
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
            else if (requestType == "R")
            {
                // The birth date is formatted with the default locale here, while updateDateLabel
                // uses the app's locale.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                try
                {
                    // If either key is missing, getString throws and the catch only logs it.
                    // discount and maxTerm keep their earlier values, null the first time, and the
                    // next screen still opens.
                    JSONObject jsonObject = new JSONObject(jsonResult);
                    discount = jsonObject.getString("discount");
                    maxTerm = jsonObject.getString("jangkaWaktuMax");
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
                System.out.println(discount + maxTerm);
                // Builds the next screen's intent from the current form, the loan-type values and
                // the discount reply.
                Intent showNext = new Intent(PengajuanPinjamanInputDataKioskActivity.this,
                                             PengajuanPinjamanInputDataKiosk1Activity.class);
                showNext.putExtra("tag", loanTag);
                showNext.putExtra("portfolio", portfolio);
                showNext.putExtra("cif", cif);

                showNext.putExtra("nama", nameInput.getText().toString());
                showNext.putExtra("noKtp", idInput.getText().toString());
                // Amounts are forwarded as displayed text, not as the normalized strings used for
                // the checks.
                showNext.putExtra("gaji", salaryInput.getText().toString());
                showNext.putExtra("alamat", addressInput.getText().toString());
                showNext.putExtra("namaIbu", motherNameInput.getText().toString());
                // Only one tag-specific extra is sent: the institution name for LN.KONSUMSI.FLAT
                // or the purpose for LN.KMG.MERDEKA. LN.KK.DL.FLAT sends neither.
                if (loanTag.equals("LN.KONSUMSI.FLAT"))
                    showNext.putExtra("namaInstansi", institutionInput.getText().toString());
                else if (loanTag.equals("LN.KMG.MERDEKA"))
                    showNext.putExtra("tujuanPenggunaan", loanPurpose);
                showNext.putExtra("noTelp", phoneInput.getText().toString());
                showNext.putExtra("tglLahir", sdf.format(calendar.getTime()));
                showNext.putExtra("npwp", npwpInput.getText().toString());
                showNext.putExtra("biayaHidup", livingCostInput.getText().toString());
                showNext.putExtra("jenisKelamin", gender);
                showNext.putExtra("strJenisKelamin", genderInput.getText().toString());
                showNext.putExtra("tempatLahir", birthPlaceInput.getText().toString());
                showNext.putExtra("pendapatanLain", otherIncomeInput.getText().toString());
                showNext.putExtra("potongan", discount);
                showNext.putExtra("jangkaWaktu", maxTerm);
                showNext.putExtra("loanType", loanType);
                showNext.putExtra("loanProductCode", loanProductCode);
                showNext.putExtra("rate", rate);
                showNext.putExtra("cityCode", cityCode);
                showNext.putExtra("cityDesc", cityDesc);
                showNext.putExtra("branchCode", branchCode);
                showNext.putExtra("branchDesc", branchDesc);
                // Started with request code 0, so this activity stays on the back stack beneath
                // the next screen.
                startActivityForResult(showNext, 0);
            }
            else
            {
                // Any other requestType value is ignored.
                return;
            }
        }
    }

    /**
     * Sets requestType to K and posts the city request. The L branch of onResult calls it, so it
     * runs once per loan-type reply.
     */
    public final void loadCities()
    {

        requestType = "K";

        final StringBuilder activityName = new StringBuilder();
        try
        {
            String deviceId = AppUtils.getDeviceSignature(this);
            activityName.append("https://api.bank.example/ib/rest/").append("loan/getCityList");
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("customerId", String.valueOf(userId)));
            nameValuePairs.add(new BasicNameValuePair("sessionId", sessionName));
            nameValuePairs.add(new BasicNameValuePair("deviceId", deviceId));
            UrlEncodedFormEntity urlEncodedFormEntity = new UrlEncodedFormEntity(nameValuePairs);
            new HttpPostTask(this, this).execute(activityName.toString(),
                                                 2, urlEncodedFormEntity);
            String logData =
                    activityName.toString() + "=======" + nameValuePairs.toString();

        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
    }

}
