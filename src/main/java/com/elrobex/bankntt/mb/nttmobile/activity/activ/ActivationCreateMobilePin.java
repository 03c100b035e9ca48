/*
 * First activation step: the user picks a six-digit PIN on a keypad. Digit touches go through
 * onTouch to appendDigit, delete, submit and back go through onClick, and refreshDots mirrors the
 * shared pinInput buffer into six dot views. When exactly six digits are present, submit forwards
 * the PIN as "pin", along with the activation details from this screen's own intent, to
 * ActivationConfirmMobilePin. The launching intent must carry an extras bundle, since submit reads
 * it directly.
 */
package com.elrobex.bankntt.mb.nttmobile.activity.activ;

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

import app.ui.base.BaseSessionActivity;

import java.util.ArrayList;
import java.util.List;

public class ActivationCreateMobilePin extends BaseSessionActivity implements View.OnTouchListener, View.OnClickListener {

    /**
     * Entered digits in order, capped at six by appendDigit so refreshDots never indexes past the
     * sixth dot.
     */
    public StringBuilder pinInput = new StringBuilder();
    public List<CircleImageView> pinDots = new ArrayList<>();
    public CircleImageView digit1Key, digit2Key, digit3Key, digit4Key, digit5Key,
            digit6Key, digit7Key, digit8Key, digit9Key, digit0Key;
    public ImageView deleteButton, submitButton, backButton;
    /**
     * Step bars coloured in onCreate. Here divider2 gets the colour resource that
     * ActivationConfirmMobilePin gives to divider3.
     */
    public View divider1, divider2, divider3;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131558434);
        ((TextView) findViewById(R.id.mainTitle)).setText("Aktivasi Mobile Banking");

        backButton  = findViewById(R.id.btnBack);
        backButton.setOnClickListener(this);

        // Added in order 1 to 6 so that list index i is the dot for digit i+1.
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

        refreshDots();

        deleteButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);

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

        divider1 = findViewById(R.id.divider1);
        divider2 = findViewById(R.id.divider2);
        divider3 = findViewById(R.id.divider3);

        divider1.setBackgroundColor(getResources().getColor(2131099781));
        divider2.setBackgroundColor(getResources().getColor(2131099886));
        divider3.setBackgroundColor(getResources().getColor(2131099781));
    }

    /**
     * Appends only while fewer than six digits are held. Example: "123456" followed by a 7 stays
     * "123456", but the dots still refresh.
     */
    public final void appendDigit(String digit) {
        if (pinInput.length() < 6)
            pinInput.append(digit);

        refreshDots();
    }

    @Override
    public void onClick(View v) {
        if (v == deleteButton)
            deleteLastDigit();
        else if (v == submitButton) {
            // Only the length is checked, because the keypad yields nothing but digits; any
            // six-character buffer is accepted as the new PIN.
            if (pinInput.toString().length() != 6) {
                new AlertDialog.Builder(this)
                        .setTitle(getString(2131951936))
                        .setMessage(getString(2131951825))
                        .setNeutralButton(getString(2131951666), null)
                        .show();
            } else {
                // The confirm screen compares its own entry with the "pin" extra. The "isActivate"
                // extra is passed on under the key "type".
                Intent intent = new Intent(this, ActivationConfirmMobilePin.class);
                intent.putExtra("pin", pinInput.toString());
                intent.putExtra("username", getIntent().getExtras().getString("username"));
                intent.putExtra("activationCode", getIntent().getExtras().getString("activationCode"));
                intent.putExtra("password", getIntent().getExtras().getString("password"));
                intent.putExtra("usernameValue", getIntent().getExtras().getString("usernameValue"));
                intent.putExtra("customerEmail", getIntent().getStringExtra("customerEmail"));
                intent.putExtra("type", getIntent().getStringExtra("isActivate"));
                // This screen is not finished, so Back from the confirm screen returns here with
                // pinInput still holding the chosen PIN.
                startActivityForResult(intent, 123);
            }
        } else if (v == backButton)
            onBackPressed();
    }

    /**
     * Removes the newest digit; on an empty buffer it returns without refreshing.
     */
    private void deleteLastDigit() {
        if (pinInput.length() == 0)
            return;

        pinInput.deleteCharAt(pinInput.length()-1);
        refreshDots();
    }

    /**
     * Hides every dot, then shows one per entered digit, so a four-digit buffer shows dots 1–4 and
     * hides 5–6.
     */
    public final void refreshDots() {
        for (CircleImageView dot : pinDots)
            dot.setVisibility(View.GONE);

        for (int i=0; i<pinInput.length(); i++)
            pinDots.get(i).setVisibility(View.VISIBLE);
    }

    /**
     * Finishes explicitly and then runs the default Back handling, dropping this step from the
     * activation flow.
     */
    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    /**
     * On ACTION_DOWN it swaps the key image and maps the key to its digit by identity. Unmatched
     * views return early, and returning true consumes each event, so the keys get no click
     * handling.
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
