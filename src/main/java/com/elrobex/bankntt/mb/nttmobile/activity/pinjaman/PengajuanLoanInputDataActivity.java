/*
 * First step of this loan flow: it takes applicant data from Intent extras, lets the user enter a
 * loan term, and asks the server for the maximum loan amount for that term. onCreate copies the
 * extras into fields and normalizes the three money values. onClick checks the term against the
 * limit passed in as jangkaWaktu, then posts the plafond calculation. onResult reads
 * plafondEfektif from the reply and opens PengajuanLoanInputData2Activity with every field plus
 * the term, rate and that plafond. code is set to "R" before the request, and onResult acts only
 * on that value.
 */
package com.elrobex.bankntt.mb.nttmobile.activity.pinjaman;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrobex.bankntt.mb.nttmobile.R;

import app.session.SessionState;
import app.model.Portfolio;
import app.net.HttpPostTask;
import app.net.TaskCallback;
import app.ui.base.SessionGuardActivity;
import app.util.AppUtils;
import app.util.ThousandsSeparatorTextWatcher;

import app.util.AppHelper;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class PengajuanLoanInputDataActivity extends SessionGuardActivity implements
		View.OnClickListener,
		TaskCallback<Object> {

	public Portfolio portfolio;
	public TextView tvTittle;
	public Button btnNext;
	public ImageView ivBack;
	public EditText etJangkaWaktu;

	public String namaIbu,namaInstansi,cif,status,jenisKelamin,loanType,productCode,tujuanPermohonan,alamat,nama,noKtp,gaji,noTelp,tglLahir;
	public String jangkaWaktu,strJenisKelamin,pendapatanLain,npwp,tempatLahir,cityCode,cityDesc,branchCode,branchDesc,biayaHidup;
    /**
     * potongan is sent to the server as jumlahPotongan; plafondEfektif holds the ceiling from the
     * reply and is forwarded under the plafond key.
     */
    public String potongan,plafondEfektif;

    /**
     * rate comes from the rate extra and is sent and forwarded as sukuBunga; maxJangkaWaktu is the
     * upper limit for the entered term.
     */
    public String rate, code, maxJangkaWaktu;

	public PengajuanLoanInputDataActivity() {
		Calendar.getInstance();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_pengajuan_loan_indata);

		/**
		 * Fungsi untuk EditText 1,000,000**/

		etJangkaWaktu = (EditText) findViewById(R.id.etJangkaWaktu);
		// The watcher adds separators to the term text, so onClick must remove commas before any
		// numeric comparison.
		etJangkaWaktu.addTextChangedListener(
				new ThousandsSeparatorTextWatcher(etJangkaWaktu));




		tvTittle = (TextView) findViewById(R.id.tvTittle2);

		btnNext = (Button) findViewById(R.id.btnNext);
		btnNext.setOnClickListener(this);
		ivBack = (ImageView) findViewById(R.id.ivBack);

		ivBack.setOnClickListener(this);
		status = getIntent().getStringExtra("tag");
		// The tag decides the title and whether namaInstansi or tujuanPenggunaan is read; for
		// other tags neither is read.
		if (status.equals("LN.KPR.10")){
			tvTittle.setText("Kredit Multiguna PNS");
			namaInstansi = getIntent().getStringExtra("namaInstansi");
		}else if(status.equals("LN.KMG.MERDEKA")){
			tvTittle.setText("Kredit Mikro Merdeka");
			tujuanPermohonan = getIntent().getStringExtra("tujuanPenggunaan");
		}
		potongan = getIntent().getStringExtra("potongan");
		// The incoming jangkaWaktu extra is only the limit; the chosen term is read from
		// etJangkaWaktu in onClick.
		maxJangkaWaktu = getIntent().getStringExtra("jangkaWaktu");
		portfolio = getIntent().getExtras().getParcelable("portfolio");
		cif = getIntent().getStringExtra("cif");
		strJenisKelamin = getIntent().getStringExtra("strJenisKelamin");
		nama = getIntent().getStringExtra("nama");
		noKtp = getIntent().getStringExtra("noKtp");
		// Money values are normalized once here, so an empty extra becomes "0" and longer values
		// pass through stripSeparators before they are sent or forwarded.
		gaji = normalizeAmount(getIntent().getStringExtra("gaji"));
		alamat = getIntent().getStringExtra("alamat");
		namaIbu = getIntent().getStringExtra("namaIbu");
		noTelp = getIntent().getStringExtra("noTelp");
		tglLahir = getIntent().getStringExtra("tglLahir");
		npwp = getIntent().getStringExtra("npwp");
		jenisKelamin = getIntent().getStringExtra("jenisKelamin");
		tempatLahir = getIntent().getStringExtra("tempatLahir");
		pendapatanLain = normalizeAmount(getIntent().getStringExtra("pendapatanLain"));
		// Read from the loanProductCode extra but forwarded under productCode, which is the key
		// the next screen reads.
		productCode = getIntent().getStringExtra("loanProductCode");
		loanType = getIntent().getStringExtra("loanType");
		rate = getIntent().getStringExtra("rate");
		biayaHidup = normalizeAmount(getIntent().getStringExtra("biayaHidup"));
		cityCode = getIntent().getStringExtra("cityCode");
		cityDesc = getIntent().getStringExtra("cityDesc");
		branchCode = getIntent().getStringExtra("branchCode");
		branchDesc = getIntent().getStringExtra("branchDesc");


	}

	@Override
	public void onClick(View v) {
		// Commas are removed only for the checks below; for example, "1,000" becomes "1000".
		jangkaWaktu = etJangkaWaktu.getText().toString().replace(",", "");

		if (v.getId() == R.id.ivBack) {
			onBackPressed();

		} else if (v.getId() == R.id.tvDate || v.getId() == R.id.calendar) {

			showDialog(0);

            // validation
        } else if (!AppHelper.isFilled(etJangkaWaktu)) {
            new AlertDialog.Builder(this).setTitle(getString(R.string.app_name))
                    .setMessage(getString(R.string.error_message_period_input)).
                    setNeutralButton(getString(R.string.ok), null).show();
		}   else if (Float.valueOf(jangkaWaktu).compareTo(Float.valueOf(maxJangkaWaktu)) > 0){
			new AlertDialog.Builder(this).setTitle(getString(R.string.app_name))
					.setMessage(AppHelper.concat(AppHelper.newBuilder("Batas jangka waktu pinjaman anda "),
							maxJangkaWaktu, " bulan")).
							setNeutralButton(getString(R.string.ok), null).show();
            // validation
		}else if ((Float.valueOf(jangkaWaktu).compareTo(Float.valueOf(0))) < 1){
			new AlertDialog.Builder(this).setTitle(getString(R.string.app_name))
	                .setMessage("Jangka waktu tidak boleh 0").
	                setNeutralButton(getString(R.string.ok), null).show();
        }
        else {
			code = "R";
			// jangkaWaktu is reset to the raw field text, so the value sent and forwarded keeps
			// any separator the watcher added.
			jangkaWaktu = etJangkaWaktu.getText().toString();

			AppUtils.getDeviceSignature(this);
			// The session product code is sent as productCode, alongside jenisPinjaman, which is
			// the loan product code from the extras.
			String sessionProductCode = SessionState.instance.config.productCode;

			StringBuilder sb = new StringBuilder("https://mobile.bank.example/ib/rest/");
			sb.append("loan/plafondCalculatePost");

			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("sukuBunga", rate);
				jsonObject.put("jangkaWaktu", jangkaWaktu);
				jsonObject.put("penghasilan", gaji);
				jsonObject.put("jumlahPotongan", potongan);
				jsonObject.put("jenisPinjaman", productCode);
				jsonObject.put("productCode", sessionProductCode);

				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("json", jsonObject
						.toString()));
				UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(
						nameValuePairs);

                String output = sb.toString() + "=======" + nameValuePairs.toString();
				// This activity is the callback, so the reply is delivered to onResult.
				new HttpPostTask(this, this).execute(sb.toString(), 2, formEntity);

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

	@Override
	public void onResult(Object... result) {
		String response = (String) result[0];


		// The reply is parsed only when handleErrorResponseSkipCheck returns true.
		if ((app.util.AppUtils.handleErrorResponseSkipCheck(response, this))) {

			if (code == "R") {
				try {
					JSONObject jsonObject = new JSONObject(response);
                    // A reply without plafondEfektif, or one that is not JSON, throws
                    // JSONException; it is only logged, so the next screen is not opened.
                    plafondEfektif = jsonObject.getString("plafondEfektif");
	                // The term is read again from the field, so the forwarded value matches what
	                // is shown, separators included.
	                jangkaWaktu = etJangkaWaktu.getText().toString();

					Intent intent = new Intent(this, PengajuanLoanInputData2Activity.class);
	                intent.putExtra("tag", status);
					intent.putExtra("portfolio", portfolio);

					intent.putExtra("noKtp", noKtp);
					intent.putExtra("nama", nama);
					intent.putExtra("jenisKelamin", jenisKelamin);
					intent.putExtra("strJenisKelamin", strJenisKelamin);
					intent.putExtra("alamat", alamat);

					intent.putExtra("tglLahir", tglLahir);
					intent.putExtra("noTelp", noTelp);
					intent.putExtra("namaIbu", namaIbu);
					// Unlike onCreate, every tag other than LN.KPR.10 forwards tujuanPenggunaan,
					// which is still null unless the tag was LN.KMG.MERDEKA.
					if (status.equals("LN.KPR.10")){
						intent.putExtra("namaInstansi", namaInstansi);
					}else{
						intent.putExtra("tujuanPenggunaan", tujuanPermohonan);
					}
					System.out.println("uasu" + tujuanPermohonan);
					intent.putExtra("gaji", gaji);
					intent.putExtra("biayaHidup", biayaHidup);
					intent.putExtra("loanType", loanType);
					intent.putExtra("productCode", productCode);
	                intent.putExtra("jangkaWaktu",  jangkaWaktu);
	                intent.putExtra("sukuBunga", rate);
					intent.putExtra("pendapatanLain", pendapatanLain);
					// The next screen shows this value and uses it as the ceiling for the
					// requested amount.
					intent.putExtra("plafond", plafondEfektif);
					intent.putExtra("cif", cif);
					intent.putExtra("npwp", npwp);
					intent.putExtra("tempatLahir", tempatLahir);
					intent.putExtra("cityCode",cityCode);
					intent.putExtra("cityDesc",cityDesc);
					intent.putExtra("branchCode",branchCode);
					intent.putExtra("branchDesc",branchDesc);

					startActivityForResult(intent, 0);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * Empty input yields "0". Values longer than three characters go through
	 * AppUtils.stripSeparators, and shorter ones are returned as they are.
	 */
	public String normalizeAmount(String amount) {
		if (amount.isEmpty()) {
			return "0";
		}

		if (amount.length() > 3) {
			amount = AppUtils.stripSeparators(amount);
		}
		return amount;
	}

	@Override
	public void onBackPressed() {
		// backpressed / kembali
		finish();
		super.onBackPressed();
	}
}
