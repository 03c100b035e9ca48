/*
 * Shows the loan application data gathered by the previous screens for confirmation, then sends it
 * to the server once a transaction PIN has been entered. onCreate reads the Intent extras into
 * fields and formats the amount fields for display, and initViews puts them on screen. The confirm
 * button starts InputPinActivity. onActivityResult checks the PIN and posts the application
 * through RequestTask. onResult opens the transaction receipt when the result is accepted. The
 * amount fields hold display-formatted text, and formatAmount converts them back before they are
 * sent.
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

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class PengajuanLoanConfirmActivity extends SessionGuardActivity implements View.OnClickListener, TaskCallback<Object > {
    public String customerName, idNumber;
    /**
     * After onCreate, genderCode holds "P" or "L". Only one of agencyName and purpose is set,
     * chosen by the tag.
     */
    public String loanTag,genderCode, agencyName, purpose;
    public String cif, npwp, loanType, birthDate, birthPlace, genderLabel;
    /**
     * The money fields hold display text from formatCurrency with ".00" removed. tenor and
     * interestRate hold the extras exactly as received.
     */
    public String salary, livingCost, productCode, nominal, tenor, interestRate, installment, otherIncome;
    public String branchCode, branchName, cityName;
    public String address;
    public String phoneNumber;
    public String motherName;
    public String extraInfo;
    public TextView textNama, textNoKtp, textAlamat, textTglLahir, textNoTelp, textNamaIbu, textNpwp, textJenisPinjaman, textTenor, textNominal, textBunga, textJenisKelamin;
    public TextView textTujuan, textGaji, textBiayaHidup, textPendapatanLain, textAngsuran, textTempatLahir, labelTujuan, labelPenghasilan;
    public TextView textBranch, textCity;
    public Portfolio portfolio;
    public ImageView btnBack;
    public Button btnConfirm;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_pengajuan_pinjaman_confirm);
        System.out.println("kirik"+getIntent().getStringExtra("tujuanPenggunaan"));

        loanTag = getIntent().getStringExtra("tag");
        // Only one of these two values is read, chosen by the tag. The other one stays null, and
        // other tags leave both null.
        if (loanTag.equals("LN.KPR.10")) {
            agencyName = getIntent().getStringExtra("namaInstansi");
        } else if (loanTag.equals("LN.KMG.MERDEKA")){
            purpose = getIntent().getStringExtra("tujuanPenggunaan");
        }
        // The portfolio extra is required, because its accountNumber is sent with the application.
        portfolio = getIntent().getExtras().getParcelable("portfolio");

        genderLabel = getIntent().getStringExtra("strJenisKelamin");

        idNumber = getIntent().getStringExtra("noKtp");
        customerName = getIntent().getStringExtra("nama");
        genderCode = getIntent().getStringExtra("jenisKelamin");
        // "F" becomes "P", and every other value, "M" included, becomes "L". A missing extra
        // throws NullPointerException here.
        genderCode = genderCode.equals("F") ? "P" : "L";
        address = getIntent().getStringExtra("alamat");
        birthDate = getIntent().getStringExtra("tglLahir");
        phoneNumber = getIntent().getStringExtra("noTelp");
        motherName = getIntent().getStringExtra("namaIbu");
        // String.replace removes every ".00" in the formatted text, so whole amounts show without
        // cents. Each of these amount extras must be present and must not be empty, and any value
        // longer than 3 characters must parse as a BigDecimal.
        salary = formatCurrency(getIntent().getStringExtra("gaji")).replace(".00","");
        livingCost = formatCurrency(getIntent().getStringExtra("biayaHidup")).replace(".00","");;
        loanType = getIntent().getStringExtra("loanType");
        productCode = getIntent().getStringExtra("productCode");
        nominal = formatCurrency(getIntent().getStringExtra("nominal")).replace(".00","");;
        tenor = getIntent().getStringExtra("jangkaWaktu");
        interestRate = getIntent().getStringExtra("sukuBunga");
        otherIncome = formatCurrency(getIntent().getStringExtra("pendapatanLain")).replace(".00","");;
        installment = formatCurrency(getIntent().getStringExtra("angsuran")).replace(".00","");;

        cif = getIntent().getStringExtra("cif");
        npwp = getIntent().getStringExtra("npwp");
        birthPlace = getIntent().getStringExtra("tempatLahir");

        branchCode = getIntent().getStringExtra("branchCode");
        branchName = getIntent().getStringExtra("branchDesc");
        getIntent().getStringExtra("cityCode");
        cityName = getIntent().getStringExtra("cityDesc");

        System.out.println("====== "+agencyName+" ======== "+extraInfo);

        initViews();

    }

    public void initViews() {
        textNoKtp = findViewById(R.id.text_noKtp);
        textNama = findViewById(R.id.text_nama);
        textJenisKelamin = findViewById(R.id.text_jenisKelamin);
        textAlamat = findViewById(R.id.text_alamat);
        textTglLahir = findViewById(R.id.text_tglLahir);
        textNoTelp = findViewById(R.id.text_noTelp);
        textNamaIbu = findViewById(R.id.text_namaIbu);
        textTujuan = findViewById(R.id.text_tujuan);
        textGaji = findViewById(R.id.text_gaji);
        textBiayaHidup = findViewById(R.id.text_biayaHidup);

        textJenisPinjaman = findViewById(R.id.text_jenisPinjaman);
        textNominal = findViewById(R.id.text_nominal);
        textTenor = findViewById(R.id.text_tenor);
        textBunga = findViewById(R.id.text_bunga);
        textPendapatanLain = findViewById(R.id.text_pendapatanLain);
        textAngsuran = findViewById(R.id.text_angsuran);
        textNpwp = findViewById(R.id.text_npwp);
        textTempatLahir = findViewById(R.id.text_tempatLahir);
        textCity = findViewById(R.id.text_city);
        textBranch = findViewById(R.id.text_branch);
        labelTujuan = findViewById(R.id.label_tujuan);
        labelPenghasilan = findViewById(R.id.label_gaji);

        textNoKtp.setText(idNumber);
        textNama.setText(customerName);
        textJenisPinjaman.setText(loanType);
        textAlamat.setText(address);
        textTglLahir.setText(birthDate);
        textNoTelp.setText(phoneNumber);
        textNamaIbu.setText(motherName);

        textGaji.setText("Rp. "+salary);
        textBiayaHidup.setText("Rp. "+livingCost);
        textJenisPinjaman.setText(loanType);
        textNominal.setText("Rp. "+nominal);
        textTenor.setText(tenor);
        textBunga.setText(interestRate);
        textJenisKelamin.setText(genderLabel);
        // textTujuan first shows agencyName. The block below replaces it for the two known tags,
        // and any other tag leaves it showing the null agencyName.
        textTujuan.setText(agencyName);
        textPendapatanLain.setText("Rp. "+otherIncome);
        textAngsuran.setText("Rp. "+installment);

        textNpwp.setText(npwp);
        textTempatLahir.setText(birthPlace);
        textCity.setText(cityName);
        textBranch.setText(branchName);

        // Merdeka loans relabel two rows and show the purpose of use instead of the agency name.
        if (loanTag.equals("LN.KMG.MERDEKA")) {
            labelTujuan.setText("Jenis Kebutuhan");
            labelPenghasilan.setText("Penghasilan");
            textTujuan.setText(purpose);
        } else if (loanTag.equals("LN.KPR.10")){
            textTujuan.setText(getIntent().getStringExtra("namaInstansi"));
        }

        btnConfirm = findViewById(R.id.buttonConfirm);
        btnConfirm.setOnClickListener(this);
        btnBack = findViewById(R.id.buttonBack);
        btnBack.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.buttonConfirm) {
            Intent intent = new Intent(this, InputPinActivity.class);
            // Request code 0 ties the PIN screen's result to onActivityResult below.
            startActivityForResult(intent, 0);
        } else if (v.getId() == R.id.buttonBack) {
            onBackPressed();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a PIN result that comes back with RESULT_OK is handled. A cancelled PIN entry does
        // nothing.
        if(requestCode == 0){
            if(resultCode == RESULT_OK){
                final String pin = data.getStringExtra("pin");
                AlertDialog.Builder builder;
                // A blank PIN shows err_trx_input_pin, and a PIN shorter than 6 characters shows
                // err_trx_pin. Only a PIN of at least 6 characters leads to a request.
                if(AppUtils.isNotBlank(pin)){
                    if(pin.length() >= 6){
                        String deviceId = AppUtils.getDeviceSignature(this);
                        JSONObject jObj = new JSONObject();
                        try {
                            StringBuilder url = new StringBuilder();

                            jObj.put("nomorIdentitas", idNumber);
                            jObj.put("namaLengkap", customerName);
                            jObj.put("jenisKelamin", genderCode);
                            jObj.put("alamatDomisili", address);
                            jObj.put("tglLahir", birthDate);
                            jObj.put("handphone", phoneNumber);
                            jObj.put("namaIbuKandung", motherName);

                            if (loanTag.equals("LN.KPR.10")) {
                                jObj.put("namaInstansi", agencyName);
                            } else if (loanTag.equals("LN.KMG.MERDEKA")){
                                jObj.put("tujuanPenggunaan", purpose);
                            }
                            // Amounts pass through formatAmount to undo the display formatting.
                            // For example, a 3-character value such as "750" is left unchanged
                            // both ways.
                            jObj.put("penghasilanBulan", formatAmount(salary));
                            jObj.put("biayaHidup", formatAmount(livingCost));
                            // jenisPinjaman is sent the product code, while loanType is used only
                            // for display.
                            jObj.put("jenisPinjaman", productCode);
                            jObj.put("nominalPermohonan", formatAmount(nominal));
                            jObj.put("jangkaWaktu", tenor);
                            jObj.put("bunga", interestRate);
                            jObj.put("pendapatanLain", formatAmount(otherIncome));

                            jObj.put("cif", cif);
                            jObj.put("npwp", npwp);
                            jObj.put("tempatLahir", birthPlace);
                            jObj.put("angsuranCicilan", formatAmount(installment));

                            jObj.put("kodeCabang", branchCode);
                            jObj.put("branchName", branchName);
                            jObj.put("cityName", cityName);
                            jObj.put("accountNumber", portfolio.accountNumber);

                            url.append("https://api.example/ib/rest/");
                            url.append("loan/createPswLoanPost");

                            List<NameValuePair> postParams = new ArrayList<NameValuePair>();

                            postParams.add(new BasicNameValuePair("customerId", String.valueOf(this.userId)));
                            postParams.add(new BasicNameValuePair("sessionId", sessionName));
                            postParams.add(new BasicNameValuePair("deviceId", deviceId));
                            postParams.add(new BasicNameValuePair("json", jObj.toString()));

                            String requesturl = url.toString();

                            System.out.println("REQ loan/createPswLoanPost "+requesturl.toString());


                            new RequestTask(this, this)
                                    .execute(requesturl, 2, this.sessionKey, pin, jObj.toString(), postParams);
                            String rest = url.toString()+"======="+postParams.toString();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else {
                        String errorMessage = getString(R.string.err_trx_pin);

                        builder = new AlertDialog.Builder(this)
                                .setTitle(getString(R.string.alert_warning))
                                .setMessage(errorMessage)
                                .setNeutralButton(getString(R.string.alert_bu), null);

                        builder.show();
                    }

                } else {
                    String errorMessage = getString(R.string.err_trx_input_pin);

                    builder = new AlertDialog.Builder(this)
                            .setTitle(getString(R.string.alert_warning))
                            .setMessage(errorMessage)
                            .setNeutralButton(getString(R.string.alert_bu), null);

                    builder.show();
                }
            }
        }
    }

    @Override
    public void onResult(Object... result) {
        String response = (String) result[0];
        // The receipt opens only when handleTransactionResult returns true.
        if(AppUtils.handleTransactionResult(response, this)){
            Intent intent = new Intent(this, TransactionReceiptActivity.class);
            intent.putExtra("portfolio", portfolio);

            // headertext is set only for these two tags. Any other tag starts the receipt without
            // it.
            if(loanTag.equals("LN.KPR.10") ){
                intent.putExtra("headertext", "loanApp");
            } else if (loanTag.equals("LN.KMG.MERDEKA")){
                intent.putExtra("headertext", "loanAppMerdeka");
            }

            intent.putExtra("rest_result", response);
            startActivityForResult(intent, 1);
        }
    }

    /**
     * Empty and short values come back unchanged, so "" stays "" and "750" stays "750". A longer
     * value is parsed as a BigDecimal, which throws NumberFormatException on non-numeric text, and
     * is then formatted by AppUtils.formatDecimal.
     */
    public String formatCurrency(String value) {
        if (value.isEmpty()) {
            value.equals("0");
        } else if (value.length() > 3){
            BigDecimal amount = new BigDecimal(value);
            value = AppUtils.formatDecimal(amount);
        }
        return value;
    }

    /**
     * This reverses formatCurrency for values longer than 3 characters by removing the separators
     * through AppUtils.stripSeparators. Empty values and values of 3 characters or fewer are
     * returned unchanged.
     */
    public String formatAmount(String value) {
        if (value.isEmpty()) {
            value.equals("0");
        } else if (value.length() > 3){
            value = AppUtils.stripSeparators(value);
        }
        return value;
    }

    @Override
    public void onBackPressed() {
        // finish marks the activity to close, and the call to super then runs the platform's
        // normal back handling.
        finish();
        super.onBackPressed();
    }


}
