/*
 * Opens the digital-loan menu, loads the list of loan product codes for the session account, and
 * sends each menu button to its own loan flow. onCreate posts a getLosType request with
 * requestType set to "L". onResult uses requestType to decide how to read the reply: "L" fills
 * productCodes, and "StatusPinjaman" opens the status screen with the response and a formatted
 * period. onClick starts the application, terms and status screens, and each screen that returns a
 * result gets its own request code.
 */
package com.elrobex.bankntt.mb.nttmobile.activity.pinjaman;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.elrobex.bankntt.mb.nttmobile.R;
import com.elrobex.bankntt.mb.nttmobile.activity.EulaDigitalLoanActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.pinjamanpersonal.CekSttausLoanMenuActivity;

import app.model.Portfolio;
import app.net.HttpPostTask;
import app.net.TaskCallback;
import app.session.SessionState;
import app.ui.base.SessionGuardActivity;
import app.util.AppUtils;

import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoanDigitalMenuActivity extends SessionGuardActivity implements View.OnClickListener, TaskCallback<Object>{

    public ImageButton btnPengajuan, btnKonsumsi, btnMerdeka, btnCekStatus, btnDigitalKk, btnOther;
    public ImageView btnBack;
    public Portfolio selectedPortfolio;
    public Portfolio portfolio;
    /**
     * Both dates start at the moment the activity is created. The status branch in onResult uses
     * them only to build the "periode" text.
     */
    public Calendar startDate = Calendar.getInstance();
    public Calendar endDate = Calendar.getInstance();
    /**
     * Tags the request currently outstanding, so that onResult knows how to read its response.
     */
    public String requestType;
    /**
     * Stays null until a getLosType response has been parsed. Each element is one entry's
     * productCode.
     */
    public List<String> productCodes;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_loan_digital_menu);
        // portfolio must be non-null, because its accountNumber is sent in the request below.
        portfolio = SessionState.instance.config; //get portfolio

        btnPengajuan = findViewById(R.id.button_merdeka);
        btnPengajuan.setOnClickListener(this);
        btnKonsumsi = findViewById(R.id.btnKonsumsi);
        btnKonsumsi.setOnClickListener(this);
        btnMerdeka = findViewById(R.id.btnMikro);
        btnMerdeka.setOnClickListener(this);
        btnCekStatus = findViewById(R.id.btnStatus);
        btnCekStatus.setOnClickListener(this);
        btnDigitalKk = findViewById(R.id.button_kk);
        btnDigitalKk.setOnClickListener(this);
        btnOther = findViewById(R.id.button_other);
        btnOther.setOnClickListener(this);

        Button button = findViewById(R.id.buttonSubmit);
        Button button1 = findViewById(R.id.buttonImproved);
        btnBack = findViewById(R.id.buttonBack);
        btnBack.setOnClickListener(this);

        // jObj becomes the inner JSON body sent in the "json" form field, and it carries only the
        // account number.
        JSONObject jObj = new JSONObject();
        StringBuilder url = new StringBuilder();
        try {
            jObj.put("accountNumber", portfolio.accountNumber);
            String deviceId = AppUtils.getDeviceSignature(this);

            requestType = "L";
            url.append("https://api.example/ib/rest/");
            url.append("loan/getLosType");

            List<NameValuePair> postParams = new ArrayList<NameValuePair>();
            // userId and sessionName are not declared here and come from SessionGuardActivity.
            postParams.add(new BasicNameValuePair("customerId", String.valueOf(this.userId)));
            postParams.add(new BasicNameValuePair("sessionId", sessionName));
            postParams.add(new BasicNameValuePair("deviceId", deviceId));
            postParams.add(new BasicNameValuePair("json", jObj.toString()));
            UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(postParams);

            String requesturl = url.toString();
            // The request is sent while the screen is being created. Its response arrives later
            // through onResult.
            new HttpPostTask(this, this).execute(requesturl, 2, formEntity);

            String rest = url.toString()+"======="+postParams.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onResult(Object... results) {
        String response = (String) results[0];
        System.out.println("Respon Loan menu "+response);
        // This is an exact string comparison, so only this precise body opens the no-data dialog.
        // Any other text, even the same error written with different spacing, goes to the else
        // branch.
        if("{\"errorCode\":\"IB-0002\"}".equals(response)){
            new AlertDialog.Builder(this)
                    .setTitle(R.string.alert_warning)
                    .setMessage(R.string.no_data)
                    .setNeutralButton(R.string.alert_bu, null).show();
        } else {
            // The return value is ignored, so parsing still runs after an error has been handled.
            // A body that is not a JSON array throws JSONException, which is caught below.
            AppUtils.handleErrorResponse(response, this);

            if(requestType == "L"){
                try {
                    JSONArray jArr =  new JSONArray(response);
                    System.out.println("ISI jArr "+jArr);
                    productCodes = new ArrayList<String>();
                    for (int i=0; i < jArr.length(); i++) {
                        // optString yields "" for an entry that has no productCode, so the list
                        // always has one element per array entry.
                        productCodes.add(jArr.getJSONObject(i).optString("productCode"));
                        System.out.println("ISI product code "+productCodes);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else
            if(requestType == "StatusPinjaman") {
                // SimpleDateFormat built from a pattern alone uses the default locale, so the
                // month abbreviation follows the device language.
                DateFormat format = new SimpleDateFormat("dd-MMM-yyyy");
                String start = format.format(startDate.getTime());
                String end = format.format(endDate.getTime());
                Intent intent = new Intent(LoanDigitalMenuActivity.this, StatusPinjamanActivity.class);
                intent.putExtra("rest_result", response);
                intent.putExtra("portfolio", selectedPortfolio);
                // If both dates format to the same day, the period shows that single date.
                // Otherwise it shows the start date, the R.string.sd text and the end date.
                if (!start.equals(end))
                {
                    intent.putExtra("periode", start + " " + getString(R.string.sd) + " " + end);
                }
                else
                {
                    intent.putExtra("periode", start);
                }

                startActivity(intent);
            }

        }
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // The back and KK buttons are matched by view id, and the others by reference to their
        // fields.
        if (v.getId() == R.id.buttonBack) {
            onBackPressed();
        } else if (v == btnPengajuan) {
            intent = new Intent(this, PengajuanPinjamanActivity.class);
            // Request codes 4 to 7 tell apart the screens started for a result. The status-check
            // screen is started without one.
            startActivityForResult(intent, 4);
        } else if(v == btnKonsumsi) {
            intent = new Intent(this, EulaLoanActivity.class);
            intent.putExtra("tag", "LN.KONSUMSI.FLAT");
            startActivityForResult(intent, 5);
        } else if(v == btnMerdeka) {
            intent = new Intent(this, EulaLoanActivity.class);
            intent.putExtra("tag", "LN.KMG.MERDEKA");
            startActivityForResult(intent, 6);
        } else if(v == btnCekStatus){
            intent = new Intent(this, CekSttausLoanMenuActivity.class);
            startActivity(intent);
        } else if(v.getId() == R.id.button_kk){
            intent = new Intent(this, EulaDigitalLoanActivity.class);
            intent.putExtra("tag", "LN.KK.DL.FLAT");
            startActivityForResult(intent, 7);
        }
    }
}
