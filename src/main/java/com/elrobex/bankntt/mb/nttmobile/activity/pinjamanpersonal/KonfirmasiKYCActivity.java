/*
 * Shows a read-only confirmation screen of the applicant's personal data and loan figures, then
 * submits them and chains into a second, loan notice request. onCreate unpacks the intent extras,
 * parses three nested JSON strings into String fields and fills the EditTexts. Pressing send
 * builds one JSON body from those fields and posts it with the selfie and ID file values; onResult
 * then uses reqType to tell the two replies apart. A registration reply with status OK shows a
 * dialog whose button posts the notice request, and that reply opens DocDigitalLoanActivity with
 * the same extras forwarded.
 */
package com.elrobex.bankntt.mb.nttmobile.activity.pinjamanpersonal;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import app.model.Portfolio;
import app.net.HttpPostTask;
import app.session.SessionState;
import app.ui.base.SessionGuardActivity;
import app.util.AppUtils;
import app.util.PhotoStorage;
import app.net.TaskCallback;

import com.elrobex.bankntt.mb.nttmobile.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * HttpPostTask is given this activity as its TaskCallback, so every server reply comes back
 * through onResult on this object.
 */
public class KonfirmasiKYCActivity extends SessionGuardActivity implements View.OnClickListener,TaskCallback<Object> {

    /**
     * These views only display values parsed in onCreate; onClick builds the request from the
     * String fields, never from the EditText contents.
     */
    public EditText ed_Name,ed_Address,ed_Gender,ed_Birth,ed_Phone,ed_ID,ed_RTRW,ed_Village,ed_Kelurahan,ed_Country,ed_Postal,ed_Province,ed_Email;
    public Button btn_confirm;
    public ImageView btn_back;
    public ImageView fotoSelfie;
    public Portfolio portfolio;
    public JSONObject objDataPersonal;
    public JSONObject objHitung;
    public JSONObject resultConfirmHitung;
    public JSONObject objCalcHitung;
    /**
     * Raw JSON strings as received in the extras, kept unchanged so onResult can forward them to
     * the next screen.
     */
    public String dataPersonal,resultHitung,calcHitung;
    /**
     * fileSelfie and fileKTP are posted as input1 and input2 and forwarded later; cardNumber,
     * imageId and referenceNo are only passed through.
     */
    public String fileSelfie,fileKTP,cardNumber,imageId,referenceNo;
    public String nama,noKtp,tglLahir,tempatLahir,noTelp,strJenisKelamin,alamatKTP,alamat,rtrw,kelurahan,kecName,
            cityName,provName,kodepos,provCode,cityCode,kecCode, email;
    /**
     * Loan terms parsed out of resultHitung in onCreate; they stay strings and are sent without
     * numeric conversion.
     */
    public String tujuanPengunaan,calculationData,interest,angsuran,tenor,plafond,kda,losAllData;
    public String biayaAdmin,ratePenjaminan,biayaPenjaminan;
    // 1: registration request, 2: loan notice request
    public int reqType;


    /**
     * Handles the replies to both requests, casting object[0] to the response body string. The
     * value of reqType when the reply arrives picks the branch, so it must be set before each
     * request is executed; with any other value, such as 0 before the first click, nothing
     * happens.
     */
    @Override
    public void onResult(Object... object) {
        String jsonString = (String) object[0];
        System.out.println("RESULT Confirm KYC " + jsonString);

        if(reqType==1){
            // The body is parsed only when AppUtils reports no error; a status other than OK,
            // compared case-insensitively, ends here with no dialog and no message.
            if (AppUtils.handleErrorResponseSkipCheck(jsonString, this)) {
                try {
                    JSONObject json = new JSONObject(jsonString);
                    // getString throws JSONException if "status" or "message" is missing, which is
                    // caught below before any dialog is built.
                    String  status= json.getString("status");
                    System.out.println("ISI status " + status);
                    String  message = json.getString("message");
                    System.out.println("ISI message " + message);

                    if (status.equalsIgnoreCase("OK")){
                        AlertDialog.Builder builder = new AlertDialog.Builder(KonfirmasiKYCActivity.this);
                        // With setCancelable(false) and a single positive button, pressing
                        // "Lanjut" is the only way out of the dialog, and it always starts the
                        // second request.
                        builder.setMessage(message)
                                .setCancelable(false)
                                .setPositiveButton("Lanjut", (dialog, id) -> {
                                    // Set before execute so the notice reply reaches the reqType 2
                                    // branch instead of being parsed again as a registration
                                    // reply.
                                    reqType = 2;
                                    System.out.println("keteranganDoc");
                                    SessionState session = SessionState.instance;
                                    Long customerId = session.customerId;
                                    String sessionID = session.sessionId;
                                    String deviceID = AppUtils.getDeviceSignature(KonfirmasiKYCActivity.this);
                                    StringBuilder url = new StringBuilder("https://ibank.example/ib/rest/").append("loan/getNoticeLoanAll");
                                    try {
                                        List<NameValuePair> params = new ArrayList<>();
                                        params.add(new BasicNameValuePair("customerId", String.valueOf(customerId)));
                                        params.add(new BasicNameValuePair("sessionId", sessionID));
                                        params.add(new BasicNameValuePair("deviceId", deviceID));

                                        final UrlEncodedFormEntity e1 = new UrlEncodedFormEntity(params);
                                        System.out.println("REQ getNoticeLoanAll " + url.toString());
                                        // Inside the lambda, this still refers to the activity, so
                                        // the notice reply also returns to onResult.
                                        final HttpPostTask t1 = new HttpPostTask(KonfirmasiKYCActivity.this,this);
                                        t1.execute(url.toString(), Integer.valueOf(2), e1);
                                    } catch (UnsupportedEncodingException e2) {
                                        e2.printStackTrace();
                                    }
                                    System.out.println("keteranganDoc");
                                });
                        AlertDialog alert = builder.create();
                        alert.show();
                    }
                } catch (JSONException e2) {
                    e2.printStackTrace();
                }
            }
        }else  if(reqType == 2 ){
            // Forwards the notice response as rest_result together with every extra this screen
            // received, so the next screen starts from the same data.
            Intent intent = new Intent(KonfirmasiKYCActivity.this,DocDigitalLoanActivity.class);
            intent.putExtra("rest_result", jsonString);
            intent.putExtra("fileSelfie",fileSelfie);
            intent.putExtra("fileKTP",fileKTP);
            intent.putExtra("portfolio",portfolio);
            intent.putExtra("objDataPersonal",dataPersonal);
            intent.putExtra("objHitung",calcHitung);
            intent.putExtra("resultHitung",resultHitung);
            intent.putExtra("cardNumber",cardNumber);
            intent.putExtra("imageId",imageId);
            intent.putExtra("reffNo",referenceNo);
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.bottom_menu_send_button){
            // Every tap resets reqType to 1 and sends a new registration request.
            reqType = 1;

            StringBuilder url = new StringBuilder("https://ibank.example/ib/rest/").append("loan/registerTekenAjaPost");

            try {
                JSONObject requestJSON = new JSONObject();
                // JSONObject.put with a null value removes the key, so any field left null by a
                // parse failure in onCreate is omitted from the body rather than sent as null.
                requestJSON.put("nomorIdentitas",noKtp);
                requestJSON.put("namaLengkap",nama);
                requestJSON.put("jenisKelamin",strJenisKelamin);
                // The address is flattened into one string. With alamat "A", rtrw "01/02",
                // kelurahan "B", kecName "C", cityName "D" and provName "E", the result is "A,
                // RT/RW 01/02, B, C, D, E". Null fields here appear as the text "null", because
                // string concatenation does not drop them.
                requestJSON.put("alamatDomisili",alamat+", RT/RW "+rtrw+", "+kelurahan+", "+kecName+", "+cityName+", "+provName);
                requestJSON.put("tglLahir",tglLahir);
                requestJSON.put("tempatLahir",tempatLahir);
                requestJSON.put("handphone",noTelp);
                // Region codes are sent as separate fields, next to the names already folded into
                // the address text above.
                requestJSON.put("provinceId",provCode);
                requestJSON.put("districtId",cityCode);
                requestJSON.put("subDistrictId",kecCode);
                requestJSON.put("kodePos",kodepos);
                requestJSON.put("email",email);
                requestJSON.put("plafond",plafond);
                requestJSON.put("jangkaWaktu",tenor);
                requestJSON.put("tujuanPenggunaan",tujuanPengunaan);
                requestJSON.put("angsuranCicilan",angsuran);
                requestJSON.put("bunga",interest);
                requestJSON.put("ratePenjaminan",ratePenjaminan);
                requestJSON.put("biayaAdmin",biayaAdmin);
                requestJSON.put("biayaPenjaminan",biayaPenjaminan);
                requestJSON.put("kodeCabang",kda);


                // The whole JSON body travels as a single form field, "json", beside customerId
                // and the two file values.
                final List<NameValuePair> _params = new ArrayList<>();
                _params.add(new BasicNameValuePair("customerId",String.valueOf(userId)));
                _params.add(new BasicNameValuePair("input1",fileSelfie));
                _params.add(new BasicNameValuePair("input2",fileKTP));
                _params.add(new BasicNameValuePair("json",requestJSON.toString()));

                final UrlEncodedFormEntity _entity = new UrlEncodedFormEntity(_params);
                final HttpPostTask _hpt = new HttpPostTask(this, this);
                // The request runs asynchronously and the reply arrives later in onResult, so the
                // log lines below can print before the response.
                _hpt.execute(url.toString(), Integer.valueOf(2), _entity);
                System.out.println("REQ loan/registerTekenAjaPost "+_params.toString());
                System.out.println("ISI JSON registerTekenAjaPost "+requestJSON.toString());
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }else if(v.getId() == R.id.bottom_menu_return_button){
            onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_konfirmasi_kyc_loan);

        ed_Name = findViewById(R.id.loan_personal_full_name_edit);
        ed_ID = findViewById(R.id.loan_personal_id_card_number_edit);
        ed_Address = findViewById(R.id.loan_personal_address_input);
        ed_Gender = findViewById(R.id.loan_personal_gender_job_edit);
        ed_Birth = findViewById(R.id.loan_personal_place_date_of_birth_edit);
        ed_Phone = findViewById(R.id.loan_personal_phone_number_edit);
        ed_Email = findViewById(R.id.loan_personal_email_edit);
        ed_Province = findViewById(R.id.loan_personal_country_edit);
        ed_Country = findViewById(R.id.loan_personal_province_edit);
        ed_Village = findViewById(R.id.loan_personal_street_number_edit);
        ed_Kelurahan = findViewById(2131362143);
        ed_RTRW = findViewById(R.id.loan_personal_rt_rw_number_edit);
        ed_Postal = findViewById(R.id.loan_personal_postal_code_edit);
        fotoSelfie = findViewById(R.id.loan_personal_selfie_preview_image_view);

        btn_confirm = findViewById(R.id.bottom_menu_send_button);
        btn_confirm.setOnClickListener(this);
        btn_back = findViewById(R.id.bottom_menu_return_button);
        btn_back.setOnClickListener(this);

        // When no stored photo is returned, a face placeholder is set as the background instead of
        // an image.
        Bitmap imagePath = PhotoStorage.loadPhoto(KonfirmasiKYCActivity.this);
        if (imagePath != null) {
            fotoSelfie.setImageBitmap(PhotoStorage.loadPhoto(this));
        } else {
            fotoSelfie.setBackgroundResource(R.drawable.ic_face_white);
        }

        // The extras bundle is read directly and must be present; string keys that were not
        // supplied come back null.
        portfolio = getIntent().getExtras().getParcelable("portfolio");
        Bundle b =  getIntent().getExtras();
        dataPersonal =  b.getString("objDataPersonal");
        System.out.println("ISI objDataPersonal di KYC "+dataPersonal);
        calcHitung =  b.getString("objHitung");
        System.out.println("ISI objHitung di KYC "+calcHitung);
        resultHitung =  b.getString("resultHitung");
        System.out.println("ISI resultHitung di KYC "+resultHitung);
        fileSelfie =  b.getString("fileSelfie");
        fileKTP =  b.getString("fileKTP");
        referenceNo = b.getString("reffNo");
        cardNumber =  b.getString("cardNumber");
        imageId =  b.getString("imageId");

        // All parsing sits in one try block, so the first missing key or malformed string stops it
        // and every later field stays null. The setText calls after the block still run with
        // whatever was parsed.
        try {
            objDataPersonal = new JSONObject(dataPersonal);
            System.out.println("ISI Data Personal di TakePhoto "+objDataPersonal);
            noKtp = objDataPersonal.getString("noKtp");
            nama = objDataPersonal.getString("nama");
            alamat = objDataPersonal.getString("alamat");
            tglLahir = objDataPersonal.getString("tglLahir");
            tempatLahir = objDataPersonal.getString("tempatLahir");
            strJenisKelamin = objDataPersonal.getString("strJenisKelamin");
            noTelp = objDataPersonal.getString("noTelp");
            alamatKTP = objDataPersonal.getString("alamat");
            provName = objDataPersonal.getString("provname");
            cityName = objDataPersonal.getString("cityName");
            kecName = objDataPersonal.getString("kecName");
            kelurahan = objDataPersonal.getString("kelurahan");
            rtrw = objDataPersonal.getString("rtrw");
            kodepos = objDataPersonal.getString("kodepos");
            provCode = objDataPersonal.getString("provCode");
            cityCode = objDataPersonal.getString("cityCode");
            kecCode = objDataPersonal.getString("kecCode");
            email = objDataPersonal.getString("email");

            objHitung = new JSONObject(resultHitung);
            System.out.println("ISI objHitung_1 di Confirm KYC "+objHitung);
            tujuanPengunaan = objHitung.getString("tujuanPenggunaan");
            calculationData = objHitung.getString("installmentCalculationData");
            // installmentCalculationData and losAllData hold JSON encoded as strings inside
            // resultHitung, so each one is parsed a second time.
            resultConfirmHitung = new JSONObject(calculationData);
            System.out.println("ISI installmentCalculationData Confirm KYC "+calculationData);
            plafond = resultConfirmHitung.getString("plafond");
            interest = resultConfirmHitung.getString("bunga");
            angsuran = resultConfirmHitung.getString("angsuran");
            tenor = resultConfirmHitung.getString("tenor");
            // The second assignment wins, so plafond ends up holding the "pinjaman" value. If
            // "pinjaman" is missing, the exception leaves the earlier "plafond" value in place.
            plafond = resultConfirmHitung.getString("pinjaman");
            kda = resultConfirmHitung.getString("kd_cab");
            losAllData = objHitung.getString("losAllData");
            System.out.println("ISI losAllData Confirm KYC "+losAllData);
            objCalcHitung = new JSONObject(losAllData);
            System.out.println("ISI losAllData1 Confirm KYC "+objCalcHitung);
            biayaAdmin = objCalcHitung.getString("biayaAdmin");
            ratePenjaminan = objCalcHitung.getString("ratePenjaminan");
            biayaPenjaminan = objCalcHitung.getString("biayaPenjaminan");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Fields still null at this point show as empty, because TextView treats null text as an
        // empty string.
        ed_Name.setText(nama);
        ed_ID.setText(noKtp);
        ed_Gender.setText(strJenisKelamin);
        ed_Birth.setText(tglLahir);
        ed_Phone.setText(noTelp);
        ed_Address.setText(alamatKTP);
        ed_Province.setText(provName);
        ed_Country.setText(cityName);
        ed_Village.setText(kecName);
        ed_Kelurahan.setText(kelurahan);
        ed_RTRW.setText(rtrw);
        ed_Postal.setText(kodepos);
        ed_Email.setText(email);
    }
}
