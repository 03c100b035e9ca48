/*
 * Holds the applicant data passed in by the launching intent and, when the user proceeds, forwards
 * it unchanged to PengajuanPinjamanInputDataKioskActivity. onCreate copies twelve string extras
 * into fields and makes this activity the click handler for the toolbar back image and both
 * buttons. onClick then goes back, forwards the fields or returns home. The extra keys match those
 * EulaLoanActivity sends to the same input screen.
 */
package com.elrobex.bankntt.mb.nttmobile.activity.pinjaman;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.elrobex.bankntt.mb.nttmobile.R;
import com.elrobex.bankntt.mb.nttmobile.activity.BerandaActivity;

import app.net.TaskCallback;
import app.ui.base.BaseSessionActivity;

public class CheckPnsActivity extends BaseSessionActivity implements View.OnClickListener, TaskCallback<Object> {

    public TextView titleView;
    public ImageView imageBack;

    public String loanTag;

    /**
     * Each field is copied in onCreate from the intent extra with the matching key. It is null
     * when that extra is absent, and nulls are forwarded as they are.
     */
    public String cifNumber;
    public String customerName;
    public String idNumber;
    public String birthDate;
    public String birthPlace;
    public String genderCode;
    public String genderLabel;
    public String address;
    public String motherName;
    public String phoneNumber;
    public String npwpNumber;

    public Button buttonProceed, buttonHome;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_pns);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView toolbarText = (TextView) findViewById(R.id.toolbar_text);
        titleView = (TextView) findViewById(R.id.toolbar_title);
        titleView.setText("Kredit Multiguna PNS");
        imageBack = (ImageView) findViewById(R.id.toolbar_back);
        imageBack.setOnClickListener(this);

        loanTag = getIntent().getStringExtra("tag");
        cifNumber = getIntent().getStringExtra("cif");
        genderCode = getIntent().getStringExtra("jenisKelamin");
        birthDate = getIntent().getStringExtra("birthDate");
        customerName = getIntent().getStringExtra("nama");
        idNumber = getIntent().getStringExtra("nomorId");
        address = getIntent().getStringExtra("alamat");
        motherName = getIntent().getStringExtra("motherName");
        phoneNumber = getIntent().getStringExtra("nomorHp");
        npwpNumber = getIntent().getStringExtra("npwp");
        birthPlace = getIntent().getStringExtra("birthPlace");
        genderLabel = getIntent().getStringExtra("strJenisKelamin");

        buttonProceed = (Button) findViewById(R.id.proceed_btn);
        buttonProceed.setOnClickListener(this);
        buttonHome = (Button) findViewById(R.id.home_btn);
        buttonHome.setOnClickListener(this);
    }

    @Override
    public void onResult(Object... result) {
        String json = (String) result[0];
    }

    /**
     * finish is called before the default back handling, which also finishes the activity.
     */
    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.toolbar_back) {
            onBackPressed();
        } else if (v.getId() == R.id.proceed_btn) {
            // The twelve fields go out under the same keys they arrived with. This activity is not
            // finished, so backing out of the input screen returns here.
            Intent i = new Intent(this, PengajuanPinjamanInputDataKioskActivity.class);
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
            startActivity(i);
        } else if (v.getId() == R.id.home_btn) {
            goToBeranda();
        }

    }

    /**
     * CLEAR_TOP removes any activities above an existing BerandaActivity in the task. This
     * activity is finished as well, so back does not return to the loan check.
     */
    public void goToBeranda() {
        Intent i = new Intent(this, BerandaActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
    }
}
