/*
 * Builds a one-entry list in code for an application saved on the device and, on tap, asks the
 * server for its current state before handing over to the input steps. The entry joins the
 * application number, the phone number and the submission time. continueApplication shows the
 * loading view, calls checkOnboarding on the IO scheduler and receives the StateResponse on the
 * main thread. When showResponseMessage accepts the reply, the application, the reported step and
 * that step's JSON go to OnlineOnboardingInputActivity and this screen closes.
 */
package com.elrobex.bankntt.mb.nttmobile.onboarding.ui.boarding;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrobex.bankntt.mb.nttmobile.onboarding.Application;
import com.elrobex.bankntt.mb.nttmobile.onboarding.ui.BaseActivity;

import app.model.dto.StateResponse;
import app.model.submission.ApplicationInfo;
import app.network.di.NetworkComponent;
import app.ui.base2.BaseObserver;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Shows the application saved on this device (extra "application"). Tapping it asks the server
 * where the application stands and continues it at that step.
 */
public class ListApplicationActivity extends BaseActivity {
    /**
     * Read from the intent in onCreate and reused by the tap handler, which sends its identifier
     * and application number to the server.
     */
    public ApplicationInfo application;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        application = (ApplicationInfo) getIntent().getSerializableExtra("application");

        // Sixteen density-independent pixels in device pixels: at density 2.0 this is 32 px, used
        // for the outer padding and for the entry's top and bottom padding.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);

        TextView title = new TextView(this);
        title.setText("Daftar Pengajuan");
        title.setTextSize(20);
        layout.addView(title);

        TextView item = new TextView(this);
        item.setPadding(0, padding, 0, padding);
        // submissionDate is taken as epoch milliseconds and printed as day-month-year with 24-hour
        // time in the default locale.
        item.setText("No. Pengajuan: " + application.applicationId
                + "\nNo. Ponsel: " + application.phoneNumber
                + "\nTanggal: " + new SimpleDateFormat("dd-MM-yyyy HH:mm", Locale.getDefault()).format(new Date(application.submissionDate)));
        item.setOnClickListener(v -> continueApplication());
        layout.addView(item);

        setContentView(layout);
    }

    public void continueApplication() {
        showLoading();
        NetworkComponent component = (NetworkComponent) ((Application) getApplication()).networkComponent;
        BaseObserver<StateResponse> observer = new BaseObserver<StateResponse>(this) {
            @Override
            public void onSuccess(StateResponse state) {
                hideLoading();
                // Only a reply accepted by showResponseMessage moves on; otherwise the screen
                // stays open and the entry can be tapped again.
                if (showResponseMessage(state)) {
                    Intent intent = new Intent(ListApplicationActivity.this, OnlineOnboardingInputActivity.class);
                    intent.putExtra("application", application);
                    intent.putExtra("step", state.currentStep);
                    intent.putExtra("json", state.json);
                    startActivity(intent);
                    // Finishing takes this list off the back stack, so leaving the input steps
                    // does not come back here.
                    finish();
                }
            }
        };
        component.serviceProvider.get()
                .checkOnboarding(application.identifier, application.applicationId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
        // The observer is kept in disposables, the subscription collection this activity shares
        // with BaseActivity.
        disposables.add(observer);
    }
}
