/*
 * Shows the terms for the loan product named by the "tag" extra. Once the user agrees, it asks the
 * server for the customer's CIF data and moves on to the data-entry screen for that loan. onCreate
 * picks the terms page and title for one of three tags and snapshots the session's portfolio list
 * into eulaKey. onClick derives productCode from that list, sets inquiryMode to "P", and posts the
 * session, device and loan details to the inquiryCifLoan endpoint. onResult checks for an error
 * response, copies the returned customer fields, and starts DataPersonalPengajuanPinjamanActivity
 * or PengajuanPinjamanInputDataKioskActivity for result.
 */
package com.elrobex.bankntt.mb.nttmobile.activity.pinjaman;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.elrobex.bankntt.mb.nttmobile.R;
import com.elrobex.bankntt.mb.nttmobile.activity.pinjamanpersonal.DataPersonalPengajuanPinjamanActivity;

import app.net.HttpPostTask;
import app.net.TaskCallback;
import app.session.SessionState;
import app.ui.base.BaseSessionActivity;
import app.util.AppUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * HttpPostTask, started in onClick with this activity as its callback, delivers the inquiry reply
 * to onResult.
 */
public class EulaLoanActivity extends BaseSessionActivity implements View.OnClickListener, TaskCallback<Object> {

    public TextView titleView;
    public TextView descriptionView;
    public WebView webView;

    public String loanTag;

    public ImageView imageBack;
    public Button buttonAgree;

    /**
     * productCode comes from the portfolio scan in onClick. The customer fields and branchCode are
     * filled from the inquiry response in onResult before being forwarded.
     */
    public String productCode, cifNumber, customerName, idNumber, birthDate, birthPlace, genderCode, genderLabel, address, motherName, phoneNumber, npwpNumber, inquiryMode, branchCode;

    /**
     * Copy of SessionState.instance.portfolioList taken in onCreate. Since it is a String, later
     * reassignment of the session field is not seen here.
     */
    public String eulaKey;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.toolbar_back) {
            onBackPressed();
        } else if (v.getId() == R.id.proceed_btn) {
            System.out.println("MASUK Pengajuan");
            // eulaKey holds the session's portfolio list and is parsed as a JSON array. A value that
            // is not one throws JSONException, which is logged and leaves productCode unchanged,
            // null at first.
            String resultdata = eulaKey;
            JSONArray jsonArray;
            try {
                jsonArray = new JSONArray(resultdata);
                boolean x = false;
                // The first object whose field5 is "6006" sets productCode to "6006" and stops the
                // scan. Every other object with field5 sets it to config's productCode.
                // For example, [{field5:"1001"},{field5:"6006"}] ends with "6006". An array with
                // no field5 at all leaves productCode untouched.
                for (int i=0; i<jsonArray.length();i++){
                    if(jsonArray.getJSONObject(i).has("field5")){
                        if(jsonArray.getJSONObject(i).getString("field5").equals("6006")){
                            productCode = jsonArray.getJSONObject(i).getString("field5");
                            x = true;
                        } else {
                            productCode = SessionState.instance.config.productCode;
                        }
                    }
                    if(x) {
                        break;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            SessionState session = SessionState.instance;

            // Session values are read at click time, so they reflect the session as it is when the
            // user agrees.
            Long customerId = session.customerId;
            String sessionId = session.sessionId;
            // session.config must be non-null by the time the user agrees.
            String accountNumber = session.config.accountNumber;
            String deviceId = AppUtils.getDeviceSignature(this);

            StringBuilder s = new StringBuilder();
            s.append("https://mobile-bank.example/ib/rest/").append("loan/inquiryCifLoan");
            // Set before the request so that onResult, which compares it with "P", takes the
            // parsing branch. It is null before the first agree click.
            inquiryMode = "P";
            try {
                List nameValuePairs = new ArrayList();
                nameValuePairs.add(new BasicNameValuePair("customerId", String.valueOf(customerId)));
                nameValuePairs.add(new BasicNameValuePair("sessionId", sessionId));
                nameValuePairs.add(new BasicNameValuePair("deviceId", deviceId));
                nameValuePairs.add(new BasicNameValuePair("accountNumber", accountNumber));
                nameValuePairs.add(new BasicNameValuePair("jenisPinjaman", loanTag));
                nameValuePairs.add(new BasicNameValuePair("productCode", productCode));
                // Only the Digital Loan tag, compared ignoring case, sends isAutoLoan "true". For
                // example, "LN.KONSUMSI.FLAT" and "LN.KMG.MERDEKA" both send "false".
                if (loanTag.equalsIgnoreCase("LN.KK.DL.FLAT")) {
                    nameValuePairs.add(new BasicNameValuePair("isAutoLoan", "true"));
                } else {
                    nameValuePairs.add(new BasicNameValuePair("isAutoLoan", "false"));
                }
                UrlEncodedFormEntity urlEncodedFormEntity = new UrlEncodedFormEntity(nameValuePairs);
                String url = s.toString();
                System.out.println("REQ inquiryCifLoan " + url);
                // The response arrives in onResult. An UnsupportedEncodingException from the form
                // entity is only logged, and nothing is sent.
                new HttpPostTask(this, this).execute(url, 2, urlEncodedFormEntity);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The "tag" extra must be present because it is compared directly. Tags are matched exactly
     * here but ignoring case in onClick and onResult. A tag matching none of the three leaves the
     * WebView blank and the title as the layout defines it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eula_loan);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView toolbarText = (TextView) findViewById(R.id.toolbar_text);

        webView = (WebView) findViewById(R.id.loan_eula_web_view);
        titleView = (TextView) findViewById(R.id.eula_title);
        descriptionView = (TextView) findViewById(R.id.eula_description);
        descriptionView.setText("Dengan memilih tombol setuju berarti Anda sudah memahami segala syarat dan ketentuan yang berlaku.");

        imageBack = (ImageView) findViewById(R.id.toolbar_back);
        imageBack.setOnClickListener(this);

        eulaKey = SessionState.instance.portfolioList;

        loanTag = getIntent().getStringExtra("tag");
        if (loanTag.equals("LN.KONSUMSI.FLAT")) {
            webView.loadUrl("file:///android_asset/eula_pinjaman.html");
            titleView.setText("Kredit Multiguna PNS");
        } else if (loanTag.equals("LN.KMG.MERDEKA")) {
            webView.loadUrl("file:///android_asset/eula_merdeka.html");
            titleView.setText("Kredit Mikro Merdeka");
        } else if (loanTag.equals("LN.KK.DL.FLAT")) {
            webView.loadUrl("file:///android_asset/eula_pengajuan_loan.html");
            titleView.setText("Digital Loan");
        }

        buttonAgree = (Button) findViewById(R.id.proceed_btn);
        buttonAgree.setOnClickListener(this);
    }

    /**
     * When AppUtils.handleErrorResponse returns false, the method stops. Otherwise, it acts only
     * if inquiryMode is "P".
     */
    @Override
    public void onResult(Object... result) {
        String json = (String) result[0];
        System.out.println("RESULT EULA LOAN " + json);

        if (!AppUtils.handleErrorResponse(json, this)) {
            return;
        } else if (inquiryMode.equals("P")) {
            System.out.println("MASUKK CHOICE = P ");
            JSONObject jsonObject = null;
            try {
                // getString throws on the first missing field. The fields after it keep their
                // earlier values, often null, and no navigation happens.
                jsonObject = new JSONObject(json);
                cifNumber = jsonObject.getString("cif");
                idNumber = jsonObject.getString("nomorId");
                customerName = jsonObject.getString("nama");
                birthDate = jsonObject.getString("birthDate");
                birthPlace = jsonObject.getString("birthPlace");
                genderCode = jsonObject.getString("jenisKelamin");
                genderLabel = jsonObject.getString("strJenisKelamin");
                address = jsonObject.getString("alamat");
                phoneNumber = jsonObject.getString("nomorHp");
                motherName = jsonObject.getString("motherName");
                npwpNumber = jsonObject.getString("npwp");
                branchCode = jsonObject.getString("kodeCabang");
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }
            // The Digital Loan tag goes to DataPersonalPengajuanPinjamanActivity and also carries
            // kodeCabang. Every other tag goes to the kiosk input screen with the same twelve
            // extras that CheckPnsActivity forwards.
            Intent i;
            if (loanTag.equalsIgnoreCase("LN.KK.DL.FLAT")) {
                System.out.println("MASUK tag LN.KK.DL.FLAT");
                i = new Intent(this, DataPersonalPengajuanPinjamanActivity.class);
                i.putExtra("tag", loanTag);
                i.putExtra("cif", cifNumber);
                i.putExtra("nama", customerName);
                i.putExtra("nomorId", idNumber);
                i.putExtra("birthDate", birthDate);
                i.putExtra("birthPlace", birthPlace);
                i.putExtra("strJenisKelamin", genderLabel);
                i.putExtra("jenisKelamin", genderCode);
                i.putExtra("alamat", address);
                i.putExtra("nomorHp", phoneNumber);
                i.putExtra("motherName", motherName);
                i.putExtra("npwp", npwpNumber);
                i.putExtra("kodeCabang", branchCode);
            } else {
                i = new Intent(this, PengajuanPinjamanInputDataKioskActivity.class);
                i.putExtra("tag", loanTag);
                i.putExtra("cif", cifNumber);
                i.putExtra("nama", customerName);
                i.putExtra("nomorId", idNumber);
                i.putExtra("birthDate", birthDate);
                i.putExtra("birthPlace", birthPlace);
                i.putExtra("strJenisKelamin", genderLabel);
                i.putExtra("jenisKelamin", genderCode);
                i.putExtra("alamat", address);
                i.putExtra("nomorHp", phoneNumber);
                i.putExtra("motherName", motherName);
                i.putExtra("npwp", npwpNumber);
            }
            // Started with request code 1 and without finishing, so this terms screen stays
            // beneath the next one.
            startActivityForResult(i, 1);
        }
    }

    /**
     * finish runs before the default back handling, which would finish the activity as well.
     */
    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }
}
