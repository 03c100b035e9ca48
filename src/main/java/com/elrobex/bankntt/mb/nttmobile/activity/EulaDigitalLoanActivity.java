/*
 * Shows the loan licence page for the loan type given in the "tag" extra, then starts a
 * personal-data inquiry when the user submits. onCreate picks the page and title and shows a
 * reminder dialog. onClick chooses a product code from the session portfolio list, sets action to
 * "P" and posts the inquiry to inquiryCifLoan. onResult parses the customer's data from the reply
 * and forwards it to one of two input screens, chosen by the loan type. The action and loanType
 * fields carry state from onClick and onCreate into onResult.
 */
package com.elrobex.bankntt.mb.nttmobile.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.elrobex.bankntt.mb.nttmobile.R;
import com.elrobex.bankntt.mb.nttmobile.activity.pinjaman.PengajuanPinjamanInputDataKioskActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.pinjamanpersonal.DataPersonalPengajuanPinjamanActivity;

import app.net.HttpPostTask;
import app.net.TaskCallback;
import app.session.SessionState;
import app.util.AppHelper;
import app.ui.base.BaseSessionActivity;
import app.ui.listener.TermsCheckListener;
import app.util.AppUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EulaDigitalLoanActivity extends BaseSessionActivity implements View.OnClickListener, TaskCallback<Object>{
    public WebView webView;
    public Button submitButton;
    public ImageView backButton;
    /**
     * The "tag" extra; it picks the licence page, the isAutoLoan flag and the next screen.
     */
    public String loanType;
    /**
     * A JSON array text whose entries may carry "field5", scanned on submit.
     */
    public String loanProducts;
    /**
     * Filled during submit from loanProducts; stays at its earlier value, initially null, when no
     * entry has "field5".
     */
    public String productCode;
    //Personal data returned by inquiryCifLoan
    public String cifNumber, idNumber, fullName, birthDate, birthPlace, gender, genderLabel, address, phoneNumber, motherName, taxId, branchCode;
    /**
     * Set to "P" before the inquiry is sent; onResult acts only when it equals "P".
     */
    public String action;

    public TextView titleView;
    //CheckBox
    public CheckBox termsCheckBox;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.image_back) {
            onBackPressed();
        } else if (v.getId() == R.id.button_submit) {
            System.out.println("masuk sini ya");
                System.out.println("MASUK Pengajuan");
                // Scan example: for [{"field5":"1234"},{"field5":"6006"}], the first entry sets
                // the session config code, then the second sets "6006" and stops. If "6006" never
                // appears, the last entry that has field5 leaves the config code.
                String progres = loanProducts;
                JSONArray res = null;

                try{
                    res = new JSONArray(progres);
                    Boolean vas = false;
                    for(int p =0; p<res.length();p++){
                        if(res.getJSONObject(p).has("field5")){
                            if(res.getJSONObject(p).getString("field5").equals("6006")){
                                productCode = res.getJSONObject(p).getString("field5");
                                vas = true;
                            }else{
                                productCode = SessionState.instance.config.productCode;
                            }
                        }
                        if(vas){
                            break;
                        }
                    }
                }catch (JSONException e){
                    // On a parse failure productCode keeps whatever the loop had set so far, and
                    // the request is still sent.
                    e.printStackTrace();
                }

                SessionState s = SessionState.instance;
                Long customerId = s.customerId;
                String sessionId = s.sessionId;
                String accountNumber = s.config.accountNumber;
                String deviceId = AppUtils.getDeviceSignature(this);
                StringBuilder urlInquiry = AppHelper.concat("https://api.example/ib/rest/", "loan/inquiryCifLoan");

                // Must be set before the post, because onResult checks it to decide whether to
                // parse the reply.
                action = "P";

                HttpEntity entity = null;
                try {
                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    params.add(new BasicNameValuePair("customerId", String.valueOf(customerId)));
                    params.add(new BasicNameValuePair("sessionId", sessionId) );
                    params.add(new BasicNameValuePair("deviceId", deviceId) );
                    params.add(new BasicNameValuePair("accountNumber", accountNumber));
                    params.add(new BasicNameValuePair("jenisPinjaman", loanType));
                    params.add(new BasicNameValuePair("productCode", productCode));
                    // isAutoLoan is "true" only for LN.KK.DL.FLAT, compared without regard to
                    // case.
                    if(loanType.equalsIgnoreCase("LN.KK.DL.FLAT")){
                        params.add(new BasicNameValuePair("isAutoLoan", "true"));
                    }else{
                        params.add(new BasicNameValuePair("isAutoLoan", "false"));
                    }

                    entity = new UrlEncodedFormEntity(params);

                    System.out.println("REQ inquiryCifLoan " + urlInquiry.toString());
                    // The inquiry result arrives asynchronously in onResult.
                    new HttpPostTask(EulaDigitalLoanActivity.this, EulaDigitalLoanActivity.this ).execute(urlInquiry.toString(), 2, entity);
                }catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
        }
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.activity_eula_pengajuan);
        // The reminder dialog is shown on every creation, including after rotation, and its OK
        // button only dismisses it.
        AlertDialog.Builder builder = new AlertDialog.Builder(EulaDigitalLoanActivity.this);
        builder.setTitle("INFORMASI")
                .setMessage("Silahkan Anda :\n 1. Membaca Syarat dan Ketentuan\n 2. Mempersiapkan Kartu ATM Dana Sentosa\n 3. Mempersiapkan E-KTP Anda")
                .setPositiveButton(getString(R.string.ok), null)
                .show();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView titleE = (TextView) findViewById(R.id.title);
        webView = (WebView) findViewById(R.id.webview);
        titleView = (TextView) findViewById(R.id.selected_list);
        submitButton = (Button) findViewById(R.id.button_submit);
        submitButton.setOnClickListener(this);
        //CheckBox
        termsCheckBox = (CheckBox) findViewById(R.id.termsCheckBox);
        // The checkbox uses a listener built from this activity rather than this class's own
        // onClick.
        termsCheckBox.setOnClickListener(new TermsCheckListener(EulaDigitalLoanActivity.this));
        backButton = (ImageView) findViewById(R.id.image_back);
        backButton.setOnClickListener(this);

        // The product list is the session's portfolio list (JSON array), which submit parses.
        loanProducts = SessionState.instance.portfolioList;
        loanType = getIntent().getStringExtra("tag");


        // These comparisons are case-sensitive. A tag outside the three values leaves the WebView
        // empty and the selected_list text unchanged.
        if(loanType.equals("LN.KONSUMSI.FLAT")){
            webView.loadUrl("file:///android_asset/eula_pinjaman.html");
            titleView.setText("Kredit Multiguna PNS");
        }else if(loanType.equals("LN.KMG.MERDEKA")){
            webView.loadUrl("file:///android_asset/eula_merdeka.html");
            titleView.setText("Kredit Mikro Merdeka");
        }else if(loanType.equals("LN.KK.DL.FLAT")){
            webView.loadUrl("file:///android_asset/eula_pengajuan_loan.html");
            titleView.setText("Digital Loan");

        }
    }

    @Override
    public void onResult(Object... args) {
        String response = (String) args[0];

        System.out.println("RESULT EULA LOAN " + response);
        // The reply is used only when the error helper accepts it.
        if (AppUtils.handleErrorResponse(response, this)) {
            if(action.equals("P")){
                System.out.println("MASUKK CHOICE = P ");
                try{
                    // getString throws on the first missing key. In that case the next screen is
                    // not started.
                    JSONObject Objres = new JSONObject(response);

                    cifNumber = Objres.getString("cif");
                    idNumber = Objres.getString("nomorId");
                    fullName = Objres.getString("nama");
                    birthDate = Objres.getString("birthDate");
                    birthPlace = Objres.getString("birthPlace");
                    gender = Objres.getString("jenisKelamin");
                    genderLabel = Objres.getString("strJenisKelamin");
                    address = Objres.getString("alamat");
                    phoneNumber = Objres.getString("nomorHp");
                    motherName = Objres.getString("motherName");
                    taxId = Objres.getString("npwp");
                    branchCode = Objres.getString("kodeCabang");


                }catch (JSONException e){
                    // A missing field aborts here, so neither input screen is opened.
                    e.printStackTrace();
                    return;
                }

                Intent intent= null;
                // The same case-insensitive test as in submit. Only this branch also forwards
                // kodeCabang; the kiosk screen gets every other field.
                if(loanType.equalsIgnoreCase("LN.KK.DL.FLAT")){
                    System.out.println("MASUK tag " + "LN.KK.DL.FLAT");
                    intent = new Intent(EulaDigitalLoanActivity.this,DataPersonalPengajuanPinjamanActivity.class);
                    intent.putExtra("tag", loanType);
                    intent.putExtra("cif", cifNumber);
                    intent.putExtra("nama", fullName);
                    intent.putExtra("nomorId", idNumber);
                    intent.putExtra("birthDate", birthDate);
                    intent.putExtra("birthPlace",birthPlace);
                    intent.putExtra("strJenisKelamin", genderLabel);
                    intent.putExtra("jenisKelamin", gender);
                    intent.putExtra("alamat",address);
                    intent.putExtra("nomorHp",phoneNumber);
                    intent.putExtra("motherName",motherName);
                    intent.putExtra("npwp",taxId);
                    intent.putExtra("kodeCabang",branchCode);
                }else{
                    intent = new Intent(EulaDigitalLoanActivity.this, PengajuanPinjamanInputDataKioskActivity.class);
                    intent.putExtra("tag", loanType);
                    intent.putExtra("cif", cifNumber);
                    intent.putExtra("nama", fullName);
                    intent.putExtra("nomorId", idNumber);
                    intent.putExtra("birthDate", birthDate);
                    intent.putExtra("birthPlace",birthPlace);
                    intent.putExtra("strJenisKelamin", genderLabel);
                    intent.putExtra("jenisKelamin", gender);
                    intent.putExtra("alamat",address);
                    intent.putExtra("nomorHp",phoneNumber);
                    intent.putExtra("motherName",motherName);
                    intent.putExtra("npwp",taxId);
                }
                // The next screen is opened for a result with request code 1, but this activity
                // does not override onActivityResult.
                startActivityForResult(intent,1);
            }
        }
    }

    @Override
    public void onBackPressed() {

        // finish runs first, then the default back handling.
        finish();
        super.onBackPressed();
    }
}
