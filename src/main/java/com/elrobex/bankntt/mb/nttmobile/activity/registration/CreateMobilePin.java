/*
 * First step of mobile PIN setup: the user types a six-digit PIN on an on-screen keypad, then it
 * is handed to ConfirmMobilePin along with the credentials this screen received. Digit keys feed
 * appendDigit through onTouch, the delete key trims enteredPin, and updateDots redraws the six
 * dots from its length after every change. On submit, the "type" extra decides which extras are
 * forwarded and whether the next screen is started for a result. The back key opens the cancel
 * dialog.
 */
package com.elrobex.bankntt.mb.nttmobile.activity.registration;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.ui.base.BaseSessionActivity;

import com.elrobex.bankntt.mb.nttmobile.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class CreateMobilePin extends BaseSessionActivity implements View.OnClickListener, View.OnTouchListener {

    public CircleImageView digitZero;
    public CircleImageView digitOne;
    public CircleImageView digitTwo;
    public CircleImageView digitThree;
    public CircleImageView digitFour;
    public CircleImageView digitFive;
    public CircleImageView digitSix;
    public CircleImageView digitSeven;
    public CircleImageView digitEight;
    public CircleImageView digitNine;
    public View lineOne, lineTwo, lineThree, lineFour;

    public ImageView deleteButton;
    public ImageView submitButton, backButton;

    /**
     * Digits typed so far, always 0 to 6 keypad digits. It is shared by the keypad, delete, submit
     * and dot drawing.
     */
    public StringBuilder enteredPin = new StringBuilder();
    /**
     * Six dots in display order. updateDots indexes it up to the PIN length.
     */
    public List<CircleImageView> dotViews = new ArrayList<>();

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_mobile_pin);

        TextView header = (TextView) findViewById(R.id.txt_title);
        // This screen sets a fixed title, whereas the confirm screen leaves the header text as
        // laid out.
        header.setText("Aktivasi Mobile Banking");

        backButton = (ImageView) findViewById(R.id.btn_back);
        // The back key is handled in onClick alongside delete and submit.
        backButton.setOnClickListener(this);

        dotViews.add((CircleImageView) findViewById(R.id.dot1));
        dotViews.add((CircleImageView) findViewById(R.id.dot2));
        dotViews.add((CircleImageView) findViewById(R.id.dot3));
        dotViews.add((CircleImageView) findViewById(R.id.dot4));
        dotViews.add((CircleImageView) findViewById(R.id.dot5));
        dotViews.add((CircleImageView) findViewById(R.id.dot6));

        digitOne = (CircleImageView) findViewById(R.id.key_1);
        digitTwo = (CircleImageView) findViewById(R.id.key_2);
        digitThree = (CircleImageView) findViewById(R.id.key_3);
        digitFour = (CircleImageView) findViewById(R.id.key_4);
        digitFive = (CircleImageView) findViewById(R.id.key_5);
        digitSix = (CircleImageView) findViewById(R.id.key_6);
        digitSeven = (CircleImageView) findViewById(R.id.key_7);
        digitEight = (CircleImageView) findViewById(R.id.key_8);
        digitNine = (CircleImageView) findViewById(R.id.key_9);
        digitZero = (CircleImageView) findViewById(R.id.key_0);
        deleteButton = (ImageView) findViewById(R.id.key_delete);
        submitButton = (ImageView) findViewById(R.id.btn_submit);

        // Called once dotViews is filled, so every dot starts hidden.
        updateDots();

        deleteButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        // Touch listeners let a digit register on ACTION_DOWN.
        digitZero.setOnTouchListener(this);
        digitOne.setOnTouchListener(this);
        digitTwo.setOnTouchListener(this);
        digitThree.setOnTouchListener(this);
        digitFour.setOnTouchListener(this);
        digitFive.setOnTouchListener(this);
        digitSix.setOnTouchListener(this);
        digitSeven.setOnTouchListener(this);
        digitEight.setOnTouchListener(this);
        digitNine.setOnTouchListener(this);

        lineOne = findViewById(R.id.line_pin1_1);
        lineTwo = findViewById(R.id.line_pin1_2);
        lineThree = findViewById(R.id.line_pin1_3);
        lineFour = findViewById(R.id.line_pin1_4);

        // The third line is grey_dark and the others stay grey.
        lineOne.setBackgroundColor(getResources().getColor(R.color.grey));
        lineTwo.setBackgroundColor(getResources().getColor(R.color.grey));
        lineThree.setBackgroundColor(getResources().getColor(R.color.grey_dark));
        lineFour.setBackgroundColor(getResources().getColor(R.color.grey));

    }

    @Override
    public void onClick(View v) {
        if (v == deleteButton) {
            // Delete on an empty PIN does nothing; otherwise it removes the last digit and
            // redraws.
            if (enteredPin.length() != 0) {
                enteredPin.deleteCharAt(enteredPin.length() - 1);
                updateDots();
            }
        } else if (v == submitButton) {

            // Anything other than exactly six digits shows an error and stays here. Since
            // appendDigit stops at six, in practice this means fewer than six.
            if (enteredPin.toString().length() != 6) {
                new AlertDialog.Builder(this).setTitle(getString(R.string.err_2000_title)).setMessage(getString(R.string.err_enter_six_length_pin)).setNeutralButton(getString(R.string.err_2000_button), null).show();
            } else {

                System.out.println("MASUK SINI 1");
                Intent intent = new Intent(this, ConfirmMobilePin.class);
                // The PIN travels to the confirm screen as an extra, which checks the re-entered
                // value against it.
                intent.putExtra("pin", enteredPin.toString());
                // The "type" extra must be set and be one of the two handled values. Any other
                // value builds the intent but starts nothing.
                if (getIntent().getStringExtra("type").equals("isActivate")) {

                    System.out.println("MASUK SINI 2");

                    intent.putExtra("username", getIntent().getExtras().getString("username"));
                    intent.putExtra("activationCode", getIntent().getExtras().getString("activationCode"));
                    intent.putExtra("password", getIntent().getExtras().getString("password"));
                    intent.putExtra("usernameValue", getIntent().getExtras().getString("usernameValue"));
                    // customerEmail is forwarded only in the activation flow, read with
                    // getStringExtra rather than through getExtras.
                    intent.putExtra("customerEmail", getIntent().getStringExtra("customerEmail"));

                    // Type is passed on explicitly, because the confirm screen reads it both in
                    // onCreate and on submit.
                    intent.putExtra("type", "isActivate");

                    // The activation flow starts the confirm screen for a result with request code
                    // 123. The registration flow below uses a plain startActivity.
                    startActivityForResult(intent, 123);
                } else if (getIntent().getStringExtra("type").equals("isRegis")) {
                    intent.putExtra("username", getIntent().getExtras().getString("username"));
                    intent.putExtra("password", getIntent().getExtras().getString("password"));
                    // Registration also forwards activationCode. The confirm screen's onResult
                    // reads it to derive the encryption key.
                    intent.putExtra("activationCode", getIntent().getExtras().getString("activationCode"));
                    intent.putExtra("usernameValue", getIntent().getExtras().getString("usernameValue"));

                    intent.putExtra("type", "isRegis");

                    startActivity(intent);
                }
            }
        } else if (v == backButton) {
            // The back key does not leave directly; it goes through showCancelDialog.
            showCancelDialog();
        }
    }

    /**
     * Appends a digit only below six and always redraws. A press at six digits leaves the PIN
     * unchanged.
     */
    public final void appendDigit(final String digit) {
        if (enteredPin.length() < 6) {
            enteredPin.append(digit);
        }
        updateDots();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(final View v, final MotionEvent event) {
        // Only ACTION_DOWN changes state: it sets the pressed drawable on the key and appends the
        // matching digit.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                ((CircleImageView) v).setImageDrawable(getResources().getDrawable(R.drawable.bg_pin_keyboard));
                String digitPressed = "0";
                if (v == digitZero) {
                    digitPressed = "0";
                } else if (v == digitOne) {
                    digitPressed = "1";
                } else if (v == digitTwo) {
                    digitPressed = "2";
                } else if (v == digitThree) {
                    digitPressed = "3";
                } else if (v == digitFour) {
                    digitPressed = "4";
                } else if (v == digitFive) {
                    digitPressed = "5";
                } else if (v == digitSix) {
                    digitPressed = "6";
                } else if (v == digitSeven) {
                    digitPressed = "7";
                } else if (v == digitEight) {
                    digitPressed = "8";
                } else if (v == digitNine) {
                    digitPressed = "9";
                } else {
                    // A touch on any other view is consumed with no digit added.
                    return true;
                }
                appendDigit(digitPressed);
                break;
            default:
                break;
        }
        // Every touch event on the keys is reported as consumed.
        return true;
    }

    /**
     * Hides all six dots, then shows the first enteredPin.length(). For example, four digits show
     * dots 1 to 4.
     */
    public final void updateDots() {
        for (final CircleImageView dotView : dotViews) {
            dotView.setVisibility(View.GONE);
        }
        for (int i = 0; i < enteredPin.length(); i++) {
            dotViews.get(i).setVisibility(View.VISIBLE);
        }
    }

}
