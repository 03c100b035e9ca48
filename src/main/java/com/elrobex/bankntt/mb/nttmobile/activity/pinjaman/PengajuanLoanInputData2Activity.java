/*
 * Second step of a loan application: it shows the maximum loan amount passed in, lets the user
 * enter a requested amount, and asks the server for the installment. Every applicant and product
 * value arrives as Intent extras in onCreate and is kept in fields. onClick checks the amount and
 * posts the installment calculation. onResult reads the installment from the reply and forwards
 * all fields, plus nominal and angsuran, to PengajuanLoanConfirmActivity. code is set to "R" just
 * before the request, and onResult acts only when code holds that value.
 */
package com.elrobex.bankntt.mb.nttmobile.activity.pinjaman;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrobex.bankntt.mb.nttmobile.R;

import app.model.Portfolio;
import app.net.HttpPostTask;
import app.net.TaskCallback;
import app.ui.base.SessionGuardActivity;
import app.util.AppUtils;
import app.util.ThousandsSeparatorTextWatcher;

import app.util.AppHelper;


import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class PengajuanLoanInputData2Activity extends SessionGuardActivity implements
		View.OnClickListener,
		TaskCallback<Object> {

	public Portfolio portfolio;
	public TextView tvTittle,tvPlafondKpr;
    /**
     * Applicant and product values copied from the extras and forwarded to the confirm screen;
     * plafond is the upper bound for the requested amount.
     */
    public String namaIbu,namaInstansi,cif,status,jenisKelamin,plafond,loanType,productCode,tujuanPermohonan,alamat,nama,noKtp,gaji,noTelp,tglLahir;
    public String jangkaWaktu,sukuBunga,angsuran,strJenisKelamin,pendapatanLain,npwp,tempatLahir,cityCode,cityDesc,branchCode,branchDesc,biayaHidup;
	public Button btnNext;
	public ImageView ivBack;
	public EditText etNominal;

	/**
	 * Marks which request the pending reply belongs to; onResult does nothing while it holds
	 * anything other than "R".
	 */
	public String code;
	public PengajuanLoanInputData2Activity() {
		Calendar.getInstance();

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_pengajuan_loan_indata2);

		etNominal = (EditText) findViewById(R.id.etNominal);
		etNominal.addTextChangedListener(
				new ThousandsSeparatorTextWatcher(etNominal));
		tvTittle = (TextView) findViewById(R.id.tvTittle);
		tvPlafondKpr = (TextView) findViewById(R.id.tvPlafondKpr);
        btnNext = (Button) findViewById(R.id.btnNext);
        btnNext.setOnClickListener(this);
        ivBack = (ImageView) findViewById(R.id.ivBack);
        ivBack.setOnClickListener(this);


        // The tag extra picks the title and which one extra is read: LN.KPR.10 reads namaInstansi
        // and LN.KMG.MERDEKA reads tujuanPenggunaan. For any other tag both stay null and the
        // title keeps its layout text.
        status = getIntent().getStringExtra("tag");
        if (status.equals("LN.KPR.10")){
            tvTittle.setText("Kredit Multiguna PNS");
			namaInstansi = getIntent().getStringExtra("namaInstansi");
        }else if(status.equals("LN.KMG.MERDEKA")){
            tvTittle.setText("Kredit Mikro Merdeka");
			tujuanPermohonan = getIntent().getStringExtra("tujuanPenggunaan");
        }

        plafond = getIntent().getStringExtra("plafond");
        portfolio = getIntent().getExtras().getParcelable("portfolio");
        cif = getIntent().getStringExtra("cif");
        strJenisKelamin = getIntent().getStringExtra("strJenisKelamin");
        jangkaWaktu = getIntent().getStringExtra("jangkaWaktu");
        nama = getIntent().getStringExtra("nama");
        noKtp = getIntent().getStringExtra("noKtp");
        gaji = getIntent().getStringExtra("gaji");
        alamat = getIntent().getStringExtra("alamat");
        namaIbu = getIntent().getStringExtra("namaIbu");
        noTelp = getIntent().getStringExtra("noTelp");
        tglLahir = getIntent().getStringExtra("tglLahir");
        npwp = getIntent().getStringExtra("npwp");
        jenisKelamin = getIntent().getStringExtra("jenisKelamin");
        tempatLahir = getIntent().getStringExtra("tempatLahir");
        pendapatanLain = getIntent().getStringExtra("pendapatanLain");
        getIntent().getStringExtra("potongan");
        loanType = getIntent().getStringExtra("loanType");
        productCode = getIntent().getStringExtra("productCode");
        sukuBunga = getIntent().getStringExtra("sukuBunga");
        biayaHidup = getIntent().getStringExtra("biayaHidup");
        cityCode = getIntent().getStringExtra("cityCode");
        cityDesc = getIntent().getStringExtra("cityDesc");
        branchCode = getIntent().getStringExtra("branchCode");
        branchDesc = getIntent().getStringExtra("branchDesc");

       // Shows "Rp. " followed by the plafond extra, parsed as a BigDecimal and formatted by
       // AppUtils.formatDecimal; the extra must be a plain number string or the BigDecimal
       // constructor throws.
       tvPlafondKpr.setText(AppHelper.newBuilder("Rp. ").append(
                AppUtils.formatDecimal(new BigDecimal(getIntent().getStringExtra("plafond")))).toString());

	}

	@Override
	public void onClick(View v) {
		// The amount is normalized on every click, back included, so the value sent and forwarded
		// is the field's content when Next was pressed; an empty field becomes "0".
		nominal = normalizeAmount(etNominal.getText().toString());
        // plafond is re-read from the Intent on each click, so the ceiling check always uses the
        // value the previous screen passed.
        plafond = getIntent().getStringExtra("plafond");
		if (v.getId() == R.id.ivBack) {
			onBackPressed();

		} else if (v.getId() == R.id.tvDate || v.getId() == R.id.calendar) {

			showDialog(0);

            // validation
        } else if (!AppHelper.isFilled(etNominal)) {
            new AlertDialog.Builder(this).setTitle(getString(R.string.app_name))
                    .setMessage(getString(R.string.error_message_nominal_input)).
                    setNeutralButton(getString(R.string.ok), null).show();
        }  else if ((Float.valueOf(nominal).compareTo(Float.valueOf(0))) < 1){
            new AlertDialog.Builder(this).setTitle(getString(R.string.app_name))
                    .setMessage("Nominal pinjaman tidak boleh 0").
                    setNeutralButton(getString(R.string.ok), null).show();
        }else if (Float.valueOf(nominal).compareTo(Float.valueOf(plafond)) > 0){
			new AlertDialog.Builder(this).setTitle(getString(R.string.app_name))
                    .setMessage(getString(R.string.error_message_nominal_exceeds_plafond)).
                            setNeutralButton(getString(R.string.ok), null).show();
        }else {
			code = "R";

			AppUtils.getDeviceSignature(this);

			StringBuilder sb = new StringBuilder("https://mobile.bank.example/ib/rest/");
			sb.append("loan/installmentCalculatePost");

			// The request body holds the rate and term from the previous screen, the entered
			// amount as plafond, and the product code as jenisPinjaman. It is sent as one form
			// field named json.
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("sukuBunga", sukuBunga);
				jsonObject.put("jangkaWaktu", jangkaWaktu);
				jsonObject.put("plafond", nominal);
				jsonObject.put("jenisPinjaman", productCode);

				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("json", jsonObject
						.toString()));
				UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(
						nameValuePairs);

				String output = sb.toString() + "=======" + nameValuePairs.toString();
				// This activity is both the context and the callback, so the server reply arrives
				// in onResult.
				new HttpPostTask(this, this).execute(sb.toString(), 2, formEntity);

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

	public String nominal;

	@Override
	public void onResult(Object... result) {
		String response = (String) result[0];

		// The reply is parsed only when handleErrorResponseSkipCheck returns true; otherwise
		// nothing more happens here.
		if ((app.util.AppUtils.handleErrorResponseSkipCheck(response, this))) {

			if (code == "R") {
				try {
					JSONObject jsonObject = new JSONObject(response);
					// If parsing fails, the exception is only logged and angsuran keeps its
					// earlier value, which is null on first use, yet the confirm screen is still
					// opened.
					angsuran = jsonObject.getString("angsuranEfektif");


				} catch (JSONException e) {
					e.printStackTrace();
				}

				@SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy-mm-dd");

				Intent intent = new Intent(this, PengajuanLoanConfirmActivity.class);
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
				// The same tag branches as in onCreate decide which extra is forwarded, so the
				// confirm screen gets namaInstansi or tujuanPenggunaan but never both.
				if (status.equals("LN.KPR.10")){
					intent.putExtra("namaInstansi", namaInstansi);
				}else if(status.equals("LN.KMG.MERDEKA")){
					intent.putExtra("tujuanPenggunaan", tujuanPermohonan);
				}
				AppHelper.appendAndPrint(AppHelper.newBuilder("jemjem"), tujuanPermohonan, System.out);
				intent.putExtra("gaji", gaji);
				intent.putExtra("biayaHidup", biayaHidup);
				intent.putExtra("loanType", loanType);
				intent.putExtra("productCode", productCode);
				// nominal is the normalized entered amount, not the plafond received; angsuran is
				// the installment taken from the reply.
				intent.putExtra("nominal",  nominal);
				intent.putExtra("jangkaWaktu",  jangkaWaktu);
				intent.putExtra("sukuBunga", sukuBunga);
				intent.putExtra("pendapatanLain", pendapatanLain);
				intent.putExtra("angsuran", angsuran);
				intent.putExtra("cif", cif);
				intent.putExtra("npwp", npwp);
				intent.putExtra("tempatLahir", tempatLahir);
				intent.putExtra("cityCode",cityCode);
				intent.putExtra("cityDesc",cityDesc);
				intent.putExtra("branchCode",branchCode);
				intent.putExtra("branchDesc",branchDesc);

				startActivityForResult(intent, 0);
			}
		}

	}

	/**
	 * Returns "0" for an empty string. Strings longer than three characters go through
	 * AppUtils.stripSeparators, and shorter ones come back unchanged: "500" stays "500", while
	 * "1,500" is passed on to stripSeparators.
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
