/*
 * Collects a new six-digit PIN on an on-screen keypad while changing the PIN. Once the entry
 * passes its checks, it sends the old PIN, the new PIN and the carried "rest_result" value on to
 * ChangePinConfirmActivity. Digit keys report through onTouch, which feeds appendDigit, while the
 * delete, submit and back buttons go through onClick. pinInput is the one shared buffer, and each
 * change to it is followed by refreshDots so the dots show one visible dot per entered digit. The
 * launching intent must carry an extras bundle, because onCreate reads "rest_result" from it
 * directly.
 */
package com.elrobex.bankntt.mb.nttmobile.activity.account;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrobex.bankntt.mb.nttmobile.R;

import de.hdodenhof.circleimageview.CircleImageView;

import app.ui.base.SessionGuardActivity;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class ChangePinInputActivity extends SessionGuardActivity implements View.OnTouchListener, View.OnClickListener {

    /**
     * Digits entered so far, in order. appendDigit caps it at six characters, and refreshDots
     * indexes pinDots by its length, so it must never grow past the six dots.
     */
    public StringBuilder pinInput = new StringBuilder();
    /**
     * Dot indicators in display order: the dot at index i is shown once at least i+1 digits are
     * entered.
     */
    public List<CircleImageView> pinDots = new ArrayList<>();
    public CircleImageView digit1Key, digit2Key, digit3Key, digit4Key, digit5Key,
            digit6Key, digit7Key, digit8Key, digit9Key, digit0Key;
    public ImageView deleteButton, submitButton, backButton;

    /**
     * Value received as the "rest_result" extra and passed forward unchanged to the next screen.
     */
    public String restResult = null;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131558557);
        ((TextView) findViewById(R.id.mainTitle)).setText("Ubah Mobile PIN");

        // Dots are added in order 1 to 6 so that each list index matches the digit position
        // refreshDots uses.
        pinDots.add((CircleImageView) findViewById(R.id.pin_digit_dot1));
        pinDots.add((CircleImageView) findViewById(R.id.pin_digit_dot2));
        pinDots.add((CircleImageView) findViewById(R.id.pin_digit_dot3));
        pinDots.add((CircleImageView) findViewById(R.id.pin_digit_dot4));
        pinDots.add((CircleImageView) findViewById(R.id.pin_digit_dot5));
        pinDots.add((CircleImageView) findViewById(R.id.pin_digit_dot6));

        digit1Key = findViewById(R.id.digit_1_key);
        digit2Key = findViewById(R.id.digit_2_key);
        digit3Key = findViewById(R.id.digit_3_key);
        digit4Key = findViewById(R.id.digit_4_key);
        digit5Key = findViewById(R.id.digit_5_key);
        digit6Key = findViewById(R.id.digit_6_key);
        digit7Key = findViewById(R.id.digit_7_key);
        digit8Key = findViewById(R.id.digit_8_key);
        digit9Key = findViewById(R.id.digit_9_key);
        digit0Key = findViewById(R.id.digit_0_key);
        deleteButton = findViewById(R.id.ic_delete);
        submitButton = findViewById(R.id.ic_check);
        backButton = findViewById(R.id.btnBack);

        // All dots start hidden because pinInput is empty at this point.
        refreshDots();

        deleteButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        // Digit keys use touch listeners instead of click listeners, so a digit registers as soon
        // as the finger goes down (see onTouch).
        digit1Key.setOnTouchListener(this);
        digit2Key.setOnTouchListener(this);
        digit3Key.setOnTouchListener(this);
        digit4Key.setOnTouchListener(this);
        digit5Key.setOnTouchListener(this);
        digit6Key.setOnTouchListener(this);
        digit7Key.setOnTouchListener(this);
        digit8Key.setOnTouchListener(this);
        digit9Key.setOnTouchListener(this);
        digit0Key.setOnTouchListener(this);

        backButton.setOnClickListener(this);

        // getExtras() is dereferenced directly, so a launch without any extras fails here.
        restResult  = getIntent().getExtras().getString("rest_result");

        ((TextView) findViewById(R.id.pinInfoLabel)).setText("Buat Mobile PIN Baru.");
    }

    /**
     * Appends one digit unless six are already held, and refreshes the dots either way. Example:
     * with "12345", pressing 6 gives "123456"; a further 7 leaves the buffer unchanged.
     */
    public final void appendDigit(String digit) {
        if (pinInput.length() < 6)
            pinInput.append(digit);

        refreshDots();
    }

    /**
     * Picks the action by comparing the clicked view's identity with the three button fields.
     */
    @Override
    public void onClick(View v) {
        if (v == deleteButton)
            deleteLastDigit();
        else if (v == submitButton) {
            // The PIN currently in use, passed as the "pin" extra. It is dereferenced in the
            // equality test below, so it must be present whenever a six-digit entry reaches that
            // test.
            String oldPin= getIntent().getStringExtra("pin");
            String pin = pinInput.toString();

            // Checks run in order: blank entry, not exactly six ASCII digits, same as the old PIN.
            // The first check that fails shows its alert and skips the rest. The keypad only
            // appends 0–9 and caps the buffer at six, so the pattern check in practice rejects
            // only short entries such as "1234".
            if (!AppUtils.isNotBlank(pin)) {
                new AlertDialog.Builder(this)
                        .setTitle(getString(2131951936))
                        .setMessage(getString(2131951800))
                        .setNeutralButton(getString(2131951666), null)
                        .show();
            }
            else if (!Pattern.compile("[0-9]{6}").matcher(pin).matches()) {
                new AlertDialog.Builder(this)
                        .setTitle(getString(2131951936))
                        .setMessage(getString(2131951809))
                        .setNeutralButton(getString(2131951666), null)
                        .show();
            } else if (oldPin.equals(pin)) {
                new AlertDialog.Builder(this)
                        .setTitle(getString(2131951936))
                        .setMessage(getString(2131951834))
                        .setNeutralButton(getString(2131951666), null)
                        .show();
            } else {
                // Both PINs and restResult go forward as extras. This activity is not finished, so
                // it stays beneath the confirm screen with pinInput as typed.
                Intent intent = new Intent(this, ChangePinConfirmActivity.class);
                intent.putExtra("oldPin", oldPin);
                intent.putExtra("newPin", pinInput.toString());
                intent.putExtra("rest_result", restResult);
                startActivity(intent);
            }
        } else if (v == backButton) {
            // Leaves through onBackPressed, which also applies the custom exit transition, and
            // then drops the last entered digit.
            onBackPressed();
            deleteLastDigit();
        }
    }

    /**
     * Removes the newest digit. On an empty buffer it returns without refreshing, since nothing
     * changed.
     */
    public final void deleteLastDigit() {
        if (pinInput.length() == 0)
            return;

        pinInput.deleteCharAt(pinInput.length()-1);
        refreshDots();
    }

    /**
     * Rebuilds the display from the buffer rather than updating one dot: it hides every dot, then
     * shows the first pinInput.length() of them. For example, length 3 shows dots 1–3 and hides
     * 4–6.
     */
    public final void refreshDots() {
        for (CircleImageView dot : pinDots)
            dot.setVisibility(View.GONE);

        for (int i=0; i<pinInput.length(); i++)
            pinDots.get(i).setVisibility(View.VISIBLE);
    }

    /**
     * super finishes the activity first; overridePendingTransition then replaces the default
     * animation for this exit.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        overridePendingTransition(2130772017, 2130772020);
    }

    /**
     * On ACTION_DOWN it swaps the pressed key's image and maps the key to its digit by identity. A
     * view matching no key returns early without appending. Returning true for every event
     * consumes the whole gesture, so the keys never receive click handling.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        String digit = null;

        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            ((CircleImageView) view).setImageDrawable(getResources().getDrawable(2131230902));

            if (view == digit0Key)
                digit = "0";
            else if (view == digit1Key)
                digit = "1";
            else if (view == digit2Key)
                digit = "2";
            else if (view == digit3Key)
                digit = "3";
            else if (view == digit4Key)
                digit = "4";
            else if (view == digit5Key)
                digit = "5";
            else if (view == digit6Key)
                digit = "6";
            else if (view == digit7Key)
                digit = "7";
            else if (view == digit8Key)
                digit = "8";
            else if (view == digit9Key)
                digit = "9";
            else
                return true;

            appendDigit(digit);
        }

        return true;
    }
}
