/*
 * Collects a loan term for a kiosk loan application, checks it against the maximum term passed in,
 * and asks the server for the loan limit. onCreate copies the applicant and product data from the
 * launching intent into fields, cleaning the money amounts with formatAmount. onClick validates
 * the typed value and posts a form entity holding one "json" parameter to the plafond calculation
 * endpoint. The reply arrives in onResult, which requires it to parse as JSON and then forwards
 * every stored field, plus the raw reply under "plafond", to
 * PengajuanPinjamanInputDataKiosk2Activity.
 */
package com.elrobex.bankntt.mb.nttmobile.activity.pinjaman;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.model.Portfolio;
import app.net.HttpPostTask;
import app.net.TaskCallback;
import app.session.SessionState;
import app.ui.base.SessionGuardActivity;
import app.util.AppUtils;
import app.util.ThousandsSeparatorTextWatcher;
import com.elrobex.bankntt.mb.nttmobile.R;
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

public class PengajuanPinjamanInputDataKiosk1Activity extends
		SessionGuardActivity implements OnClickListener, TaskCallback<Object> {
	public ImageView backButton;
	public TextView loanTitle;
	public EditText editAmount;
	public Button btnNext;
	/**
	 * loanAmount holds the value typed into editAmount, which the code treats as a term: it is
	 * bounded by maxTerm (the "jangkaWaktu" extra) and sent out as "jangkaWaktu".
	 */
	public String maxTerm, deduction, loanAmount, loanTag, productCode,
			loanType, interestRate;

	public String agencyName, tujuanPemohonan;
	public String name, idNumber, gender, genderLabel, address, birthDate,
			phoneNumber, motherName;
	public String taxId, birthPlace, salary, otherIncome, livingCost, cif,
			cityCode, cityDesc, branchCode, branchDesc, requestFlag;
	public Portfolio portfolio;

	public PengajuanPinjamanInputDataKiosk1Activity() {
		Calendar.getInstance();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pengajuan_pinjaman_input_data_kiosk1);
		editAmount = (EditText) findViewById(R.id.edit_amount);
		editAmount
				.addTextChangedListener(new ThousandsSeparatorTextWatcher(
						editAmount));
		loanTitle = (TextView) findViewById(R.id.tv_loan_title);
		btnNext = (Button) findViewById(R.id.btn_next);
		btnNext.setOnClickListener(this);
		backButton = (ImageView) findViewById(R.id.btn_back);
		backButton.setOnClickListener(this);

		// loanTag must be present because equals is called on it directly; it picks the title and
		// which one of agencyName or tujuanPemohonan is read, and onResult checks it again to
		// decide which of the two to forward.
		loanTag = getIntent().getStringExtra("tag");

		if (loanTag.equals("LN.KONSUMSI.FLAT")) {
			loanTitle.setText("Kredit Multiguna PNS");
			agencyName = getIntent().getStringExtra("namaInstansi");
		} else if (loanTag.equals("LN.KMG.MERDEKA")) {
			loanTitle.setText("Kredit Mikro Merdeka");
			tujuanPemohonan = getIntent().getStringExtra("tujuanPenggunaan");
		}

		deduction = getIntent().getStringExtra("potongan");
		maxTerm = getIntent().getStringExtra("jangkaWaktu");
		portfolio = (Portfolio) getIntent().getExtras().getParcelable(
				"portfolio");
		cif = getIntent().getStringExtra("cif");

		genderLabel = getIntent().getStringExtra("strJenisKelamin");

		name = getIntent().getStringExtra("nama");

		idNumber = getIntent().getStringExtra("noKtp");

		// formatAmount calls isEmpty on its argument, so the "gaji", "pendapatanLain" and
		// "biayaHidup" extras must not be null.
		salary = formatAmount(getIntent().getStringExtra("gaji"));
		address = getIntent().getStringExtra("alamat");
		motherName = getIntent().getStringExtra("namaIbu");

		phoneNumber = getIntent().getStringExtra("noTelp");
		birthDate = getIntent().getStringExtra("tglLahir");
		taxId = getIntent().getStringExtra("npwp");
		gender = getIntent().getStringExtra("jenisKelamin");
		birthPlace = getIntent().getStringExtra("tempatLahir");
		otherIncome = formatAmount(getIntent().getStringExtra(
				"pendapatanLain"));

		// Read from "loanProductCode" but forwarded to the next screen under "productCode", where
		// it is sent as "jenisPinjaman" in the installment request.
		productCode = getIntent().getStringExtra("loanProductCode");

		loanType = getIntent().getStringExtra("loanType");
		interestRate = getIntent().getStringExtra("rate");

		livingCost = formatAmount(getIntent().getStringExtra("biayaHidup"));
		cityCode = getIntent().getStringExtra("cityCode");
		cityDesc = getIntent().getStringExtra("cityDesc");
		branchCode = getIntent().getStringExtra("branchCode");
		branchDesc = getIntent().getStringExtra("branchDesc");
	}

	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		// Computed before the button check so every branch sees the typed value with commas
		// removed, e.g. "1,200" becomes "1200" and "36" stays "36".
		loanAmount = editAmount.getText().toString().replace(",", "");
		if (v.getId() == R.id.btn_back) {
			onBackPressed();
		} else if (v.getId() != R.id.button_jam
				&& v.getId() != R.id.button_jam_screen) {

			// Checks run in order: empty, above maxTerm, then not positive. Only the first failing
			// check shows a dialog, and no request is sent. maxTerm must parse as a float, or
			// Float.valueOf throws.
			if (!AppHelper.isFilled(editAmount)) {
				new AlertDialog.Builder(this).setTitle(getString(R.string.message_error_capital))
						.setMessage(getString(R.string.message_validation_loan))
						.setNeutralButton(getString(R.string.ok), null).show();
			} else if (Float.valueOf(loanAmount).compareTo(
					Float.valueOf(maxTerm)) > 0) {
				new AlertDialog.Builder(this).setTitle(getString(R.string.message_error_capital))
						.setMessage(AppHelper.buildMessage(
								AppHelper.createBuilder("Batas jangka waktu pinjaman anda "), maxTerm, " bulan"))
						.setNeutralButton(getString(R.string.ok), null).show();

			} else if (Float.valueOf(loanAmount).compareTo(Float.valueOf(0)) < 1) {
				// compareTo(0) < 1 means zero or negative, so an entry of "0" is rejected here.
				new AlertDialog.Builder(this).setTitle(getString(R.string.message_error_capital))
						.setMessage("Jangka waktu tidak boleh 0")
						.setNeutralButton(getString(R.string.ok), null).show();
			} else {
				// Marks that a calculation request was sent from this screen; onResult only moves
				// on when this flag is "R".
				requestFlag = "R";
				// The raw text, separators included, is what goes out as "jangkaWaktu" and is
				// later forwarded to the next screen.
				loanAmount = editAmount.getText().toString();
				AppUtils.getDeviceSignature(this);
				// This local shadows the field: the session config code goes out as "productCode",
				// while this.productCode from the "loanProductCode" extra goes out as
				// "jenisPinjaman".
				String productCode = SessionState.instance.config.productCode;
				StringBuilder url = AppHelper.buildUrl("https://ibank.example/ib/rest/",
						"loan/plafondCalculatePost");

				JSONObject json = new JSONObject();
				try {

					json.put("sukuBunga", interestRate);
					json.put("jangkaWaktu", loanAmount);
					json.put("penghasilan", salary);
					json.put("jumlahPotongan", deduction);
					json.put("jenisPinjaman", this.productCode);
					json.put("productCode", productCode);

					List<NameValuePair> body = new ArrayList<NameValuePair>();
					body.add(new BasicNameValuePair("json", json.toString()));
					UrlEncodedFormEntity uefe = new UrlEncodedFormEntity(body); // throws
																				// UnsupportedEncodingException
					HttpPostTask httpPost = new HttpPostTask(this, this);
					// The activity is handed over as the task's callback, so the server reply
					// comes back through onResult.
					httpPost.execute(url.toString(), Integer.valueOf(2), uefe);
				} catch (java.io.UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (org.json.JSONException e) {
					e.printStackTrace();
				}

			}
		} else {
			// Only the two ids excluded above, button_jam and button_jam_screen, reach this
			// branch; they open dialog 0 instead of validating.
			showDialog(0);
		}
	}

	@Override
	public void onResult(Object... result) {
		String data = (String) result[0];
		System.out.println("RESULT Input Kios 1 " + data);
		// Nothing further happens unless the helper returns true for the reply.
		if (AppUtils.handleErrorResponseSkipCheck(data, this)) {
			if (requestFlag == "R") {

				try {
					// only proceeds when the response is valid JSON
					new JSONObject(data);
					// Read again from the field so the forwarded "jangkaWaktu" matches what is on
					// screen now, separators included.
					loanAmount = editAmount.getText().toString();
					Intent intent = new Intent(
							PengajuanPinjamanInputDataKiosk1Activity.this,
							PengajuanPinjamanInputDataKiosk2Activity.class);
					intent.putExtra("tag", loanTag);
					intent.putExtra("portfolio", portfolio);

					intent.putExtra("noKtp", idNumber);
					intent.putExtra("nama", name);
					intent.putExtra("jenisKelamin", gender);
					intent.putExtra("strJenisKelamin", genderLabel);
					intent.putExtra("alamat", address);
					intent.putExtra("tglLahir", birthDate);
					intent.putExtra("noTelp", phoneNumber);
					intent.putExtra("namaIbu", motherName);
					// Any tag other than LN.KONSUMSI.FLAT forwards tujuanPenggunaan, which
					// onCreate only fills for LN.KMG.MERDEKA.
					if (loanTag.equals("LN.KONSUMSI.FLAT")) {
						intent.putExtra("namaInstansi", agencyName);
					} else {
						intent.putExtra("tujuanPenggunaan", tujuanPemohonan);
					}

					System.out.println("uasu" + tujuanPemohonan);
					intent.putExtra("gaji", salary);
					intent.putExtra("biayaHidup", livingCost);

					intent.putExtra("loanType", loanType);
					intent.putExtra("productCode", productCode);
					intent.putExtra("jangkaWaktu", loanAmount);
					intent.putExtra("sukuBunga", interestRate);
					intent.putExtra("pendapatanLain", otherIncome);
					// The next screen parses this raw reply to find the plafond limits.
					intent.putExtra("plafond", data);
					intent.putExtra("cif", cif);
					intent.putExtra("npwp", taxId);
					intent.putExtra("tempatLahir", birthPlace);
					intent.putExtra("cityCode", cityCode);
					intent.putExtra("cityDesc", cityDesc);
					intent.putExtra("branchCode", branchCode);
					intent.putExtra("branchDesc", branchDesc);
					startActivityForResult(intent, 0);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Returns "0" for an empty string, runs strings longer than three characters through
	 * AppUtils.stripSeparators, and returns shorter ones unchanged; for example "5,000,000" is
	 * stripped while "750" is returned as is. The argument must not be null.
	 */
	public String formatAmount(String amount) {
		String foramtedAmount = "0";
		if (amount.isEmpty()) {

		} else {
			Integer norek_int = amount.length();
			if (norek_int > 3) {
				foramtedAmount = AppUtils.stripSeparators(amount);
			} else {
				foramtedAmount = amount;
			}
		}
		return foramtedAmount;
	}

}
