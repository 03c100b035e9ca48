/*
 * Collects a debit card number and expiry date for a personal loan application, checks them with
 * the server, and later submits the loan once a PIN comes back from a follow-up screen. onCreate
 * unpacks the applicant and calculation JSON from the intent extras into string fields. onClick
 * posts the card check. onResult, branching on requestType, either opens TakePhotoNasabahActivity
 * with request code 0 or shows the receipt. onActivityResult, for request code 0, reads the
 * returned PIN and sends the loan request. requestType is the only state telling onResult which
 * request answered, so each request sets it before it starts.
 */
package com.elrobex.bankntt.mb.nttmobile.activity.pinjamanpersonal;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.elrobex.bankntt.mb.nttmobile.R;
import com.elrobex.bankntt.mb.nttmobile.activity.transfer.overbooking.TransactionReceiptActivity;

import app.model.Portfolio;
import app.net.HttpPostTask;
import app.net.RequestTask;
import app.net.TaskCallback;
import app.ui.base.SessionGuardActivity;
import app.util.AppUtils;

import app.util.AppHelper;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener and as the callback for both network tasks, so every server
 * answer arrives in onResult.
 */
public class VerifikasiLevel1Activity extends SessionGuardActivity implements View.OnClickListener, TaskCallback<Object> {

    public Button submitButton;
    public ImageView backButton;
    /**
     * The four card segments and the month and year boxes; onClick joins them into the card number
     * and expiry sent for validation.
     */
    public EditText card1Input,card2Input,card3Input,card4Input,expMonthInput,expYearInput;

    public Portfolio portfolio;

    /**
     * Applicant fields filled from the "objDataPersonal" JSON in onCreate, then copied one by one
     * into the loan request body in onActivityResult.
     */
    public String idNumber,fullName,gender,domicileAddress,birthDate,phoneNumber,motherName,monthlySalary,livingCost,interestRate,
                   otherIncome,cifNumber,npwpNumber,birthPlace,branchCode,branchName,cityName,loanProductCode;
    /**
     * Loan figures: purpose and amount come from "resultHitung", the installment from its nested
     * installment JSON, and the term from "objHitung".
     */
    public String loanPurpose,loanAmount,installmentCalculationJson,installmentAmount,loanTerm;
    /**
     * Raw intent extras kept as received so that they can be forwarded unchanged to
     * TakePhotoNasabahActivity.
     */
    public String personalDataJson,calculationJson,resultCalculationJson,referenceNumber;

   /**
    * 1 while the card validation is pending, 2 while the loan creation is pending; onResult reads
    * it to choose how to handle the response.
    */
   public int requestType;

    /**
     * Handles only request code 0 with RESULT_OK, which this class starts from onResult after a
     * successful card check; other results, including the receipt's code 1, are ignored here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);

        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {

            // The PIN is the "pin" extra of the returned intent; it must be non-blank and at least
            // six characters before anything is sent.
            String myKec = result.getStringExtra("pin");
            if (!AppHelper.isNotBlank(myKec)) {

                final AlertDialog.Builder builder =
                        new AlertDialog.Builder(this).setTitle(this.getString(R.string.attention));

                builder.setMessage(this.getString(R.string.err_pin_request)).setNeutralButton(this.getString(R.string.ok), null)
                        .show();
            } else if (myKec.length() < 6) {
                final AlertDialog.Builder builder =
                        new AlertDialog.Builder(this).setTitle(this.getString(R.string.attention));

                builder.setMessage(this.getString(R.string.err_pin_format)).setNeutralButton(this.getString(R.string.ok), null)
                        .show();
            } else {

                //Untuk Request Pengajuan Pinjaman Baru
                System.out.println("MASUK reqCreateLoan");
                // Set before the request starts so that onResult treats the answer as the loan
                // creation response.
                requestType = 2;

                String deviceId = AppUtils.getDeviceSignature(this);
                // The endpoint is built from a fixed base plus the createPswLoanPost path, as the
                // validation call does with its own path.
                StringBuilder urlGetTokenTrx = new StringBuilder("https://ibank.bank.example/ib/rest/").append("loan/createPswLoanPost");

                try {

                    // The request body maps each parsed field to the server's key names, along
                    // with the account number of the portfolio passed in the intent.
                    JSONObject objDataLoanPersonal = new JSONObject();
                    objDataLoanPersonal.put("nomorIdentitas", idNumber);
                    objDataLoanPersonal.put("namaLengkap", fullName);
                    objDataLoanPersonal.put("strJenisKelamin", gender);
                    objDataLoanPersonal.put("alamatDomisili", domicileAddress);
                    objDataLoanPersonal.put("tglLahir", birthDate);
                    objDataLoanPersonal.put("handphone", phoneNumber);
                    objDataLoanPersonal.put("namaIbuKandung", motherName);
                    objDataLoanPersonal.put("tujuanPenggunaan", loanPurpose);
                    objDataLoanPersonal.put("angsuranCicilan", installmentAmount);
                    objDataLoanPersonal.put("jangkaWaktu", loanTerm);
                    // Only the four money amounts go through AppHelper.stripSeparators; every
                    // other field is sent exactly as parsed in onCreate.
                    objDataLoanPersonal.put("penghasilanBulan", AppHelper.stripSeparators(monthlySalary));
                    objDataLoanPersonal.put("biayaHidup", AppHelper.stripSeparators(livingCost));
                    objDataLoanPersonal.put("jenisPinjaman", loanProductCode);
                    objDataLoanPersonal.put("nominalPermohonan", AppHelper.stripSeparators(loanAmount));
                    objDataLoanPersonal.put("bunga", interestRate);
                    objDataLoanPersonal.put("pendapatanLain", AppHelper.stripSeparators(otherIncome));
                    objDataLoanPersonal.put("cif", cifNumber);
                    objDataLoanPersonal.put("npwp", npwpNumber);
                    objDataLoanPersonal.put("tempatLahir", birthPlace);
                    objDataLoanPersonal.put("kodeCabang", branchCode);
                    objDataLoanPersonal.put("branchName", branchName);
                    objDataLoanPersonal.put("cityName", cityName);
                    objDataLoanPersonal.put("accountNumber", portfolio.accountNumber);

                    // The session form fields use the inherited userId and sessionName, plus the
                    // device signature from AppUtils.
                    List<NameValuePair> args = new ArrayList<NameValuePair>();
                    args.add(new BasicNameValuePair("customerId", String.valueOf(userId)));
                    args.add(new BasicNameValuePair("sessionId", sessionName));
                    args.add(new BasicNameValuePair("deviceId", deviceId));
                    args.add(new BasicNameValuePair("json", objDataLoanPersonal.toString()));

                    String url = urlGetTokenTrx.toString();
                    System.out.println("REQ loan/createPswLoanPost " + urlGetTokenTrx.toString());

                    // The PIN and the inherited sessionKey go to RequestTask together with the
                    // JSON body, which is passed both on its own and inside args.
                    new RequestTask(this, this).execute(url, Integer.valueOf(2), this.sessionKey, myKec, objDataLoanPersonal.toString() , args);

                } catch (JSONException e) {
                    // A JSON failure is only printed, so no request starts and requestType stays 2
                    // with nothing pending.
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Binds the views, reads the extras, parses the JSON strings, and then wires focus hopping
     * between the card and expiry boxes.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verifikasi_l1);

        card1Input = (EditText) findViewById(R.id.et_card1);
        card2Input = (EditText) findViewById(R.id.et_card2);
        card3Input = (EditText) findViewById(R.id.et_card3);
        card4Input = (EditText) findViewById(R.id.et_card4);
        expMonthInput = (EditText) findViewById(R.id.et_exp_month);
        expYearInput = (EditText) findViewById(R.id.et_exp_year);
        EditText branchCodeAvailableInput = (EditText) findViewById(R.id.et_branch_code_available);
        EditText branchNameAvailableInput = (EditText) findViewById(R.id.et_branch_name_available);
        EditText branchCityAvailableInput = (EditText) findViewById(R.id.et_branch_city_available);

        submitButton = (Button) findViewById(R.id.btn_send);
        submitButton.setOnClickListener(this);

        backButton = (ImageView) findViewById(R.id.iv_title_back);
        backButton.setOnClickListener(this);

        // Reading extras assumes that the starting intent carries a bundle; the portfolio must be
        // present because both requests read portfolio.accountNumber.
        Bundle param = getIntent().getExtras();
        portfolio = param.getParcelable("portfolio");

        param = getIntent().getExtras();
        personalDataJson = param.getString("objDataPersonal");
        System.out.println("ISI objDataPersonal di Verif "+personalDataJson);
        calculationJson = param.getString("objHitung");

        System.out.println("ISI objHitung di Verif "+calculationJson);
        resultCalculationJson = param.getString("resultHitung");

        System.out.println("ISI resultHitung di Verif "+resultCalculationJson);
        referenceNumber = param.getString("reffNo");

        // Parsing runs in order: personal data, then calculation result, then installment data,
        // then calculation input. A missing key throws, so every field after it stays null. The
        // form's JSON has no salary, costs, other income or branch: salary and branch come from
        // the installment data, costs and other income are "0" (as PinjamanLoanConfirmActivity
        // sends them), and the city is the form's cityName.
        try {
            JSONObject objectDataPersonal = new JSONObject(personalDataJson);
            idNumber = objectDataPersonal.getString("noKtp");
            fullName = objectDataPersonal.getString("nama");
            gender = objectDataPersonal.getString("strJenisKelamin");
            domicileAddress = objectDataPersonal.getString("alamat");
            birthDate = objectDataPersonal.getString("tglLahir");
            phoneNumber = objectDataPersonal.getString("noTelp");
            motherName = objectDataPersonal.getString("namaIbu");
            monthlySalary = objectDataPersonal.optString("gaji");
            livingCost = objectDataPersonal.optString("biayaHidup", "0");
            interestRate = objectDataPersonal.getString("rate");
            otherIncome = objectDataPersonal.optString("pendapatanLain", "0");
            cifNumber = objectDataPersonal.getString("cif");
            npwpNumber = objectDataPersonal.getString("npwp");
            birthPlace = objectDataPersonal.getString("tempatLahir");
            branchCode = objectDataPersonal.optString("kodeCabang");
            branchName = objectDataPersonal.optString("branchDesc");
            cityName = objectDataPersonal.getString("cityName");
            loanProductCode = objectDataPersonal.getString("loanProductCode");

            JSONObject objectFormHitung = new JSONObject(resultCalculationJson);
            loanPurpose = objectFormHitung.getString("tujuanPenggunaan");
            loanAmount = objectFormHitung.getString("nominalPermohonan");
            // installmentCalculationData is itself a JSON string nested in the result, so it is
            // parsed a second time just below.
            installmentCalculationJson = objectFormHitung.getString("installmentCalculationData");

            JSONObject objectInstallmentCalculation = new JSONObject(installmentCalculationJson);
            installmentAmount = objectInstallmentCalculation.getString("angsuran");
            System.out.println("ISI angsuran di Verif "+installmentAmount);
            monthlySalary = objectInstallmentCalculation.getString("gaji_bersih");
            branchCode = objectInstallmentCalculation.getString("kd_cab");

            // The term is the only value taken from the calculation input JSON.
            JSONObject objCOBA = new JSONObject(calculationJson);
            loanTerm = objCOBA.getString("jangkaWaktu");
            System.out.println("ISI jangkaWaktu di Verif "+loanTerm);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Each card box moves focus on to the next one when it holds exactly four characters, e.g.
        // typing "1234" in the first box jumps to the second; the fourth box has no watcher.
        card1Input.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The check uses the box's full text rather than the change count, so pasting four
                // characters also moves focus.
                if ( card1Input.getText().toString().length() == 4 ) {
                    card2Input.requestFocus();
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });

        card2Input.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if ( card2Input.getText().toString().length() == 4 ) {
                    card3Input.requestFocus();
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });

        card3Input.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if ( card3Input.getText().toString().length() == 4 ) {
                    card4Input.requestFocus();
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });

        // A two-character month, such as "07", moves focus to the year box; the year box has no
        // watcher.
        expMonthInput.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if ( expMonthInput.getText().toString().length() == 2 ) {
                    expYearInput.requestFocus();
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * The send button runs the card validation; the back arrow acts like the system back key.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_send) {

            // The four segments are joined with no separator, e.g. "1234", "5678", "9012" and
            // "3456" give "1234567890123456".
            String cardLenght = card1Input.getText().toString() + card2Input.getText().toString() + card3Input.getText().toString() + card4Input.getText().toString();
            // The expiry is sent as month, slash and year, e.g. "07" and "26" give "07/26", so the
            // joined string always contains the slash.
            String expDate = expMonthInput.getText().toString()+"/"+expYearInput.getText().toString();

            // Each failed check shows an attention dialog with a single OK button and sends
            // nothing.
            if (!AppHelper.isNotBlank(cardLenght)) {
                final AlertDialog.Builder builder =
                        new AlertDialog.Builder(this).setTitle(this.getString(R.string.attention));
                builder.setMessage(this.getString(R.string.err_trf_card_destination)).setNeutralButton(this.getString(R.string.ok), null).show();
            } else if (!AppHelper.isNotBlank(expDate)) {
                final AlertDialog.Builder builder =
                        new AlertDialog.Builder(this).setTitle(this.getString(R.string.attention));
                builder.setMessage(this.getString(R.string.err_trf_exp_date_destination)).setNeutralButton(this.getString(R.string.ok), null).show();
            } else {

                //Untuk Request Validasi
                requestType = 1;

                // Same session form fields as the loan request, plus the account number, with the
                // card data JSON in "json".
                String deviceId = AppUtils.getDeviceSignature(this);
                StringBuilder urlGetTokenTrx = new StringBuilder("https://ibank.bank.example/ib/rest/").append("loan/getValidationPswLoan");

                try {
                    JSONObject objDataCheck = new JSONObject();
                    objDataCheck.put("cardNumber", cardLenght);
                    objDataCheck.put("expCardDate", expDate);

                    List<NameValuePair> args = new ArrayList<NameValuePair>();
                    args.add(new BasicNameValuePair("customerId", String.valueOf(userId)));
                    args.add(new BasicNameValuePair("sessionId", sessionName));
                    args.add(new BasicNameValuePair("deviceId", deviceId));
                    args.add(new BasicNameValuePair("accountNumber", portfolio.accountNumber));
                    args.add(new BasicNameValuePair("json", objDataCheck.toString()));

                    // Unlike the loan request, this call is form-encoded here and sent through
                    // HttpPostTask, and no PIN is involved.
                    UrlEncodedFormEntity entityRequest = new UrlEncodedFormEntity(args);
                    String url = urlGetTokenTrx.toString();
                    new HttpPostTask(this, this).execute(url, Integer.valueOf(2), entityRequest);

                    System.out.println("REQ loan/getValidationPswLoan");

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }else if((v.getId() == R.id.iv_title_back)){
            // Handled through onBackPressed so that the back arrow behaves exactly like the device
            // back button.
            this.onBackPressed();
        }
    }

    /**
     * Both tasks report here with the raw response text as the first parameter.
     */
    @Override
    public void onResult(Object... params) {
        String output = (String) params[0];
        System.out.println("RESULT VERIF L1 "+output);

        // Nothing below runs unless AppUtils.handleTransactionResult accepts the response.
        if (AppUtils.handleTransactionResult(output,this)) {

            // Validation response: "message" and "cardNumber" are both read before checking
            // success, so a response missing either key throws and opens no screen.
            if (requestType == 1) {
                String message = "";
                try {
                    JSONObject objectResult = new JSONObject(output);
                    message = objectResult.getString("message");
                    System.out.println("ISI message " + message);
                    String cardNumberIn = objectResult.getString("cardNumber");

                    // Only a case-insensitive "SUCCEED" moves the flow on; any other message
                    // leaves the user on this screen with no dialog from this method.
                    if (message.equalsIgnoreCase("SUCCEED")) {

                        Intent i = new Intent(this, TakePhotoNasabahActivity.class);
                        i.putExtra("portfolio", portfolio);
                        i.putExtra("objDataPersonal", personalDataJson);
                        i.putExtra("objHitung", calculationJson);
                        i.putExtra("resultHitung", resultCalculationJson);
                        i.putExtra("cardNumber", cardNumberIn);
                        i.putExtra("reffNo", referenceNumber);
                        // Request code 0 is the one onActivityResult waits for to receive the PIN;
                        // the server's cardNumber is forwarded instead of the typed one.
                        this.startActivityForResult(i, 0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (requestType == 2) {

                // Loan creation response: the raw output is shown as a receipt without further
                // parsing in this class.
                System.out.println("ISI resultCreateLoan " + output);

                Intent intent = new Intent(this, TransactionReceiptActivity.class);
                intent.putExtra("portfolio", portfolio);
                intent.putExtra("headertext", "Pengajuan Loan");
                intent.putExtra("rest_result", output);
                // Request code 1 makes onActivityResult ignore the receipt's result.
                startActivityForResult(intent, 1);

            }
        }
    }
}
