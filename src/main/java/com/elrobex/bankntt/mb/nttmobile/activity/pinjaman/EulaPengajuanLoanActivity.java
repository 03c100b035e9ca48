/*
 * Shows the loan terms page for the loan tag it was started with and, when the user continues,
 * asks the server for the customer's CIF data and passes it on to a data-entry screen. onCreate
 * picks the terms asset and the title from the "tag" extra. The next-button click derives
 * productCode from the session portfolio JSON and posts an inquiry through HttpPostTask. onResult
 * then reads the customer fields from the response and starts either the personal-loan screen or
 * the general loan data screen. onResult acts only when choiceCode is "P", which the click sets
 * just before posting.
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

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EulaPengajuanLoanActivity extends BaseSessionActivity implements View.OnClickListener, TaskCallback<Object> {
    public WebView webView;
    public TextView titleView;
    public ImageView btnBack;
    public Button btnNext;
    /**
     * These fields hold the inquiry response values between parsing in onResult and building the
     * Intent; productCode also keeps its value from one click to the next.
     */
    public String nama,gender,nomorId,alamat,nomorHp,namaIbu,npwp,cif,strJenisKelamin,loanTag,productCode,jsonList, choiceCode, birthDate, birthPlace;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_eula_pengajuan_pinjaman);
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView txtTitle = this.findViewById(R.id.title);
        webView = this.findViewById(R.id.webView);
        titleView = this.findViewById(R.id.textTitle);
        btnBack = this.findViewById(R.id.buttonBack);
        btnBack.setOnClickListener(this);

        // Read once here, so the next-button click parses this value and does not see later
        // changes to the session's portfolioJson.
        jsonList = SessionState.instance.portfolioJson;
        // The tag extra must be present, since equals is called on it here and again in onResult.
        // A tag other than the three below leaves the WebView empty and the title as the layout
        // sets it.
        loanTag = getIntent().getStringExtra("tag");

        if (loanTag.equals("LN.KPR.10")) {
            webView.loadUrl("file:///android_asset/eula_pinjaman.html");
            titleView.setText("Kredit Multiguna PNS");
        } else if(loanTag.equals("LN.KMG.MERDEKA")){
            webView.loadUrl("file:///android_asset/eula_merdeka.html");
            titleView.setText("Kredit Mikro Merdeka");
        } else if(loanTag.equals("Pinjaman Personal")){
            webView.loadUrl("file:///android_asset/eula_merdeka.html");
            titleView.setText("Pinjaman personal");
        }

        btnNext = this.findViewById(R.id.buttonNext);
        btnNext.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.buttonBack) {
            onBackPressed();
        } else if(view.getId() == R.id.buttonNext) {
            // check ends the loop at the first "6006" entry, so later entries cannot replace that
            // value.
            boolean check = false;
            System.out.println("MASUK Pengajuan");
            //json parsing

            String jsonString = jsonList;
            try {
                JSONArray jsonArray = new JSONArray(jsonString);
                // Entries with field5 other than "6006" set productCode to the session account's
                // productCode. A later "6006" entry still overrides that. If no entry has field5, or parsing
                // fails, productCode keeps its previous value (null on the first click).
                for(int i=0; i<jsonArray.length(); i++){
                    if(jsonArray.getJSONObject(i).has("field5")){
                        if(jsonArray.getJSONObject(i).getString("field5").equals("6006")){
                            productCode = jsonArray.getJSONObject(i).getString("field5");
                            check = true;
                        } else {
                            productCode = SessionState.instance.config.productCode;
                        }
                    }
                    if (check)
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // customerId is a boxed Long, so String.valueOf below sends the text "null" if the
            // session holds no id.
            Long customerID = SessionState.instance.customerId;
            String sessionId = SessionState.instance.sessionId;
            String accNo = SessionState.instance.config.accountNumber;
            String deviceId = AppUtils.getDeviceSignature(this);

            //            customerId
            //            sessionId
            //            deviceId
            //            accountNumber
            //            jenisPinjaman
            //            productCode

            String baseURL = "https://api.example/ib/rest/";
            StringBuilder url = new StringBuilder(baseURL)
                    .append("loan/inquiryCifLoan");
            // choiceCode is set before the request goes out, so it is never null when onResult
            // compares it.
            choiceCode = "P";

            try {
                List<NameValuePair> postParams = new ArrayList<NameValuePair>();
                postParams.add(new BasicNameValuePair("customerId", String.valueOf(customerID)));
                postParams.add(new BasicNameValuePair("sessionId", sessionId));
                postParams.add(new BasicNameValuePair("deviceId", deviceId));
                postParams.add(new BasicNameValuePair("accountNumber", accNo));
                postParams.add(new BasicNameValuePair("jenisPinjaman", loanTag));
                postParams.add(new BasicNameValuePair("productCode", productCode));

                // UrlEncodedFormEntity's constructor is the source of the caught
                // UnsupportedEncodingException; if it throws, nothing is sent and the screen stays
                // as it is.
                UrlEncodedFormEntity entity = new UrlEncodedFormEntity(postParams);
                System.out.println("request"+url.toString());
                new HttpPostTask(this, this).execute(url.toString(), 2, entity);

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            }
    }

    @Override
    public void onResult(Object... result) {
        Intent intent;
        String response = (String) result[0];
        System.out.println("RESULT EULA LOAN "+response);

        // Nothing more happens here unless handleErrorResponse returns true for the response.
        if(AppUtils.handleErrorResponse(response, this)){
            if (choiceCode.equals("P")) {
                System.out.println("MASUKK CHOICE = P ");

                try {
                    // getString throws on the first missing key. In that case no data screen is
                    // started.
                    JSONObject jsonObject = new JSONObject(response);
                    cif = jsonObject.getString("cif");
                    nomorId = jsonObject.getString("nomorId");
                    nama = jsonObject.getString("nama");
                    birthDate = jsonObject.getString("birthDate");
                    birthPlace = jsonObject.getString("birthPlace");
                    gender = jsonObject.getString("jenisKelamin");
                    strJenisKelamin = jsonObject.getString("strJenisKelamin");
                    alamat = jsonObject.getString("alamat");
                    nomorHp = jsonObject.getString("nomorHp");
                    namaIbu = jsonObject.getString("motherName");
                    npwp = jsonObject.getString("npwp");
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }

                // Matched with equalsIgnoreCase, so "pinjaman personal" also opens the personal
                // screen. Every other tag, including LN.KPR.10 and LN.KMG.MERDEKA, opens
                // PengajuanLoanDataActivity.
                if(loanTag.equalsIgnoreCase("Pinjaman Personal")){
                    System.out.println("MASUK tag Pinjaman personal");
                    intent = new Intent(this, DataPersonalPengajuanPinjamanActivity.class);
                } else {
                    intent = new Intent(this, PengajuanLoanDataActivity.class);
                }

                // Some extra keys differ from the field names: gender goes out under
                // "jenisKelamin" and namaIbu under "motherName". The receiving screens read these
                // keys.
                intent.putExtra("tag", loanTag);
                intent.putExtra("cif", cif);
                intent.putExtra("nama", nama);
                intent.putExtra("nomorId", nomorId);
                intent.putExtra("birthDate", birthDate);
                intent.putExtra("birthPlace", birthPlace);
                intent.putExtra("strJenisKelamin", strJenisKelamin);
                intent.putExtra("jenisKelamin", gender);
                intent.putExtra("alamat", alamat);
                intent.putExtra("nomorHp", nomorHp);
                intent.putExtra("motherName", namaIbu);
                intent.putExtra("npwp", npwp);

                startActivityForResult(intent, 1);
            }

        }

    }

    @Override
    public void onBackPressed() {
        // finish marks the activity to close, and the call to super then runs the platform's
        // normal back handling.
        finish();
        super.onBackPressed();
    }
}
