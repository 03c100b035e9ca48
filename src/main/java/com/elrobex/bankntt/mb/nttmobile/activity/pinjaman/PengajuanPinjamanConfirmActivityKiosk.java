/*
 * Shows a summary of a loan application built from intent extras, asks for the PIN, then sends the
 * application to the server and opens a receipt on success. onCreate copies every extra into
 * fields, converts the gender code and picks one installment figure out of four. populateViews
 * then fills the labels from those fields. The next button opens InputPinActivity with request
 * code 0, and onActivityResult turns the PIN result into a JSON payload plus session form
 * parameters for RequestTask. RequestTask reports back through onResult, which opens
 * TransactionReceiptActivity. The tag extra decides, at each of these steps, whether the
 * institution name or the purpose of use is sent and shown.
 */
package com.elrobex.bankntt.mb.nttmobile.activity.pinjaman;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrobex.bankntt.mb.nttmobile.R;
import com.elrobex.bankntt.mb.nttmobile.activity.InputPinActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.transfer.overbooking.TransactionReceiptActivity;

import app.model.Portfolio;
import app.net.RequestTask;
import app.net.TaskCallback;
import app.ui.base.SessionGuardActivity;
import app.util.AppUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as both the click listener for its two buttons and the RequestTask callback, so the server
 * response arrives in onResult on this same instance.
 */
public class PengajuanPinjamanConfirmActivityKiosk extends SessionGuardActivity implements View.OnClickListener,
                                                                                           TaskCallback<Object> {
    public TextView termText;
    public TextView rateText;
    /**
     * Read from the intent as a Parcelable and only passed on to the receipt screen.
     */
    public Portfolio portfolio;
    public Button confirmButton;
    public ImageView backButton;
    public TextView nameText;
    public TextView amountText;
    public TextView addressText;
    public TextView birthDateText;
    public TextView phoneText;
    public TextView motherNameText;
    public TextView incomeText;
    public TextView livingCostText;
    public TextView purposeText;
    public TextView loanTypeText;
    public TextView idNumberText;
    public String amount;
    public String address;
    public String birthDate;
    public String phone;
    public String motherName;
    public String salary;
    public String loanType;
    public String idNumber;
    public String term;
    public String name;
    public String gender;
    public TextView genderText;
    /**
     * The gender text exactly as it arrived, shown on screen, while gender holds the converted L/P
     * code that is sent.
     */
    public String genderCode;
    public String productCode;
    public String interestRate;
    /**
     * Product tag; "LN.KONSUMSI.FLAT" and "LN.KMG.MERDEKA" each select their own extra field,
     * payload key, receipt header and label layout.
     */
    public String tag;
    public String institutionName;
    public String purpose;
    public String cif;
    public String npwp;
    public String birthPlace;
    public String livingCost;
    public String otherIncome;
    public String extraValue;
    /**
     * Raw JSON string holding the four installment variants parsed in onCreate.
     */
    public String installmentJson;
    public String branchCode;
    public String branchName;
    public String cityName;
    public TextView npwpText;
    public TextView birthPlaceText;
    public TextView otherIncomeText;
    public TextView installmentText;
    public int angsuranSliding;
    public int angsuranEffective;
    public int angsuranRate;
    public int angsuranFlat;
    /**
     * The largest of the four installment figures; it is both displayed and sent as
     * angsuranCicilan, and it stays 0 if the installment JSON cannot be parsed.
     */
    public int fixedInstallment;
    public TextView incomeLabel;
    public TextView purposeLabel;
    public TextView cityText;
    public TextView branchText;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the PIN screen started by onClick uses request code 0; the receipt screen uses code
        // 1 and is not handled here.
        if (requestCode == 0 && resultCode == RESULT_OK)
        {
            String pin = data.getStringExtra("pin");

            // An empty or blank PIN gets the wrong-PIN dialog and no request is sent.
            if (!AppUtils.isNotBlank(pin))
            {
                new AlertDialog.Builder(this)
                        .setTitle(getString(R.string.alert_dialog_title_confirmation))
                        .setMessage(getString(R.string.confirmation_wrong_pin))
                        .setNeutralButton(getString(R.string.dialog_close), null)
                        .show();
            }
            else if (pin.length() >= 6)
            {
            	// Reached only for a PIN of six or more characters; shorter ones fall through to
            	// the six-digit dialog below.
            	String deviceId = AppUtils.getDeviceSignature(this);
            	
            	JSONObject json = null;
            	try{
            		StringBuilder url = new StringBuilder();
					
					// Keys are the server's field names, and values are the fields filled in
					// onCreate.
					json = new JSONObject();
					json.put("nomorIdentitas", idNumber);    //no ktp
					json.put("namaLengkap",name);  //nama
					json.put("jenisKelamin",gender);   // jenis kelamin
					json.put("alamatDomisili", address);    //alamat
					json.put("tglLahir", birthDate);    //tanggal lahir
					json.put("handphone", phone);    //no telp
					json.put("namaIbuKandung", motherName);    //nama ibu kandung
					// Only one variant field is added: the institution name for FLAT or the
					// purpose for MERDEKA; any other tag sends neither.
					if (tag.equals("LN.KONSUMSI.FLAT")) {
						json.put("namaInstansi", institutionName);
					}  else if (tag.equals("LN.KMG.MERDEKA")) {
						json.put("tujuanPenggunaan", purpose);
					}
					
					json.put("penghasilanBulan", salary);    //hasil
					json.put("biayaHidup", livingCost);
					
					
					json.put("jenisPinjaman", productCode);    //loantype id
					json.put("nominalPermohonan", amount);    //nominal
					json.put("jangkaWaktu", term);    //jangka waktu
					json.put("bunga", interestRate);    //bunga
					json.put("pendapatanLain",otherIncome);
					json.put("cif",cif);
					json.put("npwp",npwp);
					json.put("tempatLahir",birthPlace);
					json.put("angsuranCicilan",fixedInstallment);
					json.put("kodeCabang",branchCode);
					json.put("branchName",branchName);
					json.put("cityName",cityName);
					url.append("https://mobile.bank.example/ib/rest/").append("loan/createAppLosPost");
		
					// The form carries customer, session and device identity plus the whole
					// payload as a json parameter, and the payload string is also passed to
					// RequestTask separately alongside the PIN and session key.
					List<BasicNameValuePair> params = new ArrayList<>();
					params.add(new BasicNameValuePair("customerId", userId + ""));
					params.add(new BasicNameValuePair("sessionId", sessionName));
					params.add(new BasicNameValuePair("deviceId", deviceId));
					params.add(new BasicNameValuePair("json", json.toString()));
					
					// This activity is passed twice, as context and as callback, so the response
					// comes back to onResult.
					new RequestTask(PengajuanPinjamanConfirmActivityKiosk.this, PengajuanPinjamanConfirmActivityKiosk.this).execute(url.toString(),
					        2, sessionKey, pin, json.toString(), params);
						
					String requestLog = url.toString() + "=======" + params.toString();
					
					// session and device parameters are kept out of the log
					System.out.println("REQ createAppLosPost " + url.toString());
            	 }catch (JSONException e) {
  					e.printStackTrace();
  				} 
            	
            }
            else
            {
                new AlertDialog.Builder(this)
                        .setTitle(getString(R.string.alert_dialog_title_confirmation))
                        .setMessage(getString(R.string.confirmation_pin_must_six_digit))
                        .setNeutralButton(getString(R.string.dialog_close), null)
                        .show();
            }
    	}
    }

    @Override
    public void onResult(Object... data)
    {
        // The callback's first argument is the raw response string, which is also forwarded to the
        // receipt.
        String result = (String) data[0];

        // The receipt opens only when AppUtils.handleTransactionResult accepts the response.
        if (AppUtils.handleTransactionResult(result, this))
        {
            Intent i = new Intent(this, TransactionReceiptActivity.class);
            i.putExtra("portfolio", portfolio);
            // The header extra mirrors the tag, so a tag outside the two known ones gives no
            // headertext extra.
            if (tag.equals("LN.KONSUMSI.FLAT")) {
    			i.putExtra("headertext", "loanApp");
    			
    		}else if (tag.equals("LN.KMG.MERDEKA")) {
    			i.putExtra("headertext", "loanAppMerdeka");	
    		}
			i.putExtra("rest_result", result);

            // Request code 1 is ignored by onActivityResult, so returning from the receipt just
            // lands back here.
            startActivityForResult(i, 1);
        }
    }

    @Override
    public void onBackPressed()
    {
        finish();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v)
    {
        // PIN entry uses request code 0, which onActivityResult checks before building the
        // request.
        if (v.getId() == R.id.next_button)
        {
            startActivityForResult(new Intent(this, InputPinActivity.class), 0);
        }
        else if (v.getId() == R.id.back_button)
        {
            onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.confirm_pengajuan_pinjaman_layout);
        // The tag must be read first, because it decides which of the two variant extras is
        // loaded.
        tag=  getIntent().getStringExtra("tag");
		if (tag.equals("LN.KONSUMSI.FLAT")) {
			institutionName=  getIntent().getStringExtra("namaInstansi");
			
		}else if (tag.equals("LN.KMG.MERDEKA")) {
			purpose=  getIntent().getStringExtra("tujuanPenggunaan");
		}
        portfolio = getIntent().getExtras().getParcelable("portfolio");

        genderCode = getIntent().getStringExtra("strJenisKelamin");
        idNumber = getIntent().getStringExtra("noKtp");
        name = getIntent().getStringExtra("nama");
        gender = getIntent().getStringExtra("jenisKelamin");
        // The incoming code is remapped for the server: "F" becomes "P" and any other value, for
        // example "M", becomes "L".
        if(gender.equals("F")){
        	gender="P";
        }else{
        	gender="L";
        }
        address = getIntent().getStringExtra("alamat");
        birthDate = getIntent().getStringExtra("tglLahir");
        phone = getIntent().getStringExtra("noTelp");
        motherName = getIntent().getStringExtra("namaIbu");
        salary = getIntent().getStringExtra("gaji");
        livingCost = getIntent().getStringExtra("biayaHidup");
        loanType = getIntent().getStringExtra("loanType");
        productCode = getIntent().getStringExtra("productCode");
        amount = getIntent().getStringExtra("nominal");
        term = getIntent().getStringExtra("jangkaWaktu");
        interestRate = getIntent().getStringExtra("sukuBunga");
        otherIncome = getIntent().getStringExtra("pendapatanLain");
        installmentJson = getIntent().getStringExtra("angsuran");
        System.out.println("ISI getCicilan "+installmentJson); 
        cif = getIntent().getStringExtra("cif");
        npwp = getIntent().getStringExtra("npwp");
    	birthPlace = getIntent().getStringExtra("tempatLahir");
    	
    	branchCode = getIntent().getStringExtra("branchCode");
    	
    	branchName = getIntent().getStringExtra("branchDesc");
    	String kodeCity = getIntent().getStringExtra("cityCode");
    	cityName = getIntent().getStringExtra("cityDesc");
    	
    	// Picks the maximum of the four installments by testing each in turn against the other
    	// three; ties go to the earliest tested. Example: sliding 500000, effective 520000, rate
    	// 510000, flat 480000 fails the first test (520000 > 500000) and passes the second, giving
    	// 520000. If a key is missing, the exception leaves fixedInstallment at 0.
    	try{
			JSONObject jsonCicilan = new JSONObject(installmentJson);
			
			angsuranSliding = jsonCicilan.getInt("angsuranSliding");
			angsuranEffective = jsonCicilan.getInt("angsuranEfektif");
			angsuranRate = jsonCicilan.getInt("angsuranRate");
			angsuranFlat = jsonCicilan.getInt("angsuranFlat");
			//Logik Find Fixed installment
			if (angsuranEffective <= angsuranSliding && angsuranRate <= angsuranSliding && angsuranFlat <= angsuranSliding ) {
				System.out.println("MASUK > angsuranSliding");
				fixedInstallment = angsuranSliding;
			} else if (angsuranSliding <= angsuranEffective && angsuranRate <= angsuranEffective && angsuranFlat <= angsuranEffective) {
				System.out.println("MASUK > angsuranEfektif");
				fixedInstallment = angsuranEffective;
			} else if (angsuranSliding <= angsuranRate && angsuranEffective <= angsuranRate && angsuranFlat <= angsuranRate) {
				System.out.println("MASUK > angsuranRate");
				fixedInstallment = angsuranRate;
			} else if (angsuranSliding <= angsuranFlat && angsuranEffective <= angsuranFlat && angsuranRate <= angsuranFlat) {
				System.out.println("MASUK > angsuranFlat");
				fixedInstallment = angsuranFlat;
			}
			System.out.println("ISI fixAngsuran "+fixedInstallment);
		 }catch (JSONException e) {
			e.printStackTrace();
		} 
		
		System.out.println("====== "+institutionName+" ======== "+extraValue);
        // Must run after every field above is set, because it reads them all.
        populateViews();
    }

    public void populateViews()
    {
        

        idNumberText = (TextView) findViewById(R.id.identity_no_label);
        nameText = (TextView) findViewById(R.id.name_label);
        genderText = (TextView) findViewById(R.id.gender_label);
        addressText = (TextView) findViewById(R.id.address_label);
        birthDateText = (TextView) findViewById(R.id.birth_date_label);
        phoneText = (TextView) findViewById(R.id.phone_label);
        motherNameText = (TextView) findViewById(R.id.mother_name_label);
        incomeText = (TextView) findViewById(R.id.income_label);
        livingCostText = (TextView) findViewById(R.id.living_cost_label);
        loanTypeText = (TextView) findViewById(R.id.loan_type_label);
        amountText = (TextView) findViewById(R.id.amount_label);
        termText = (TextView) findViewById(R.id.term_label);
        rateText = (TextView) findViewById(R.id.interest_rate_label);
        otherIncomeText = (TextView) findViewById(R.id.other_income_label);
        installmentText = (TextView) findViewById(R.id.monthly_installment_label);
        npwpText = (TextView) findViewById(R.id.npwp_label);
        birthPlaceText = (TextView) findViewById(R.id.birth_place_label);
        
		 cityText = (TextView) findViewById(R.id.city_label);
		 branchText = (TextView) findViewById(R.id.branch_label);
		 
		 incomeLabel = (TextView) findViewById(R.id.label_income);
		 purposeLabel = (TextView) findViewById(R.id.label_purpose);
				 
		purposeText =(TextView) findViewById(R.id.purpose_label);
        

        idNumberText.setText(idNumber);
        nameText.setText(name);
        loanTypeText.setText(loanType);
        addressText.setText(address);
        birthDateText.setText(birthDate);
        phoneText.setText(phone);
        motherNameText.setText(motherName);
        // Salary, living cost, amount and other income must be numeric strings, since new
        // BigDecimal throws NumberFormatException on anything else.
        incomeText.setText("Rp. " + AppUtils.formatDecimal(new BigDecimal(salary)));
        livingCostText.setText("Rp. " + AppUtils.formatDecimal(new BigDecimal(livingCost)));
        loanTypeText.setText(loanType);
        amountText.setText("Rp. " + AppUtils.formatDecimal(new BigDecimal(amount)));
        termText.setText(term);
        rateText.setText(interestRate);
        genderText.setText(genderCode);
        // This first value is replaced below for both known tags; for any other tag the
        // institution name, usually null here, stays.
        purposeText.setText(institutionName);
        otherIncomeText.setText("Rp. " + AppUtils.formatDecimal(new BigDecimal(otherIncome)));
        
        installmentText.setText("Rp. " + AppUtils.formatDecimal(new BigDecimal(fixedInstallment)));
        
        
        npwpText.setText(npwp);
        birthPlaceText.setText(birthPlace);
        cityText.setText(cityName);
        branchText.setText(branchName);
		
        // MERDEKA rewrites the two label captions and shows the purpose, while FLAT reads the
        // institution name from the intent again.
        if (tag.equals("LN.KMG.MERDEKA")) {
        	incomeLabel.setText("Jenis Kebutuhan");
        	purposeLabel.setText("Penghasilan");
        	purposeText.setText(purpose);
		}else if (tag.equals("LN.KONSUMSI.FLAT")) {
			purposeText.setText(getIntent().getStringExtra("namaInstansi"));
		}
        
        // The buttons are wired last, and both route to onClick.
        confirmButton = (Button) findViewById(R.id.next_button);
        confirmButton.setOnClickListener(this);

        backButton = (ImageView) findViewById(R.id.back_button);
        backButton.setOnClickListener(this);
    }
}
