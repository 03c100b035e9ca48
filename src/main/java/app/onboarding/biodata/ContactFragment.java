/*
 * Collects the applicant's mobile number and an optional email, checks them, and asks the server
 * to send an OTP before the onboarding activity moves on. onCreate gets the Service from the
 * application's network component. onCreateView binds the two inputs and the next button. onClick
 * runs the checks in order and shows an alert for the first one that fails. After the user
 * confirms in a dialog, the OTP request runs off the main thread; on an accepted response the
 * number and email are written into the host activity's onboardingData, where
 * OtpFragment.showPhoneDescription later reads them.
 */
package app.onboarding.biodata;

import android.app.AlertDialog;
import android.os.Bundle;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import com.elrobex.bankntt.mb.nttmobile.onboarding.Application;
import com.elrobex.bankntt.mb.nttmobile.onboarding.R;
import com.elrobex.bankntt.mb.nttmobile.onboarding.network.request.Service;
import com.elrobex.bankntt.mb.nttmobile.onboarding.ui.boarding.OnlineOnboardingInputActivity;

import app.util.AppHelper;
import app.util.AppUtils;
import app.network.di.NetworkComponent;
import app.model.dto.ApiResponse;
import app.ui.base2.BaseObserver;
import app.ui.session.BaseFragment;
import app.ui.session.SessionActivity;
import app.dialogs.MessageDialog;
import org.reactivestreams.Subscriber;

public class ContactFragment extends BaseFormFragment {

    public LinearLayout nextButton;

    public EditText phoneInput;
    public EditText emailInput;

    /**
     * Filled in onCreate and used only for the OTP request that runs after the user confirms.
     */
    public Service service;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Application and its networkComponent must already be set up, because the service is
        // read from its provider here and onClick needs it.
        Application Application = (Application) activity.getApplication();
        NetworkComponent networkComponent = (NetworkComponent) Application.networkComponent;
        service = networkComponent.serviceProvider.get();
    }

    @Override
    public void onClick(View v) {
        if (v == nextButton) {
            // Only the first failing check is shown, so a blank number is reported before its
            // format is checked.
            if (AppUtils.isBlank(phoneInput.getText().toString())) {
                new AlertDialog.Builder(activity)
                        .setTitle(getString(R.string.onlineOnboardingMessageDialogTitle))
                        .setMessage(getString(R.string.onlineOnboardingMessagePhoneNumberMustNotBeEmpty))
                        .setNeutralButton(getString(R.string.onlineOnboardingButtonClose), null)
                        .show();
            }
            else if (phoneInput.getText().length() < 10 || !phoneInput.getText().toString().startsWith("08") ) {
                // Reached when the number is not blank but is shorter than 10 characters or does
                // not start with "08". For example "0812345678" passes both tests, while
                // "081234567" (9 characters) and "6281234567" fail.
                new AlertDialog.Builder(activity)
                        .setTitle(getString(R.string.onlineOnboardingMessageDialogTitle))
                        .setMessage(getString(R.string.onlineOnboardingMessagePhoneNumberNotValid))
                        .setNeutralButton(getString(R.string.onlineOnboardingButtonClose), null)
                        .show();
            }
            else if (AppHelper.isNotEmpty(emailInput) && !Patterns.EMAIL_ADDRESS.matcher(emailInput.getText().toString()).matches()) {
                // Email is optional: the pattern is checked only when AppHelper.isNotEmpty reports
                // text in the field, so an empty email goes straight to confirmation.
                new AlertDialog.Builder(activity)
                        .setTitle(getString(R.string.onlineOnboardingMessageDialogTitle))
                        .setMessage("Email tidak valid")
                        .setNeutralButton(getString(R.string.onlineOnboardingButtonClose), null)
                        .show();
            }else if (AppHelper.isNotEmpty(emailInput) && !Patterns.EMAIL_ADDRESS.matcher(emailInput.getText().toString()).matches()) {
                new AlertDialog.Builder(activity)
                        .setTitle("Pesan")
                        .setMessage("Format email tidak valid")
                        .setNeutralButton("Tutup", null)
                        .show();
            }
            else {
                // All checks passed; the OTP request is sent only after the user taps "Ya", which
                // is the dialog's negativeButton.
                MessageDialog dialog = new MessageDialog(getActivity());
                dialog.show();
                dialog.titleView.setText("Pesan");
                dialog.contentView.setText("Apakah Nomor Ponsel dan alamat Email yang anda masukkan sudah sesuai ?");
                dialog.positiveButton.setText("Tidak");
                dialog.negativeButton.setText("Ya");
                dialog.negativeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();

                        //OTP
                        try {
                            // Any exception while building or subscribing the request is caught
                            // below and only printed. One example is a device id shorter than 3
                            // characters, which makes substring(3) throw.
                            showLoading();
                            String uid = getDeviceId(getActivity());
                            final String phoneNumber = phoneInput.getText().toString().trim();
                            // When getText returns null, the literal text "null" is stored as the
                            // email, not a null reference.
                            final String email = ((emailInput.getText() == null) ? "null" : emailInput.getText().toString().trim());
                            // The signature is the MD5 hex of the device id without its first 3
                            // characters, followed by the phone number without its first 4. For
                            // "081234567890" the phone part is "34567890".
                            String sign = BaseFragment.md5Hex(uid.substring(3) + phoneNumber.substring(4));
                            // The network call runs on the io scheduler and its result arrives on
                            // the main thread, so the observer can update views and the activity.
                            Flowable<ApiResponse> request = service.requestOtp(uid, phoneNumber, sign)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread());
                            BaseObserver<ApiResponse> observer = new BaseObserver<ApiResponse>((SessionActivity) activity) {
                                @Override
                                public void onSuccess(ApiResponse apiResponse) {
                                    // Loading is hidden before the response is inspected, so it
                                    // closes whether or not the response is accepted.
                                    hideLoading();
                                    // The values are stored and the next step opened only when
                                    // showResponseMessage returns true; otherwise the user stays
                                    // on this screen.
                                    if (showResponseMessage(apiResponse)) {

                                        ((OnlineOnboardingInputActivity) activity).onboardingData.phoneNumber = phoneNumber;
                                        ((OnlineOnboardingInputActivity) activity).onboardingData.email = email;
                                        ((OnlineOnboardingInputActivity) activity).goToNextStep();
                                    }
                                }
                            };
                            // The cast to a raw Subscriber needs BaseObserver to implement
                            // Subscriber. The observer is then kept in disposables2 with the
                            // fragment's other subscriptions.
                            request.subscribe((Subscriber) observer);
                            disposables2.add(observer);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }
                });

            }

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.onboarding_fragment_contact, container, false);

        phoneInput = (EditText) view.findViewById(R.id.phoneNumberInput);
        emailInput = (EditText) view.findViewById(R.id.emailInput);

        // The back control in this layout is hidden, so this screen offers no way back through it.
        TextView back = (TextView) view.findViewById(R.id.back);
        back.setVisibility(View.GONE);

        nextButton = (LinearLayout) view.findViewById(R.id.next);
        // Clicks are sent to onClick, which finds the button by comparing view identity with
        // nextButton.
        nextButton.setOnClickListener(this);

        return view;
    }

}
