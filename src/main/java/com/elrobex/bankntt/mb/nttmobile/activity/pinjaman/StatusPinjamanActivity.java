/*
 * Lists the user's loan applications from a JSON array passed in as rest_result. When one is
 * tapped, it posts that application's id and reference number to the bank service. Each array
 * element is copied into a PaymentItem, reusing that class's fields, and is shown through
 * TransactionHistoryAdapter. The HttpPostTask answer comes back in onResult, which opens
 * TransactionReceiptActivity with the response only if AppUtils.handleTransactionResult accepts
 * it.
 */
package com.elrobex.bankntt.mb.nttmobile.activity.pinjaman;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.elrobex.bankntt.mb.nttmobile.R;
import com.elrobex.bankntt.mb.nttmobile.activity.transfer.overbooking.TransactionReceiptActivity;

import app.model.PaymentItem;
import app.model.Portfolio;
import app.net.HttpPostTask;
import app.net.TaskCallback;
import app.transfer.adapter.TransactionHistoryAdapter;
import app.ui.base.TimedListActivity;
import app.util.AppUtils;

import app.util.AppHelper;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StatusPinjamanActivity extends TimedListActivity implements View.OnClickListener, TaskCallback<Object> {
    public ImageView backButton;
    /**
     * Filled once in onCreate; onListItemClick indexes it by list position, so it must stay in the
     * adapter's order.
     */
    public List<PaymentItem> loans;
    public TransactionHistoryAdapter loanAdapter;
    public Portfolio portfolio;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.form_pinjaman_status_list);

        String result = getIntent().getExtras().getString("rest_result");
        backButton = (ImageView) findViewById(R.id.back_button);
        backButton.setOnClickListener(this);

        loans = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(result);
            for (int i = 0; i < jsonArray.length(); i++) {
                // freeData is itself a JSON string, and its pengajuan member is a further JSON
                // string, so each is parsed again.
                JSONObject freeData = new JSONObject(jsonArray.getJSONObject(i).getString("freeData"));
                JSONObject m_pengajuan = new JSONObject(freeData.getString("pengajuan"));
                PaymentItem loan = new PaymentItem();
                // Mapping into PaymentItem: reference holds nominalPermohonan, name the product,
                // timestamp the numeric id, status the created value, channel the name, detail the
                // status and token the reffNo.
                loan.reference = m_pengajuan.getString("nominalPermohonan");
                loan.name = jsonArray.getJSONObject(i).getString("product");
                loan.timestamp = jsonArray.getJSONObject(i).getLong("id");
                loan.status = jsonArray.getJSONObject(i).getString("created");
                loan.channel = jsonArray.getJSONObject(i).getString("name");
                loan.detail = jsonArray.getJSONObject(i).getString("status");
                loan.token = jsonArray.getJSONObject(i).getString("reffNo");
                loans.add(loan);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        loanAdapter = new TransactionHistoryAdapter(loans, this);
        setListAdapter(loanAdapter);
    }

    @Override public void onListItemClick(ListView l, View v, int position, long id) {

        String deviceId = AppUtils.getDeviceSignature(this);

        PaymentItem noFund = loans.get(position);

        StringBuilder url = AppHelper.createBuilder("https://ibank.example/ib/rest/");

        try {

            // prepare name value pairs for rest
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("customerId", String.valueOf(this.userId)));
            nameValuePairs.add(new BasicNameValuePair("sessionId", this.sessionName));
            nameValuePairs.add(new BasicNameValuePair("deviceId", deviceId));
            // loanId and reffNo are read back from the timestamp and token fields filled in
            // onCreate.
            nameValuePairs.add(new BasicNameValuePair("loanId", String.valueOf(noFund.timestamp)));
            nameValuePairs.add(new BasicNameValuePair("reffNo", String.valueOf(noFund.token)));

            UrlEncodedFormEntity entityStatus = new UrlEncodedFormEntity(nameValuePairs);
            // The request goes to url as built above; the answer arrives in onResult.
            new HttpPostTask(this, this).execute(url.toString(), Integer.valueOf(2), entityStatus);

            String messageLog = nameValuePairs.toString();

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResult(Object... results) {
        String restResult = (String) results[0];
        // The receipt opens only when handleTransactionResult returns true.
        if (AppUtils.handleTransactionResult(restResult, this)) {
            Intent intent = new Intent(this, TransactionReceiptActivity.class);
            intent.putExtra("portfolio", portfolio);
            // Passes the header key transaksiBerhasil for the receipt screen to use.
            intent.putExtra("headertext", "transaksiBerhasil");
            intent.putExtra("rest_result", restResult);
            startActivityForResult(intent, 1);
        }
    }

    public void onClick(View v) {
        // Only the back button is handled; other clicks are ignored.
        switch (v.getId()) {
            case R.id.back_button:
                this.onBackPressed();
                break;
        }
    }
}
