/*
 * Collects a new password twice, checks that both entries are filled, equal and match a complexity
 * pattern, then AES-encrypts it with a key derived from the device signature. The result goes to
 * the hosting onboarding activity, which is then advanced, and is also saved in shared
 * preferences. onCreate derives that key once, so it must run before any submit. onCreateView
 * wires the fields, the two reveal icons and the submit view to this fragment, and onTouch shows a
 * field's text only while its icon is pressed.
 */
package app.onboarding.biodata;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elrobex.bankntt.mb.nttmobile.onboarding.Application;
import com.elrobex.bankntt.mb.nttmobile.onboarding.R;
import com.elrobex.bankntt.mb.nttmobile.onboarding.ui.boarding.OnlineOnboardingInputActivity;

import app.util.AppUtils;
import app.network.di.NetworkComponent;
import app.session.SessionState;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PasswordFragment extends BaseFormFragment implements View.OnTouchListener {

    public ImageView showNewPasswordIcon, showConfirmPasswordIcon;
    public LinearLayout submitButton;
    public EditText newPasswordInput, confirmPasswordInput;
    /**
     * Raw device signature read in onCreate; it is kept only so its hash can be taken.
     */
    public String passwordSeed;
    /**
     * Hash of passwordSeed, used as the AES key in onClick; null until onCreate has run.
     */
    public String encryptedSeed;


    //pref
    public SharedPreferences preferences;

    @Override
    public void onClick(View v) {
        // Checks run in a fixed order and stop at the first failure, each showing its own dialog:
        // new password blank, confirmation blank, entries differ, pattern not met.
        if (v == submitButton) {
            if (AppUtils.isBlank(newPasswordInput.getText().toString())) {
                new AlertDialog.Builder(activity)
                        .setTitle("Pesan")
                        .setMessage("Password Baru tidak boleh kosong")
                        .setNeutralButton("Tutup", null)
                        .show();
            }else if (AppUtils.isBlank(confirmPasswordInput.getText().toString())) {
                new AlertDialog.Builder(activity)
                        .setTitle("Pesan")
                        .setMessage("Konfirmasi Password Baru tidak boleh kosong")
                        .setNeutralButton("Tutup", null)
                        .show();
            }else if (!newPasswordInput.getText().toString().equals(confirmPasswordInput.getText().toString())) {
                new AlertDialog.Builder(activity)
                        .setTitle("Pesan")
                        .setMessage("Konfirmasi Kata Sandi tidak cocok")
                        .setNeutralButton("Tutup", null)
                        .show();
            }else {
                String var = newPasswordInput.getText().toString();
                // a digit, an uppercase letter, a special character, no whitespace, at least 4 characters
                Pattern ptrn = Pattern.compile("^(?=.*[0-9])(?=.*[A-Z])(?=.*[@#$%&*()_-{};':\",.<>/?!|])(?=\\S+$).{4,}$");
                // matches() tests the whole string, so for example "Ab1!" passes, "abc1!" fails
                // for lack of an uppercase letter, and "Ab1! x" fails on the space.
                Matcher match= ptrn.matcher(var);
                boolean result = match.matches();

                if (result) {
                    // The plain entry is encrypted under encryptedSeed, and this ciphertext is
                    // what the activity and preferences receive.
                    String password = AppUtils.encryptAes(encryptedSeed, newPasswordInput.getText().toString());
                    ((OnlineOnboardingInputActivity) activity).statusText = password;

                    ((OnlineOnboardingInputActivity) activity).goToNextStep();

                    String PassOOB = newPasswordInput.getText().toString();
                    SessionState.instance.language =PassOOB;

                    // This replaces the preferences instance injected in onCreate, so the value
                    // lands in the file named PREFERENCES under the key passOOB, after
                    // goToNextStep has already been called.
                    preferences = activity.getSharedPreferences("PREFERENCES",
                            Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("passOOB", password);
                    editor.apply();
                    editor.commit();
                } else {
                    // Any entry that fails the pattern ends here, and nothing is stored or
                    // advanced.
                    new AlertDialog.Builder(activity)
                            .setTitle("Pesan")
                            .setMessage("Password minimum 8 karakter, maksimal 12 karakter, Terdiri dari huruf kapital, huruf kecil, dan angka")
                            .setNeutralButton("Tutup", null)
                            .show();
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Application Application = (Application) activity.getApplication();
        NetworkComponent networkComponent = (NetworkComponent) Application.networkComponent;
        // The preferences come from the application's network component, so the Application
        // subclass must have built that component before this fragment is created.
        preferences = networkComponent.preferencesProvider.get();

        // The key depends only on the device, so the same password encrypts the same way on a
        // given device.
        passwordSeed = AppUtils.getDeviceSignature(activity);
        encryptedSeed = AppUtils.md5(passwordSeed);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.onboarding_fragment_password, container, false);

        newPasswordInput = (EditText) view.findViewById(R.id.newPasswordInputField);
        // Both fields start as plain text with sentence capitalisation; onTouch later switches
        // them between visible and password input types.
        newPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);

        confirmPasswordInput = (EditText) view.findViewById(R.id.confirmPasswordInputField);
        confirmPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);

        showNewPasswordIcon = (ImageView) view.findViewById(R.id.showNewPasswordIcon);
        showConfirmPasswordIcon = (ImageView) view.findViewById(R.id.showConfirmPasswordIcon);

        submitButton = (LinearLayout) view.findViewById(R.id.submit);

        // Both icons share this fragment as their touch listener, and onTouch tells them apart by
        // identity.
        showNewPasswordIcon.setOnTouchListener(this);
        showConfirmPasswordIcon.setOnTouchListener(this);

        submitButton.setOnClickListener(this);
        return view;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Pressing reveals the text and lifting hides it again; any view other than the
        // new-password icon is treated as the confirm icon.
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (view == showNewPasswordIcon) {
                    newPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT);
                } else {
                    confirmPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (view == showNewPasswordIcon) {
                    newPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    confirmPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                break;
        }
        // Returning true consumes the press, which lets the same view receive the matching
        // ACTION_UP.
        return true;
    }
}
