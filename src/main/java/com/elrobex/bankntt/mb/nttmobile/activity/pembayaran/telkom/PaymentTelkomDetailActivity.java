/*
 * Shows the result of a Telkom bill inquiry as a key/value summary, lets the user pick one of the
 * session's portfolios, and after PIN entry posts the payment and opens the success screen.
 * onCreate parses the inquiry reply from the intent and the session's portfolio list; the picker
 * reports back through onAccountSelected or onPortfolioSelected, which swap the prompt for the
 * chosen account and reveal the pay button. The PIN arrives in onActivityResult, which sends the
 * payment request, and the reply comes to onResult. selectedPortfolio and inquiryData carry state
 * between these steps, so an account must be chosen before paying.
 */
package com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.telkom;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.transfer.adapter.ShoppingSummaryAdapter;
import app.model.BillerProduct;
import app.model.NameValue;
import app.model.Portfolio;
import app.net.RequestTask;
import app.net.TaskCallback;
import app.session.SessionState;
import app.fragments.AccountPickerSheet;
import app.fragments.PortfolioSheet;
import app.ui.base.SessionGuardActivity;
import app.ui.payment.telkom.listeners.BackToDetailClickListener;
import app.ui.payment.telkom.listeners.DialogOpenClickListener;
import app.ui.payment.telkom.listeners.InputPinClickListener;
import app.util.AppUtils;

import com.elrobex.bankntt.mb.nttmobile.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentTelkomDetailActivity extends SessionGuardActivity implements PortfolioSheet.PortfolioSelectListener, AccountPickerSheet.AccountSelectListener, TaskCallback<Object> {

    /**
     * inquiryData holds the raw inquiry string from the reply; onActivityResult parses it again to
     * build the payment body.
     */
    public String keyValueList, inquiryData;
    public TextView changeLink, titleText, selectPrompt, selectedName, selectedNumber, customerNumber, defaultBadge;
    public ImageView backButton, bankIcon;
    public Button payButton, nextButton;
    public Bundle extras;
    public BillerProduct selectedProduct;
    public ShoppingSummaryAdapter adapter;
    public LinearLayoutManager layoutManager;
    public RecyclerView listRecycler;
    public List<NameValue> keyValueItems;
    public RelativeLayout selectedPanel;
    public LinearLayout bannerLayout;

    //bottomsheet
    public AccountPickerSheet portfolioFragment = new AccountPickerSheet();
    public Portfolio selectedPortfolio;
    public List<Portfolio> portfolios;
    public int selectedIndex;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_topping_shopping_detail);

        // Either key may be missing from the reply; then its field stays null, and a missing
        // keyValueList hands the summary adapter a null list.
        if (getIntent().getExtras() != null) {
            extras = getIntent().getExtras();
            String jsonInquiry = extras.getString("rest_result");
            selectedProduct = extras.getParcelable("selectedProduct");
            try {
                JSONObject object = new JSONObject(jsonInquiry);
                if (object.has("inquiryData")) {
                    inquiryData = object.getString("inquiryData");
                    // The inquiry string is also copied into extras.
                    extras.putString("inquiryData", inquiryData);

                }
                if (object.has("keyValueList")) {
                    keyValueList = object.getString("keyValueList");
                    keyValueItems = parseKeyValues(keyValueList);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        //untuk item
        listRecycler = findViewById(R.id.listRecycler);
        layoutManager = new LinearLayoutManager(PaymentTelkomDetailActivity.this, LinearLayoutManager.VERTICAL, false);
        listRecycler.setLayoutManager(layoutManager);
        adapter = new ShoppingSummaryAdapter(this, keyValueItems);
        listRecycler.setAdapter(adapter);


        //header
        titleText = findViewById(R.id.titleText);
        titleText.setText("Telkom");

        backButton = findViewById(R.id.backButton);

        //sisi kanan header
        customerNumber = findViewById(R.id.customerNumber);
        // extras is dereferenced here, so the screen must be started with extras holding the
        // inquiry reply and "inputnotelkom".
        customerNumber.setText(extras.getString("inputnotelkom"));
        // payButton is the view with id inquiryButton and nextButton the customerButton;
        // nextButton shows until an account is chosen, then showSelectedView swaps them.
        payButton = findViewById(R.id.inquiryButton);
        nextButton = findViewById(R.id.customerButton);
        changeLink = findViewById(R.id.changeLink);


        //setVisibility
        nextButton.setVisibility(View.VISIBLE);
        payButton.setVisibility(View.GONE);

        //setVisibility
        selectPrompt = findViewById(R.id.selectPrompt);
        selectedPanel = findViewById(R.id.selectedPanel);
        selectPrompt.setVisibility(View.VISIBLE);
        selectedPanel.setVisibility(View.GONE);

        //nama Akun
        selectedName = findViewById(R.id.selectedName);
        selectedNumber = findViewById(R.id.selectedNumber);
        defaultBadge = findViewById(R.id.defaultBadge);
        bankIcon = findViewById(R.id.bankIcon);
        bannerLayout = findViewById(R.id.bannerLayout);

        //inisialisasi
        String portfolioJson = SessionState.instance.portfolioJson;
        try {
            JSONArray arrayPortfolio = new JSONArray(portfolioJson);
            // Reusing and clearing the list keeps indices starting at 0 if this runs again.
            if (portfolios == null) {
                portfolios = new ArrayList<Portfolio>();
            } else {
                portfolios.clear();
            }
            for (int i = 0; i < arrayPortfolio.length(); i++) {
                Portfolio portfolio = new Portfolio();
                portfolio.portfolioType = (arrayPortfolio.getJSONObject(i).getString("portfolioType"));
                portfolio.portfolioId = (arrayPortfolio.getJSONObject(i).getLong("portfolioId"));
                portfolio.field1 = (arrayPortfolio.getJSONObject(i).getString("field1"));
                // field2 is stored as accountNumber, which the payment body and the default-badge
                // check read.
                portfolio.accountNumber = (arrayPortfolio.getJSONObject(i).getString("field2"));
                portfolio.field3 = (arrayPortfolio.getJSONObject(i).getString("field3"));
                portfolio.field4 = (arrayPortfolio.getJSONObject(i).getString("field4"));
                // field5 and jointStatus are optional; every other key is required, and a missing
                // one throws and stops the loop with the accounts added so far.
                if (arrayPortfolio.getJSONObject(i).has("field5")) {
                    portfolio.field5 = (arrayPortfolio.getJSONObject(i).getString("field5"));
                }
                portfolio.isoCurrency = (arrayPortfolio.getJSONObject(i).getString("isoCurrency"));
                if (arrayPortfolio.getJSONObject(i).has("jointStatus")) {
                    portfolio.jointStatus = (arrayPortfolio.getJSONObject(i).getString("jointStatus"));
                }
                // matches tests the whole type case-insensitively, so "tb" is kept while "D" or
                // "L" is dropped; onAccountSelected indexes into this filtered list.
                if (portfolio.portfolioType.matches("(?i)T|TB|G|GB")) portfolios.add(portfolio); // same accounts as the picker lists
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Bundle args = new Bundle();
        // The picker receives the raw portfolio JSON, not the filtered list built above.
        args.putString("portfolio", portfolioJson);
        portfolioFragment.setArguments(args);

        //listener tombol kembali
        backButton.setOnClickListener(new BackToDetailClickListener(this));

        //listener tombol bayar dan menampilkan dialog siapkan input pin
        payButton.setOnClickListener(new InputPinClickListener(this));

        //listener tombol ubah dan menampilkan pilihan bottomsheet
        changeLink.setOnClickListener(new DialogOpenClickListener(this));
    }

    //proses yang di jalankan ketika telah mendapatkan response dari server
    @Override
    public void onResult(Object... results) {
        // The first result is cast to String, so the task must deliver the response body there.
        String result = (String) results[0];
        System.out.println("RESPON " + result);
        // Only a reply the helper accepts moves to the success screen; otherwise the user stays
        // here.
        if (AppUtils.handleErrorResponse(result, PaymentTelkomDetailActivity.this)) {

            Intent intent = new Intent(this, PaymentTelkomSuccessActivity.class);
            intent.putExtra("telkomPost", result);
            // The chosen portfolio and the product from the incoming intent are passed on with the
            // raw reply.
            intent.putExtra("portfolio", selectedPortfolio);
            intent.putExtra("inputnotelkom", getIntent().getExtras().getString("inputnotelkom"));
            intent.putExtra("selectedProduct", selectedProduct);

            startActivity(intent);
            finish();

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 with RESULT_OK is the PIN entry; any other result is ignored.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            String pin = data.getStringExtra("pin");
            AlertDialog.Builder alertbox = null;

            // A blank PIN shows an info dialog and stops without sending anything.
            if (!AppUtils.isNotBlank(pin)) {
                alertbox = new AlertDialog.Builder(this).setTitle(getString(R.string.dialog_info_title));
                alertbox.setMessage(getString(R.string.dialog_error_pin));
                alertbox.setNeutralButton(getString(R.string.button_ok), null).show();
                return;
            }
            // PINs shorter than six characters are rejected, so "12345" shows the length dialog
            // while "123456" goes on.
            if (pin.length() < 6) {
                alertbox = new AlertDialog.Builder(this).setTitle(getString(R.string.dialog_info_title));
                alertbox.setMessage(getString(R.string.dialog_error_pin_length));
                alertbox.setNeutralButton(getString(R.string.button_ok), null).show();
                return;
            }

            String deviceId = AppUtils.getDeviceSignature(this);
            String url = "https://mobile.example/ib/rest/";
            JSONObject jsonObject = new JSONObject();
            StringBuilder sbURL = new StringBuilder();

            try {
                // The inquiry data gets the chosen account number and is then nested as a string
                // under "inquiryData"; selectedPortfolio is set only by onAccountSelected, so that
                // must have run first.
                JSONObject inquiry = new JSONObject(inquiryData);
                inquiry.put("accountNumber", selectedPortfolio.accountNumber);
                jsonObject.put("inquiryData", inquiry.toString());
                sbURL.append(url).append("payment/telkomPost");
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                // userId, sessionName and sessionKey are not declared here, so they come from the
                // superclass.
                params.add(new BasicNameValuePair("customerId", String.valueOf(userId)));
                params.add(new BasicNameValuePair("sessionId", sessionName));
                params.add(new BasicNameValuePair("deviceId", deviceId));
                params.add(new BasicNameValuePair("json", jsonObject.toString()));
                String logURL = sbURL.toString();
                logURL = logURL + "=======" + params.toString();
                // The session key and PIN travel beside the JSON and form fields, and the reply
                // returns to onResult because this activity is the callback.
                new RequestTask(PaymentTelkomDetailActivity.this, this).execute(sbURL.toString(), 2, sessionKey, pin, jsonObject.toString(), params);
            } catch (JSONException e1) {
                // A JSON error only prints its stack trace, so no request is sent.
                e1.printStackTrace();
            }

        }
    }

    /**
     * Each array element becomes a trimmed pair with missing parts as "", so [{"key":" Nama
     * ","value":"A"},{"value":"10"}] gives ("Nama","A") and ("","10"); a parse error returns the
     * pairs read so far.
     */
    public final List<NameValue> parseKeyValues(String json) {
        List<NameValue> items = new ArrayList<>();
        try {
            JSONArray arrayKeyValue = new JSONArray(json);

            for (int i = 0; i < arrayKeyValue.length(); i++) {
                String key = arrayKeyValue.getJSONObject(i).has("key") ?
                        arrayKeyValue.getJSONObject(i).getString("key").trim() : "";

                String value = arrayKeyValue.getJSONObject(i).has("value") ?
                        arrayKeyValue.getJSONObject(i).getString("value").trim() : "";
                items.add(new NameValue(key, value));
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        return items;
    }

    //listener untuk memilih portfolio pada bottomsheet
    @Override
    public void onPortfolioSelected(Portfolio portfolio) {
        // Unlike onAccountSelected, this path does not set selectedPortfolio, which the payment
        // request reads.
        showSelectedView();

        //isi nama akun
        selectedName.setText(portfolio.field1 + " (" + portfolio.isoCurrency + ")");

        //isi nomer akun
        selectedNumber.setText(portfolio.accountNumber);
        extras.putString("accountNumberSave", portfolio.accountNumber);
        // The badge shows only when the account number equals the accountDefault value in the
        // incoming extras.
        if (portfolio.accountNumber.equals(extras.getString("accountDefault"))) {
            defaultBadge.setVisibility(View.VISIBLE);
        } else defaultBadge.setVisibility(View.GONE);

        // Types T/TB, G/GB, D and L each get an icon and banner outline; any other type keeps
        // whatever was shown before.
        if ("T".equals(portfolio.portfolioType) || "TB".equals(portfolio.portfolioType)) {
            bankIcon.setImageResource(R.drawable.transferice);
            bannerLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.outline_blue_blue));
        } else if ("G".equals(portfolio.portfolioType) || "GB".equals(portfolio.portfolioType)) {
            bankIcon.setImageResource(R.drawable.mutasi);
            bannerLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.outline_red_red));
        } else if ("D".equals(portfolio.portfolioType)) {
            bankIcon.setImageResource(R.drawable.deposits);
            bannerLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.outline_blue_ltblue));
        } else if ("L".equals(portfolio.portfolioType)) {
            bankIcon.setImageResource(R.drawable.loaneiceblue);
            bannerLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.outline_yellow_yellow));
        }

    }

    //listener untuk memilih portfolio pada bottomsheet
    @Override
    public void onAccountSelected(int index) {
        // selectedIndex is only recorded; the account itself is looked up at the same index in the
        // filtered portfolios list.
        selectedIndex = index;
        System.out.println("posisi " + selectedIndex);
        selectedPortfolio = portfolios.get(index);

        selectPrompt.setVisibility(View.GONE);
        selectedPanel.setVisibility(View.VISIBLE);

        //isi nama akun
        selectedName.setText(selectedPortfolio.field1);

        //isi nomer akun
        selectedNumber.setText(selectedPortfolio.accountNumber);
        showSelectedView();
    }


    //metode untuk menampilkan view
    public final void showSelectedView() {
        // Swapping these buttons makes payment possible only after an account is chosen, and the
        // change link then reads "Ubah".
        nextButton.setVisibility(View.GONE);
        payButton.setVisibility(View.VISIBLE);
        changeLink.setText("Ubah");
        selectPrompt.setVisibility(View.GONE);
        selectedPanel.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
