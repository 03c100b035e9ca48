/*
 * Shows the result of an education-payment inquiry and lets the user pick the account to pay from
 * before PIN entry. onCreate reads the "inquiryPendidikan" JSON from the intent extras. It copies
 * that JSON's "inquiryData" string back into the same extras Bundle and turns its "keyValueList"
 * into NameValue rows for the summary list. Until onPortfolioSelected runs, the account panel
 * stays hidden and the btn_next button, which carries the PIN listener, is gone. Choosing an
 * account swaps the buttons, fills the panel and stores "accountNumberSave" in extras, which the
 * PIN screen reads together with "inquiryData".
 */
package com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.pendidikan;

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

import com.elrobex.bankntt.mb.nttmobile.R;

import androidx.appcompat.app.AppCompatActivity;

import app.transfer.adapter.ShoppingSummaryAdapter;
import app.fragments.PortfolioSheet;
import app.model.NameValue;
import app.model.Portfolio;
import app.payment.pendidikan.listeners.PendidikanDetailBackClickListener;
import app.payment.pendidikan.listeners.PendidikanDetailBottomSheetClickListener;
import app.payment.pendidikan.listeners.PendidikanDetailPinClickListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentPendidikanDetailActivity extends AppCompatActivity implements PortfolioSheet.PortfolioSelectListener {

	public ImageView backIcon;
	public TextView titleText;
    public TextView changeLink;

    public Button saveButton;
    public Button cancelButton;

    /**
     * Raw JSON array text taken from the inquiry's "keyValueList"; parseKeyValues turns it into
     * keyValueItems.
     */
    public String keyValueList;

    public TextView accountNumberText;

    public TextView accountNameText;

    /**
     * Inquiry payload kept as a string; it is also put into extras under "inquiryData" for the PIN
     * screen.
     */
    public String inquiryData;

    public LinearLayoutManager layoutManager;

    public ShoppingSummaryAdapter adapter;

    public TextView numberText;

    public RecyclerView recyclerView;

    /**
     * Bundle of the launching intent, changed in place and handed on. numberText setup and
     * onBackPressed read it without a check, so the screen expects to be started with extras.
     */
    public Bundle extras;

    /**
     * Stays null when the inquiry has no "keyValueList"; otherwise it holds whatever
     * parseKeyValues managed to read.
     */
    public List<NameValue> keyValueItems;

    public TextView emptyLabel;

    public RelativeLayout accountPanel;

    public LinearLayout iconContainer;

    public ImageView statusIcon;

    public TextView defaultLabel;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payment_pendidikan_detail);

        //Extras
        if(getIntent().getExtras() != null){
            extras = getIntent().getExtras();
            String inquiryRaw = extras.getString("inquiryPendidikan");
            try {
                JSONObject jsonObject = new JSONObject(inquiryRaw);
                if(jsonObject.has("inquiryData")){
                    inquiryData = jsonObject.getString("inquiryData");
                    // Copies the inquiry into extras under its own key so the PIN screen can read
                    // it directly, without parsing "inquiryPendidikan" again.
                    extras.putString("inquiryData",inquiryData);
                }
                if (jsonObject.has("keyValueList")) {
                    keyValueList = jsonObject.getString("keyValueList");
                    keyValueItems = parseKeyValues(keyValueList);

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        recyclerView = findViewById(R.id.rvBillPayment);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter is built after the extras are parsed, so it receives the already filled
        // keyValueItems.
        adapter = new ShoppingSummaryAdapter(this, keyValueItems);
        recyclerView.setAdapter(adapter);

        //Toolbar
        titleText = findViewById(R.id.tv_title);
        titleText.setText("Pendidikan");
        backIcon = findViewById(R.id.btn_back);

        //Content
        numberText = findViewById(R.id.tv_no_telepon);
        // Shows the customer number the input screen stored as "inputnopendidikan".
        numberText.setText(extras.getString("inputnopendidikan"));


        //Footer
        saveButton = findViewById(R.id.btn_next);
        cancelButton = findViewById(R.id.btn_submit);
        changeLink = findViewById(R.id.btn_ubahAccount);

        // Starting state: btn_submit shows and btn_next is gone, so the PIN step cannot be reached
        // until an account has been selected; onPortfolioSelected reverses both.
        cancelButton.setVisibility(View.VISIBLE);
        saveButton.setVisibility(View.GONE);

        //Account
        emptyLabel = findViewById(R.id.tv_portfolioSelectLabel);
        accountPanel = findViewById(R.id.includePayment);

        // The "select account" label shows in place of the account panel until a portfolio is
        // chosen.
        emptyLabel.setVisibility(View.VISIBLE);
        accountPanel.setVisibility(View.GONE);

        accountNameText = findViewById(R.id.tv_accountName);
        accountNumberText = findViewById(R.id.tv_norek);
        defaultLabel = findViewById(R.id.tv_accountDefault);
        statusIcon = findViewById(R.id.iv_status);

        iconContainer = findViewById(R.id.ll_status);

        backIcon.setOnClickListener(new PendidikanDetailBackClickListener(this));
        saveButton.setOnClickListener(new PendidikanDetailPinClickListener(this));
        changeLink.setOnClickListener(new PendidikanDetailBottomSheetClickListener(this));

    }

    /**
     * Builds one NameValue per array element, trimming both fields and using "" for a missing
     * "key" or "value". For example, [{"key":" Nama ","value":"Ani "},{"value":"x"}] gives
     * ("Nama","Ani") and ("","x"). A JSONException stops the loop, so the entries read before it
     * are kept. Text that is not a JSON array yields an empty list.
     */
    public final List<NameValue> parseKeyValues(String jsonArrayStr) {
        List<NameValue> items = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(jsonArrayStr);
            for (int i = 0; i < array.length(); i++) {
                String key = "";
                String value = "";
                if (array.getJSONObject(i).has("key")) {
                    key = array.getJSONObject(i).getString("key").trim();
                }
                if (array.getJSONObject(i).has("value")) {
                    value = array.getJSONObject(i).getString("value").trim();
                }
                items.add(new NameValue(key, value));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return items;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(PaymentPendidikanDetailActivity.this,
                PaymentPendidikanInputActivity.class);
        intent.putExtras(extras);
        startActivity(intent);
        finish();
    }

    @Override
    public void onPortfolioSelected(Portfolio pf) {

        cancelButton.setVisibility(View.GONE);
        saveButton.setVisibility(View.VISIBLE);

        changeLink.setText("Ubah");

        emptyLabel.setVisibility(View.GONE);
        accountPanel.setVisibility(View.VISIBLE);

        accountNameText.setText(pf.field1 + " (" + pf.isoCurrency + ")");
        accountNumberText.setText(pf.field2);
        // The PIN screen writes this value into the inquiry as "accountNumber" before sending.
        extras.putString("accountNumberSave", pf.field2);

        // Marks the account as default when its number matches "accountDefault", which the input
        // screen copied from the session config's field2.
        if (pf.field2.equals(extras.getString("accountDefault"))) {
            defaultLabel.setVisibility(View.VISIBLE);
        } else {
            defaultLabel.setVisibility(View.GONE);
        }

        // Picks the icon and card background by portfolio type: T/TB, G/GB, D and L each get their
        // own pair. Any other type leaves the icon and background as they were, either from the
        // layout or from an earlier selection.
        if ("T".equals(pf.portfolioType) || "TB".equals(pf.portfolioType)) {

            statusIcon.setImageResource(R.drawable.icon_status_tabungan);
            iconContainer.setBackground(ContextCompat.getDrawable(this, R.drawable.card_transfer_tabungan));

        } else if ("G".equals(pf.portfolioType) || "GB".equals(pf.portfolioType)) {

            statusIcon.setImageResource(R.drawable.icon_status_giro);
            iconContainer.setBackground(ContextCompat.getDrawable(this, R.drawable.card_transfer_giro));

        } else if ("D".equals(pf.portfolioType)) {

            statusIcon.setImageResource(R.drawable.icon_status_deposito);
            iconContainer.setBackground(ContextCompat.getDrawable(this, R.drawable.card_transfer_deposito));

        } else if ("L".equals(pf.portfolioType)) {

            statusIcon.setImageResource(R.drawable.icon_status_loan);
            iconContainer.setBackground(ContextCompat.getDrawable(this, R.drawable.card_transfer_loan));

        }

    }


}
