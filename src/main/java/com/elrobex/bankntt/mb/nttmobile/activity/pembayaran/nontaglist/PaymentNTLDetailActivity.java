/*
 * Shows the result of a PLN Nontaglist inquiry and lets the user choose a source account before
 * confirming. onCreate parses the "inquiryNtl" JSON from the intent extras, copies its inquiryData
 * into the extras bundle and turns its keyValueList into NameValue rows for a RecyclerView. The
 * confirm button stays hidden until onPortfolioSelected fills the account card and stores the
 * chosen number as "accountNumberSave" in the same bundle, which is the key the PIN screen reads.
 * The bundle is shared state: back navigation hands it to PaymentNTLInputActivity.
 */
package com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.nontaglist;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.core.content.ContextCompat;

import androidx.appcompat.app.AppCompatActivity;

import com.elrobex.bankntt.mb.nttmobile.R;
import app.transfer.adapter.ShoppingSummaryAdapter;
import app.fragments.PortfolioSheet;
import app.model.NameValue;
import app.model.Portfolio;
import app.ui.payment.nontaglist.NtlBackClickListener;
import app.ui.payment.nontaglist.NtlDetailDialogClickListener;
import app.ui.payment.nontaglist.NtlPinClickListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentNTLDetailActivity extends AppCompatActivity implements PortfolioSheet.PortfolioSelectListener {

    public TextView titleText;
    /**
     * Set only when the launching intent has extras, and then written to in place so later screens
     * get the inquiry data and the chosen account.
     */
    public Bundle extras;

    /**
     * Stays null if the response has no "keyValueList" key or fails to parse before reaching it,
     * and is handed to the adapter either way.
     */
    public List<NameValue> keyValues;
    public String keyValueListJson;
    public String inquiryData;

    public ImageView backButton;
    public TextView inputNumberText;

    public  TextView hintText;
    public  RelativeLayout detailsLayout;
    public  TextView accountNameText;
    public  TextView accountNumberText;
    public  TextView defaultMarkText;
    public  ImageView bankIcon;
    public  LinearLayout accountCard;

    public RecyclerView recyclerView;
    public ShoppingSummaryAdapter adapter;
    public LinearLayoutManager layoutManager;
    public TextView changeLink;
    public Button confirmButton;
    public Button inputButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_payment_nontaglist_detail2);

        if (getIntent().getExtras() !=null){
            extras = getIntent().getExtras();
            // Holds the raw inquiry response that PaymentNTLInputActivity.onResult stored under
            // this key.
            final String data = extras.getString("inquiryNtl");
            try {
                JSONObject obj = new JSONObject(data);
                if (obj.has("inquiryData")) {
                    inquiryData = obj.getString("inquiryData");
                    // Copied into the bundle so the PIN screen can read "inquiryData" directly
                    // without parsing "inquiryNtl" again.
                    extras.putString("inquiryData", inquiryData);
                }
                if (obj.has("keyValueList")) {
                    keyValueListJson = obj.getString("keyValueList");
                    // keyValueList arrives as a string that itself holds a JSON array, so it is
                    // parsed a second time.
                    keyValues = parseKeyValues(keyValueListJson);
                }
            } catch (JSONException e){
                // A parse failure is only logged, and the screen is still built with whatever
                // fields were set before the failure.
                e.printStackTrace();
            }

        }

        recyclerView = findViewById(R.id.recycleViewShopping);
        layoutManager = new LinearLayoutManager(PaymentNTLDetailActivity.this,LinearLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new ShoppingSummaryAdapter(this, keyValues);
        recyclerView.setAdapter(adapter);

        titleText = findViewById(R.id.titleLayout);
        titleText.setText("PLN Nontaglist");

        backButton = findViewById(R.id.backButton);
        inputNumberText = findViewById(R.id.inputNumberText);
        // "inputnontl" is the customer number the input screen put into the bundle.
        String numberPln = extras.getString("inputnontl");
        inputNumberText.setText(numberPln);

        confirmButton = findViewById(R.id.confirmButton);
        inputButton = findViewById(R.id.inputButton);
        changeLink = findViewById(R.id.changeLink);

        // Start state: input button shown and confirm hidden, so the payment can't go ahead before
        // an account is chosen.
        inputButton.setVisibility(View.VISIBLE);
        confirmButton.setVisibility(View.GONE);

        hintText = findViewById(R.id.hintText_nontl);
        detailsLayout = findViewById(R.id.accountCard_nontl);

        // The hint takes the account card's place until onPortfolioSelected swaps them.
        hintText.setVisibility(View.VISIBLE);
        detailsLayout.setVisibility(View.GONE);

        accountNameText = findViewById(R.id.accountName_nontl);
        accountNumberText = findViewById(R.id.accountNumber_nontl);
        defaultMarkText = findViewById(R.id.defaultAcc);

        bankIcon = findViewById(R.id.imgIcon);
        accountCard = findViewById(R.id.accountCard);

        // Back
        backButton.setOnClickListener(new NtlBackClickListener(this));
        // Attached now, but the button only becomes visible in onPortfolioSelected.
        confirmButton.setOnClickListener(new NtlPinClickListener(this));
        changeLink.setOnClickListener(new NtlDetailDialogClickListener(this));

    }

    /**
     * Each array element becomes one NameValue, with a missing key or value replaced by "" and
     * both trimmed. For example [{"key":" Nama ","value":"A"},{"value":"5"}] gives ("Nama","A")
     * and ("","5"). Malformed JSON ends the loop but keeps the rows added so far, and the result
     * is never null.
     */
    public final List<NameValue> parseKeyValues(String keyValueJson) {
        List<NameValue> result = new ArrayList<>();
        try {
            JSONArray arr = new JSONArray(keyValueJson);
            for (int i = 0; i < arr.length(); i++) {
                String key = arr.getJSONObject(i).has("key") ? arr.getJSONObject(i).getString("key").trim() : "";
                String value = arr.getJSONObject(i).has("value") ? arr.getJSONObject(i).getString("value").trim() : "";
                result.add(new NameValue(key, value));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public void onBackPressed() {
        // super finishes this screen, and the input screen is then started again with the full
        // bundle so its onCreate finds extras and sends a new favorites request.
        super.onBackPressed();
        Intent intent = new Intent(this, PaymentNTLInputActivity.class);
        intent.putExtras(extras);
        startActivity(intent);
        finish();
    }

    @Override
    public void onPortfolioSelected(Portfolio chosen) {
        inputButton.setVisibility(View.GONE);
        confirmButton.setVisibility(View.VISIBLE);
        changeLink.setText("Ubah");
        hintText.setVisibility(View.GONE);
        detailsLayout.setVisibility(View.VISIBLE);
        // For example, field1 "Tabungan" with isoCurrency "IDR" shows "Tabungan (IDR)".
        accountNameText.setText(chosen.field1 + " (" + chosen.isoCurrency + ")");
        accountNumberText.setText(chosen.field2);
        // Replaced on each new selection, so the PIN screen always gets the most recently chosen
        // account.
        extras.putString("accountNumberSave", chosen.field2);

        // "accountDefault" is put in the bundle by the input screen. If it is missing, getString
        // gives null, equals is false and the mark is hidden.
        if(chosen.field2.equals(extras.getString("accountDefault"))){
            defaultMarkText.setVisibility(View.VISIBLE);
        } else {
            defaultMarkText.setVisibility(View.GONE);
        }

        // Each known portfolio type sets a matching icon and card border. Any other type keeps
        // whatever icon and background were shown before.
        if("T".equals(chosen.portfolioType) || "TB".equals(chosen.portfolioType)){
            bankIcon.setImageResource(R.drawable.ic_icon_default);
            accountCard.setBackground(ContextCompat.getDrawable(this, R.drawable.card_border_discord));
        } else if("G".equals(chosen.portfolioType) || "GB".equals(chosen.portfolioType)){
            bankIcon.setImageResource(R.drawable.ic_icon_gold);
            accountCard.setBackground(ContextCompat.getDrawable(this, R.drawable.card_border_gold));
        } else if("D".equals(chosen.portfolioType)){
            bankIcon.setImageResource(R.drawable.ic_icon_moni);
            accountCard.setBackground(ContextCompat.getDrawable(this, R.drawable.card_border_spotify));
        } else if("L".equals(chosen.portfolioType)){
            bankIcon.setImageResource(R.drawable.ic_icon_yt);
            accountCard.setBackground(ContextCompat.getDrawable(this, R.drawable.card_border_youtube));
        }

    }
}
