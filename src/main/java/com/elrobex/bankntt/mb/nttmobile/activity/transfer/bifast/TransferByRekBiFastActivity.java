/*
 * Shows the result of a transfer inquiry and submits the transfer once the user enters a PIN.
 * onCreate reads the inquiry JSON from the starting intent, keeps its inquiryData string and
 * renders keyValueList as rows of label and value. The confirm button opens InputPinActivity with
 * request code 0. onActivityResult then checks the returned PIN and posts inquiryData with the
 * session identifiers through RequestTask. A successful reply in onResult opens
 * TransactionReceiptActivity with the raw response.
 */
package com.elrobex.bankntt.mb.nttmobile.activity.transfer.bifast;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.model.NameValue;
import app.model.Portfolio;
import app.net.RequestTask;
import app.net.TaskCallback;
import app.ui.base.SessionGuardActivity;
import app.util.AppUtils;

import com.elrobex.bankntt.mb.nttmobile.R;
import com.elrobex.bankntt.mb.nttmobile.activity.InputPinActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.transfer.overbooking.TransactionReceiptActivity;


import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TransferByRekBiFastActivity extends SessionGuardActivity implements View.OnClickListener, TaskCallback<Object> {

    /**
     * Inflated from valueinputrekinq and set as the content view; the rows are added under its li
     * container.
     */
    public RelativeLayout rootLayout;
    /**
     * Parceled account passed in by the caller under "portfolio", then forwarded unchanged to the
     * receipt screen.
     */
    public Portfolio portfolio;


    /**
     * String taken from the inquiry reply and sent back as the only field of the transfer
     * request's JSON body.
     */
    public String inquiryData;

    /**
     * Entries parsed from keyValueList, kept in the order the server sent them and drawn once in
     * onCreate.
     */
    public List<NameValue> keyValues;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        rootLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.valueinputrekinq, null);

        portfolio = getIntent().getExtras().getParcelable("portfolio");

        setContentView(rootLayout);

        // The caller must supply a JSON string under "result". A missing inquiryData or
        // keyValueList raises JSONException, which skips all rendering and the button wiring
        // below, so confirm and back are left without listeners.
        String result = getIntent().getExtras().getString("result");

        try {
            JSONObject obj = new JSONObject(result);

            inquiryData = obj.getString("inquiryData");

            final CharSequence tr3 = obj.getString("keyValueList");

            if (tr3 != null) {

                keyValues = parseKeyValues(tr3.toString());

                LinearLayout inq_inner_layout = (LinearLayout) findViewById(R.id.li);

                LinearLayout inout_layout = new LinearLayout(this);
                inout_layout.setOrientation(LinearLayout.VERTICAL);
                inout_layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));


                // Each entry adds one row and then a 1-pixel separator, so n entries give 2n
                // children, with a separator after the last row as well.
                for (NameValue key : keyValues) {

                    LinearLayout kv_layout = new LinearLayout(this);

                    // The "#center#" key marks a centered line that shows only the value; any
                    // other key gives a two-column row.
                    if (!"#center#".equals(key.key)) {

                        kv_layout.setOrientation(LinearLayout.HORIZONTAL);
                        kv_layout.setGravity(Gravity.CENTER_VERTICAL);
                        kv_layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                        TextView txtKey = (TextView) getLayoutInflater().inflate(R.layout.activity_simple_text_key, null);

                        txtKey.setText(key.key.trim());

                        // Both columns use weight 1 with MATCH_PARENT width, so label and value
                        // split the row evenly, with a 20-pixel margin on each side of the middle.
                        LinearLayout.LayoutParams thisLyParam1 = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
                        thisLyParam1.setMargins(0, 0, 20, 0);
                        txtKey.setLayoutParams(thisLyParam1);


                        TextView txtVal = (TextView) getLayoutInflater().inflate(R.layout.value_input_key, null);
                        txtVal.setText(key.value.trim());

                        LinearLayout.LayoutParams thisLyParam2 = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
                        thisLyParam2.setMargins(20, 0, 0, 0);
                        txtVal.setLayoutParams(thisLyParam2);

                        kv_layout.addView(txtKey);
                        kv_layout.addView(txtVal);
                    } else {
                        kv_layout.setOrientation(LinearLayout.VERTICAL);
                        kv_layout.setGravity(Gravity.CENTER_VERTICAL);
                        kv_layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                        TextView txtKey = (TextView) getLayoutInflater().inflate(R.layout.value_input_key_center, null);
                        txtKey.setText(key.value.trim());

                        kv_layout.addView(txtKey);
                    }


                    inout_layout.addView(kv_layout);
                    View sep = new View(this);
                    sep.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
                    sep.setBackgroundResource(2131230937);
                    inout_layout.addView(sep);
                }

                inq_inner_layout.addView(inout_layout);
            }

            Button okBtn = (Button) findViewById(R.id.button2);
            okBtn.setOnClickListener(this);

            ((ImageView) findViewById(R.id.back_btn)).setOnClickListener(this);
            TextView titleView = (TextView) findViewById(R.id.textView3);


        } catch (JSONException e) {

            e.printStackTrace();
        }
    }

    // Called before the transfer request is built; does nothing here.
    public void prepareInquiry() throws JSONException {

    }

    /**
     * Builds NameValue entries from a JSON array string, trimming both parts and using an empty
     * string for a missing key or value. For [{"key":" Fee ","value":"0"},{"value":"x"}] it
     * returns (Fee,0) and (,x). If the text is not an array, or an element is not an object, the
     * stack trace is printed and the entries read before the failure are returned.
     */
    public final List<NameValue> parseKeyValues(String result) {
        List<NameValue> keyValues = new ArrayList<NameValue>();

        try {
            JSONArray arr = new JSONArray(result);

            for (int i = 0; i < arr.length(); i++) {

                String key = "";
                String value = "";

                if (arr.getJSONObject(i).has("key")) {
                    key = arr.getJSONObject(i).getString("key").trim();
                }

                if (arr.getJSONObject(i).has("value")) {
                    value = arr.getJSONObject(i).getString("value").trim();
                }

                keyValues.add(new NameValue(key, value));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return keyValues;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button2) {
            // Request code 0 is the only code onActivityResult acts on, so the PIN reply is
            // matched by this value.
            startActivityForResult(new Intent(this, InputPinActivity.class),
                    0);

        } else if (v.getId() == R.id.back_btn) {
            this.onBackPressed();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 0
                && resultCode == RESULT_OK) {
            // data is dereferenced without a check, so InputPinActivity must return an intent
            // whenever it reports RESULT_OK.
            String pin = data.getStringExtra("pin");

            // A false result from AppUtils.isNotBlank shows the emp_pin message and stops before the request.
            if (!AppUtils.isNotBlank(pin)) {
                new AlertDialog.Builder(this)
                        .setTitle(getString(R.string.app_name_full))
                        .setMessage(getString(R.string.emp_pin))
                        .setNeutralButton(getString(R.string.general_validation_close),
                                null).show();
                return;
            }

            // A five-character PIN such as 12345 stops here with the length message, while a
            // six-character one like 123456 goes on to the request.
            if (pin.length() < 6) {
                new AlertDialog.Builder(this)
                        .setTitle(getString(R.string.app_name_full))
                        .setMessage(getString(R.string.err_pin_length))
                        .setNeutralButton(getString(R.string.general_validation_close),
                                null).show();
                return;
            }

            String deviceId = AppUtils.getDeviceSignature(this);

            String customerId = String.valueOf(userId);
            String sessionId = sessionName;

            JSONObject obj = new JSONObject();

            StringBuilder url = new StringBuilder();

            try {

                // Runs before the body is built. A JSONException from it or from obj.put prints
                // the trace and skips the send.
                prepareInquiry();


                obj.put("inquiryData", inquiryData);

                url.append("https://mobile.bank.example/ib/rest/").append("transfer/transferBifastPost");

                List<NameValuePair> params = new ArrayList<NameValuePair>();

                params.add(new BasicNameValuePair("customerId", customerId));
                params.add(new BasicNameValuePair("sessionId", sessionId));
                params.add(new BasicNameValuePair("deviceId", deviceId));
                params.add(new BasicNameValuePair("json", obj.toString()));

                System.out.println("REQ transfer/transferBifastPost "+url.toString());
                // The PIN and sessionKey go to RequestTask as separate arguments beside the form
                // parameters, so neither appears in params or in the JSON body.
                new RequestTask(this,this).execute(
                        url.toString(), 2, sessionKey, pin,
                        obj.toString(), params);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResult(Object... result) {
        String data = (String) result[0];
        System.out.println("RESULT transfer/transferBifastPost "+data);
        // handle server error response
        if (AppUtils.handleTransactionResult(data, this)) {
            // Starts the receipt with request code 1, but onActivityResult handles only code 0, so
            // the receipt's result is ignored here.
            Intent i = new Intent(this, TransactionReceiptActivity.class);

            i.putExtra("portfolio", portfolio);
            i.putExtra("headertext", "transferVa");
            i.putExtra("rest_result", data);

            startActivityForResult(i, 1);
        }
    }
}
