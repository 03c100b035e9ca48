/*
 * Shows a loan agreement page in a WebView and, when the customer confirms, asks the bank service
 * to send that agreement to admin before moving on to PIN entry. onCreate reads the loan data
 * handed over in the intent extras, parses the agreement link and documentId from rest_result,
 * takes nik from the personal data, and loads the link. The confirm button posts nik and
 * documentId. onResult then shows the reply's status in a dialog whose button opens
 * InputPinTtdLoan with the card number, reference number and raw reply. When the page asks for a
 * file, onShowFileChooser stores the page's callback in fileCallback and onActivityResult answers
 * it.
 */
package com.elrobex.bankntt.mb.nttmobile.activity.pinjamanpersonal;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.elrobex.bankntt.mb.nttmobile.R;

import app.model.Portfolio;
import app.net.HttpPostTask;
import app.net.TaskCallback;
import app.ui.base.SessionGuardActivity;
import app.util.AppUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity on the session guard base that handles its own clicks and its own HTTP results.
 */
public class ConfirmTtdDigitalLoanActivity extends SessionGuardActivity implements  View.OnClickListener, TaskCallback<Object> {
    public Portfolio portfolio;
    public WebView webView;
    /**
     * Set to 1 while the send-to-admin request is outstanding; onResult acts only when it is 1.
     */
    public int pendingAction;
    public Button confirmButton;
    public String dataPersonalJson;
    public String hitungJson;
    public String resultHitungJson;
    public JSONObject dataPersonal;
    public JSONObject losData;
    /**
     * Identity number read from objDataPersonal and sent together with documentId on confirm.
     */
    public String nik;
    public String installmentData;
    public String tekkenRegister;
    public String cardNumber;
    public String linkUrl;
    public String losAllDataJson;
    public String akadLinkJson;
    /**
     * Carried through unchanged to the PIN screen.
     */
    public String reffNo;
    public String documentId;
    /**
     * Pending WebView file-picker callback. It is non-null only between a picker request and its
     * result.
     */
    public ValueCallback<Uri[]> fileCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_take_photo);

        webView = (WebView) findViewById(R.id.webview);
        confirmButton = (Button) findViewById(R.id.ok_btn);
        confirmButton.setOnClickListener(this);
        Intent intent = getIntent();
        // Assumes the intent has extras; the portfolio read here is forwarded to the next screen.
        portfolio = (Portfolio) intent.getExtras().getParcelable("portfolio");

        Bundle bundle = getIntent().getExtras();
        dataPersonalJson = bundle.getString("objDataPersonal");
        System.out.println("objDataPersonal" + dataPersonalJson);
        hitungJson = bundle.getString("objHitung");
        System.out.println("ISI objHitung di KYC " + hitungJson);
        resultHitungJson = bundle.getString("resultHitung");
        System.out.println("ISI resultHitung di KYC " + resultHitungJson);

        bundle.getString("fileSelfie");
        bundle.getString("fileKTP");
        cardNumber = bundle.getString("cardNumber");
        reffNo = bundle.getString("reffNo");
        System.out.println("getReffNo" + reffNo);
        // rest_result holds the agreement link reply, a JSON object with link and documentId
        // fields.
        akadLinkJson = bundle.getString("rest_result");
        tekkenRegister = bundle.getString("registerTekken");
        System.out.println("registerTekken" + tekkenRegister);
        bundle.getString("imageId");

        WebSettings webSettings = webView.getSettings();
        // Enabling JavaScript lets the agreement page run its scripts; wide viewport and overview
        // mode fit the page to the screen width.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        webView.setWebViewClient(new UrlLoadingWebClient());
        webView.setWebChromeClient(new FileChooserChromeClient());

        // On a certificate error the load is cancelled, never continued, and a dialog names the
        // cause. Primary errors outside the four cases below keep the generic message.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                handler.cancel();
                AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                String message = "SSL Certificate error.";
                switch (error.getPrimaryError()) {
                    case SslError.SSL_UNTRUSTED:
                        message = "The certificate authority is not trusted.";
                        break;
                    case SslError.SSL_EXPIRED:
                        message = "The certificate has expired.";
                        break;
                    case SslError.SSL_IDMISMATCH:
                        message = "The certificate Hostname mismatch.";
                        break;
                    case SslError.SSL_NOTYETVALID:
                        message = "The certificate is not yet valid.";
                        break;
                }
                builder.setTitle("SSL Certificate Error");
                builder.setMessage(message);
                builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                final AlertDialog dialog = builder.create();
                dialog.show();
            }
        });
        try {
            // link and documentId are read first, so a field that fails later in this block still
            // leaves linkUrl and documentId set. The link passes through AppUtils.serverUrl before
            // it is loaded.
            JSONObject akadLink = new JSONObject(akadLinkJson);
            linkUrl = AppUtils.serverUrl(akadLink.getString("link"));
            documentId = akadLink.getString("documentId");
            dataPersonal = new JSONObject(dataPersonalJson);
            System.out.println("ISI Data Personal di TakePhoto "+dataPersonal);

            // nik is set only when the agreement link and the personal data both parse and noKtp
            // is present.
            nik = dataPersonal.getString("noKtp");
            String nama = dataPersonal.getString("nama");
            String alamat = dataPersonal.getString("alamat");
            String tglLahir = dataPersonal.getString("tglLahir");
            String tempatLahir = dataPersonal.getString("tempatLahir");
            String jenKel = dataPersonal.getString("jenisKelamin");
            String noTlp = dataPersonal.getString("noTelp");
            String namaIbu = dataPersonal.getString("namaIbu");
            String rate = dataPersonal.getString("rate");
            String cif = dataPersonal.getString("cif");
            String npwp = dataPersonal.getString("npwp");
            String tempatLhr = dataPersonal.getString("tempatLahir");
            String loanCode = dataPersonal.getString("loanProductCode");
            String cityName = dataPersonal.getString("cityName");

            // The calculation reply nests installmentCalculationData and losAllData as JSON
            // strings, so each is parsed again from text. Any missing field throws and skips the
            // rest of the block.
            JSONObject hasilHitungData = new JSONObject(resultHitungJson);
            String usaha = hasilHitungData.getString("tujuanPenggunaan");
            String nominal = hasilHitungData.getString("nominalPermohonan");
            installmentData = hasilHitungData.getString("installmentCalculationData");


            JSONObject installmentCalc = new JSONObject(installmentData);
            String angsuran = installmentCalc.getString("angsuran");
            String gajiBersih = installmentCalc.getString("gaji_bersih");
            String rateKredit = installmentCalc.getString("bunga");
            String gajiPinjam = installmentCalc.getString("pinjaman");
            String cabang = installmentCalc.getString("kd_cab");
            JSONObject hitungData = new JSONObject(hitungJson);
            String jangkaWaktu = hitungData.getString("jangkaWaktu");

            losAllDataJson= hasilHitungData.getString("losAllData");
            System.out.println("ISI losAllData Confirm TTD "+losAllDataJson);
            losData = new JSONObject(losAllDataJson);
            System.out.println("ISI losAllData1 Confirm TTD "+losData);

            String adminFee = losData.getString("biayaAdmin");
            String penjaminRate = losData.getString("ratePenjaminan");
            String penjaminFee = losData.getString("biayaPenjaminan");

        } catch (JSONException e) {
            // A parse failure is only logged; the screen stays open and loads whatever linkUrl was
            // set.
            e.printStackTrace();
        }
        webView.loadUrl(linkUrl);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ok_btn:
                // Marks the request so that onResult shows the status dialog.
                pendingAction = 1;
                StringBuilder url = new StringBuilder("https://api.bank.example/ib/rest/").append("loan/sendAkadToAdminPost?");
                String deviceId = AppUtils.getDeviceSignature(this);
                try {
                    List<NameValuePair> nameValuePairs = new ArrayList();
                    nameValuePairs.add(new BasicNameValuePair("customerId", String.valueOf(userId)));
                    nameValuePairs.add(new BasicNameValuePair("sessionId", sessionName));
                    nameValuePairs.add(new BasicNameValuePair("deviceId", deviceId));
                    nameValuePairs.add(new BasicNameValuePair("nik", nik));
                    nameValuePairs.add(new BasicNameValuePair("documentId", documentId));
                    UrlEncodedFormEntity UrlFormEntity = new UrlEncodedFormEntity(nameValuePairs);
                    // The activity is passed to the task in the same way as on the status screen,
                    // and the reply arrives in onResult.
                    new HttpPostTask(ConfirmTtdDigitalLoanActivity.this, ConfirmTtdDigitalLoanActivity.this).execute(new Object[]{url.toString(), Integer.valueOf(2), UrlFormEntity});
                    System.out.println("REQ loan/sendAkadToAdminPost " + url.toString());
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                return;
        }
    }

    /**
     * Keeps every link the page navigates to inside the same WebView by loading it there and
     * returning true.
     */
    public class UrlLoadingWebClient  extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }

    /**
     * Bridges the page's file input to a system content picker.
     */
    public class FileChooserChromeClient extends WebChromeClient{
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // An earlier unanswered request is answered with null first, so the page is not left
            // waiting on it.
            if (fileCallback != null){
                fileCallback.onReceiveValue(null);
            }
            fileCallback = filePathCallback;
            Intent fileChooserIntent = new Intent(Intent.ACTION_GET_CONTENT);
            fileChooserIntent.addCategory(Intent.CATEGORY_OPENABLE);
            fileChooserIntent.setType("*/*");
            // Request code 1 ties the picked file to onActivityResult.
            startActivityForResult(Intent.createChooser(fileChooserIntent, "File Chooser"), 1);
            return true;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // parseResult gives null for a cancelled pick. The callback is cleared afterwards so each
        // request is answered only once.
        if (requestCode == 1 && fileCallback != null) {
            fileCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
            fileCallback = null;
        }
    }

    @Override
    public void onResult(Object... result) {
        String str = (String) result[0];
        System.out.println("RESULT Confirm TTD Digital Loan "+str);
        // The reply is handled only when the skip-check error handler returns true.
        if (AppUtils.handleErrorResponseSkipCheck(str, this)) {
            if (this.pendingAction == 1) {
                try {
                    JSONObject data = new JSONObject(str);
                        // The reply's status text becomes the dialog message; a reply without
                        // status throws and shows no dialog.
                        String message = data.getString("status");
                        System.out.println("ISI message " + message);

                        // The dialog cannot be cancelled, so the only way on is the Lanjut button.
                        // This activity is not finished and stays below the PIN screen.
                        AlertDialog.Builder alert = new AlertDialog.Builder(this);
                        alert.setMessage(message)
                                .setCancelable(false)
                                .setPositiveButton("Lanjut",
                                        (dialog, whichButton) -> {

                                            Intent loanActivity = new Intent(this, InputPinTtdLoan.class);
                                            loanActivity.putExtra("portfolio", portfolio);
                                            loanActivity.putExtra("cardNumber", cardNumber);
                                            loanActivity.putExtra("reffNo", reffNo);
                                            // The raw send-to-admin reply is forwarded as
                                            // rest_result.
                                            loanActivity.putExtra("rest_result", str);
                                            startActivity(loanActivity);
                                        });

                        AlertDialog dialog = alert.create();
                        dialog.show();
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        }

    }
}
