/*
 * Shows the largest loan limit returned by the previous screen, lets the applicant enter a loan
 * amount within it, and asks the server to calculate the installment. onCreate copies the
 * applicant data from the intent, parses the "plafond" JSON to set maxPlafond, and keeps the
 * session config for its account number. onClick validates the typed amount against maxPlafond and
 * posts it with the term and rate to the installment endpoint. onResult then forwards all stored
 * fields, the amount as "nominal" and the raw reply as "angsuran", to
 * PengajuanPinjamanConfirmActivityKiosk.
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

public class PengajuanPinjamanInputDataKiosk2Activity extends
		SessionGuardActivity implements OnClickListener, TaskCallback<Object> {
	public ImageView backButton;
	public TextView loanTitle, plafond;
	public EditText nominal;
	public Button btnNext;
	public String agencyName, tujuanPemohonan;
	public String name, idNumber, gender, genderLabel, address, birthDate,
			phoneNumber, motherName;
	/**
	 * term is the "jangkaWaktu" value entered on the previous screen; loanNominal is the entered
	 * amount after formatAmount; plafondJson is the previous screen's raw plafond reply.
	 */
	public String salary, otherIncome, livingCost, term, cif, loanNominal,
			requestFlag, loanTag, plafondJson, loanType, productCode, taxId,
			birthPlace, interestRate;
	/**
	 * appConfig is taken from the session at the end of onCreate and supplies the accountNumber
	 * for the installment request.
	 */
	public Portfolio portfolio, appConfig;
	public String cityCode, cityDesc, branchCode, branchDesc;
	/**
	 * Each limit stays 0 unless read from the JSON. The LN.KONSUMSI.FLAT tag fills flatPlafond and
	 * slidingPlafond; every other tag fills only effectivePlafond.
	 */
	public int effectivePlafond, flatPlafond, slidingPlafond, maxPlafond;

	public PengajuanPinjamanInputDataKiosk2Activity() {
		Calendar.getInstance();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pengajuan_pinjaman_input_data_kiosk2);
		nominal = (EditText) findViewById(R.id.edit_nominal);
		nominal.addTextChangedListener(new ThousandsSeparatorTextWatcher(
				nominal));
		loanTitle = (TextView) findViewById(2131362488);
		plafond = (TextView) findViewById(R.id.tv_total_debt);

		btnNext = (Button) findViewById(R.id.btn_next);
		btnNext.setOnClickListener(this);
		backButton = (ImageView) findViewById(R.id.btn_back);
		backButton.setOnClickListener(this);

		// loanTag must be present because equals is called on it directly; it picks the title and
		// which of agencyName or tujuanPemohonan is read.
		loanTag = getIntent().getStringExtra("tag");

		if (loanTag.equals("LN.KONSUMSI.FLAT")) {
			loanTitle.setText("Kredit Multiguna PNS");
			agencyName = getIntent().getStringExtra("namaInstansi");
		} else if (loanTag.equals("LN.KMG.MERDEKA")) {
			loanTitle.setText("Kredit Mikro Merdeka");
			tujuanPemohonan = getIntent().getStringExtra("tujuanPenggunaan");

		}

		plafondJson = getIntent().getStringExtra("plafond");

		System.out.println("plafond " + plafondJson);

		portfolio = (Portfolio) getIntent().getExtras().getParcelable(
				"portfolio");
		cif = getIntent().getStringExtra("cif");

		genderLabel = getIntent().getStringExtra("strJenisKelamin");
		term = getIntent().getStringExtra("jangkaWaktu");

		name = getIntent().getStringExtra("nama");

		idNumber = getIntent().getStringExtra("noKtp");

		// Money fields pass through unchanged here, because the previous screen already ran them
		// through its formatAmount.
		salary = getIntent().getStringExtra("gaji");

		address = getIntent().getStringExtra("alamat");
		motherName = getIntent().getStringExtra("namaIbu");
		phoneNumber = getIntent().getStringExtra("noTelp");
		birthDate = getIntent().getStringExtra("tglLahir");

		taxId = getIntent().getStringExtra("npwp");
		gender = getIntent().getStringExtra("jenisKelamin");
		birthPlace = getIntent().getStringExtra("tempatLahir");

		otherIncome = getIntent().getStringExtra("pendapatanLain");

		getIntent().getStringExtra("potongan");

		loanType = getIntent().getStringExtra("loanType");
		// Holds the value the previous screen read as "loanProductCode"; it is sent as
		// "jenisPinjaman".
		productCode = getIntent().getStringExtra("productCode");
		interestRate = getIntent().getStringExtra("sukuBunga");

		livingCost = getIntent().getStringExtra("biayaHidup");

		cityCode = getIntent().getStringExtra("cityCode");
		cityDesc = getIntent().getStringExtra("cityDesc");
		branchCode = getIntent().getStringExtra("branchCode");

		branchDesc = getIntent().getStringExtra("branchDesc");

		try {
			// If parsing or a key lookup throws JSONException, the comparisons below are skipped
			// and maxPlafond stays 0. The screen then shows "Rp. 0", and any positive amount fails
			// the limit check in onClick.
			JSONObject json = new JSONObject(plafondJson);
			if (loanTag.equals("LN.KONSUMSI.FLAT")) {
				flatPlafond = json.getInt("plafondFlat");
				slidingPlafond = json.getInt("plafondSliding");
			} else {
				effectivePlafond = json.getInt("plafondEfektif");
			}
			System.out.println("plafond efektif " + effectivePlafond);

			// the limit is the largest of the available plafond values
			if (flatPlafond <= effectivePlafond
					&& slidingPlafond <= effectivePlafond) {
				// With flat 50,000,000, sliding 45,000,000 and effective 0, maxPlafond becomes
				// 50,000,000. If the two largest values are equal, the first matching branch
				// assigns that shared value.
				maxPlafond = effectivePlafond;
			} else if (slidingPlafond <= flatPlafond
					&& effectivePlafond <= flatPlafond) {
				maxPlafond = flatPlafond;
			} else if (effectivePlafond < slidingPlafond
					&& flatPlafond < slidingPlafond) {
				maxPlafond = slidingPlafond;
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Runs even after a JSON failure, so the label always shows the current maxPlafond,
		// formatted by AppUtils.formatDecimal after "Rp. ".
		plafond.setText(AppHelper.createBuilder("Rp. ")
				.append(AppUtils.formatDecimal(new BigDecimal(maxPlafond)))
				.toString());
		appConfig = SessionState.instance.config;
	}

	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		// Computed before the button check. Separators are stripped only from entries longer than
		// three characters, so "25,000,000" becomes plain digits and "900" is kept.
		loanNominal = formatAmount(nominal.getText().toString());
		if (v.getId() == R.id.btn_back) {
			onBackPressed();
		} else if (v.getId() != R.id.button_jam
				&& v.getId() != R.id.button_jam_screen) {

			// Checks run in order: empty, not positive, then above maxPlafond. The first failure
			// shows its dialog and nothing is sent. For example, with maxPlafond 50,000,000, an
			// entry of 60,000,000 fails the third check.
			if (!AppHelper.isFilled(nominal)) {
				new AlertDialog.Builder(this).setTitle(getString(R.string.message_error_capital))
						.setMessage(getString(R.string.message_validation_plafond))
						.setNeutralButton(getString(R.string.ok), null).show();
			} else if (Float.valueOf(loanNominal).compareTo(Float.valueOf(0)) < 1) {
				new AlertDialog.Builder(this).setTitle(getString(R.string.message_error_capital))
						.setMessage("Nominal pinjaman tidak boleh 0")
						.setNeutralButton(getString(R.string.ok), null).show();
			} else if (Float.valueOf(loanNominal).compareTo(
					Float.valueOf(maxPlafond)) > 0) {
				new AlertDialog.Builder(this).setTitle(getString(R.string.message_error_capital))
						.setMessage(getString(R.string.message_validation_nominal))
						.setNeutralButton(getString(R.string.ok), null).show();

			} else {

				// Set before the request so that onResult knows the reply belongs to this screen's
				// calculation.
				requestFlag = "R";
				AppUtils.getDeviceSignature(this);

				StringBuilder url = new StringBuilder("https://ibank.example/ib/rest/");
				url.append("loan/installmentCalculatePost");
				JSONObject json = new JSONObject();
				try {

					// Term and rate pass through unchanged from the previous screen, and the same
					// loanNominal goes out as both "plafond" and "nominalPermohonan".
					json.put("sukuBunga", interestRate);
					json.put("jangkaWaktu", term);
					json.put("plafond", loanNominal);
					json.put("jenisPinjaman", productCode);
					json.put("cif", cif);
					json.put("nominalPermohonan", loanNominal);
					// Relies on appConfig, which onCreate assigns before any click can happen.
					json.put("accountNumber", appConfig.accountNumber);

					List<NameValuePair> body = new ArrayList<NameValuePair>();
					body.add(new BasicNameValuePair("json", json.toString()));
					UrlEncodedFormEntity uefe = new UrlEncodedFormEntity(body); // throws
																				// UnsupportedEncodingException
					System.out.println("REQ installmentCalculatePost "
							+ url.toString());
					HttpPostTask httpPost = new HttpPostTask(this, this);
					// The activity is handed over as the task's callback, so the reply reaches
					// onResult.
					httpPost.execute(url.toString(), Integer.valueOf(2), uefe);
				} catch (java.io.UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (org.json.JSONException e) {
					e.printStackTrace();
				}

			}
		} else {
			// Only button_jam and button_jam_screen get here; they open dialog 0.
			showDialog(0);
		}
	}

	@Override
	public void onResult(Object... result) {
		String data = (String) result[0];

		System.out.println("RESULT installmentCalculatePost " + data);

		// The forward happens only when the helper returns true for the reply and requestFlag is
		// "R".
		if (AppUtils.handleErrorResponseSkipCheck(data, this)) {
			if (requestFlag == "R") {
				// Unlike the previous screen, a parse failure here is only logged, and the intent
				// is still sent with the raw reply.
				try {
					new JSONObject(data);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				new SimpleDateFormat("yyyy-mm-dd");
				Intent intent = new Intent(
						PengajuanPinjamanInputDataKiosk2Activity.this,
						PengajuanPinjamanConfirmActivityKiosk.class);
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
				// A tag other than the two named forwards neither agencyName nor tujuanPemohonan.
				if (loanTag.equals("LN.KONSUMSI.FLAT")) {
					intent.putExtra("namaInstansi", agencyName);
				} else if (loanTag.equals("LN.KMG.MERDEKA")) {
					intent.putExtra("tujuanPenggunaan", tujuanPemohonan);
				}

				intent.putExtra("gaji", salary);
				intent.putExtra("biayaHidup", livingCost);
				intent.putExtra("loanType", loanType);
				intent.putExtra("productCode", productCode);
				intent.putExtra("nominal", loanNominal);
				intent.putExtra("jangkaWaktu", term);
				intent.putExtra("sukuBunga", interestRate);
				intent.putExtra("pendapatanLain", otherIncome);
				// The confirmation screen receives the raw installment reply, not parsed values.
				intent.putExtra("angsuran", data);
				intent.putExtra("cif", cif);
				intent.putExtra("npwp", taxId);
				intent.putExtra("tempatLahir", birthPlace);
				intent.putExtra("cityCode", cityCode);
				intent.putExtra("cityDesc", cityDesc);
				intent.putExtra("branchCode", branchCode);
				intent.putExtra("branchDesc", branchDesc);
				startActivityForResult(intent, 0);
			}

		}
	}

	/**
	 * Gives "0" for an empty entry, passes anything longer than three characters through
	 * AppUtils.stripSeparators, and keeps shorter entries as typed; for example "12,500,000" loses
	 * its separators while "300" is unchanged. Calling it with null would fail at isEmpty.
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
