/*
 * Shows a read-only summary of a personal loan application and, on confirmation, submits it to the
 * server and opens the verification screen. onCreate takes three JSON strings from the launching
 * intent (personal data, calculation input and calculation result) and copies every displayed and
 * submitted value into string fields. It then calls bindViews to put those values on screen.
 * onClick reads the same fields to build the submission, so it relies on onCreate having filled
 * them. The reply comes back through onResult, which uses requestState to recognise the submission
 * and forwards the original JSON strings plus the returned reference number.
 */
package com.elrobex.bankntt.mb.nttmobile.activity.pinjamanpersonal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.model.Portfolio;
import app.net.HttpPostTask;
import app.net.TaskCallback;
import app.ui.base.SessionGuardActivity;
import app.util.AppUtils;

import com.elrobex.bankntt.mb.nttmobile.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the confirm and back buttons and as the HttpPostTask
 * callback, so both the request and its reply are handled in this class.
 */
public class PinjamanLoanConfirmActivity extends SessionGuardActivity implements View.OnClickListener, TaskCallback<Object> {
	public Portfolio portfolio;
	public String objHitung;
	public String objDataPersonal;
	/**
	 * Raw calculation result, read from the extra "rest_result" but forwarded to the next screen
	 * under the key "resultHitung".
	 */
	public String resultHitung;
	public JSONObject objDataPersonalJson;
	public String nomorIdentitas;
	public String namaLengkap;
	public String alamatDomisili;
	public String tglLahir;
	public String handphone;
	public String namaIbuKandung;
	public String jenisKelamin;
	public TextView textViewNoKtp;
	public TextView textViewNama;
	public TextView textViewJenisKelamin;
	public TextView textViewAlamat;
	public TextView textViewTglLahir;
	public TextView textViewNoTelp;
	public TextView textViewNamaIbu;
	public TextView textViewTujuan;
	public TextView textViewNominal;
	public TextView textViewJangkaWaktu;
	public TextView textViewBunga;

	public TextView textViewAngsuran;
	public TextView textViewPlafond;
	public String npwp;
	public String jangkaWaktu;
	public String tujuanPenggunaan;
	public TextView textViewNpwp;
	public String nominalPermohonan;
	public String accountNumber;
	/**
	 * JSON object stored as a string inside resultHitung; onCreate reads it as text and parses it
	 * a second time into installmentCalculationJson.
	 */
	public String installmentCalculationData;
	public JSONObject installmentCalculationJson;
	public JSONObject resultHitungJson;
	public Button confirmButton;
	public ImageView backButton;
	public TextView textViewBiayaAsuransi;
	public TextView textViewBiayaAdmin;
	public TextView textViewBiayaAdminMaterai;
	public String reffNo;
	public String angsuran;
	public String plafond;
	public String bunga;
	public String kodeCabang;
	public String jenisPinjaman;
	public String tempatLahir;
	public String cif;
	public String cityName;
	public String penghasilanBulan;
	public String biayaAsuransi;
	public String biayaAdmin;
	public String biayaAdminMaterai;
	public String biayaPenjaminan;
	/**
	 * Also a JSON object stored as a string inside resultHitung, parsed again into losAllDataJson
	 * for the guarantee, job and fee values.
	 */
	public String losAllData;
	public JSONObject losAllDataJson;
	public String ratePenjaminan;
	public String jenisPekerjaan;
	/**
	 * Set to 1 just before the submission is sent; onResult acts on a reply only while it holds 1.
	 */
	public int requestState;
	public JSONObject objHitungJson;
	/**
	 * Read from the same resultHitung key as nominalPermohonan; this copy is sent to the server,
	 * while nominalPermohonan is the one formatted for display.
	 */
	public String nominalPermohonanValue;

	@Override
	public void onResult(Object... paramVarArgs) {
		// The first callback argument is cast to String as the raw response body, so any other
		// type would throw ClassCastException here.
		String response = (String) paramVarArgs[0];
		// Continues only when AppUtils accepts the response as a successful transaction; otherwise
		// this screen does nothing more.
		if (AppUtils.handleTransactionResult(response, this)){
			if(requestState==1){
				try {
					JSONObject responseJson = new JSONObject(response);
					// A reply without reffNo throws JSONException, which is caught below, so no
					// navigation happens in that case.
					this.reffNo = responseJson.getString("reffNo");
					System.out.println("isi reffno"+reffNo);
					// The verification screen receives the three JSON strings this screen was
					// given, unchanged, plus the new reference number.
					Intent verifikasi = new Intent(this, VerifikasiLevel1Activity.class);
					verifikasi.putExtra("portfolio", portfolio);
					verifikasi.putExtra("objDataPersonal",objDataPersonal);
					verifikasi.putExtra("objHitung",objHitung);
					verifikasi.putExtra("resultHitung",resultHitung);
					verifikasi.putExtra("reffNo",reffNo);
					startActivity(verifikasi);

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// Also reached from the app-bar back icon through onClick.
		finish();
		super.onBackPressed();
	}

	@Override
	public void onClick(View paramView) {
		if (paramView.getId() == R.id.buttonNext) {
			// Marks the pending reply as the submission, so onResult will parse it for reffNo.
			requestState = 1;
			// The device signature is sent as the deviceId form field.
			String imei = AppUtils.getDeviceSignature(this);
			String baseUrl = "loan/createPidLostPost";
			String url = "https://mobile-bank.example/ib/rest/" + baseUrl;

			UrlEncodedFormEntity params = null;
			try {
				// Values come straight from the fields onCreate filled; JSONObject.put removes the
				// key when the value is null, so a field left unset by a failed parse shows up as
				// a missing key rather than an exception.
				JSONObject json = new JSONObject();


				json.put("nomorIdentitas",nomorIdentitas);
				json.put("jenisPekerjaan",jenisPekerjaan);
				json.put("angsuranCicilan",angsuran);
				json.put("cityName",cityName);
				json.put("kodeCabang",kodeCabang);
				json.put("accountNumber",accountNumber);
				json.put("biayaPenjaminan",biayaPenjaminan);
				json.put("namaLengkap",namaLengkap);
				json.put("jenisKelamin",jenisKelamin);
				json.put("alamatDomisili",alamatDomisili);
				json.put("tglLahir",tglLahir);
				json.put("handphone",handphone);
				json.put("namaIbuKandung",namaIbuKandung);
				json.put("tujuanPenggunaan",tujuanPenggunaan);
				json.put("jangkaWaktu",jangkaWaktu);
				json.put("penghasilanBulan",penghasilanBulan);
				// biayaHidup and pendapatanLain are always sent as the literal string "0".
				json.put("biayaHidup","0");
				json.put("jenisPinjaman",jenisPinjaman);
				// The server key nominalPermohonan takes nominalPermohonanValue, not the display
				// field.
				json.put("nominalPermohonan",nominalPermohonanValue);
				json.put("bunga",bunga);
				json.put("pendapatanLain","0");
				json.put("cif",cif);
				json.put("npwp",npwp);
				json.put("tempatLahir",tempatLahir);
				json.put("ratePenjaminan",ratePenjaminan);

				// The outer form has four fields: customerId, deviceId, sessionId, and the JSON
				// above as one string; userId and sessionName are inherited from
				// SessionGuardActivity.
				List<BasicNameValuePair> data = new ArrayList<BasicNameValuePair>();
				data.add(new BasicNameValuePair("customerId", String.valueOf(userId)));
				data.add(new BasicNameValuePair("deviceId", imei));
				data.add(new BasicNameValuePair("sessionId", sessionName));

				data.add(new BasicNameValuePair("json", json.toString()));
				params = new UrlEncodedFormEntity(data);
				HttpPostTask getHttpPost = new HttpPostTask(this, (TaskCallback) this);
				// Runs asynchronously; the reply arrives later in onResult.
				getHttpPost.execute(url, Integer.valueOf(2), params);

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (paramView.getId() == R.id.appbar_back ) {
			onBackPressed();
		}
	}

	@Override
	public void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		setContentView(R.layout.activity_pinjaman_loan_confirm);
		// getExtras() is used without a null check, so this screen must be started with extras.
		portfolio = (Portfolio)getIntent().getExtras().getParcelable("portfolio");
		final Bundle extras = getIntent().getExtras();
		this.objHitung = extras.getString("objHitung");
		System.out.println("ISI objHitung "+objHitung);
		this.objDataPersonal = extras.getString("objDataPersonal");
		this.resultHitung = extras.getString("rest_result");


		// All parsing shares one try block: the first missing key or malformed string stops it,
		// leaving that field and every later one null, and bindViews still runs afterwards.
		try {
			this.objDataPersonalJson = new JSONObject(this.objDataPersonal);
			this.nomorIdentitas = this.objDataPersonalJson.getString("noKtp");
			this.namaLengkap = this.objDataPersonalJson.getString("nama");
			this.alamatDomisili = this.objDataPersonalJson.getString("alamat");
			this.tglLahir = this.objDataPersonalJson.getString("tglLahir");
			this.handphone = this.objDataPersonalJson.getString("noTelp");
			this.namaIbuKandung = this.objDataPersonalJson.getString("namaIbu");
			this.jenisKelamin = this.objDataPersonalJson.getString("strJenisKelamin");
			this.npwp = this.objDataPersonalJson.getString("npwp");
			this.tempatLahir = this.objDataPersonalJson.getString("tempatLahir");
			this.objDataPersonalJson.getString("rate");
			this.cif = this.objDataPersonalJson.getString("cif");
			this.npwp = this.objDataPersonalJson.getString("npwp");
			this.jenisPinjaman = this.objDataPersonalJson.getString("loanProductCode");
			this.cityName = this.objDataPersonalJson.getString("cityName");


			// jangkaWaktu is the only value taken from the calculation input; every other figure
			// comes from the calculation result.
			this.objHitungJson = new JSONObject(this.objHitung);
			String objHitungLog = " === " + objHitungJson;

			this.jangkaWaktu = this.objHitungJson.getString("jangkaWaktu");
			this.resultHitungJson = new JSONObject(this.resultHitung);
			this.kodeCabang = this.resultHitungJson.getString("kodeCabang");
			this.accountNumber = this.resultHitungJson.getString("accountNumber");
			this.tujuanPenggunaan = this.resultHitungJson.getString("tujuanPenggunaan");
			this.nominalPermohonanValue = this.resultHitungJson.getString("nominalPermohonan");
			// installmentCalculationData and losAllData are read as plain text here and each is
			// parsed into its own JSONObject below.
			this.installmentCalculationData = this.resultHitungJson.getString("installmentCalculationData");
			this.losAllData = this.resultHitungJson.getString("losAllData");
			this.installmentCalculationJson = new JSONObject(this.installmentCalculationData);
			this.angsuran = this.installmentCalculationJson.getString("angsuran");
			this.plafond = this.installmentCalculationJson.getString("plafond");
			// penghasilanBulan is taken from the gaji_bersih entry of the installment calculation.
			this.penghasilanBulan = this.installmentCalculationJson.getString("gaji_bersih");
			this.installmentCalculationJson.getString("tenor");
			this.bunga = this.installmentCalculationJson.getString("bunga");
			this.nominalPermohonan = this.resultHitungJson.getString("nominalPermohonan");
			this.installmentCalculationJson.getString("kd_cab");

			this.losAllDataJson = new JSONObject(losAllData);
			this.ratePenjaminan = this.losAllDataJson.getString("ratePenjaminan");
			this.biayaPenjaminan = this.losAllDataJson.getString("biayaPenjaminan");
			this.jenisPekerjaan = this.losAllDataJson.getString("jenisPekerjaan");
			this.biayaAdmin = this.losAllDataJson.getString("biayaAdmin");
			this.biayaAsuransi = this.losAllDataJson.getString("biayaAsuransi");
			this.biayaAdminMaterai = this.losAllDataJson.getString("biayaAdminMaterai");



		} catch (JSONException localJSONException) {
			localJSONException.printStackTrace();
		}
		// Called after parsing so the views show the extracted values.
		bindViews();
	}

	/**
	 * Looks up every view, writes the parsed values into them and wires both buttons; it needs
	 * setContentView and the field parsing to have run first.
	 */
	public void bindViews() {
		this.textViewNoKtp = (TextView)findViewById(R.id.textViewNoKtp);
		this.textViewNama = (TextView)findViewById(R.id.textViewNama);
		this.textViewJenisKelamin = (TextView)findViewById(R.id.textViewJenisKelamin);
		this.textViewAlamat = (TextView)findViewById(R.id.textViewAlamat);
		this.textViewTglLahir = (TextView)findViewById(R.id.textViewTglLahir);
		this.textViewNoTelp = (TextView)findViewById(R.id.textViewNoTelp);
		this.textViewNamaIbu = (TextView)findViewById(R.id.textViewNamaIbu);
		this.textViewTujuan = (TextView)findViewById(R.id.textViewTujuan);
		this.textViewNominal = (TextView)findViewById(R.id.textViewNominal);
		this.textViewJangkaWaktu = (TextView)findViewById(R.id.textViewJangkaWaktu);
		this.textViewBunga = (TextView)findViewById(R.id.textViewBunga);
		this.textViewAngsuran = (TextView)findViewById(R.id.textViewAngsuran);
		this.textViewNpwp = (TextView)findViewById(R.id.textViewNpwp);
		TextView textViewNoTelepon = (TextView)findViewById(R.id.textViewNoHandphone);
		this.textViewPlafond = (TextView)findViewById(R.id.textViewPlafond);
		this.textViewBiayaAsuransi = (TextView)findViewById(R.id.textViewBiayaAsuransi);
		this.textViewBiayaAdmin = (TextView)findViewById(R.id.textViewBiayaAdmin);
		this.textViewBiayaAdminMaterai = (TextView)findViewById(R.id.textViewBiayaAdminMaterai);

		this.textViewNoKtp.setText(this.nomorIdentitas);
		this.textViewNama.setText(this.namaLengkap);
		this.textViewTujuan.setText(this.tujuanPenggunaan);
		this.textViewAlamat.setText(this.alamatDomisili);
		this.textViewTglLahir.setText(this.tglLahir);
		this.textViewNoTelp.setText(this.handphone);
		this.textViewNamaIbu.setText(this.namaIbuKandung);
		// Money amounts pass through AppUtils.formatRupiah, while identity fields are shown as
		// received.
		this.textViewNominal.setText(AppUtils.formatRupiah(nominalPermohonan));
		this.textViewJangkaWaktu.setText(this.jangkaWaktu);
		// bunga is shown as received with a percent sign appended, so "1.5" becomes "1.5%".
		this.textViewBunga.setText(this.bunga + "%");
		this.textViewJenisKelamin .setText(this.jenisKelamin);
		this.textViewAngsuran.setText(AppUtils.formatRupiah(angsuran));
		this.textViewNpwp.setText(this.npwp);
		this.textViewPlafond.setText(AppUtils.formatRupiah(plafond));
		this.textViewBiayaAdmin.setText(AppUtils.formatRupiah(biayaAdmin));
		this.textViewBiayaAsuransi.setText(AppUtils.formatRupiah(biayaAsuransi));
		this.textViewBiayaAdminMaterai.setText(AppUtils.formatRupiah(biayaAdminMaterai));
		this.confirmButton = (Button)findViewById(R.id.buttonNext);
		// Click listeners are attached only here, so the buttons respond only after bindViews has
		// run.
		this.confirmButton.setOnClickListener(this);
		this.backButton = (ImageView)findViewById(R.id.appbar_back);
		this.backButton.setOnClickListener(this);
	}

}
