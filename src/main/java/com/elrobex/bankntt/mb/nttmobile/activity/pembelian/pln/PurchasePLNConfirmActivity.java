/*
 * Shows the inquiry details before a token purchase. onCreate takes the "inquiryPLN" JSON string
 * from the extras, reads its "keyValueList", turns it into entries with parseKeyValueList, and
 * draws one row per entry, each followed by a dashed divider. The top-up button and the back arrow
 * both go to onClick. Top-up forwards the portfolio and the whole extras bundle to
 * PurchasePLNInputPINActivity and finishes this screen; back runs the superclass back handling.
 * bundles, stringjsonresult and portfolio are set in onCreate and read again in onClick.
 */
package com.elrobex.bankntt.mb.nttmobile.activity.pembelian.pln;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrobex.bankntt.mb.nttmobile.R;

import app.model.NameValue;
import app.model.Portfolio;
import app.ui.base.BaseSessionActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PurchasePLNConfirmActivity extends BaseSessionActivity implements View.OnClickListener {
    public Bundle bundles;
    public JSONObject jsonObjectPostInquiry;
    /**
     * The raw inquiry JSON, read from the extras and forwarded unchanged on top-up.
     */
    public String stringjsonresult;

    public TextView titleText;

    /**
     * Taken from the extras and passed on to the PIN screen.
     */
    public Portfolio portfolio;

    public ImageView backIntent;

    /**
     * Entries from keyValueList in array order, used to build the rows.
     */
    public List<NameValue> keyValueMapAsList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pembelian_pulsa_confirm);


        // The portfolio is read from the extras directly, before the null check below.
        portfolio = getIntent().getExtras().getParcelable("portfolio");

        if (getIntent().getExtras() != null) {
            bundles = getIntent().getExtras();

            stringjsonresult = bundles.getString("inquiryPLN");
            System.out.println("ISI JSON");

        }

        Bundle extras = getIntent().getExtras();

        try {


            jsonObjectPostInquiry = new JSONObject(stringjsonresult);
            // The value is not kept, but a missing "inquiryData" key throws JSONException, which
            // skips the rows and the button wiring below.
            jsonObjectPostInquiry.getString("inquiryData");
            // getString also accepts an embedded JSON array and returns its JSON text, so
            // keyValueList can arrive either as a string or as a nested array.
            String keyValueList = jsonObjectPostInquiry.getString("keyValueList");

            /*
             * Membuat tampilan berdasarkan KeyValue
             * */
            if (keyValueList != null) {

                List<NameValue> nameValues = parseKeyValueList(keyValueList);

                keyValueMapAsList = nameValues;

                LinearLayout mainListLl = (LinearLayout) findViewById(R.id.main_list_ll);
                LinearLayout keyValueListContainer = new LinearLayout(this);
                keyValueListContainer.setOrientation(LinearLayout.VERTICAL);
                keyValueListContainer.setLayoutParams(new LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT));

                for (NameValue nameValue : keyValueMapAsList) {

                    // Centred entries use a vertical row here and show only the value.
                    if ("#center#".equals(nameValue.key)) {

                        LinearLayout centerTextItem = new LinearLayout(this);
                        centerTextItem.setOrientation(LinearLayout.VERTICAL);
                        centerTextItem.setGravity(Gravity.CENTER_VERTICAL);
                        centerTextItem.setLayoutParams(new LayoutParams(
                                LayoutParams.MATCH_PARENT,
                                LayoutParams.WRAP_CONTENT));

                        TextView tv = (TextView) getLayoutInflater().inflate(R.layout.row_textview_center, null);
                        tv.setText(nameValue.value.trim());
                        centerTextItem.addView(tv);

                        keyValueListContainer.addView(centerTextItem);


                    } else {

                        LinearLayout keyValueItem = new LinearLayout(this);
                        keyValueItem.setOrientation(LinearLayout.HORIZONTAL);
                        keyValueItem.setGravity(Gravity.CENTER_VERTICAL);
                        keyValueItem.setLayoutParams(new LayoutParams(
                                LayoutParams.MATCH_PARENT,
                                LayoutParams.WRAP_CONTENT));

                        //Textfield Key
                        TextView tvKey = (TextView) getLayoutInflater().inflate(R.layout.row_textview_left, null);
                        // The key and value are trimmed again, although parseKeyValueList has
                        // already trimmed them.
                        tvKey.setText(nameValue.key.trim());
                        // Key and value each take weight 1, so they split the row width equally,
                        // with a 40-pixel gap made by the two 20-pixel margins.
                        LinearLayout.LayoutParams paramsTvKey = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
                        paramsTvKey.setMargins(0, 0, 20, 0);
                        tvKey.setLayoutParams(paramsTvKey);

                        //Textfield Value
                        TextView tvValue = (TextView) getLayoutInflater().inflate(R.layout.row_textview_right, null);
                        tvValue.setText(nameValue.value.trim());
                        LinearLayout.LayoutParams paramsTvValue = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
                        paramsTvValue.setMargins(20, 0, 0, 0);
                        tvValue.setLayoutParams(paramsTvValue);


                        keyValueItem.addView(tvKey);
                        keyValueItem.addView(tvValue);

                        keyValueListContainer.addView(keyValueItem);

                    }

                    // A 1-pixel dashed divider follows every entry, the last one included.
                    View dash = new View(this);
                    dash.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 1));
                    dash.setBackgroundResource(R.drawable.dashed_solid);
                    keyValueListContainer.addView(dash);

                }

                // The container is attached once, after every row has been built.
                mainListLl.addView(keyValueListContainer);
            }

            Button btnTopUp = (Button) findViewById(R.id.topup_id_btn);

            // This activity handles both clicks itself and tells them apart by view id in onClick.
            btnTopUp.setOnClickListener(this);
            titleText = (TextView) findViewById(R.id.title_header_tv);

            titleText.setText("Pulsa PLN");

            backIntent = (ImageView) findViewById(R.id.back_id_iv_kk);
            backIntent.setOnClickListener(PurchasePLNConfirmActivity.this);


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Turns a JSON array string into name/value pairs; a missing "key" or "value" becomes "", and
     * invalid JSON returns whatever was parsed before the error, possibly an empty list.
     */
    public final List<NameValue> parseKeyValueList(String keyValueList) {
        JSONArray jsonList = null;

        List<NameValue> keyValueEntries = new ArrayList<NameValue>();

        try {

            jsonList = new JSONArray(keyValueList);

            for (int iList = 0; iList < jsonList.length(); iList++) {

                String key = jsonList.getJSONObject(iList).has("key") ? jsonList.getJSONObject(iList).getString("key").trim() : "";
                String value = jsonList.getJSONObject(iList).has("value") ? jsonList.getJSONObject(iList).getString("value").trim() : "";

                keyValueEntries.add(new NameValue(key, value));

            }


        } catch (JSONException e) {
            e.printStackTrace();
        }

        return keyValueEntries;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.topup_id_btn) {

            Intent intent = new Intent(PurchasePLNConfirmActivity.this, PurchasePLNInputPINActivity.class);
            intent.putExtra("portfolio", portfolio);

            // Puts the inquiry string back into the bundle under the same key, so the PIN screen
            // receives it.
            bundles.putString("inquiryPLN", stringjsonresult);

            // putExtras copies every mapping from bundles into the intent, alongside the portfolio
            // set above.
            intent.putExtras(bundles);
            startActivity(intent);
            // Finishing removes this confirmation from the back stack once the PIN screen opens.
            finish();


        } else if (v.getId() == R.id.back_id_iv_kk) {

            // Calls the superclass back handling directly rather than this class's override.
            PurchasePLNConfirmActivity.super.onBackPressed();
        }

    }
}
