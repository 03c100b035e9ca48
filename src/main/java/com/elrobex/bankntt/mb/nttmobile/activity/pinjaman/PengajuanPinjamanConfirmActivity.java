/*
 * Shows every value gathered for the loan application, asks for a PIN and posts the application to
 * loan/postingLoanPost. onCreate copies each intent extra into a field and shows it, with money
 * values written as "Rp. " followed by a formatted decimal. The confirm button opens
 * InputPinActivity with request code 0. onActivityResult checks the PIN it returns and sends the
 * fields as JSON through RequestTask. The reply comes back in onResult, which opens
 * TransactionReceiptActivity when handleTransactionResult accepts it. The fields are the only
 * state shared between these steps.
 */
package com.elrobex.bankntt.mb.nttmobile.activity.pinjaman;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.model.Portfolio;
import app.net.RequestTask;
import app.net.TaskCallback;
import app.ui.base.SessionGuardActivity;
import app.util.AppUtils;

import com.elrobex.bankntt.mb.nttmobile.R;
import com.elrobex.bankntt.mb.nttmobile.activity.InputPinActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.transfer.overbooking.TransactionReceiptActivity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class PengajuanPinjamanConfirmActivity extends SessionGuardActivity implements View.OnClickListener, TaskCallback<Object>
{
    /**
     * Each of these strings is copied from an intent extra in onCreate and sent unchanged in the
     * posting JSON, several of them under a different key name.
     */
    public String loanTypeId;
    public String loanType;
    public String rate;
    public String term;
    public String amount;
    public String cicilanSliding;
    public String cicilanEfektif;
    public String cicilanAnuitas;
    public String cityName;
    public String cityCode;
    public String branchName;
    public String branchCode;
    public String customerName;
    public String idNumber;
    public String salary;
    public String spouseName;
    public String familySize;
    public String address;
    public String motherName;
    public String institution;
    public String position;
    public String officeAddress;
    public String officePhone;
    public String phone;
    public String collateralType;
    public String companyName;
    public String note;
    public String collateralValue;
    public String birthDate;
    /**
     * Display views bound in initViews; several are found under ids that differ from the field
     * names.
     */
    public TextView loanTypeView;
    public TextView amountView;
    public TextView termView;
    public TextView cicilanSlidingView;
    public TextView cicilanEfektifView;
    public TextView cicilanAnuitasView;
    public TextView nameView;
    public TextView idNumberView;
    public TextView birthDateView;
    public TextView salaryView;
    public TextView spouseView;
    public TextView familySizeView;
    public TextView addressView;
    public TextView motherNameView;
    public TextView institutionView;
    public TextView companyNameView;
    public TextView positionView;
    public TextView officeAddressView;
    public TextView officePhoneView;
    public TextView phoneView;
    public TextView collateralTypeView;
    public TextView noteView;
    public TextView collateralValueView;
    public TextView rateView;
    public Button confirmButton;
    public Portfolio portfolio;

    @Override
    public void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        setContentView(R.layout.pengajuan_pinjaman_confirm);
        // Views must be bound before the setText calls below, or those calls fail on null views.
        this.initViews();
        System.out.println("masuk loan post");
        // getExtras() is dereferenced directly, so this screen must be started with an intent that
        // carries extras.
        this.portfolio = this.getIntent().getExtras().getParcelable("portfolio");
        this.loanTypeId = this.getIntent().getStringExtra("loanTypeId");
        this.loanType = this.getIntent().getStringExtra("loanType");
        this.rate = this.getIntent().getStringExtra("rate");
        this.term = this.getIntent().getStringExtra("term");
        this.amount = this.getIntent().getStringExtra("amount");
        this.cicilanSliding = this.getIntent().getStringExtra("cicilanSliding");
        this.cicilanEfektif = this.getIntent().getStringExtra("cicilanEfektif");
        this.cicilanAnuitas = this.getIntent().getStringExtra("cicilanAnuitas");
        this.cityName = this.getIntent().getStringExtra("cityName");
        this.cityCode = this.getIntent().getStringExtra("cityCode");
        this.branchName = this.getIntent().getStringExtra("branchName");
        this.branchCode = this.getIntent().getStringExtra("branchCode");
        // The applicant extras use keys such as nama, noKtp and gaji. These differ from the field
        // names and from several of the JSON keys used when posting.
        this.customerName = this.getIntent().getStringExtra("nama");
        this.idNumber = this.getIntent().getStringExtra("noKtp");
        this.salary = this.getIntent().getStringExtra("gaji");
        this.spouseName = this.getIntent().getStringExtra("namaPasangan");
        this.familySize = this.getIntent().getStringExtra("jmlKeluarga");
        this.address = this.getIntent().getStringExtra("alamat");
        this.motherName = this.getIntent().getStringExtra("namaIbu");
        this.institution = this.getIntent().getStringExtra("instansi");
        this.position = this.getIntent().getStringExtra("jabatan");
        this.officeAddress = this.getIntent().getStringExtra("alamatKantor");
        this.officePhone = this.getIntent().getStringExtra("noKantor");
        this.phone = this.getIntent().getStringExtra("noTelp");
        this.collateralType = this.getIntent().getStringExtra("jenisJaminan");
        this.companyName = this.getIntent().getStringExtra("namaPerusahaan");
        this.note = this.getIntent().getStringExtra("ket");
        String s = this.getIntent().getStringExtra("nilaiJaminan");
        // A blank collateral value becomes "0" so that the BigDecimal below can be built. For
        // example, an empty nilaiJaminan is shown as "Rp. " plus the formatted zero and is posted
        // as "0".
        this.collateralValue = AppUtils.isBlank(s)?"0":this.getIntent().getStringExtra("nilaiJaminan");
        this.birthDate = this.getIntent().getStringExtra("tglLahir");
        System.out.println("====== "+institution+" ======== "+collateralType);
        this.loanTypeView.setText(this.loanType);
        this.rateView.setText(this.rate);
        this.termView.setText(this.term);
        // new BigDecimal throws on null or non-numeric text. The amount, the three installment
        // values and the salary must therefore arrive as plain numbers; only the collateral value
        // has a fallback.
        this.amountView.setText("Rp. " + AppUtils.formatDecimal(new BigDecimal(this.amount)));
        this.cicilanSlidingView.setText("Rp. " + AppUtils.formatDecimal(new BigDecimal(this.cicilanSliding)));
        this.cicilanEfektifView.setText("Rp. " + AppUtils.formatDecimal(new BigDecimal(this.cicilanEfektif)));
        this.cicilanAnuitasView.setText("Rp. " + AppUtils.formatDecimal(new BigDecimal(this.cicilanAnuitas)));
        this.nameView.setText(this.customerName);
        this.idNumberView.setText(this.idNumber);
        this.salaryView.setText("Rp. " + AppUtils.formatDecimal(new BigDecimal(this.salary)));
        this.spouseView.setText(this.spouseName);
        this.familySizeView.setText(this.familySize);
        this.addressView.setText(this.address);
        this.motherNameView.setText(this.motherName);
        this.institutionView.setText(this.institution);
        this.positionView.setText(this.position);
        this.officeAddressView.setText(this.officeAddress);
        this.officePhoneView.setText(this.officePhone);
        this.phoneView.setText(this.phone);
        this.collateralTypeView.setText(this.collateralType);
        this.companyNameView.setText(this.companyName);
        this.noteView.setText(this.note);
        this.collateralValueView.setText("Rp. " + AppUtils.formatDecimal(new BigDecimal(this.collateralValue)));
        this.birthDateView.setText(this.birthDate);
    }

    public void initViews() {
        this.loanTypeView = (TextView)this.findViewById(R.id.loanTypeView);
        this.amountView = (TextView)this.findViewById(R.id.amountView);
        this.termView = (TextView)this.findViewById(R.id.monthView);
        // The sliding, effective and annuity installments are shown in the views with ids
        // installmentView, interestView and totalPaymentView, in that order.
        this.cicilanSlidingView = (TextView)this.findViewById(R.id.installmentView);
        this.cicilanEfektifView = (TextView)this.findViewById(R.id.interestView);
        this.cicilanAnuitasView = (TextView)this.findViewById(R.id.totalPaymentView);
        this.nameView = (TextView)this.findViewById(R.id.nameView);
        this.idNumberView = (TextView)this.findViewById(R.id.idNumberView);
        this.salaryView = (TextView)this.findViewById(R.id.salaryView);
        this.spouseView = (TextView)this.findViewById(R.id.spouseView);
        this.familySizeView = (TextView)this.findViewById(R.id.familySizeView);
        this.addressView = (TextView)this.findViewById(R.id.addressView);
        this.motherNameView = (TextView)this.findViewById(R.id.motherNameView);
        this.institutionView = (TextView)this.findViewById(R.id.institutionView);
        // companyNameView is bound to the jabatanView id, while positionView has its own
        // positionView id.
        this.companyNameView = (TextView)this.findViewById(R.id.jabatanView);
        this.positionView = (TextView)this.findViewById(R.id.positionView);
        this.officeAddressView = (TextView)this.findViewById(R.id.officeAddressView);
        this.officePhoneView = (TextView)this.findViewById(R.id.officePhoneView);
        this.phoneView = (TextView)this.findViewById(R.id.phoneView);
        this.collateralTypeView = (TextView)this.findViewById(R.id.collateralTypeView);
        this.noteView = (TextView)this.findViewById(R.id.keterangaView);
        this.collateralValueView = (TextView)this.findViewById(R.id.collateralValueView);
        this.birthDateView = (TextView)this.findViewById(R.id.dateBirthDay);
        this.confirmButton = (Button)this.findViewById(R.id.confirmButton);
        // The confirm button is the only click target this activity registers.
        this.confirmButton.setOnClickListener(this);
        this.rateView = (TextView)this.findViewById(R.id.rateView);
    }

    @Override
    public void onResult(Object... object) {
        // The first callback argument is the raw JSON reply to the posting request.
        String json = (String)object[0];
        // A reply that handleTransactionResult accepts goes to the receipt screen with headertext
        // "loan"; other replies open nothing from here.
        if (AppUtils.handleTransactionResult(json, this)) {
            Intent i = new Intent(this, TransactionReceiptActivity.class);
            i.putExtra("portfolio", this.portfolio);
            i.putExtra("headertext", "loan");
            i.putExtra("rest_result", json);
            this.startActivityForResult(i, 1);
        }
    }

    @Override
    public void onClick(View view) {
        // Request code 0 is what onActivityResult checks for to recognise the PIN screen's result.
        int n = 0;
        if (view.getId() == R.id.confirmButton) {
            Intent i = new Intent(this, InputPinActivity.class);
            this.startActivityForResult(i, n);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int n2, Intent intent) {
        super.onActivityResult(requestCode, n2, intent);
        // -1 is Activity.RESULT_OK, so a cancelled PIN entry, or a result for any other request
        // code, is ignored.
        if (requestCode == 0 && n2 == -1) {
            String stringPin = intent.getStringExtra("pin");
            AlertDialog.Builder builder;
            // id starts at 1 and only a PIN of six or more characters clears it, so every other
            // path stops before sending. For example, "1234" is not blank but is shorter than six,
            // so the length message is shown.
            int id = 1;
            if (!AppUtils.isNotBlank(stringPin)) {
                builder = new AlertDialog.Builder(this).setTitle(getString(R.string.menu_information));
                builder.setMessage(getString(R.string.input_pin)).setNeutralButton(getString(R.string.yes), null).show();
                id = 1;
            } else if (stringPin.length() >= 6) {
                id = 0;
            } else if (AppUtils.isNotBlank(stringPin)) {
                builder = new AlertDialog.Builder(this).setTitle(getString(R.string.menu_information));
                builder.setMessage(getString(R.string.msg_length_pin)).setNeutralButton(getString(R.string.yes), null).show();
                id = 1;
            }
            if (id != 1) {
                JSONObject jsonObjSend;
                // The device signature is sent as deviceId, next to the customer id and session
                // id.
                String xend = AppUtils.getDeviceSignature(this);
                jsonObjSend = new JSONObject();
                try {
                    StringBuilder urlBuilder = new StringBuilder();
                    jsonObjSend.put("loanTypeId", this.loanTypeId);
                    jsonObjSend.put("rate", this.rate);
                    jsonObjSend.put("term", this.term);
                    jsonObjSend.put("amount", this.amount);
                    jsonObjSend.put("cicilanSliding", this.cicilanSliding);
                    jsonObjSend.put("cicilanEfektif", this.cicilanEfektif);
                    // Several JSON keys differ from the field names: cicilanAnuitas goes out as
                    // cicilanRate, salary as gajiPokok, familySize as jmlAnggotaKel, companyName
                    // as pekerjaan and note as keteranganJaminan.
                    jsonObjSend.put("cicilanRate", this.cicilanAnuitas);
                    jsonObjSend.put("cityName", this.cityName);
                    jsonObjSend.put("cityCode", this.cityCode);
                    jsonObjSend.put("branchName", this.branchName);
                    jsonObjSend.put("branchCode", this.branchCode);
                    jsonObjSend.put("nama", this.customerName);
                    jsonObjSend.put("noKtp", this.idNumber);
                    jsonObjSend.put("tglLahir", this.birthDate);
                    jsonObjSend.put("gajiPokok", this.salary);
                    jsonObjSend.put("namaPasangan", this.spouseName);
                    jsonObjSend.put("jmlAnggotaKel", this.familySize);
                    jsonObjSend.put("alamat", this.address);
                    jsonObjSend.put("namaIbuKandung", this.motherName);
                    jsonObjSend.put("instansi", this.institution);
                    jsonObjSend.put("pekerjaan", this.companyName);
                    jsonObjSend.put("jabatan", this.position);
                    jsonObjSend.put("alamatKantor", this.officeAddress);
                    jsonObjSend.put("noTelpKantor", this.officePhone);
                    jsonObjSend.put("noTelpHub", this.phone);
                    jsonObjSend.put("jenisJaminan", this.collateralType);
                    jsonObjSend.put("keteranganJaminan", this.note);
                    jsonObjSend.put("nilaiJaminan", this.collateralValue);
                    urlBuilder.append("https://portal.lender.example/ib/rest/");
                    urlBuilder.append("loan/postingLoanPost");
                    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                    nameValuePairs.add(new BasicNameValuePair("customerId", String.valueOf(this.userId)));
                    nameValuePairs.add(new BasicNameValuePair("sessionId", this.sessionName));
                    nameValuePairs.add(new BasicNameValuePair("deviceId", xend));
                    nameValuePairs.add(new BasicNameValuePair("json", jsonObjSend.toString()));
                    // RequestTask receives, in order, the URL, the number 2, the session key, the
                    // PIN, the JSON string and the form pairs. No form entity is built here, so
                    // only JSONException can reach the catch below.
                    final String url = urlBuilder.toString();
                    (new RequestTask(this, this)).execute(url, Integer.valueOf(2), this.sessionKey, stringPin, jsonObjSend.toString(), nameValuePairs);
                    String s1 = urlBuilder.toString() + "=======" + nameValuePairs.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
