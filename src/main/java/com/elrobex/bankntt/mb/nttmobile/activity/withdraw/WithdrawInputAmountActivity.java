/*
 * Takes a withdrawal amount and rewrites the field on each edit as dot-grouped digits. It switches
 * between two buttons depending on whether the amount is a round value. Continuing passes both the
 * shown text and the bare digits to WithdrawConfirmActivity.
 */
package com.elrobex.bankntt.mb.nttmobile.activity.withdraw;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatButton;

import com.elrobex.bankntt.mb.nttmobile.R;

import app.ui.base.BaseSessionActivity;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public class WithdrawInputAmountActivity extends BaseSessionActivity implements View.OnClickListener {
	
	public AppCompatButton secondaryButton, nextButton;
	public EditText amountInput;

	/**
	 * Last text the watcher wrote. Comparing against it stops the watcher from reformatting its
	 * own output.
	 */
	public String previousAmount = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.layout_withdraw_input_amount_activity);

		secondaryButton = (AppCompatButton) findViewById(R.id.btnStartTimer);
		nextButton = (AppCompatButton) findViewById(R.id.btnLanjutkan);
		nextButton.setOnClickListener(this);
		amountInput = (EditText) findViewById(2131361895);

		
		amountInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (!s.toString().equals(previousAmount) && !s.toString().equals("")) {
			       // The watcher is removed while setText runs so the edit does not re-enter
			       // onTextChanged, and it is added back afterwards. For example, "1.0000" strips
			       // to 10000, is formatted, has its commas turned into dots to give "10.000", and
			       // the cursor moves to the end.
			       amountInput.removeTextChangedListener(this);	
			       
			       String replaceable = s.toString().replaceAll("[,.]",  "");
			       double parsed = Double.parseDouble(replaceable);
			       
                   DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols();
                   otherSymbols.setDecimalSeparator('.');
                   String formatted = new DecimalFormat("###,###,###,###", otherSymbols).format(parsed).replaceAll(",", ".");
                   
                   previousAmount = formatted;
                   amountInput.setText(formatted);
                   amountInput.setSelection(formatted.length());
			        
			       amountInput.addTextChangedListener(this);
			    }
				
				// Only text of seven or more characters can enable the continue button, and only
				// when every digit after the first is zero. Nine-character text also needs a
				// leading 1. So "100.000" and "1.000.000" show it, while "150.000" and "2.000.000"
				// show the other button.
				if (amountInput.length() > 6) {
					double nominal_dot = Double.parseDouble(s.toString().replaceAll("[,.]",  "").substring(1));
					if (nominal_dot == 0 && !((amountInput.length() == 9) && !(s.toString().replaceAll("[,.]",  "").substring(0,1).equals("1")))) {
						secondaryButton.setVisibility(View.GONE);
						nextButton.setVisibility(View.VISIBLE);
					} else {
						nextButton.setVisibility(View.GONE);
						secondaryButton.setVisibility(View.VISIBLE);
					}
				} else {
					nextButton.setVisibility(View.GONE);
					secondaryButton.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnLanjutkan) {
			String currency = amountInput.getText().toString();
			String nominp = currency.replaceAll("[,.]", "");
			Intent intent = new Intent(this, WithdrawConfirmActivity.class);
			Bundle mBundle = new Bundle();
			// "nomins" keeps the grouped text for display and "nominp" keeps the bare digits, for
			// example "100.000" and "100000". The PIN screen sends nominp as the amount.
			mBundle.putString("nomins", currency);
			mBundle.putString("nominp", nominp);
			intent.putExtras(mBundle);
			startActivity(intent);
			finish();
		} else if (v.getId() == 2131361899) {
			onBackPressed();
		}
	}

}
