/*
 * Collects a loan amount, a term, a purpose and, for one purpose, a merchant, then asks the server
 * for an installment calculation. Three posts share one TaskCallback, so the requestState field
 * tells onResult which response it holds. onCreate starts the purpose-list post; that response
 * starts the merchant-list post and fills the purpose spinner, and the second response fills the
 * merchant spinner. Pressing the calculate button checks the inputs and sends the calculation
 * post. Its response is repackaged and passed to PinjamanLoanConfirmActivity, along with the cif
 * and the session portfolio read once in onCreate.
 */
package com.elrobex.bankntt.mb.nttmobile.activity.pinjamanpersonal;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import app.util.AppHelper;
import app.loan.ui.personal.MerchantSelectListener;
import app.loan.ui.personal.PurposeSelectListener;
import app.model.Merchant;
import app.model.Portfolio;
import app.model.RecipientRecord;
import app.net.HttpPostTask;
import app.net.TaskCallback;
import app.session.SessionState;
import app.ui.base.SessionGuardActivity;
import app.util.AppUtils;
import app.util.ThousandsSeparatorTextWatcher;

import com.elrobex.bankntt.mb.nttmobile.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HitungPinjamanActivity extends SessionGuardActivity implements TaskCallback<Object>, View.OnClickListener{

    public EditText edtNominalPinjaman,edtJangkaWaktu;
    public TextView titletext;
    public Spinner spnTujuan,spnMerchant;
    /**
     * merchant holds the description shown for each spinner entry, and dataMerchant holds the
     * matching Merchant at the same index. Both are rebuilt on every merchant-list response.
     */
    public ArrayList<String> merchant;
    /**
     * tujuan and listBiller are parallel in the same way: tujuan[i] is the productName stored in
     * listBiller.get(i).address.
     */
    public String[] tujuan;
    public List<RecipientRecord> listBiller = null;
    public ArrayAdapter<String> spinTujuan;
    public ArrayAdapter<String> spinMerchant;
    /**
     * result keeps the raw purpose-list response and resultMerchant the raw merchant-list
     * response. objDataPersonal is the personal data string exactly as received.
     */
    public String tujuanPenggunaan, nominalPermohonan,result,resultMerchant,nameMerchant,objDataPersonal,cif;
    public int requestState ;  // 1 = purpose list, 2 = merchant list, 3 = installment calculation
    public LinearLayout laySpinMerchant;
    public Button btnHitung;
    public ImageView imgBack;
    public RecipientRecord record;

    public Portfolio portfolio;
    public ArrayList<Merchant> dataMerchant;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pinjamanloan);

        titletext = (TextView) findViewById(R.id.tvTitleBlue);
        edtNominalPinjaman = (EditText) findViewById(R.id.edNominalPinjaman);
        // The watcher is attached to the amount field only. formatNominal later processes this
        // field's text before it is sent.
        edtNominalPinjaman.addTextChangedListener(new ThousandsSeparatorTextWatcher( edtNominalPinjaman));
        edtJangkaWaktu = (EditText) findViewById(R.id.edJangkaWaktu);
        spnTujuan = (Spinner) findViewById(R.id.spinner_tujuanPembiayaan);
        spnMerchant = (Spinner) findViewById(R.id.spinner_merchant);
        laySpinMerchant = (LinearLayout) findViewById(R.id.spinMerchant);
        btnHitung = (Button) findViewById(R.id.btnHitung);
        btnHitung.setOnClickListener(this);
        imgBack = (ImageView) findViewById(R.id.titleblue_ib_back);
        imgBack.setOnClickListener(this);


        StringBuilder sb;
        String api_url = "";

        // This must be set before the task starts, because onResult routes the response by
        // this value.
        requestState = 1;

        String device = AppUtils.getUniqueID(this);


        api_url = "loan/getLoanPurposeListPost";
        sb = AppHelper.buildUrl("https://portal.bank.example/ib/rest/", api_url);


        // Only the session fields and the device ID are sent. If building the entity fails, the
        // error is only logged, the purpose list is never requested, and both spinners stay empty.
        try {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("customerId", String.valueOf(userId)));
            params.add(new BasicNameValuePair("sessionId", sessionName));
            params.add(new BasicNameValuePair("deviceId", device));
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params);

            HttpPostTask task = new HttpPostTask(this, this);
            task.execute(sb.toString(), 2, entity);
            System.out.println("REQ loan/getLoanPurposeListPost " + sb.toString());

        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        // The personal data arrives under the key obj1. It is kept as a string and forwarded to
        // the confirm screen as objDataPersonal.
        Bundle intent = getIntent().getExtras();
        objDataPersonal = intent.getString("obj1");
        AppHelper.logValue(AppHelper.startLog("ISI objDataPersonal "), objDataPersonal, System.out);

        // The portfolio comes from the session state, not the intent. Its accountNumber is
        // dereferenced in the calculation request, so it must be set before the calculate button
        // is pressed.
        portfolio =  SessionState.instance.config ;

        // If the personal data is not valid JSON or lacks cif, cif stays null. JSONObject.put
        // removes a key whose value is null, so the calculation request is then sent without cif.
        try {
            JSONObject objData = new JSONObject(objDataPersonal);
            cif = objData.getString("cif");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    ArrayList<String> list = new ArrayList<String>();

    @Override
    public void onResult(Object... result) {
        // Every response, in all three states, passes through
        // AppUtils.handleErrorResponseSkipCheck first. When that returns false nothing else
        // happens and requestState keeps its value.
        String res = (String) result[0];
        System.out.println("RESULT Halaman Hitung Pinjaman "+res);

        if (AppUtils.handleErrorResponseSkipCheck(res,HitungPinjamanActivity.this)){
            if (requestState ==1){
                // The state moves to 2 before the merchant post starts, so that response is
                // handled by the merchant branch below. The purpose response is parsed only after
                // that post has been started.
                requestState = 2;
                StringBuilder sb;
                String api_url = "";
                api_url = "loan/getMerchantLoanListPost";
                String device = AppUtils.getUniqueID(this);
                sb = AppHelper.buildUrl("https://portal.bank.example/ib/rest/", api_url);

                try {
                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    params.add(new BasicNameValuePair("customerId", String.valueOf(userId)));
                    params.add(new BasicNameValuePair("sessionId", sessionName));
                    params.add(new BasicNameValuePair("deviceId", device));
                    UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params);

                    HttpPostTask task = new HttpPostTask(this, this);
                    task.execute(sb.toString(), 2, entity);
                    System.out.println("REQ loan/getMerchantLoanListPost " + sb.toString());

                } catch (UnsupportedEncodingException e1) {
                    e1.printStackTrace();
                }

                this.result = res;
                listBiller = new ArrayList<>();
                try {
                    // Each array entry must carry a numeric id, read with getLong. The other
                    // fields use optString and become empty strings when absent. The spinner shows
                    // productName, which is stored in record.address.
                    JSONArray array = new JSONArray(this.result);
                    tujuan = new String[array.length()];
                    for (int i = 0; i < array.length(); i++) {
                        record = new RecipientRecord();
                        record.setId(array.getJSONObject(i).getLong("id"));
                        record.name = array.getJSONObject(i).optString("productCode");
                        record.address = array.getJSONObject(i).optString("productName");
                        record.phone = array.getJSONObject(i).optString("productType");
                        record.email = array.getJSONObject(i).optString("description");
                        listBiller.add(record);
                        tujuan[i] = record.address;
                    }
                } catch (JSONException e) {
                    // On a parse error, tujuan is rebuilt from the records parsed so far. For
                    // example, if the third of three entries has no id, getLong throws, listBiller
                    // holds two records, and the spinner shows two names.
                    tujuan = new String[listBiller.size()];
                    for (int i = 0; i < tujuan.length; i++) {
                        tujuan[i] = listBiller.get(i).address;
                    }
                }
                spinTujuan = new ArrayAdapter<String>(this, R.layout.my_spinner_textview, tujuan);
                spinTujuan.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spnTujuan.setAdapter(spinTujuan);
                spnTujuan.setOnItemSelectedListener(new PurposeSelectListener(HitungPinjamanActivity.this));

            } else if (requestState==2){
                resultMerchant = res;
                System.out.println(AppHelper.startLog("ISI resultMerchant ").append(resultMerchant));
                dataMerchant = new ArrayList<Merchant>();
                merchant = new ArrayList<String>();
                // The adapter and listener are attached while the merchant list is still empty.
                // The list is then filled in place, and notifyDataSetChanged redraws the spinner
                // with the descriptions.
                spinMerchant = new ArrayAdapter<String>(this, R.layout.my_spinner_textview, merchant);
                spinMerchant.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spnMerchant.setAdapter(spinMerchant);
                spnMerchant.setOnItemSelectedListener(new MerchantSelectListener(HitungPinjamanActivity.this));
                try {
                    Merchant records = null;
                    // Every merchant field is read with optString, so missing keys become empty
                    // strings. Only an invalid array or an entry that is not an object reaches the
                    // catch.
                    JSONArray array = new JSONArray(resultMerchant);
                    for (int i = 0; i < array.length(); i++) {
                        records = new Merchant();
                        records.id = array.getJSONObject(i).optString("id");
                        records.description = array.getJSONObject(i).optString("description");
                        records.merchantType = array.getJSONObject(i).optString("merchantType");
                        dataMerchant.add(records);
                        merchant.add(records.description);
                    }
                    spinMerchant.notifyDataSetChanged();
                } catch (JSONException je) {
                    je.printStackTrace();
                }
            }else if (requestState==3){
                // Only jangkaWaktu is taken from the calculation response. If it is missing, an
                // alert is shown and nothing more is done.
                System.out.println("ISI resultHitung "+res);
                JSONObject objHitung = new JSONObject();
                String jangkaWaktu;
                try {
                    JSONObject objData = new JSONObject(res);
                    jangkaWaktu = objData.getString("jangkaWaktu");
                } catch (JSONException e) {
                    e.printStackTrace();
                    new AlertDialog.Builder(this).setTitle(getString(R.string.alert_dialog_warning))
                            .setMessage("Gagal memproses hasil perhitungan")
                            .setNeutralButton(getString(R.string.alert_dialog_ok), null).show();
                    return;
                }
                try {
                    objHitung.put("jangkaWaktu", jangkaWaktu);
                    // The merchant name is sent only when the purpose equals "Pembelian Barang",
                    // ignoring case. Otherwise an empty string is sent. tujuanPenggunaan is set by
                    // PurposeSelectListener.
                    objHitung.put("merchantName", tujuanPenggunaan.equalsIgnoreCase("Pembelian Barang") ? nameMerchant : "");
                    objHitung.put("tujuanPenggunaan", tujuanPenggunaan);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The confirm screen gets the raw calculation response, the personal data string
                // as received, the session portfolio and objHitung as JSON text.
                Intent i = new Intent(this, PinjamanLoanConfirmActivity.class);
                i.putExtra("rest_result", res);
                i.putExtra("objDataPersonal",objDataPersonal);
                i.putExtra("portfolio",portfolio);
                i.putExtra("objHitung", String.valueOf(objHitung));
                startActivity(i);
            }

        }
    }


    @Override
    public void onClick(View v) {
        int gid = v.getId();
        if (gid ==  R.id.btnHitung) {
            // formatNominal runs before any check, and its output, rather than the field's raw
            // text, is the amount sent to the server.
            nominalPermohonan = edtNominalPinjaman.getText().toString();
            nominalPermohonan = formatNominal(nominalPermohonan);

            AppHelper.logValue(AppHelper.startLog("ISI getPinjaman "), nominalPermohonan, System.out);

            // The amount is checked before the term, so when both are empty only the amount alert
            // appears. No request is sent until both checks pass.
            if(!AppHelper.isFilled(edtNominalPinjaman)){
                new AlertDialog.Builder(this).setTitle(getString(R.string.alert_dialog_warning))
                        .setMessage("Nominal Pinjaman Tidak Boleh Kosong")
                        .setNeutralButton(getString(R.string.alert_dialog_ok), null).show();
            }else if (!AppHelper.isFilled(edtJangkaWaktu)) {
                new AlertDialog.Builder(this).setTitle(getString(R.string.alert_dialog_warning))
                        .setMessage("Jangka Waktu Tidak Boleh Kosong")
                        .setNeutralButton(getString(R.string.alert_dialog_ok), null).show();
            } else {

                // State 3 is set before posting, so the response reaches the calculation branch of
                // onResult.
                requestState = 3;

                StringBuilder sb;
                String api_url = "loan/getInstallmentLoanCalculationPost";
                String device = AppUtils.getUniqueID(this);
                sb = AppHelper.buildUrl("https://portal.bank.example/ib/rest/", api_url);
                // All calculation inputs travel as one JSON string in the json form field, next to
                // the session fields.
                JSONObject objHitung = new JSONObject();
                try {

                    objHitung.put("tujuanPenggunaan", tujuanPenggunaan);
                    objHitung.put("cif", cif);
                    objHitung.put("accountNumber", portfolio.accountNumber);
                    objHitung.put("merchantName", tujuanPenggunaan.equalsIgnoreCase("Pembelian Barang") ? nameMerchant : "");
                    objHitung.put("nominalPermohonan", nominalPermohonan);
                    objHitung.put("jangkaWaktu", edtJangkaWaktu.getText().toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }

                try {
                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    params.add(new BasicNameValuePair("customerId", String.valueOf(userId)));
                    params.add(new BasicNameValuePair("sessionId", sessionName));
                    params.add(new BasicNameValuePair("deviceId", device));
                    params.add(new BasicNameValuePair("json", objHitung.toString()));

                    UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params);

                    HttpPostTask task = new HttpPostTask(this, this);
                    task.execute(sb.toString(), 2, entity);
                    System.out.println("REQ loan/getInstallmentLoanCalculationPost " + sb.toString());

                } catch (UnsupportedEncodingException e1) {
                    e1.printStackTrace();
                }
            }
        }else if (v.getId() == R.id.titleblue_ib_back){
            onBackPressed();
        }

    }

    /**
     * Empty strings and strings of at most three characters come back unchanged; longer ones go
     * through AppUtils.stripSeparators. For example, "500" is returned as "500", while "1.500.000"
     * (nine characters) is passed to stripSeparators and that result is returned.
     */
    public String formatNominal(String amount) {
        if (amount.isEmpty()) {
            if (amount.equals("0")) {
                return amount;
            }
        } else if (amount.length() > 3) {
            amount = AppUtils.stripSeparators(amount);
            return amount;
        }
        return amount;
    }
}
