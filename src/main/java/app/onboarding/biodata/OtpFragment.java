/*
 * Checks the OTP sent to the applicant's number, lets the user ask for a new code, and on success
 * records the application identifiers and moves the onboarding activity on. showPhoneDescription
 * must run before either button is used, because it copies the phone number, email and device
 * token from the activity's onboardingData into the fields both requests read. The code is typed
 * into otpInput, and otpWatcher copies each character into a row of digit TextViews. Submitting
 * needs the activity's currentLocation. A successful check saves an ApplicationInfo as JSON in
 * shared preferences and copies its ids into onboardingData.
 */
package app.onboarding.biodata;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import com.elrobex.bankntt.mb.nttmobile.onboarding.Application;
import com.elrobex.bankntt.mb.nttmobile.onboarding.R;
import com.elrobex.bankntt.mb.nttmobile.onboarding.network.request.Service;
import com.elrobex.bankntt.mb.nttmobile.onboarding.ui.boarding.OnlineOnboardingInputActivity;
import com.google.gson.Gson;

import app.util.AppHelper;
import app.util.AppUtils;
import app.network.di.NetworkComponent;
import app.model.dto.ApiResponse;
import app.model.dto.IdResponse;
import app.model.submission.ApplicationInfo;
import app.ui.base2.BaseObserver;
import app.ui.session.BaseFragment;
import app.ui.session.SessionActivity;
import org.reactivestreams.Subscriber;

import java.util.ArrayList;
import java.util.List;

public class OtpFragment extends BaseFormFragment {

    public TextView descriptionText, backButton, resendButton;
    public LinearLayout submitButton, digitContainer;
    public EditText otpInput;
    /**
     * These are the TextView children of the digits container, in layout order; index i shows the
     * i-th character of the code.
     */
    public List<TextView> digitViews = new ArrayList<>();

    /**
     * Filled in onCreate from the network component and used by both the resend request and the
     * validate request.
     */
    public Service gitUserService;

    //pref
    public SharedPreferences preferences;

    //for verify otp;
    public String phonenumber;
    /**
     * Together with phonenumber above, these stay null until showPhoneDescription copies them from
     * onboardingData.
     */
    public String email;
    public String deviceToken;

    @Override
    public void onClick(View v) {

        if (v == resendButton) {

            try {
                showLoading();
                String uid = getDeviceId(getActivity());
                final String phoneNumber = phonenumber;
                // Uses the same signature scheme as ContactFragment: the MD5 hex of the device id
                // from its fourth character on, plus the phone number from its fifth. If
                // phonenumber is still null, substring throws, and the catch below only prints the
                // exception.
                String sign = BaseFragment.md5Hex(uid.substring(3) + phoneNumber.substring(4));
                Flowable<ApiResponse> request = gitUserService.requestOtp(uid, phoneNumber, sign)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
                BaseObserver<ApiResponse> observer = new BaseObserver<ApiResponse>((SessionActivity) getActivity()) {
                    @Override
                    public void onSuccess(ApiResponse apiResponse) {
                        hideLoading();
                        if (showResponseMessage(apiResponse)) {
                            // On an accepted response the old code and every digit cell are
                            // blanked, so the new code is typed from the start.
                            otpInput.setText("");

                            for (int i = 0; i < digitViews.size(); i++) {
                                digitViews.get(i).setText("");
                            }
                        }
                    }
                };
                request.subscribe((Subscriber) observer);
                disposables2.add(observer);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (v == submitButton) {
            // The code must be non-blank and at least 6 characters long; "12345" gets the 6-digit
            // message.
            if (AppUtils.isBlank(otpInput.getText().toString())) {
                new AlertDialog.Builder(activity)
                        .setTitle(getString(R.string.onlineOnboardingMessageDialogTitle))
                        .setMessage(getString(R.string.onlineOnboardingMessageOtpMustNotBeEmpty))
                        .setNeutralButton(getString(R.string.onlineOnboardingButtonClose), null)
                        .show();
            } else if (otpInput.getText().length()<6) {
                new AlertDialog.Builder(activity)
                        .setTitle(getString(R.string.onlineOnboardingMessageDialogTitle))
                        .setMessage("Kode OTP Harus 6 Digit")
                        .setNeutralButton(getString(R.string.onlineOnboardingButtonClose), null)
                        .show();
            } else {
                // Validation is sent only once the host activity has a location; otherwise a short
                // toast asks the user to try again and nothing is sent.
                if (((OnlineOnboardingInputActivity) activity).currentLocation == null){
                    Toast.makeText(getActivity(), "" +
                            "Lokasi Anda tidak ditemukan, coba beberapa saat lagi", Toast.LENGTH_SHORT).show();

                }else {
                    Location location = ((OnlineOnboardingInputActivity) activity).currentLocation;

                    String manufactur = Build.MANUFACTURER;
                    String model = Build.MODEL;

                    // The request carries the device id, the contact details copied by
                    // showPhoneDescription, the typed code, the device token, the current latitude
                    // and longitude, and the device manufacturer and model from Build.
                    Flowable<IdResponse> request = gitUserService.validateOtp(getDeviceId(getActivity()),
                                    phonenumber, email,
                                    otpInput.getText().toString(), deviceToken,
                                    location.getLatitude(), location.getLongitude(), manufactur, model)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread());
                    BaseObserver<IdResponse> observer = new BaseObserver<IdResponse>((SessionActivity) getActivity()) {
                        @Override
                        public void onSuccess(IdResponse apiResponse) {
                            // Only an accepted response goes on. Focus is cleared and the soft
                            // keyboard hidden first, so the keyboard does not stay open over the
                            // next step.
                            if (showResponseMessage(apiResponse)) {

                                otpInput.clearFocus();
                                InputMethodManager imm = (InputMethodManager)
                                        activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);

                                // The saved record pairs the server's applicationId and recordId
                                // with the phone number and the time of checking in milliseconds.
                                // It is serialized with Gson under the key
                                // "onboardingApplication".
                                ApplicationInfo appInfo = new ApplicationInfo(apiResponse.applicationId,
                                        apiResponse.recordId, phonenumber, System.currentTimeMillis());
                                preferences
                                        .edit()
                                        .putString("onboardingApplication", new Gson().toJson(appInfo, ApplicationInfo.class))
                                        .apply();
                                OnlineOnboardingInputActivity Activity = (OnlineOnboardingInputActivity) activity;
                                // The same ids are also written into onboardingData before
                                // goToNextStep, so later steps can read them without the
                                // preferences.
                                Activity.onboardingData.id = apiResponse.recordId;
                                Activity.onboardingData.applicationId = apiResponse.applicationId;

                                Activity.goToNextStep();
                            }
                        }
                    };
                    request.subscribe((Subscriber) observer);
                    disposables2.add(observer);

                }


            }
        } else if (v == backButton) {
            // Back hands off to the activity's own back handling.
            activity.onBackPressed();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Application Application = (Application) activity.getApplication();
        NetworkComponent networkComponent = (NetworkComponent) Application.networkComponent;
        // preferences and gitUserService both come from the application's network component
        // providers and must be ready before any click is handled.
        preferences = networkComponent.preferencesProvider.get();

        gitUserService = networkComponent.serviceProvider.get();
    }

    /**
     * Needs onCreateView to have run, because it writes to descriptionText. It reads
     * onboardingData, which ContactFragment fills with the phone number and email.
     */
    public void showPhoneDescription() {
        this.phonenumber = ((OnlineOnboardingInputActivity) activity).onboardingData.phoneNumber;
        this.email = ((OnlineOnboardingInputActivity) activity).onboardingData.email;
        this.deviceToken = ((OnlineOnboardingInputActivity) activity).onboardingData.deviceToken;
        String message = AppHelper.join(
                AppHelper.wrap("Masukkan kode OTP yang telah dikirimkan ke nomor "),
                phonenumber,
                "."
        );
        descriptionText.setText(message);
    }

    public TextWatcher otpWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String input = s.toString();

            // Every change redraws all the cells: they are first blanked, then character i is
            // written to digitViews.get(i). Typing "482" shows 4, 8 and 2 in the first three cells
            // and leaves the rest empty, so the code must not be longer than the number of cells.
            for (TextView textView : digitViews) {
                textView.setText("");
            }

            if (s.length() > 0) {
                for (int i = 0; i < s.length(); i++) {
                    digitViews.get(i).setText(String.valueOf(s.toString().charAt(i)));
                }

            }
        }
    };

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.onboarding_fragment_otp, container, false);

        descriptionText = (TextView) view.findViewById(R.id.text);
        digitContainer = (LinearLayout) view.findViewById(R.id.digits);
        otpInput = (EditText) view.findViewById(R.id.otpInput);


        resendButton = view.findViewById(R.id.request);
        resendButton.setOnClickListener(this);

        // Cleared first because the view can be created again for the same fragment; otherwise the
        // list would keep cells from the old view.
        digitViews.clear();
        for (int i = 0; i < digitContainer.getChildCount(); i++) {
            // Only TextView children count, so any other child in the container does not take a
            // digit position.
            if (digitContainer.getChildAt(i) instanceof TextView) {
                digitViews.add((TextView) digitContainer.getChildAt(i));
            }
        }

        // Touching the digit row hands input to otpInput: on ACTION_DOWN the field is enabled and
        // focused, and the soft keyboard is forced open.
        digitContainer.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                otpInput.setEnabled(true);
                otpInput.requestFocus();
                InputMethodManager imgr = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            }
            // Returning the container's own onTouchEvent result keeps its normal touch handling in
            // place.
            return digitContainer.onTouchEvent(event);
        });

        otpInput.addTextChangedListener(otpWatcher);

        backButton = (TextView) view.findViewById(R.id.back);
        backButton.setOnClickListener(this);
        submitButton = (LinearLayout) view.findViewById(R.id.next);
        submitButton.setOnClickListener(this);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // setText("") goes through the watcher attached in onCreateView, so the digit cells are
        // also blanked on every resume.
        otpInput.setText("");
        otpInput.addTextChangedListener(otpWatcher);
    }

}
