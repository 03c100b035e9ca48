/*
 * Collects a six-digit PIN on a custom keypad and submits the PLN top-up. The digit keys act on
 * touch-down rather than on click, and each one appends its index in keys. Delete, submit and back
 * are ordinary clicks. pinInput is the only PIN state, and refreshPinDots copies its length into
 * the dots after every change. The submit request returns through onResult, which forwards the
 * launch extras with the reply added.
 */
package com.elrobex.bankntt.mb.nttmobile.activity.pembelian.pln;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import com.elrobex.bankntt.mb.nttmobile.R;

import app.listing.storage.LocalRecordStore;
import app.model.IdentityRecord;
import app.net.RequestTask;
import app.net.TaskCallback;
import app.session.SessionState;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * PIN entry for a PLN prepaid token, the keypad of PurchaseInputPINActivity. Submit posts the
 * inquiryData of the "inquiryPLN" extra to purchase/topupPost; the receipt rows go on as "plnPost"
 * to PurchasePLNSuccessActivity together with all the extras.
 */
public class PurchasePLNInputPINActivity extends AppCompatActivity implements TaskCallback<Object>, View.OnTouchListener, View.OnClickListener {
    /** At most 6 digits; dot i is visible exactly when i < pinInput.length(). */
    public final StringBuilder pinInput = new StringBuilder();
    public final List<CircleImageView> pinDots = new ArrayList<>();
    public final List<CircleImageView> keys = new ArrayList<>();
    public ImageView backButton, deleteButton, submitButton;
    /**
     * Read from the inquiryPLN extra; it stays null if that extra does not parse as a JSON object
     * with a string inquiryData.
     */
    public String inquiryData;
    public Bundle extras;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_pin);

        extras = getIntent().getExtras();
        try {
            inquiryData = new JSONObject(extras.getString("inquiryPLN")).getString("inquiryData");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ((TextView) findViewById(R.id.title_text)).setText("Pulsa PLN");

        backButton = findViewById(R.id.back_button);
        deleteButton = findViewById(R.id.btnReset);
        submitButton = findViewById(R.id.btnGood);
        backButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        // The order matters: pinDots.get(i) must be the i-th dot for refreshPinDots to fill them
        // from left to right.
        int[] dotIds = {R.id.pinDot1, R.id.pinDot2, R.id.pinDot3, R.id.pinDot4, R.id.pinDot5, R.id.pinDot6};
        for (int id : dotIds) {
            pinDots.add((CircleImageView) findViewById(id));
        }
        // keys.get(d) is the button of digit d.
        int[] keyIds = {R.id.btn0, R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4, R.id.btn5, R.id.btn6, R.id.btn7, R.id.btn8, R.id.btn9};
        for (int id : keyIds) {
            CircleImageView key = findViewById(id);
            key.setOnTouchListener(this);
            keys.add(key);
        }
        // With the PIN still empty, this hides all six dots.
        refreshPinDots();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only down, up and cancel are handled; moves and other actions change nothing.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                ((CircleImageView) v).setImageDrawable(getResources().getDrawable(R.drawable.circle_button));
                break;
            case MotionEvent.ACTION_DOWN:
                ((CircleImageView) v).setImageDrawable(getResources().getDrawable(R.drawable.circle_button_pressed));
                // Caps the PIN at six digits. With "123456" entered, pressing 9 leaves it
                // unchanged, and all six dots stay visible.
                if (pinInput.length() < 6) {
                    // Only the keys get this listener, so indexOf always finds v. The int index is
                    // appended as its decimal digit: btn7 is at index 7 and appends '7'.
                    pinInput.append(keys.indexOf(v));
                }
                refreshPinDots();
                break;
        }
        // Returning true consumes the event, so the digit keys get no click callbacks and onClick
        // handles only back, delete and submit.
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v == deleteButton) {
            if (pinInput.length() != 0) {
                // Removes the last digit; on an empty PIN the check above makes delete do nothing.
                pinInput.deleteCharAt(pinInput.length() - 1);
                refreshPinDots();
            }
        } else if (v == submitButton) {
            // Because input stops at six digits, passing this check means the PIN is exactly six
            // digits long.
            if (pinInput.length() < 6) {
                Toast.makeText(this, "PIN 6 Angka", Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                JSONObject json = new JSONObject();
                json.put("inquiryData", inquiryData);

                IdentityRecord customer = new LocalRecordStore(this).loadRecord();
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("customerId", customer.minAmount.toString()));
                params.add(new BasicNameValuePair("sessionId", SessionState.instance.sessionId));
                params.add(new BasicNameValuePair("deviceId", AppUtils.getDeviceSignature(this)));
                params.add(new BasicNameValuePair("json", json.toString()));

                String url = "https://api.bank.example/ib/rest/" + "purchase/topupPost";
                // The PIN goes to RequestTask as its own argument, not among the form fields.
                new RequestTask(this, this).execute(url, 2, SessionState.instance.accessToken, pinInput.toString(), json.toString(), params);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (v == backButton) {
            onBackPressed();
        }
    }

    @Override
    public void onResult(Object... results) {
        String response = (String) results[0];
        // On success the receipt screen opens and this one finishes, so going back does not return
        // to the PIN entry.
        if (AppUtils.handleErrorResponse(response, this)) {
            extras.putString("plnPost", response);
            Intent intent = new Intent(this, PurchasePLNSuccessActivity.class);
            intent.putExtras(extras);
            startActivity(intent);
            finish();
        }
    }

    public final void refreshPinDots() {
        for (int i = 0; i < pinDots.size(); i++) {
            // A dot is visible when its index is below the PIN length. With three digits entered,
            // dots 0 to 2 show and dots 3 to 5 are gone.
            pinDots.get(i).setVisibility(i < pinInput.length() ? View.VISIBLE : View.GONE);
        }
    }
}
