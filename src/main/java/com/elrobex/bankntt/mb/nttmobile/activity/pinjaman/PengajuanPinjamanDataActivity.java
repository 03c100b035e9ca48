/*
 * Shows a loan simulation and passes the user's choices on to the next step. onCreate shows the
 * loan type, amount and term from the extras, then parses the rest_result JSON for a rate and an
 * installment and displays them, with the installment repeated in three views. The raw rate and
 * installment strings are kept so that onClick can forward them, together with the loan, city and
 * branch selections, to PengajuanPinjamanInputDataActivity before this screen finishes.
 */
package com.elrobex.bankntt.mb.nttmobile.activity.pinjaman;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elrobex.bankntt.mb.nttmobile.R;

import app.model.Portfolio;
import app.ui.base.SessionGuardActivity;
import app.util.AppUtils;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

public class PengajuanPinjamanDataActivity extends SessionGuardActivity implements View.OnClickListener
{
    public Portfolio portfolio;
    public TextView loanTypeText;
    public TextView amountText;
    public TextView termText;
    public TextView rateText;
    public TextView installmentText;
    public TextView totalAmountText;
    public TextView installmentSummaryText;
    public Button nextButton;
    public String amount;
    public String loanTypeId;
    public String loanType;
    public String branchCode;
    public String branchName;
    public String cityName;
    public String cityCode;
    public String term;
    public String rate;
    /**
     * Rate and installment are kept as the raw server strings, not the formatted text, so the next
     * screen receives unformatted values.
     */
    public String angsuran;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.data_pengajuan_pinjaman_layout);

        loanTypeText = (TextView) findViewById(R.id.loan_type_label);
        amountText = (TextView) findViewById(R.id.amount_label);
        termText = (TextView) findViewById(R.id.term_label);
        rateText = (TextView) findViewById(R.id.rate_label);
        installmentText = (TextView) findViewById(R.id.installment_label);
        installmentSummaryText = (TextView) findViewById(R.id.installment_summary_label);
        totalAmountText = (TextView) findViewById(R.id.total_amount_label);

        nextButton = (Button) findViewById(R.id.next_button);
        nextButton.setOnClickListener(this);

        // The server's simulation response, expected to be a JSON object with rate and angsuran
        // keys.
        String result = getIntent().getExtras().getString("rest_result");
        
        portfolio = getIntent().getExtras().getParcelable("portfolio");

        loanTypeId = getIntent().getStringExtra("loanTypeId");
        loanType = getIntent().getStringExtra("loanType");
        amount = getIntent().getStringExtra("amount");
        term = getIntent().getStringExtra("term");
        cityName = getIntent().getStringExtra("cityName");
		cityCode = getIntent().getStringExtra("cityCode");
		
		branchName = getIntent().getStringExtra("branchName");
		branchCode = getIntent().getStringExtra("branchCode");
        
        loanTypeText.setText(loanType);
        // The amount extra must be a numeric string or the BigDecimal constructor throws.
        amountText.setText("Rp. " + AppUtils.formatDecimal(new BigDecimal(amount)));
        termText.setText(term);
        
        JSONObject jsonRate;
		try {
			jsonRate = new JSONObject(result);
			System.out.println("ISI JOB "+jsonRate);
			// The raw values are stored before formatting; if parsing fails or a key is missing,
			// the rest stay null and are forwarded as null.
			rate = jsonRate.getString("rate");
			System.out.println("masuk getRate "+rate);
			angsuran = jsonRate.getString("angsuran");
			
			// The rate is shown with a trailing percent sign, so a rate of "10.5" is displayed as
			// the formatted number followed by "%".
			rateText.setText(AppUtils.formatDecimal(new BigDecimal(jsonRate.getString("rate"))) + "%");
			// The single angsuran value fills the installment, summary and total views alike.
			installmentText.setText("Rp. " + AppUtils.formatDecimal(new BigDecimal(jsonRate.getString("angsuran"))));
	        installmentSummaryText.setText("Rp. " + AppUtils.formatDecimal(new BigDecimal(jsonRate.getString("angsuran"))));
	        totalAmountText.setText("Rp. " + AppUtils.formatDecimal(new BigDecimal(jsonRate.getString("angsuran"))));
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
        
        
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.next_button)
        {
            // Every value this screen received is forwarded, plus the rate and installment from
            // the response.
            Intent i = new Intent(this, PengajuanPinjamanInputDataActivity.class);
            i.putExtra("portfolio", portfolio);
            i.putExtra("loanTypeId", loanTypeId);
            i.putExtra("loanType", loanType);
            i.putExtra("amount", amount);
            i.putExtra("term", term);
			i.putExtra("cityName", cityName);
			i.putExtra("cityCode", cityCode);
			
			i.putExtra("branchName", branchName);
			i.putExtra("branchCode", branchCode);
			i.putExtra("rate", rate);
			i.putExtra("angsuran", angsuran);

            startActivity(i);
            // Finishing removes the simulation from the back stack, so Back on the next screen
            // skips it.
            finish();
        }
    }
}
