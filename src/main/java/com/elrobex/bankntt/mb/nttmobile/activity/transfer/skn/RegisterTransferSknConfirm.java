/*
 * Shows the result of an SKN recipient registration and then returns to TransferSknMenu. It reads
 * the receiver, bank, account number, customer type, residency, citizenship and portfolio from
 * extras and shows each one, turning the coded values into labels. Both the OK button and the back
 * key clear the task and start TransferSknMenu with the portfolio.
 */
package com.elrobex.bankntt.mb.nttmobile.activity.transfer.skn;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.elrobex.bankntt.mb.nttmobile.R;

import app.model.Portfolio;
import app.net.TaskCallback;
import app.ui.base.SessionGuardActivity;

public class RegisterTransferSknConfirm extends SessionGuardActivity implements OnClickListener, TaskCallback<Object>{
	
	public Button buttonOk;
	public String receiverName;
	public String bankName;
	public String rekNumber;
	public String customerType; //1,2,3
	public String penduduk; //Y,N
	public String wni; //Y,N
	public Portfolio portfolio;

	/**
	 * Left empty; this screen sends no requests.
	 */
	@Override
	public void onResult(Object... results) {
		
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transferskn_confirm);
        
		// receiverName, customerType, penduduk and wni must be present: each is dereferenced
		// without a null check, so a missing extra throws.
		Bundle extras = getIntent().getExtras();
		receiverName = extras.getString("receiverName");
		bankName = extras.getString("billerName");
		rekNumber = extras.getString("customerReference");
		customerType = extras.getString("customerType");
		penduduk = extras.getString("penduduk");
		wni = extras.getString("wni");
		System.out.println("ISI PENDUDUK " + penduduk);
		System.out.println("ISI WNI " + wni);
		System.out.println("ISI CUSTOMER TYPE " + customerType);
		
        this.portfolio = getIntent().getExtras().getParcelable("portfolio");
        System.out.println("ISI PORT INI NIH " + portfolio);
		
		TextView receiverNameTitle = (TextView) findViewById(R.id.textView4);
		// Shows at most the first two characters of receiverName. For example, "Budi" shows "Bu".
		receiverNameTitle.setText(receiverName.substring(0, Math.min(2, receiverName.length())));
		
		TextView receiverNameTxt = (TextView) findViewById(R.id.textView2);
		receiverNameTxt.setText(receiverName);
		
		TextView bankNameTxt = (TextView) findViewById(R.id.textView6);
		bankNameTxt.setText(bankName + " - " + rekNumber);
		
		TextView customerTypeTxt = (TextView) findViewById(R.id.textView11);
		
		// Codes "1", "2" and "3" map to the teller, ATM and internet-banking labels; any other
		// code leaves the text as it is in the layout.
		if ((customerType == "2") || customerType.equals("2")){
			customerTypeTxt.setText(getResources().getString(R.string.transfer_atm));
		} else if ((customerType == "3") || customerType.equals("3")){
			customerTypeTxt.setText(getResources().getString(R.string.transfer_ibank));
		} else if ((customerType == "1") || customerType.equals("1")){
			customerTypeTxt.setText(getResources().getString(R.string.transfer_teller));
		}
		
		TextView pendudukTxt = (TextView) findViewById(R.id.textView26);
		// "Y" and "N" map to fixed resident and non-resident texts, and the citizenship flag below
		// maps to string resources the same way.
		if ((penduduk == "Y") || penduduk.equals("Y")){
			pendudukTxt.setText("Penduduk");
		} else if ((penduduk == "N") || penduduk.equals("N")){
			pendudukTxt.setText("Non Penduduk");
		}
		
		TextView wniTxt = (TextView) findViewById(R.id.textView25);
		if ((wni == "Y") || wni.equals("Y")){
			wniTxt.setText(getResources().getString(R.string.lbl_wn));
		} else if ((wni == "N") || wni.equals("N")){
			wniTxt.setText(getResources().getString(R.string.lbl_assing));
		}
		buttonOk = (Button) findViewById(R.id.buttonok);
		buttonOk.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		if (v == buttonOk) {
			onBackPressed();
		}
	}
	

	/**
	 * The flags start TransferSknMenu as the root of a new task and finish this screen, so back
	 * cannot return into the registration flow.
	 */
	@Override
	public void onBackPressed() {
		
		Intent i = new Intent(this,TransferSknMenu.class);
		i.putExtra("portfolio", portfolio);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
        this.finish();
	}

}
