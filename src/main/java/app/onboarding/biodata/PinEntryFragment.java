/*
 * Collects a six-digit PIN on a custom keypad and submits it as a credential when it equals the
 * value in the host activity's extraText. Digit presses append to pinInput, backspace removes the
 * last digit, and refreshPinDots shows one dot per entered digit. On confirm, a matching PIN is
 * hashed with the device id, stored under "pinOOB" and posted with the host's statusText as
 * password through HttpPostTask. onResult then stores AppUtils.encryptAes of the PIN and the
 * onboarding ids, and advances the host to its next step.
 */
package app.onboarding.biodata;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elrobex.bankntt.mb.nttmobile.onboarding.Application;
import com.elrobex.bankntt.mb.nttmobile.onboarding.R;
import com.elrobex.bankntt.mb.nttmobile.onboarding.ui.boarding.OnlineOnboardingInputActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import app.net.HttpPostTask;
import app.network.di.NetworkComponent;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class PinEntryFragment extends BaseFormFragment implements View.OnTouchListener {

    /**
     * Digits entered so far; appendDigit keeps its length at six or fewer, and refreshPinDots uses
     * that length as the dot count.
     */
    public final StringBuilder pinInput = new StringBuilder();
    /**
     * Dot views in display order; refreshPinDots indexes them by digit position, so there must be
     * at least as many dots as the PIN can have digits.
     */
    public final List<CircleImageView> pinDots = new ArrayList<>();

    public ImageView confirmButton, backspaceButton;

    public CircleImageView digit0Button, digit1Button, digit2Button, digit3Button, digit4Button,
            digit5Button, digit6Button, digit7Button, digit8Button, digit9Button;

    /**
     * Set from the injected provider in onCreate. After a matching confirm, onClick points it at
     * the activity's "PREFERENCES" file, and onResult writes to whichever file it refers to by
     * then.
     */
    public SharedPreferences preferences;

    public String deviceId;
    public String hashedDeviceId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        NetworkComponent component = (NetworkComponent) ((Application) activity.getApplication()).networkComponent;
        preferences = component.preferencesProvider.get();

        deviceId = AppUtils.getDeviceSignature(activity);
        // deviceId goes raw into the PIN hash and the request; its md5 is the first argument to
        // encryptAes in onResult.
        hashedDeviceId = AppUtils.md5(deviceId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_pin_entry, container, false);

        // Cleared first so a recreated view does not append a second set of dots after stale ones,
        // keeping indices 0 to 5 aligned with the new views.
        pinDots.clear();
        pinDots.add((CircleImageView) rootView.findViewById(R.id.pin_dot_1));
        pinDots.add((CircleImageView) rootView.findViewById(R.id.pin_dot_2));
        pinDots.add((CircleImageView) rootView.findViewById(R.id.pin_dot_3));
        pinDots.add((CircleImageView) rootView.findViewById(R.id.pin_dot_4));
        pinDots.add((CircleImageView) rootView.findViewById(R.id.pin_dot_5));
        pinDots.add((CircleImageView) rootView.findViewById(R.id.pin_dot_6));

        digit1Button = (CircleImageView) rootView.findViewById(R.id.pin_digit_1);
        digit2Button = (CircleImageView) rootView.findViewById(R.id.pin_digit_2);
        digit3Button = (CircleImageView) rootView.findViewById(R.id.pin_digit_3);
        digit4Button = (CircleImageView) rootView.findViewById(R.id.pin_digit_4);
        digit5Button = (CircleImageView) rootView.findViewById(R.id.pin_digit_5);
        digit6Button = (CircleImageView) rootView.findViewById(R.id.pin_digit_6);
        digit7Button = (CircleImageView) rootView.findViewById(R.id.pin_digit_7);
        digit8Button = (CircleImageView) rootView.findViewById(R.id.pin_digit_8);
        digit9Button = (CircleImageView) rootView.findViewById(R.id.pin_digit_9);
        digit0Button = (CircleImageView) rootView.findViewById(R.id.pin_digit_0);

        backspaceButton = (ImageView) rootView.findViewById(R.id.pin_backspace);
        confirmButton = (ImageView) rootView.findViewById(R.id.pin_confirm);

        // Syncs the dots with digits already in pinInput, e.g. three dots after a view is
        // recreated with three digits entered.
        refreshPinDots();

        // Backspace and confirm react to clicks, while digits use onTouch and register on press.
        backspaceButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        digit1Button.setOnTouchListener(this);
        digit2Button.setOnTouchListener(this);
        digit3Button.setOnTouchListener(this);
        digit4Button.setOnTouchListener(this);
        digit5Button.setOnTouchListener(this);
        digit6Button.setOnTouchListener(this);
        digit7Button.setOnTouchListener(this);
        digit8Button.setOnTouchListener(this);
        digit9Button.setOnTouchListener(this);
        digit0Button.setOnTouchListener(this);

        return rootView;
    }

    @Override
    public void onResult(Object... result) {
        String status = (String) result[0];
        System.out.println("RESULT CONFIRM PIN "+status);

        // Only a success status stores anything or moves on; pinInput still holds the submitted
        // PIN here, as nothing clears it after confirm.
        if (isSuccessResponse(status)) {
            final String encryptedPin = AppUtils.encryptAes(hashedDeviceId, pinInput.toString());
            preferences.edit().putString("encryptedPin", encryptedPin).apply();
            preferences.edit().putString("onboardingId", ((OnlineOnboardingInputActivity) activity).onboardingData.id).apply();
            preferences.edit().putString("onboardingAppId", ((OnlineOnboardingInputActivity) activity).onboardingData.applicationId).apply();
            ((OnlineOnboardingInputActivity) activity).goToNextStep();
        }
    }

    /**
     * A seventh press is ignored, but the dots are still refreshed.
     */
    public final void appendDigit(String digit) {
        int length = pinInput.length();
        if (length < 6) {
            pinInput.append(digit);
        }
        refreshPinDots();
    }

    /**
     * Hides every dot, then shows the first length ones; with four digits, dots 1 to 4 are visible
     * and 5 and 6 are gone.
     */
    public final void refreshPinDots() {
        for (CircleImageView pinDot : pinDots) {
            pinDot.setVisibility(View.GONE);
        }

        for (int i = 0; i < pinInput.length(); i++) {
            pinDots.get(i).setVisibility(View.VISIBLE);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            // Only ACTION_DOWN is handled: the key background is swapped and the digit appended;
            // other actions do nothing here.
            case MotionEvent.ACTION_DOWN:
                ((CircleImageView) v).setImageDrawable(getResources().getDrawable(R.drawable.keypad_background_2));

                if (v == digit0Button) {
                    appendDigit("0");

                } else if (v == digit1Button) {
                    appendDigit("1");

                } else if (v == digit2Button) {
                    appendDigit("2");

                } else if (v == digit3Button) {
                    appendDigit("3");

                } else if (v == digit4Button) {
                    appendDigit("4");

                } else if (v == digit5Button) {
                    appendDigit("5");

                } else if (v == digit6Button) {
                    appendDigit("6");

                } else if (v == digit7Button) {
                    appendDigit("7");

                } else if (v == digit8Button) {
                    appendDigit("8");

                } else if (v == digit9Button) {
                    appendDigit("9");

                }
                break;

        }
        // Returning true consumes every touch event, so the view's own touch handling never runs
        // for digit keys.
        return true;
    }

    @Override
    public void onClick(View v) {

        if (v == confirmButton) {
            // Any length other than six shows an alert and sends nothing.
            if(pinInput.toString().length() != 6) {
                new AlertDialog.Builder(activity)
                        .setTitle(getString(R.string.alert_info_title))
                        .setMessage(getString(R.string.error_pin_length_6))
                        .setNeutralButton(getString(R.string.ok), null)
                        .show();
            }else{
                // A mismatch with extraText shows an alert and leaves the entered digits in place.
                if (((OnlineOnboardingInputActivity) activity).extraText.equals(pinInput.toString())){
                    // The hash input is the PIN followed by the device id, e.g. PIN "123456" with
                    // device id "dev" hashes "123456dev".
                    String pinAIB = AppUtils.md5(pinInput.toString() + deviceId);
                    preferences = activity.getSharedPreferences("PREFERENCES", Context.MODE_PRIVATE);
                    SharedPreferences.Editor prefEditors = preferences.edit();
                    prefEditors.putString("pinOOB", pinAIB);
                    prefEditors.apply();
                    prefEditors.commit();
                    try {
                        JSONObject _merchant = new JSONObject();
                        // The password sent is the host's statusText, paired with the PIN hash and
                        // raw device id.
                        _merchant.put("password", ((OnlineOnboardingInputActivity) activity).statusText);
                        _merchant.put("hashMobilePin", pinAIB);
                        _merchant.put("deviceId", deviceId);

                        List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
                        parameters.add(new BasicNameValuePair("id", ((OnlineOnboardingInputActivity) activity).onboardingData.id));
                        parameters.add(new BasicNameValuePair("applicationId", ((OnlineOnboardingInputActivity) activity).onboardingData.applicationId));
                        parameters.add(new BasicNameValuePair("json", _merchant.toString()));

                        String _url = "https://onboarding-dev.example:8443/oob/rest/" + "onboarding/inputCredentialPost";
                        System.out.println("REQ onboarding/inputCredentialPost "+ _url);

                        UrlEncodedFormEntity entity = new UrlEncodedFormEntity(parameters);
                        // The status comes back through onResult. If building the request throws,
                        // it is printed and nothing is sent, but "pinOOB" has already been saved.
                        new HttpPostTask(activity, this).execute(_url, 2, entity);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else{
                    new AlertDialog.Builder(activity)
                            .setTitle(getString(R.string.alert_info_title))
                            .setMessage(getString(R.string.error_pin_mismatch))
                            .setNeutralButton(getString(R.string.ok), null)
                            .show();
                }
            }

        } else if (v == backspaceButton) {
            // Backspace on empty input changes nothing and skips the dot refresh.
            if (pinInput.length() == 0) {
                return;
            }
            pinInput.deleteCharAt(pinInput.length() - 1);
            refreshPinDots();
        }

    }
}
