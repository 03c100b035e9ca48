/*
 * Runs the account opening as a state machine over the integer step. showStep stores the step,
 * recomputes the two step flags and swaps the matching fragment into the single container built in
 * code. A resumed application takes its identifiers, its step and any saved population record from
 * the intent. A recreated activity takes step and onboardingData back from its saved state as
 * JSON. A local broadcast receiver keeps currentLocation current from LocationService for as long
 * as the activity lives. After the liveness screen, uploadSelfie writes the selfie to the cache
 * and posts it; success advances, and any failure falls back to the ID card step.
 */
package com.elrobex.bankntt.mb.nttmobile.onboarding.ui.boarding;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elrobex.bankntt.mb.nttmobile.onboarding.Application;
import com.elrobex.bankntt.mb.nttmobile.onboarding.R;
import com.elrobex.bankntt.mb.nttmobile.onboarding.network.request.Service;
import com.elrobex.bankntt.mb.nttmobile.onboarding.service.LocationService;
import com.elrobex.bankntt.mb.nttmobile.onboarding.ui.BaseActivity;
import com.elrobex.bankntt.mb.nttmobile.onboarding.ui.liveness_yitu.StartActivity;
import com.google.gson.Gson;

import app.model.OnboardingData;
import app.model.dto.PersonResponse;
import app.model.submission.ApplicationInfo;
import app.network.di.NetworkComponent;
import app.onboarding.biodata.BiodataFormFragment;
import app.onboarding.biodata.BranchListFragment;
import app.onboarding.biodata.ContactFragment;
import app.onboarding.biodata.IdCardFragment;
import app.onboarding.biodata.InterviewScheduleFragment;
import app.onboarding.biodata.OnboardingIncomeFragment;
import app.onboarding.biodata.OtpFragment;
import app.onboarding.biodata.PasswordFragment;
import app.onboarding.biodata.PinEntryFragment;
import app.onboarding.biodata.PinFragment;
import app.ui.base2.BaseObserver;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Host of the online account opening. It shows one step at a time, in the order of the STEP_
 * constants; each step's fragment calls goToNextStep() when its part is done. The selfie step has
 * no fragment: it runs the face liveness screen and uploads the selfie with the face cut from the
 * ID card, which returns the population record shown on the biodata step.
 */
public class OnlineOnboardingInputActivity extends BaseActivity {
    public static final int STEP_CONTACT = 0;
    public static final int STEP_OTP = 1;
    public static final int STEP_ID_CARD = 2;
    public static final int STEP_SELFIE = 3;
    public static final int STEP_BIODATA = 4;
    public static final int STEP_INCOME = 5;
    public static final int STEP_BRANCH = 6;
    public static final int STEP_PASSWORD = 7;
    public static final int STEP_PIN = 8;
    public static final int STEP_PIN_CONFIRM = 9;
    public static final int STEP_INTERVIEW = 10;
    public static final int STEP_DONE = 11;

    public static final int REQUEST_LIVENESS = 300;

    /**
     * Holds the answers of every step. It is replaced by a new object when saved state is
     * restored, so a reference taken before that point would be stale.
     */
    public OnboardingData onboardingData = new OnboardingData();
    /**
     * Last fix broadcast by LocationService; null until the first one arrives.
     */
    public Location currentLocation;
    /**
     * True while the branch step is shown: the branch list loads on every resume.
     */
    public boolean shouldRefresh;
    /**
     * True while the income step is shown: its option lists load on resume.
     */
    public boolean jobStepActive;
    /**
     * The encrypted password chosen on the password step, sent with the PIN.
     */
    public String statusText;
    /**
     * The PIN entered on the PIN step, which the confirm step must match.
     */
    public String extraText;

    /**
     * Index of the current step, one of the STEP_ constants; goToNextStep relies on these being
     * consecutive integers.
     */
    public int step = STEP_CONTACT;
    public Service service;
    public SharedPreferences preferences;
    public BroadcastReceiver locationReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.container);
        setContentView(container);

        NetworkComponent component = (NetworkComponent) ((Application) getApplication()).networkComponent;
        service = component.serviceProvider.get();
        preferences = component.preferencesProvider.get();
        // Copies the stored "token" preference into onboardingData before any step is shown.
        onboardingData.deviceToken = preferences.getString("token", "");

        // An application saved earlier (ListApplicationActivity) resumes at the step the server
        // reports for it.
        ApplicationInfo application = (ApplicationInfo) getIntent().getSerializableExtra("application");
        if (application != null) {
            onboardingData.id = application.identifier;
            onboardingData.applicationId = application.applicationId;
            onboardingData.phoneNumber = application.phoneNumber;
            // Falls back to STEP_ID_CARD when the intent carries no "step" extra.
            step = getIntent().getIntExtra("step", STEP_ID_CARD);
            String json = getIntent().getStringExtra("json");
            // The JSON is parsed as the population record only for steps after the selfie, because
            // uploadSelfie is where that record is first obtained.
            if (json != null && json.length() > 0 && step > STEP_SELFIE) {
                onboardingData.resident = new Gson().fromJson(json, PersonResponse.class);
            }
            // The biodata form needs the record. If it could not be restored, the user repeats the
            // selfie: with step 4 and no JSON, step becomes 3 and the liveness screen opens.
            if (step == STEP_BIODATA && onboardingData.resident == null) {
                step = STEP_SELFIE;
            }
        }
        // After recreation the saved values take precedence over the intent: the saved step and
        // onboardingData overwrite what the block above set.
        if (savedInstanceState != null) {
            step = savedInstanceState.getInt("step", step);
            onboardingData = new Gson().fromJson(savedInstanceState.getString("onboardingData"), OnboardingData.class);
        }

        locationReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Overwritten on each broadcast, so only the latest location is kept.
                currentLocation = intent.getParcelableExtra("location");
            }
        };
        LocalBroadcastManager.getInstance(this).registerReceiver(locationReceiver, new IntentFilter("BROADCAST_LOCATION"));
        // The receiver is registered before the service starts, so no broadcast from the service
        // goes unheard.
        startService(new Intent(this, LocationService.class));

        // On recreation the fragment manager restores the displayed fragment itself. Calling
        // showStep here would replace it with a fresh, empty one.
        if (savedInstanceState == null) {
            showStep(step);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("step", step);
        // onboardingData travels through the Bundle as Gson JSON and is read back with Gson in
        // onCreate.
        outState.putString("onboardingData", new Gson().toJson(onboardingData));
    }

    @Override
    public void onDestroy() {
        // Pairs with onCreate: the receiver and the location service exist only while this
        // activity does.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(locationReceiver);
        stopService(new Intent(this, LocationService.class));
        super.onDestroy();
    }

    /**
     * The OTP step goes back to the phone number; from any other step the user leaves, and a
     * validated application can be resumed later from the option screen.
     */
    @Override
    public void onBackPressed() {
        if (step == STEP_OTP) {
            showStep(STEP_CONTACT);
        } else {
            finish();
        }
    }

    public void goToNextStep() {
        // From STEP_INTERVIEW (10) this reaches 11, which has no fragment and shows the finished
        // dialog.
        showStep(step + 1);
    }

    public void showStep(int newStep) {
        step = newStep;
        // Both flags are recomputed on every step change, so leaving the income or branch step
        // clears them.
        jobStepActive = step == STEP_INCOME;
        shouldRefresh = step == STEP_BRANCH;

        Fragment fragment;
        switch (step) {
            case STEP_CONTACT:
                fragment = new ContactFragment();
                break;
            case STEP_OTP:
                fragment = new OtpFragment();
                break;
            case STEP_ID_CARD:
                fragment = new IdCardFragment();
                break;
            case STEP_SELFIE:
                // The selfie step opens the liveness screen instead of a fragment. The previous
                // fragment stays in the container, and the outcome arrives in onActivityResult.
                startActivityForResult(new Intent(this, StartActivity.class), REQUEST_LIVENESS);
                return;
            case STEP_BIODATA:
                fragment = new BiodataFormFragment();
                break;
            case STEP_INCOME:
                fragment = new OnboardingIncomeFragment();
                break;
            case STEP_BRANCH:
                fragment = new BranchListFragment();
                break;
            case STEP_PASSWORD:
                fragment = new PasswordFragment();
                break;
            case STEP_PIN:
                fragment = new PinFragment();
                break;
            case STEP_PIN_CONFIRM:
                fragment = new PinEntryFragment();
                break;
            case STEP_INTERVIEW:
                fragment = new InterviewScheduleFragment();
                break;
            // STEP_DONE and any larger value end here with the finished dialog; the container is
            // not changed.
            default:
                showFinished();
                return;
        }
        // commitNow creates the view at once, so the OTP step can show the phone number.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment)
                .commitNow();
        if (fragment instanceof OtpFragment) {
            ((OtpFragment) fragment).showPhoneDescription();
        }
    }

    /**
     * The dialog cannot be cancelled, so the only way out is the Tutup button, which closes the
     * activity.
     */
    public void showFinished() {
        new AlertDialog.Builder(this)
                .setTitle("Pesan")
                .setMessage("Pengajuan pembukaan rekening Anda telah tersimpan. Petugas akan menghubungi Anda melalui video call sesuai jadwal wawancara.")
                .setCancelable(false)
                .setNeutralButton("Tutup", (dialog, which) -> finish())
                .show();
    }

    /**
     * When the container is empty, the ID card fragment is created; otherwise the fragment already
     * in the container stays and only step is set back. For example, an application resumed at
     * step 3 opens the liveness screen with no fragment, so a cancel there shows the ID card
     * fragment.
     */
    private void backToIdCard() {
        if (getSupportFragmentManager().findFragmentById(R.id.container) == null) {
            showStep(STEP_ID_CARD);
        } else {
            step = STEP_ID_CARD;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_LIVENESS) {
            // A missing "image" extra is handled like a cancel.
            if (resultCode == RESULT_OK && data != null && data.getByteArrayExtra("image") != null) {
                uploadSelfie(data.getByteArrayExtra("image"));
            } else {
                // The ID card step stays on screen; its next button starts the check again.
                backToIdCard();
            }
        }
    }

    /**
     * Sends the selfie that passed the liveness check together with the face cut from the ID card
     * (saved by the ID card step under "faceImageUri"). The reply is the population record.
     */
    public void uploadSelfie(byte[] selfie) {
        // The timestamp prefix gives every attempt its own file name in the cache directory.
        File selfieFile = new File(getCacheDir(), System.currentTimeMillis() + "_selfie.jpg");
        try {
            FileOutputStream out = new FileOutputStream(selfieFile);
            out.write(selfie);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            backToIdCard();
            return;
        }
        File faceFile = new File(preferences.getString("faceImageUri", ""));

        showLoading();
        // The text parts param1 and param2 carry the identifier and the application number as
        // plain text.
        HashMap<String, RequestBody> map = new HashMap<>();
        map.put("param1", RequestBody.create(MediaType.parse("text/plain"), onboardingData.id));
        map.put("param2", RequestBody.create(MediaType.parse("text/plain"), onboardingData.applicationId));
        // fileUpload1 carries the selfie and fileUpload2 the face from the ID card, both as
        // image/jpg under their file names.
        MultipartBody.Part image = MultipartBody.Part.createFormData("fileUpload1", selfieFile.getName(),
                RequestBody.create(MediaType.parse("image/jpg"), selfieFile));
        MultipartBody.Part image2 = MultipartBody.Part.createFormData("fileUpload2", faceFile.getName(),
                RequestBody.create(MediaType.parse("image/jpg"), faceFile));

        BaseObserver<PersonResponse> observer = new BaseObserver<PersonResponse>(this) {
            @Override
            public void onSuccess(PersonResponse response) {
                hideLoading();
                // The record is stored before advancing, so the next index, STEP_BIODATA, finds it
                // in onboardingData.
                if (showResponseMessage(response)) {
                    onboardingData.resident = response;
                    goToNextStep();
                } else {
                    // A reply rejected by showResponseMessage also returns to the ID card step, so
                    // both photos are taken again.
                    backToIdCard();
                }
            }

            @Override
            public void onError(Throwable e) {
                // step is rolled back before the base class handles the error.
                backToIdCard();
                super.onError(e);
            }
        };
        service.uploadSelfie(map, image, image2)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
        // The observer is kept with this activity's other subscriptions in disposables.
        disposables.add(observer);
    }
}
