/*
 * Shows a water bill (PDAM) inquiry result and lets the user pick a source account before paying.
 * onCreate parses the inquiryWater extra: inquiryData is copied back into the extras bundle, and
 * keyValueList becomes the rows of a RecyclerView adapter. The pay button stays hidden until
 * onPortfolioSelected fills in the chosen account, stores its number in extras and swaps the
 * inquiry button for the pay button. extras is shared state, and onBackPressed passes it back to
 * the input screen.
 */
package com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.water;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elrobex.bankntt.mb.nttmobile.R;

import app.transfer.adapter.ShoppingSummaryAdapter;
import app.fragments.PortfolioSheet;
import app.util.AppHelper;
import app.model.NameValue;
import app.model.Portfolio;
import app.payment.pdam.listener.PdamDetailBackListener;
import app.payment.pdam.listener.PdamDetailDialogListener;
import app.payment.pdam.listener.PdamDetailPinListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements PortfolioSelectListener so that the account sheet reports the chosen Portfolio to
 * onPortfolioSelected.
 */
public class PaymentPDAMDetailActivity extends AppCompatActivity implements PortfolioSheet.PortfolioSelectListener {

    public TextView titleView, customerNumberView, accountNumberView;
    public TextView accountNameView;
    public ImageView backButton, billerIcon;
    public LinearLayoutManager layoutManager;
    public ShoppingSummaryAdapter adapter;
    public RecyclerView recyclerView;

    public Button payButton, inquiryButton;
    public TextView changeAccountView, selectAccountHint, defaultBadge;
    public RelativeLayout selectedAccountLayout;
    public LinearLayout billerIconLayout;

    /**
     * The launching Intent's bundle, which this class also writes to (inquiryData,
     * accountNumberSave) and passes on when going back.
     */
    public Bundle extras;
    public String inquiryData, keyValueJson;
    public List<NameValue> keyValueList;

    /**
     * entry.field2 serves as the account number; it is saved in extras and matched against the
     * accountDefault extra to show or hide the default badge. The icon and background follow
     * portfolioType: T or TB gives a wallet, G or GB a transfer icon, D cash and L a shopping bag.
     * Any other type returns early, keeping the new account text but the previous icon.
     */
    @Override
    public void onPortfolioSelected(Portfolio entry) {
        inquiryButton.setVisibility(View.GONE);
        payButton.setVisibility(View.VISIBLE);
        changeAccountView.setText("Ubah");
        selectAccountHint.setVisibility(View.GONE);
        selectedAccountLayout.setVisibility(View.VISIBLE);
        AppHelper.setTextParts(new StringBuilder().append(entry.field1).append(" ("), entry.isoCurrency, ")", accountNameView);
        accountNumberView.setText(entry.field2);
        // Relies on onCreate having found extras; with no Intent extras this field is null.
        extras.putString("accountNumberSave", entry.field2);

        if (entry.field2.equals(extras.getString("accountDefault"))){
            defaultBadge.setVisibility(View.VISIBLE);
        }else {
            defaultBadge.setVisibility(View.GONE);
        }
        
        if ("T".equals(entry.portfolioType) || "TB".equals(entry.portfolioType)) {
            billerIcon.setImageResource(R.drawable.ic_savings_wallet_solid_24dp);
            billerIconLayout.setBackground(ContextCompat.getDrawable(PaymentPDAMDetailActivity.this,R.drawable.shape_rec_default_ic));
        } else if ("G".equals(entry.portfolioType) || "GB".equals(entry.portfolioType)) {
            billerIcon.setImageResource(R.drawable.ic_my_transfer_24dp);
            billerIconLayout.setBackground(ContextCompat.getDrawable(PaymentPDAMDetailActivity.this,R.drawable.shape_rectangle_pink));
        } else if ("D".equals(entry.portfolioType)) {
            billerIcon.setImageResource(R.drawable.ic_cash_solid_24dp);
            billerIconLayout.setBackground(ContextCompat.getDrawable(PaymentPDAMDetailActivity.this,R.drawable.shape_rectangle_green));
        } else if ("L".equals(entry.portfolioType)) {
            billerIcon.setImageResource(R.drawable.ic_shopping_bag_solid_24dp);
            billerIconLayout.setBackground(ContextCompat.getDrawable(PaymentPDAMDetailActivity.this,R.drawable.shape_rectangle_blue_pdam));
        } else {
            return;
        }

    }

    /**
     * super finishes this screen, then the input screen starts again with the same extras, so
     * inquiryData and any chosen account number go back with it.
     */
    @Override
    public void onBackPressed(){
        super.onBackPressed();
        Intent intent = new Intent(this, PaymentPDAMInputActivity.class);
        intent.putExtras(extras);
        startActivity(intent);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdam_detail);

        if (getIntent().getExtras() != null) {
            extras = getIntent().getExtras();

            String inquiryWater = extras.getString("inquiryWater");
            JSONObject jsonObject = null;

            try {
                jsonObject = new JSONObject(inquiryWater);
                // Only the keys present are read; without keyValueList the list stays null and
                // goes to the adapter as null.
                if (jsonObject.has("inquiryData")) {
                    inquiryData = jsonObject.getString("inquiryData");
                    extras.putString("inquiryData", inquiryData);
                }
                if (jsonObject.has("keyValueList")) {
                    keyValueJson = jsonObject.getString("keyValueList");
                    keyValueList = parseKeyValueList(keyValueJson);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        recyclerView = findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // The adapter gets the list once here; later changes to keyValueList would not reach it
        // without a notify call.
        adapter = new ShoppingSummaryAdapter(this, keyValueList);
        recyclerView.setAdapter(adapter);

        titleView = findViewById(R.id.tv_title);
        titleView.setText("PDAM");
        backButton = findViewById(R.id.btn_back);

        customerNumberView = findViewById(R.id.tv_customer_number);
        customerNumberView.setText(extras.getString("inputnowater"));
        payButton = findViewById(R.id.btn_pay);
        inquiryButton = findViewById(R.id.btn_inquiry);
        changeAccountView = findViewById(R.id.tv_change_account);

        // Starting state: inquiry button and account hint shown, pay button and account details
        // hidden until a portfolio is chosen.
        inquiryButton.setVisibility(View.VISIBLE);
        payButton.setVisibility(View.GONE);

        selectAccountHint = findViewById(R.id.tv_select_account_hint);
        selectedAccountLayout = findViewById(R.id.rl_selected_account);
        
        selectAccountHint.setVisibility(View.VISIBLE);
        selectedAccountLayout.setVisibility(View.GONE);

        accountNameView = findViewById(R.id.tv_selected_account_name);
        accountNumberView = findViewById(R.id.tv_selected_account_number);
        defaultBadge = findViewById(R.id.tv_default_badge);
        billerIcon = findViewById(R.id.iv_biller_icon);
        billerIconLayout = findViewById(R.id.ll_biller_icon);

        backButton.setOnClickListener(new PdamDetailBackListener(this));
        payButton.setOnClickListener(new PdamDetailPinListener(this));
        changeAccountView.setOnClickListener(new PdamDetailDialogListener(this));
    }

    /**
     * Parses a JSON array of key/value objects into NameValue rows with trimmed text, using "" for
     * a missing key or value. For example, [{"key":" Total ","value":"5000"}] gives (Total, 5000).
     * On a parse error it returns the rows read so far, or an empty list.
     */
    public final List<NameValue> parseKeyValueList(String keyValueJson) {
        List<NameValue> keyValueList = new ArrayList<>();
        JSONArray jsonArray;
        try {
            jsonArray = new JSONArray(keyValueJson);

            for (int i = 0; i < jsonArray.length(); i++) {
                String key = jsonArray.getJSONObject(i).has("key") ? jsonArray.getJSONObject(i).getString("key").trim() : "";
                String value = jsonArray.getJSONObject(i).has("value") ? jsonArray.getJSONObject(i).getString("value").trim() : "";
                keyValueList.add(new NameValue(key, value));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return keyValueList;
    }
}
