/*
 * Collects a PIN of up to six digits from an on-screen keypad and returns it to the caller. Each
 * digit view appends its digit on touch-down and shows a pressed image until release. Six dot
 * views mirror the entered length. The delete key removes the last digit. Confirming returns the
 * typed text as the "pin" extra with RESULT_OK, while the back and cancel icons use onBackPressed.
 */
package com.elrobex.bankntt.mb.nttmobile.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrobex.bankntt.mb.nttmobile.R;

import app.ui.base.BaseSessionActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InputPinActivity extends BaseSessionActivity implements View.OnClickListener, View.OnTouchListener {

    /**
     * Never holds more than six characters, because appendDigit enforces the cap; refreshDots
     * relies on this.
     */
    public StringBuilder pinBuffer = new StringBuilder();
    /**
     * The six dots in order; dot i is visible when the PIN has more than i digits.
     */
    public List<CircleImageView> pinDots = new ArrayList<>();
    public ImageView deleteButton;
    public ImageView confirmButton;
    public CircleImageView digit0, digit1, digit2, digit3, digit4, digit5, digit6, digit7, digit8, digit9;

    public TextView titleView;
    public ImageView cancelButton;

    /**
     * Stores each digit view's original drawable the first time it is pressed, so release can
     * restore it.
     */
    private final Map<View, Drawable> normalImages = new HashMap<>();

    @Override
    public void onClick(View view) {
        if (view == deleteButton) {
            // Delete on an empty PIN does nothing.
            if (pinBuffer.length() == 0) {
            } else {
                pinBuffer.deleteCharAt(pinBuffer.length() - 1);
                refreshDots();
            }
        } else if (view == confirmButton) {
            Intent result = new Intent();
            // The PIN is returned at whatever length it has, including fewer than six digits or
            // none.
            result.putExtra("pin", pinBuffer.toString());
            setResult(RESULT_OK, result);
            finish();
        }else if (view.getId() == R.id.image_back || view == cancelButton) {
            onBackPressed();
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.activity_input_pin_current);

        pinDots.add((CircleImageView) findViewById(R.id.dot1));
        pinDots.add((CircleImageView) findViewById(R.id.dot2));
        pinDots.add((CircleImageView) findViewById(R.id.dot3));
        pinDots.add((CircleImageView) findViewById(R.id.dot4));
        pinDots.add((CircleImageView) findViewById(R.id.dot5));
        pinDots.add((CircleImageView) findViewById(R.id.dot6));

        digit1 = ((CircleImageView) findViewById(R.id.digit1));
        digit2 = ((CircleImageView) findViewById(R.id.digit2));
        digit3 = ((CircleImageView) findViewById(R.id.digit3));
        digit4 = ((CircleImageView) findViewById(R.id.digit4));
        digit5 = ((CircleImageView) findViewById(R.id.digit5));
        digit6 = ((CircleImageView) findViewById(R.id.digit6));
        digit7 = ((CircleImageView) findViewById(R.id.digit7));
        digit8 = ((CircleImageView) findViewById(R.id.digit8));
        digit9 = ((CircleImageView) findViewById(R.id.digit9));
        digit0 = ((CircleImageView) findViewById(R.id.number_0));

        deleteButton = (ImageView) findViewById(R.id.image_delete);
        confirmButton = (ImageView) findViewById(R.id.image_confirmed);
        // Called before any input so every dot starts hidden.
        refreshDots();
        deleteButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        // Digits use touch listeners, not click listeners, so a digit registers as soon as the
        // finger goes down.
        digit1.setOnTouchListener(this);
        digit2.setOnTouchListener(this);
        digit3.setOnTouchListener(this);
        digit4.setOnTouchListener(this);
        digit5.setOnTouchListener(this);
        digit6.setOnTouchListener(this);
        digit7.setOnTouchListener(this);
        digit8.setOnTouchListener(this);
        digit9.setOnTouchListener(this);
        digit0.setOnTouchListener(this);

        titleView = (TextView) findViewById(R.id.title);
        titleView.setText("Masukkan PIN anda");
        cancelButton = (ImageView) findViewById(R.id.btn_back);
        cancelButton.setOnClickListener(this);

    }

    public final void appendDigit(String digit) {
        // Presses beyond the sixth digit are ignored, but the dots are still refreshed.
        if (pinBuffer.length() < 6) {
            pinBuffer.append(digit);
        }
        refreshDots();
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                CircleImageView circle = (CircleImageView) view;
                // Only the first press stores the original image; a later press would otherwise
                // store the pressed image.
                if (!normalImages.containsKey(view)) {
                    normalImages.put(view, circle.getDrawable());
                }
                circle.setImageDrawable(getResources().getDrawable( R.drawable.circle_digit_pressed ));

                // Digit order is matched by view identity, so each view must be one of the ten
                // digit fields.
                if (view == digit0) {
                    appendDigit("0");
                } else if (view == digit1) {
                    appendDigit("1");
                } else if (view == digit2) {
                    appendDigit("2");
                } else if (view == digit3) {
                    appendDigit("3");
                } else if (view == digit4) {
                    appendDigit("4");
                } else if (view == digit5) {
                    appendDigit("5");
                } else if (view == digit6) {
                    appendDigit("6");
                } else if (view == digit7) {
                    appendDigit("7");
                } else if (view == digit8) {
                    appendDigit("8");
                } else if (view == digit9) {
                    appendDigit("9");
                }
                break;
            // A cancelled gesture restores the image, but the digit added on touch-down stays.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (normalImages.containsKey(view)) {
                    ((CircleImageView) view).setImageDrawable(normalImages.get(view));
                }
                break;
        }

        // Returning true consumes every event on the digit views, including the later up or cancel
        // events.
        return true;
    }

    /**
     * Visibility is recomputed from the buffer length each time. For example, "482" shows the
     * first three dots and hides the last three.
     */
    public final void refreshDots() {
        for (CircleImageView dot : pinDots) {
            dot.setVisibility(View.GONE);
        }

        // The index stays within the six-element list because the buffer never exceeds six
        // characters.
        for (int i = 0; i < pinBuffer.length(); i++) {
            CircleImageView dot = pinDots.get(i);
            dot.setVisibility(View.VISIBLE);
        }
    }

}
