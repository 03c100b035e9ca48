/*
 * Shows a loan notice in a web view and lets the customer either open a PDF or post a signing
 * request. onCreate copies the previous screen's extras into string fields. It renders the
 * noticeDownload text from the rest_result JSON and parses the personal data to get nik and email.
 * onClick either hands the PDF URL to another app or posts nik and email, with the session fields,
 * to loan/uploadTekenAjaPost. onResult takes that post's response and forwards it, together with
 * the values gathered in onCreate, to ConfirmTtdDigitalLoanActivity.
 */
package com.elrobex.bankntt.mb.nttmobile.activity.pinjamanpersonal;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;

import app.util.AppHelper;
import app.model.Portfolio;
import app.net.HttpPostTask;
import app.net.TaskCallback;
import app.ui.base.SessionGuardActivity;
import app.util.AppUtils;

import com.elrobex.bankntt.mb.nttmobile.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class DocDigitalLoanActivity extends SessionGuardActivity implements View.OnClickListener, TaskCallback<Object>{
    public Button btnPdf, btnTekenAja;
    public ImageView imgBack;
    public Portfolio portfolio;

    public JSONObject objDataPersonal;

    public WebView webView;

    public String nik, email;

    /**
     * Each of these strings is set once in onCreate and forwarded unchanged by onResult;
     * rest_result is the only one that is also parsed on this screen.
     */
    public String personal_data,selfi_file,ktp_file,hitung,cardNumber,rest_result,imageId,reffNo,resultHitung;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_doc_loan);


        btnPdf = (Button) findViewById(R.id.btnPdf);
        btnPdf.setOnClickListener(DocDigitalLoanActivity.this);
        btnTekenAja = (Button) findViewById(R.id.btnTekenAja);
        btnTekenAja.setOnClickListener(DocDigitalLoanActivity.this);

        imgBack = findViewById(R.id.titleblue_ib_back);
        imgBack.setOnClickListener(this);

        // The screen must be started with an extras bundle, because getExtras() is dereferenced
        // without a check here and again below.
        portfolio = getIntent().getExtras().getParcelable("portfolio");

        Bundle intent = getIntent().getExtras();
        personal_data = intent.getString("objDataPersonal");
        hitung = intent.getString("objHitung");
        // resultHitung and selfi_file hold what AppHelper.logBundleValue returns. It is passed a
        // log prefix, the value just read, the output stream, the bundle and the key named last.
        resultHitung = AppHelper.logBundleValue(AppHelper.startLog("ISI objHitung di KYC "), hitung, System.out, intent, "resultHitung");
        selfi_file = AppHelper.logBundleValue(AppHelper.startLog("ISI resultHitung di KYC "), resultHitung, System.out, intent, "fileSelfie");
        ktp_file = intent.getString("fileKTP");
        cardNumber = intent.getString("cardNumber");
        rest_result = intent.getString("rest_result");
        imageId = intent.getString("imageId");
        reffNo = intent.getString("reffNo");

        webView = findViewById(R.id.rulesTerms);

        // The notice is wrapped in a small justified HTML page. If rest_result is not valid JSON
        // or lacks noticeDownload, the JSONException is caught and the web view is left without
        // content.
        try {
            String text = "<html><head>"
                    + "<style type='text/css'>body {text-align: justify;}</style>"
                    + "</head><body><p>"
                    + new JSONObject(rest_result).getString("noticeDownload")
                    + "</p></body></html>";

            // The page bytes use the platform default charset. Passing Base64 text with the
            // "base64" encoding lets loadData take the HTML as it is, without percent-escaping the
            // notice text.
            byte[] data = text.getBytes();
            String base64 = android.util.Base64.encodeToString(data, 1);
            webView.loadData(base64, "text/html", "base64");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Both keys are read with getString, which throws when a key is absent. Because email is
        // read after noKtp, a missing noKtp leaves both nik and email null.
        try {
            objDataPersonal = new JSONObject(personal_data);
            System.out.println("ISI Data Personal di DocDigitalLoanActivity "+objDataPersonal);
            nik = objDataPersonal.getString("noKtp");
            email = objDataPersonal.getString("email");
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View v) {
        String api_url = "";
        // The PDF is handed to whichever app handles ACTION_VIEW for the URL. Nothing is posted
        // here, so no result reaches onResult for this button.
        if (v.getId() == R.id.btnPdf){
            api_url = "loan/downloadAkadPost?";
            // nik is appended to the query as it is. The URL that is opened is whatever
            // AppUtils.serverUrl returns for the full string.
            String url = AppUtils.serverUrl("https://portal.bank.example/ib/rest/"+api_url+"nik="+nik);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            startActivity(intent);
            AppHelper.logValue("ISI url req pdf loan ", url, System.out);
        }else if (v.getId() == R.id.btnTekenAja) {

            // The response to this post is the only one onResult receives from this screen.
            api_url = "loan/uploadTekenAjaPost?";
            // The post carries the session's userId and sessionName, this device's ID, and the nik
            // and email parsed in onCreate.
            StringBuilder sb = AppHelper.buildUrl("https://portal.bank.example/ib/rest/", api_url);
            String device = AppUtils.getUniqueID(this);

            try {
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("customerId", String.valueOf(userId)));
                params.add(new BasicNameValuePair("sessionId", sessionName));
                params.add(new BasicNameValuePair("deviceId", device));
                params.add(new BasicNameValuePair("nik",nik));
                params.add(new BasicNameValuePair("email",email));

                // If building the form entity throws, the exception is only logged and no task is
                // started, so onResult is never reached for this press.
                UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params);

                HttpPostTask task = new HttpPostTask(this, this);
                task.execute(sb.toString(), 2, entity);
                System.out.println("REQ loan/uploadTekenAjaPost " + sb.toString());

            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
        }else if (v.getId() == R.id.titleblue_ib_back){
            onBackPressed();
        }
    }


    @Override
    public void onResult(Object... result) {
        // The first result element is cast to String. The next screen opens only when
        // AppUtils.handleErrorResponseSkipCheck returns true.
        String res = (String) result[0];
        System.out.println("RESULT Doc Digital Loan "+res);
        if (AppUtils.handleErrorResponseSkipCheck(res,DocDigitalLoanActivity.this)){
            Intent i = new Intent(this, ConfirmTtdDigitalLoanActivity.class);
            // The new response goes out as rest_result, while the rest_result this screen received
            // is renamed registerTekken. InputPinTtdLoan.onCreate reads an extra under that same
            // key.
            i.putExtra("rest_result", res);
            i.putExtra("registerTekken", rest_result);
            i.putExtra("fileSelfie",selfi_file);
            i.putExtra("fileKTP",ktp_file);
            i.putExtra("portfolio", portfolio);
            i.putExtra("objDataPersonal", personal_data);
            i.putExtra("objHitung", hitung);
            i.putExtra("resultHitung", resultHitung);
            i.putExtra("cardNumber", cardNumber);
            i.putExtra("imageId", imageId);
            i.putExtra("reffNo", reffNo);
            startActivity(i);
        }
    }
}
