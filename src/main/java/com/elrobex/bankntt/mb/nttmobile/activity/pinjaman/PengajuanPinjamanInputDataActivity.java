/*
 * Displays the loan type, amount, term, rate and installment gathered so far. The next button then
 * returns to LoanDigitalMenuActivity. The rate and installment come first from the extras and are
 * overwritten by a rest_result JSON when one with both keys is present. A date picker dialog with
 * id 0 writes the chosen date, formatted, into dateText through dateSetListener and
 * updateDateText.
 */
package com.elrobex.bankntt.mb.nttmobile.activity.pinjaman;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import com.elrobex.bankntt.mb.nttmobile.R;

import app.model.Portfolio;
import app.ui.base.SessionGuardActivity;
import app.util.DateUtils;
import app.util.AppUtils;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class PengajuanPinjamanInputDataActivity extends SessionGuardActivity implements View.OnClickListener
{
    public TextView loanTypeText;
    public TextView amountText;
    public TextView termText;
    public TextView rateText;
    public TextView installmentText;
    public Button nextButton;
    public String amount;
    public String loanType;
    public String term;
    public String rate;
    public String installment;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.input_data_pengajuan_pinjaman_layout);

        loanTypeText = (TextView) findViewById(R.id.loan_type_label);
        amountText = (TextView) findViewById(R.id.amount_label);
        termText = (TextView) findViewById(R.id.term_label);
        rateText = (TextView) findViewById(R.id.rate_label);
        installmentText = (TextView) findViewById(R.id.installment_label);
        TextView installmentSummaryText = (TextView) findViewById(R.id.installment_summary_label);
        TextView totalAmountText = (TextView) findViewById(R.id.total_amount_label);

        nextButton = (Button) findViewById(R.id.next_button);
        nextButton.setOnClickListener(this);

        Bundle extras = getIntent().getExtras();
        // A missing rest_result becomes "{}", so getString("rate") below throws, and the values
        // from the extras are kept while the rate and installment views stay empty.
        String result = extras.getString("rest_result", "{}");
        
        System.out.println("cek data simulasi cicilan " + extras);

        Portfolio portfolio = getIntent().getExtras().getParcelable("portfolio");

        getIntent().getStringExtra("loanTypeId");
        loanType = getIntent().getStringExtra("loanType");
        
        amount = getIntent().getStringExtra("amount");
        System.out.println("masuk getAmount " + amount);
        term = getIntent().getStringExtra("term");
        System.out.println("masuk getTerm " + term);
        String cityName = getIntent().getStringExtra("cityName");
		String cityCode = getIntent().getStringExtra("cityCode");
		
		String branchName = getIntent().getStringExtra("branchName");
		String branchCode = getIntent().getStringExtra("branchCode");
        
		// These extras are the fallback values, replaced only if rest_result parses and holds both
		// keys.
		rate = getIntent().getStringExtra("rate");
		System.out.println("masuk getRate " + rate);
		
		installment = getIntent().getStringExtra("angsuran");
		System.out.println("masuk getcicilan " + installment);
        
        getIntent().getStringExtra("angsuran");
        getIntent().getStringExtra("angsuran");
        
        JSONObject jsonRate;
		try {
			// Rate is read before angsuran, so if only rate exists the installment keeps its extra
			// value.
			jsonRate = new JSONObject(result);
			System.out.println("ISI JOB "+jsonRate);
			rate = jsonRate.getString("rate");
			System.out.println("masuk getRate "+rate);
			installment = jsonRate.getString("angsuran");
			rateText.setText(AppUtils.formatDecimal(new BigDecimal(jsonRate.getString("rate"))) + "%");
			installmentText.setText("Rp. " + AppUtils.formatDecimal(new BigDecimal(jsonRate.getString("angsuran"))));
	       
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		loanTypeText.setText(loanType);
		// The amount must be a numeric string for BigDecimal.
		amountText.setText("Rp. " + AppUtils.formatDecimal(new BigDecimal(amount)));
		termText.setText(term);
        
    }

    @Override
    public void onClick(View v)
    {
        // Back delegates to onBackPressed.
        if (v.getId() == R.id.back_button)
        {
            onBackPressed();
        }
        else if (v.getId() == R.id.next_button)
        {
            // CLEAR_TOP brings an existing LoanDigitalMenuActivity forward and removes the screens
            // above it, and finish also closes this one.
            Intent i = new Intent(this, LoanDigitalMenuActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finish();
        }
    }

    @Override
    public Dialog onCreateDialog(int id)
    {
        switch (id)
        {
            // Dialog id 0 opens on the stored year, month and day, which hold the last picked
            // date.
            case 0:
                DatePickerDialog picker = new DatePickerDialog(
                        this,
                        dateSetListener,
                        year,
                        month,
                        day);

                // The maximum is the current time, so no future date can be picked.
                picker.getDatePicker().setMaxDate(new Date().getTime());

                return picker;
            default:
                return null;
        }
    }

    // DatePicker
    public TextView dateText;
    /**
     * Holds the last picked date, and it is updated field by field in onDateSet.
     */
    public Calendar calendar = Calendar.getInstance();
    public int year;
    public int month;
    public int day;
    /**
     * Stores the picked values so the dialog reopens on them; the month is zero-based, as
     * DatePicker reports it.
     */
    public DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener()
    {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day)
        {
            PengajuanPinjamanInputDataActivity.this.year = year;
            PengajuanPinjamanInputDataActivity.this.month = month;
            PengajuanPinjamanInputDataActivity.this.day = day;

            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.DATE, day);

            // Writes into the dateText field, which has to be assigned before a date is set.
            updateDateText(dateText, calendar);
        }
    };

    public final void updateDateText(TextView dateText, Calendar calendar)
    {
        // Formats with a two-digit day, an abbreviated month name in the app's locale and a
        // four-digit year, separated by dashes.
        DateFormat formatter = DateUtils.createFormatter("dd-MMM-yyyy", AppUtils.getLocale(this));
        dateText.setText(formatter.format(calendar.getTime()));
    }
}
