/*
 * Confirmation screen for a virtual-account transfer. It sets its title and the
 * "transfer/transferVAPost" endpoint before calling the base class's onCreate, so any use of them
 * there already sees them. It then reads the "amount" extra and, when present, appends a formatted
 * label/value row to the field_view container. addRequestParams writes the same raw amount string
 * into the request JSON.
 */
package com.elrobex.bankntt.mb.nttmobile.activity.transfer.va;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrobex.bankntt.mb.nttmobile.R;
import com.elrobex.bankntt.mb.nttmobile.activity.base.BasePortfolioConfirmActivity;

import app.net.TaskCallback;
import common.utils.FormatUtils;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

public class TransferVaConfirmActivity extends BasePortfolioConfirmActivity implements View.OnClickListener, TaskCallback<Object>{
	
	public String amount;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setTitle(getString(R.string.confirm_transfer_va));
		setEndpoint("transfer/transferVAPost");
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		// The intent must carry extras or this line throws. amount is null when the key is absent,
		// as for type "1" virtual accounts, and then no row is added.
		amount = extras.getString("amount");
		// Shows the entered amount as an extra detail row
		if(amount!=null){
			LinearLayout detail = (LinearLayout)findViewById(R.id.field_view);
			LinearLayout lv = new LinearLayout(this);
			lv.setOrientation(LinearLayout.HORIZONTAL);
			lv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			TextView name = (TextView)getLayoutInflater().inflate(R.layout.stmt_det_span_left,null);
			name.setText(getString(R.string.virtual_amount));
			TextView value = (TextView)getLayoutInflater().inflate(R.layout.stmt_det_span_right,null);
			// Parsing needs plain digits: the amount screen strips commas, so "1,500,000" arrives
			// here as "1500000" and BigDecimal accepts it. Any other non-numeric text throws
			// NumberFormatException.
			value.setText(FormatUtils.formatDecimal(new BigDecimal(amount)));
			 LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	         // The 20-pixel left margin keeps the value from touching the label inflated beside
	         // it.
	         params.setMargins(20,0,0,0);
	        value.setLayoutParams(params);
			lv.addView(name);
			lv.addView(value);
			detail.addView(lv);
		}
	}

	@Override
	public void addRequestParams(JSONObject data) throws JSONException {
		// The unformatted string is sent as typed, minus commas. A null amount makes org.json drop
		// the key rather than store a null.
		data.put("amount", amount);
	}
	
}
