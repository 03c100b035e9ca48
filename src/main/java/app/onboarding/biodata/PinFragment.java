/*
 * Collects a six-digit PIN from an on-screen keypad and gives it to the onboarding activity. Each
 * keypad image reports ACTION_DOWN through onTouch, which maps the image to a digit and calls
 * appendDigit. pinBuffer holds the digits entered so far, and refreshPinDots shows one dot per
 * digit. The delete button removes the last digit; the confirm button requires exactly six digits
 * before storing the PIN in the activity's extraText and calling goToNextStep. onCreate derives
 * pinSalt from the device signature and encryptedPinSalt as its MD5.
 */
package app.onboarding.biodata;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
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

import app.util.AppHelper;
import app.util.AppUtils;
import app.network.di.NetworkComponent;

import java.util.ArrayList;
import java.util.List;

public class PinFragment extends BaseFormFragment implements View.OnTouchListener {

    public ImageView deleteButton, confirmButton;
    public CircleImageView digit1Image, digit2Image, digit3Image, digit4Image, digit5Image, digit6Image, digit7Image, digit8Image, digit9Image, digit0Image;
    public String pinSalt;
    public String encryptedPinSalt;

    /**
     * Never longer than 6 characters, because appendDigit ignores digits once it is full. The
     * keypad, delete and confirm handlers all share it.
     */
    public final StringBuilder pinBuffer = new StringBuilder();
    /**
     * The six dot views in order; the first pinBuffer.length() of them are shown.
     */
    public final List<CircleImageView> pinDots = new ArrayList<>();

    @Override
    public void onClick(View v) {
        if (v == confirmButton) {
            // Exactly 6 digits are required. With 5 entered the alert is shown and the buffer is
            // kept, so the user can add one more.
            if (pinBuffer.toString().length() != 6) {
                new AlertDialog.Builder(activity)
                        .setTitle(getString(R.string.onlineOnboardingMessageDialogTitle))
                        .setMessage(getString(R.string.onlineOnboardingMessagePinMustBe6Digits))
                        .setNeutralButton(getString(R.string.onlineOnboardingButtonClose), null)
                        .show();
            } else {
                String pin = AppUtils.md5(pinBuffer.toString() + pinSalt);
                pin = AppUtils.encryptAes(encryptedPinSalt, pinBuffer.toString());
                ((OnlineOnboardingInputActivity) activity).extraText = String.valueOf(pinBuffer);

                ((OnlineOnboardingInputActivity) activity).goToNextStep();
            }
        } else if (v == deleteButton) {
            // Deleting from an empty buffer does nothing, so repeated taps cannot go below zero.
            if (pinBuffer.length() != 0) {
                pinBuffer.deleteCharAt(pinBuffer.length() - 1);
                refreshPinDots();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Application Application = (Application) activity.getApplication();
        NetworkComponent networkComponent = (NetworkComponent) Application.networkComponent;
        SharedPreferences preferences = networkComponent.preferencesProvider.get();

        pinSalt = AppUtils.getDeviceSignature(activity);
        encryptedPinSalt = AppUtils.md5(pinSalt);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.onboarding_fragment_pin, container, false);

        // Cleared before refilling because the view can be recreated while the fragment, and this
        // final list, stay the same.
        pinDots.clear();
        pinDots.add((CircleImageView) view.findViewById(R.id.pin_1));
        pinDots.add((CircleImageView) view.findViewById(R.id.pin_2));
        pinDots.add((CircleImageView) view.findViewById(R.id.pin_3));
        pinDots.add((CircleImageView) view.findViewById(R.id.pin_4));
        pinDots.add((CircleImageView) view.findViewById(R.id.pin_5));
        pinDots.add((CircleImageView) view.findViewById(R.id.pin_6));

        digit1Image = (CircleImageView) view.findViewById(R.id.digit_1);
        digit2Image = (CircleImageView) view.findViewById(R.id.digit_2);
        digit3Image = (CircleImageView) view.findViewById(R.id.digit_3);
        digit4Image = (CircleImageView) view.findViewById(R.id.digit_4);
        digit5Image = (CircleImageView) view.findViewById(R.id.digit_5);
        digit6Image = (CircleImageView) view.findViewById(R.id.digit_6);
        digit7Image = (CircleImageView) view.findViewById(R.id.digit_7);
        digit8Image = (CircleImageView) view.findViewById(R.id.digit_8);
        digit9Image = (CircleImageView) view.findViewById(R.id.digit_9);
        digit0Image = (CircleImageView) view.findViewById(R.id.digit_0);
        deleteButton = (ImageView) view.findViewById(R.id.editPhoneNumber);
        confirmButton = (ImageView) view.findViewById(R.id.confirm);

        // Called right after binding so the dots match any digits already in pinBuffer, for
        // example after the view is recreated.
        refreshPinDots();

        deleteButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        digit1Image.setOnTouchListener(this);
        digit2Image.setOnTouchListener(this);
        digit3Image.setOnTouchListener(this);
        digit4Image.setOnTouchListener(this);
        digit5Image.setOnTouchListener(this);
        digit6Image.setOnTouchListener(this);
        digit7Image.setOnTouchListener(this);
        digit8Image.setOnTouchListener(this);
        digit9Image.setOnTouchListener(this);
        digit0Image.setOnTouchListener(this);

        return view;
    }

    @Override
    public void onResult(Object... args) {
        // Expects at least one argument with a String first; anything else throws from the index
        // or from the cast.
        AppHelper.logDebug("> ", (String) args[0]);
    }

    /**
     * A seventh digit is dropped without notice, but the dots are still redrawn.
     */
    public final void appendDigit(String digit) {
        if (pinBuffer.length() < 6) {
            pinBuffer.append(digit);
        }

        refreshPinDots();
    }

    /**
     * Hides every dot, then shows the first N for a buffer of length N; with "123", dots 1 to 3
     * are visible and 4 to 6 hidden. pinBuffer must never hold more digits than there are pinDots,
     * which appendDigit ensures.
     */
    public final void refreshPinDots() {
        for (CircleImageView image : pinDots) {
            image.setVisibility(View.GONE);
        }
        for (int i = 0; i < pinBuffer.length(); i++) {
            pinDots.get(i).setVisibility(View.VISIBLE);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Only the press counts, so one tap adds one digit even though ACTION_MOVE and ACTION_UP
        // also arrive. Returning true for those keeps the whole gesture on this key.
        if (motionEvent.getActionMasked() != MotionEvent.ACTION_DOWN) return true;

        CircleImageView circleImageView = (CircleImageView) view;
        // The cast holds because only the CircleImageView keys register this listener; the touched
        // key gets the selected circle drawable as press feedback.
        circleImageView.setImageDrawable(getResources().getDrawable(R.drawable.cell_circle_selected));

        String digit;

        if (view == digit0Image) {
            digit = "0";
        } else if (view == digit1Image) {
            digit = "1";
        } else if (view == digit2Image) {
            digit = "2";
        } else if (view == digit3Image) {
            digit = "3";
        } else if (view == digit4Image) {
            digit = "4";
        } else if (view == digit5Image) {
            digit = "5";
        } else if (view == digit6Image) {
            digit = "6";
        } else if (view == digit7Image) {
            digit = "7";
        } else if (view == digit8Image) {
            digit = "8";
        } else if (view == digit9Image) {
            digit = "9";
        } else {
            // A view that matches none of the keys adds nothing.
            return true;
        }

        appendDigit(digit);

        return true;
    }

}
