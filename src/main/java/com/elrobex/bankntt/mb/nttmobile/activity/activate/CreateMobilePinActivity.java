/*
 * Collects the first entry of a six-digit mobile PIN on a custom keypad and hands it to
 * ConfirmCreateMobilePinActivity. Key touches append digits through appendDigit, the delete button
 * removes the last one, and updatePinDots keeps the six dots in step with pinInput. The next
 * button forwards the PIN together with the extras the confirm screen needs for the flow named by
 * this screen's "type" extra.
 */
package com.elrobex.bankntt.mb.nttmobile.activity.activate;

import android.annotation.SuppressLint;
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

public class CreateMobilePinActivity extends BaseSessionActivity implements View.OnTouchListener, View.OnClickListener {
    public CircleImageView key1, key2, key3, key4, key5, key6, key7, key8, key9, key0;
    public ImageView deleteButton, nextButton;
    /**
     * Capped at six digits by appendDigit. Each digit is shown as one dot in pinDots.
     */
    public StringBuilder pinInput = new StringBuilder();
    public List<CircleImageView> pinDots = new ArrayList<>();

    @Override
    public void onClick(View v) {
        if (v == deleteButton) {
            // Delete on an empty entry does nothing.
            if (!(pinInput.length() == 0)) {
                pinInput.deleteCharAt(pinInput.length() - 1);
                updatePinDots();
            }
        } else if (v == nextButton) {
            // A PIN shorter than six digits is still forwarded. The confirm screen only accepts a
            // six-digit entry that equals it, so such a PIN can never be confirmed.
            Intent complete = new Intent(this, ConfirmCreateMobilePinActivity.class);

            complete.putExtra("pin", pinInput.toString());

            // The "type" extra must be present, or this call throws. "registrasi" forwards only
            // the password, and any other value is sent on as "aktivasi" with the activation
            // extras.
            if (getIntent().getStringExtra("type").equals("registrasi")){

                complete.putExtra("password", getIntent().getExtras().getString("password"));
                complete.putExtra("type", "registrasi");
                complete.putExtra("password", getIntent().getExtras().getString("password"));
            }else{
                complete.putExtra("username", getIntent().getExtras().getString("username"));
                complete.putExtra("activationCode", getIntent().getExtras().getString("activationCode"));
                complete.putExtra("password", getIntent().getExtras().getString("password"));
                complete.putExtra("optional", getIntent().getExtras().getString("optional"));
                complete.putExtra("type", "aktivasi");
            }

            // Started without a request code, so this screen stays on the stack and receives no
            // result from the confirm screen.
            startActivity(complete);
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The keypad, dots and buttons looked up below must all exist in this layout.
        setContentView(R.layout.create_pin_mobapin_layout_2);

        ((TextView) findViewById(R.id.header_title)).setText("Aktivasi Mobile Banking");

        pinDots.add(findViewById(R.id.pin1));
        pinDots.add(findViewById(R.id.pin2));
        pinDots.add(findViewById(R.id.pin3));
        pinDots.add(findViewById(R.id.pin4));
        pinDots.add(findViewById(R.id.pin5));
        pinDots.add(findViewById(R.id.pin6));

        key1 = findViewById(R.id.key_1);
        key2 = findViewById(R.id.key_2);
        key3 = findViewById(R.id.key_3);
        key4 = findViewById(R.id.key_4);
        key5 = findViewById(R.id.key_5);
        key6 = findViewById(R.id.key_6);
        key7 = findViewById(R.id.key_7);
        key8 = findViewById(R.id.key_8);
        key9 = findViewById(R.id.key_9);
        key0 = findViewById(R.id.key_0);

        deleteButton = findViewById(R.id.otp_delete);
        nextButton = findViewById(R.id.otp_confirm);

        // Hides all six dots, since no digit has been entered yet.
        updatePinDots();

        deleteButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        // Digit keys react to touch rather than click, so a digit is added on press-down.
        key1.setOnTouchListener(this);
        key2.setOnTouchListener(this);
        key3.setOnTouchListener(this);
        key4.setOnTouchListener(this);
        key5.setOnTouchListener(this);
        key6.setOnTouchListener(this);
        key7.setOnTouchListener(this);
        key8.setOnTouchListener(this);
        key9.setOnTouchListener(this);
        key0.setOnTouchListener(this);


    }

    public final void appendDigit(String digit) {
        // A seventh key press is ignored, but the dots are redrawn anyway.
        if (pinInput.length() < 6) {
            pinInput.append(digit);
        }
        updatePinDots();
    }



    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Only the press-down event counts, so each tap adds a single digit.
        if (motionEvent.getActionMasked() == MotionEvent.ACTION_DOWN) {
            CircleImageView keyNumber = (CircleImageView) view;
            // Switches the key's image to the ripple drawable, and nothing here restores it.
            keyNumber.setImageDrawable(getResources().getDrawable(R.drawable.ripple_effect_6));
            if (view == key0) {
                appendDigit("0");
            } else if (view == key1) {
                appendDigit("1");
            } else if (view == key2) {
                appendDigit("2");
            } else if (view == key3) {
                appendDigit("3");
            } else if (view == key4) {
                appendDigit("4");
            } else if (view == key5) {
                appendDigit("5");
            } else if (view == key6) {
                appendDigit("6");
            } else if (view == key7) {
                appendDigit("7");
            } else if (view == key8) {
                appendDigit("8");
            } else if (view == key9) {
                appendDigit("9");
            }
        }
        // Consuming every event means the key's own touch handling never runs.
        return true;
    }

    public final void updatePinDots() {
        // Resets every dot to hidden, then shows one per digit. With two digits entered, only pin1
        // and pin2 are visible.
        for (CircleImageView pinDot : pinDots) {
            pinDot.setVisibility(View.GONE);
        }
        for (int i = 0; i < pinInput.length(); i++) {
            pinDots.get(i).setVisibility(View.VISIBLE);
        }
    }
}
