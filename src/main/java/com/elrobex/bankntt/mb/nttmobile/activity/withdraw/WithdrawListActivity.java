/*
 * Lists the cardless withdrawal vouchers of an account the user picks. onCreate parses the
 * session's portfolio JSON into portfolios, keeping only types T, TB, G and GB, and passes the
 * same raw JSON to an AccountPickerSheet as its arguments. The select button shows that sheet, and
 * onAccountSelected maps the chosen position onto portfolios, reveals the detail views with field1
 * and field2, and calls loadVouchers. loadVouchers posts the session identifiers and field2 as the
 * account number through HttpPostTask. The response comes back through onResult, which rebuilds
 * vouchers and sets a new TransferHistoryAdapter2 on the list.
 */
package com.elrobex.bankntt.mb.nttmobile.activity.withdraw;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elrobex.bankntt.mb.nttmobile.R;
import com.elrobex.bankntt.mb.nttmobile.activity.BerandaActivity;

import app.fragments.AccountPickerSheet;
import app.model.ContactRecord;
import app.model.Portfolio;
import app.net.HttpPostTask;
import app.net.TaskCallback;
import app.session.SessionState;
import app.transfer.adapter.TransferHistoryAdapter2;
import app.ui.base.SessionGuardActivity;
import app.util.AppUtils;
import app.util.AppHelper;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

public class WithdrawListActivity extends SessionGuardActivity implements TaskCallback<Object>, View.OnClickListener, AccountPickerSheet.AccountSelectListener {

    public RecyclerView recyclerView;
    public TransferHistoryAdapter2 adapter;
    public LinearLayoutManager layoutManager;
    public List<ContactRecord> vouchers;
    public List<Portfolio> portfolios;
    /**
     * Holds the last record built by the loop in onResult, not a voucher the user has chosen.
     */
    public ContactRecord selectedVoucher;
    public TextView monthText;
    public TextView dateText;
    public TextView placeholderText;
    /**
     * Set in onAccountSelected; loadVouchers reads its field2, so loadVouchers must not run before
     * an account has been selected.
     */
    public Portfolio selectedPortfolio;
    public AccountPickerSheet portfolioDialog = new AccountPickerSheet();
    public int selectedIndex;
    public TextView selectButton;
    public FrameLayout detailLayout;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_list);

        recyclerView = findViewById(R.id.recyclerView);

        layoutManager = new LinearLayoutManager(this,RecyclerView.VERTICAL,false);
        recyclerView.setLayoutManager(layoutManager);

        monthText = findViewById(R.id.monthText);
        dateText = findViewById(R.id.dateText);
        placeholderText = findViewById(R.id.placeholderText);

        detailLayout = findViewById(R.id.detailLayout);

        // Until an account is picked, only the placeholder is visible; onAccountSelected swaps
        // these visibilities.
        placeholderText.setVisibility(View.VISIBLE);
        monthText.setVisibility(View.GONE);
        dateText.setVisibility(View.GONE);
        detailLayout.setVisibility(View.GONE);

        selectButton = findViewById(R.id.selectButton);
        selectButton.setOnClickListener(this);


        // This same JSON string is parsed into portfolios here and also handed to the picker sheet
        // below. onAccountSelected uses the sheet's position as an index into portfolios, so both
        // must keep the same order and type filter.
        String portfolio = SessionState.instance.portfolioJson;

        try {
            JSONArray jsonArray = new JSONArray(portfolio);

            // The list is reused and cleared rather than replaced, so entries from an earlier
            // parse never accumulate.
            if(portfolios == null) {
                portfolios = new ArrayList();
            }
            else {
                portfolios.clear();
            }

            for (int i = 0; i < jsonArray.length();i++){

                Portfolio record = new Portfolio();

                record.portfolioType = jsonArray.getJSONObject(i).getString("portfolioType");
                record.portfolioId = jsonArray.getJSONObject(i).getLong("portfolioId");
                record.field1 = jsonArray.getJSONObject(i).getString("field1");
                record.field2 = jsonArray.getJSONObject(i).getString("field2");
                record.field3 = jsonArray.getJSONObject(i).getString("field3");
                record.field4 = jsonArray.getJSONObject(i).getString("field4");

                // field5 and jointStatus are optional, but every other key is required: a missing
                // one makes getString throw, which ends the loop and keeps only the accounts
                // parsed before that element.
                if (jsonArray.getJSONObject(i).has("field5")) {
                    record.field5 = jsonArray.getJSONObject(i).getString("field5");

                }

                record.currency = jsonArray.getJSONObject(i).getString("isoCurrency");

                if(jsonArray.getJSONObject(i).has("jointStatus")) {
                    record.jointStatus = jsonArray.getJSONObject(i).getString("jointStatus");
                }

                // Only the T, TB, G and GB accounts that the picker sheet lists, in its order.
                if (Arrays.asList("T", "TB", "G", "GB").contains(record.portfolioType.toUpperCase()))
                    portfolios.add(record);


            }

        } catch (JSONException e) {
            // On malformed JSON, portfolios keeps whatever was added before the failure, possibly
            // nothing, while the sheet below still receives the raw string.
            e.printStackTrace();
        }

        // The sheet reads the JSON under the key "portfolio" and builds its own list from it.
        Bundle bundle = AppHelper.bundleOf("portfolio",portfolio);

        portfolioDialog.setArguments(bundle);

    }

    @Override
    public void onClick(View v) {
        if (v == selectButton) {
            portfolioDialog.show(getSupportFragmentManager(),portfolioDialog.getTag());
        }
    }


    @Override
    public void onResult(Object... results) {
        // The first result must be a String; any other type fails this cast with a
        // ClassCastException.
        String result = (String) results[0];

        System.out.println("RESULT HISTORI "+result);
        // The body is parsed only when handleErrorResponse returns true; otherwise the current
        // list stays on screen.
        if (AppUtils.handleErrorResponse(result,this)) {

            try {
                JSONArray jsonArray = new JSONArray(result);

                if (vouchers == null) {
                    vouchers = new ArrayList<>();
                } else {
                    vouchers.clear();
                }

                for (int i = 0; i < jsonArray.length(); i++) {
                    // Response fields are stored in ContactRecord slots as the adapter reads them:
                    // code holds amount, name holds expired, type holds month, bankCode holds
                    // created, bankName holds voucherCode and accountNumber holds status.
                    selectedVoucher = new ContactRecord();
                    selectedVoucher.code = jsonArray.getJSONObject(i).getString("amount");
                    selectedVoucher.name = jsonArray.getJSONObject(i).getString("expired");
                    selectedVoucher.type = jsonArray.getJSONObject(i).getString("month");
                    selectedVoucher.bankCode = jsonArray.getJSONObject(i).getString("created");
                    selectedVoucher.bankName = jsonArray.getJSONObject(i).getString("voucherCode");
                    selectedVoucher.accountNumber = jsonArray.getJSONObject(i).getString("status");
                    vouchers.add(selectedVoucher);
                }


                // A new adapter is built on each response, so the list always shows exactly the
                // last reply; on a JSONException the previous adapter stays.
                adapter = new TransferHistoryAdapter2(this, vouchers);
                recyclerView.setAdapter(adapter);
            } catch (JSONException e) {

            }
        }
    }

    @Override
    public void onAccountSelected(int position) {
        this.selectedIndex = position;
        System.out.println("posisi ");
        // The position must be valid for portfolios; for example, if the sheet lists an account
        // whose parse failed here, positions no longer line up and get can throw
        // IndexOutOfBoundsException.
        selectedPortfolio = portfolios.get(position);
        placeholderText.setVisibility(View.GONE);
        detailLayout.setVisibility(View.VISIBLE);
        monthText.setVisibility(View.VISIBLE);
        monthText.setText(selectedPortfolio.field1);
        dateText.setVisibility(View.VISIBLE);
        dateText.setText(selectedPortfolio.field2);
        if (selectedIndex > -1) {
            System.out.println("MASUK IF");
            loadVouchers();
        }
    }

    public void loadVouchers() {
        try {

            String deviceId = AppUtils.getDeviceSignature(this);
            String serviceUrl = "https://bank.example/ib/rest/" + "cardless/getVoucherList";

            List nameValuePairs = new ArrayList();

            // userId and sessionName are fields inherited from the session base class and identify
            // the logged-in session to the server.
            nameValuePairs.add(new BasicNameValuePair("customerId", String.valueOf(userId)));
            nameValuePairs.add(new BasicNameValuePair("sessionId", sessionName));
            nameValuePairs.add(new BasicNameValuePair("deviceId", deviceId));
            nameValuePairs.add(new BasicNameValuePair("accountNumber",selectedPortfolio.field2));

            // Encoding the form is the only step here that throws the checked
            // UnsupportedEncodingException caught below.
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(nameValuePairs);


            String requestDump = serviceUrl + "=======" + nameValuePairs.toString();




            // This activity is passed as the callback, so the server's reply is delivered to
            // onResult.
            new HttpPostTask(this, this).execute(serviceUrl, 2, entity);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Back returns to BerandaActivity and clears the activities above it, instead of simply
        // popping this screen.
        Intent i = new Intent(this, BerandaActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
