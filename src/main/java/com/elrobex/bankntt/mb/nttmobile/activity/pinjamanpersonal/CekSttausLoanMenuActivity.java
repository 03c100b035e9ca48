/*
 * Lets a logged-in customer pick a loan type, fetches that type's loan applications from the bank
 * REST service, lists them, and opens a receipt screen with the status details of a tapped row.
 * The integer requestChoice records which of four requests is in flight, and onResult uses it to
 * decide what the reply is: 1 and 2 are parsed as lists, 3 and 4 are forwarded as detail replies.
 * listType is set only when a list reply is parsed, so onListItemClick can pick the detail
 * endpoint that matches the rows on screen. The steps must therefore run in this order: spinner
 * selection, list reply, row tap, detail reply.
 */
package com.elrobex.bankntt.mb.nttmobile.activity.pinjamanpersonal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import com.elrobex.bankntt.mb.nttmobile.R;
import com.elrobex.bankntt.mb.nttmobile.activity.transfer.overbooking.TransactionReceiptActivity;

import app.model.PaymentItem;
import app.model.Portfolio;
import app.net.HttpPostTask;
import app.net.TaskCallback;
import app.session.SessionState;
import app.transfer.adapter.TransactionHistoryAdapter;
import app.ui.base.TimedListActivity;
import app.util.AppUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity on a timed list base that is its own click listener and its own HTTP result callback,
 * so each request it starts is answered in onResult.
 */
public class CekSttausLoanMenuActivity extends TimedListActivity implements View.OnClickListener, TaskCallback<Object> {
    public ImageView backButton;
    public Portfolio portfolio;
    /**
     * Tells onResult which request is outstanding: 1 is the micro/multipurpose list, 2 the digital
     * loan list, 3 a micro detail and 4 a digital detail. Each new request overwrites it, and
     * onResult reads it when the reply arrives.
     */
    public int requestChoice;
    public TransactionHistoryAdapter adapter;
    /**
     * Rows shown in the list. It is rebuilt from scratch on each list reply and indexed by list
     * position when a row is tapped.
     */
    public List<PaymentItem> loanItems;
    public String resultListJson;
    /**
     * Becomes "1" or "2" when a list reply is parsed, matching requestChoice 1 or 2. It is set in
     * the same step that installs the list adapter, so it is never null while rows can be tapped.
     */
    public String listType;
    public String receiptResult;
    public String detailResult;
    public String digitalLoanResult;
    public String loanStatus;
    public Spinner loanTypeSpinner;
    public String selectedLoanType;
    public String deviceId;

    public CekSttausLoanMenuActivity() {
        Calendar.getInstance();
        Calendar.getInstance();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cek_status_loan_menu_activity);
        backButton = (ImageView) findViewById(R.id.back_btn);
        backButton.setOnClickListener(this);
        loanTypeSpinner = (Spinner) findViewById(R.id.loan_type_spinner);
        // Account data comes from the shared session state rather than the intent; this same
        // portfolio is later forwarded to the receipt screen.
        portfolio = SessionState.instance.config;
        System.out.println("ISI portfolioDefault " + portfolio.accountNumber);
        // Device signature read once here and sent with both list requests.
        deviceId = AppUtils.getDeviceSignature(this);
        String[] loanTypes = getResources().getStringArray(R.array.loan_type_list);
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(this, R.layout.spinner_details, loanTypes);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        loanTypeSpinner.setAdapter(spinnerAdapter);

        // A Spinner also reports its initial selection, so the list for the first entry of
        // loan_type_list loads as soon as the screen is shown. A label other than the two compared
        // below starts no request and leaves the current list in place.
        loanTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView parentView, View selectedItemView, int position, long id) {
                selectedLoanType = loanTypeSpinner.getSelectedItem().toString();
                System.out.println("ISI selectedJenisPinjaman " + selectedLoanType);

                // Entries are matched by label text, ignoring case, so renaming an entry in the
                // string array means its request is no longer sent.
                if (selectedLoanType.equalsIgnoreCase("Mikro Merdeka dan Multiguna PNS")) {
                    // Set before the request starts so that onResult parses the reply as the micro
                    // list.
                    requestChoice = 1;
                    JSONObject requestBody = new JSONObject();
                    StringBuilder url = new StringBuilder();
                    try {
                        requestBody.put("accountNumber", portfolio.accountNumber);
                        url.append("https://api.bank.example/ib/rest/");
                        url.append("loan/getLoanAllListPost");
                        List<NameValuePair> nameValuePairs = new ArrayList();
                        // Both list requests send the same three form fields; userId and
                        // sessionName are inherited from the base activity.
                        nameValuePairs.add(new BasicNameValuePair("customerId", String.valueOf(userId)));
                        nameValuePairs.add(new BasicNameValuePair("sessionId", sessionName));
                        nameValuePairs.add(new BasicNameValuePair("deviceId", deviceId));
                        UrlEncodedFormEntity UrlFormEntity = new UrlEncodedFormEntity(nameValuePairs);
                        // The task receives the URL, the integer 2 and the form body; onResult
                        // handles the reply according to requestChoice.
                        new HttpPostTask(CekSttausLoanMenuActivity.this, CekSttausLoanMenuActivity.this).execute(new Object[]{url.toString(), Integer.valueOf(2), UrlFormEntity});
                        System.out.println("REQ Status Be Pinjam " + url.toString());
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                } else if (selectedLoanType.equalsIgnoreCase("Digital Loan")) {
                    // Marks the reply as the digital loan list, whose elements use a flatter
                    // freeData layout.
                    requestChoice = 2;
                    try {
                        StringBuilder url = new StringBuilder();
                        url.append("https://api.bank.example/ib/rest/");
                        url.append("loan/getLoanDigitalListPost");
                        List<NameValuePair> nameValuePairs = new ArrayList();
                        nameValuePairs.add(new BasicNameValuePair("customerId", String.valueOf(userId)));
                        nameValuePairs.add(new BasicNameValuePair("sessionId", sessionName));
                        nameValuePairs.add(new BasicNameValuePair("deviceId", deviceId));
                        UrlEncodedFormEntity UrlFormEntity = new UrlEncodedFormEntity(nameValuePairs);
                        new HttpPostTask(CekSttausLoanMenuActivity.this, CekSttausLoanMenuActivity.this).execute(new Object[]{url.toString(), Integer.valueOf(2), UrlFormEntity});
                        System.out.println("REQ Status Digital Loan " + url.toString());
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
        });
    }
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
            // The endpoint is chosen by listType, not requestChoice, because requestChoice may
            // already be 3 or 4 after an earlier tap. Tapping another row after coming back from a
            // receipt therefore still uses the type of the list on screen.
            if (listType.equalsIgnoreCase("1")) {
                requestChoice = 3;
                // A fresh signature is read into a local that shadows the field.
                String deviceId = AppUtils.getDeviceSignature(this);
                PaymentItem selectedItem = this.loanItems.get(position);
                StringBuilder url = new StringBuilder("https://api.bank.example/ib/rest/").append("loan/getCekStatusLoanPost");
                try {
                    List<NameValuePair> nameValuePairs = new ArrayList();
                    nameValuePairs.add(new BasicNameValuePair("customerId", String.valueOf(userId)));
                    nameValuePairs.add(new BasicNameValuePair("sessionId", sessionName));
                    nameValuePairs.add(new BasicNameValuePair("deviceId", deviceId));
                    // loanId and reffNo come from the row's timestamp and token, which onResult
                    // filled from the element's id and reffNo. For example, an element with id 57
                    // and reffNo "R1" is sent as loanId=57 and reffNo=R1.
                    nameValuePairs.add(new BasicNameValuePair("loanId", String.valueOf(selectedItem.timestamp)));
                    nameValuePairs.add(new BasicNameValuePair("reffNo", String.valueOf(selectedItem.token)));

                    UrlEncodedFormEntity UrlFormEntity = new UrlEncodedFormEntity(nameValuePairs);
                    new HttpPostTask(this, this).execute(new Object[]{url.toString(), Integer.valueOf(2), UrlFormEntity});
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            else if (listType.equalsIgnoreCase("2")) {
                requestChoice = 4;
                String deviceId = AppUtils.getDeviceSignature(this);
                PaymentItem selectedItem = this.loanItems.get(position);
                // Same form fields as the micro detail request, sent to the digital loan status
                // endpoint.
                StringBuilder url = new StringBuilder("https://api.bank.example/ib/rest/").append("loan/getCekStatusLoanDigitalPost");
                try {
                    List<NameValuePair> nameValuePairs = new ArrayList();
                    nameValuePairs.add(new BasicNameValuePair("customerId", String.valueOf(userId)));
                    nameValuePairs.add(new BasicNameValuePair("sessionId", sessionName));
                    nameValuePairs.add(new BasicNameValuePair("deviceId", deviceId));
                    nameValuePairs.add(new BasicNameValuePair("loanId", String.valueOf(selectedItem.timestamp)));
                    nameValuePairs.add(new BasicNameValuePair("reffNo", String.valueOf(selectedItem.token)));

                    UrlEncodedFormEntity UrlFormEntity = new UrlEncodedFormEntity(nameValuePairs);
                    new HttpPostTask(this, this).execute(new Object[]{url.toString(), Integer.valueOf(2), UrlFormEntity});
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
    }

    @Override
    public void onClick(View v) {
        // Only the back image is registered with this listener.
        switch (v.getId()) {
            case R.id.back_btn:
                onBackPressed();
                return;
        }
    }

    @Override
    public void onBackPressed() {
        // finish is called before the default back handling runs.
        finish();
        super.onBackPressed();
    }

	@Override
	public void onResult(Object... result) {
		// The first result element is taken as the reply text; a value of another type would fail
		// the cast.
		String serverResponse = (String) result[0];
        System.out.println("RESULT CEK STATUS MENU "+serverResponse);
        // This error code is handled as an empty list
        if("{\"errorCode\":\"IB-0002\"}".equals(serverResponse)){
            serverResponse = "[]";
        }
		// The reply is handled only when the shared error check returns true; otherwise nothing
		// below runs and the current list stays on screen.
		if (AppUtils.handleErrorResponse(serverResponse, this)) {
            if (requestChoice == 1) {
                resultListJson = serverResponse;

                listType = "1";
                // A new list is created for every list reply, so rows from the other loan type
                // never mix in.
                loanItems = new ArrayList<>();
                JSONArray arr = null;
                try {
                    arr = new JSONArray(resultListJson);
                    for (int i = 0; i < arr.length(); i++) {
                        // freeData arrives as a JSON string, and its pengajuan field is a further
                        // JSON string that holds nominalPermohonan, so each level is parsed again
                        // from text.
                        JSONObject freeDataObject = new JSONObject(arr.getJSONObject(i).getString("freeData"));
                        JSONObject pengajuanObject = new JSONObject(freeDataObject.getString("pengajuan"));

                        PaymentItem item = new PaymentItem();
                        // PaymentItem fields are reused for loan data: reference holds the
                        // requested amount, name the product, timestamp the loan id, status the
                        // creation time, channel the name, detail the status and token the
                        // reference number.
                        item.reference = pengajuanObject.getString("nominalPermohonan");
                        item.name = arr.getJSONObject(i).getString("product");
                        item.timestamp = arr.getJSONObject(i).getLong("id");
                        item.status = arr.getJSONObject(i).getString("created");
                        item.channel = arr.getJSONObject(i).getString("name");
                        item.detail = arr.getJSONObject(i).getString("status");
                        item.token = arr.getJSONObject(i).getString("reffNo");

                        loanItems.add(item);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


                // The adapter is replaced rather than updated, because loanItems is a new list
                // object.
                adapter = new TransactionHistoryAdapter(loanItems, CekSttausLoanMenuActivity.this);

                setListAdapter(adapter);
            }

            else if (requestChoice == 2) {
                digitalLoanResult = serverResponse;
                System.out.println("ISI resultStatusDigitalLoan1 " + digitalLoanResult);
                listType = "2";
                loanItems = new ArrayList<>();
                JSONArray arr = null;
                try {
                    arr = new JSONArray(digitalLoanResult);
                    for (int i = 0; i < arr.length(); i++) {
                        // Digital loan elements keep nominalPermohonan directly in freeData, with
                        // no pengajuan level.
                        JSONObject freeDataObject = new JSONObject(arr.getJSONObject(i).getString("freeData"));

                        PaymentItem item = new PaymentItem();
                        item.reference = freeDataObject.getString("nominalPermohonan");
                        item.name = arr.getJSONObject(i).getString("product");
                        item.timestamp = arr.getJSONObject(i).getLong("id");
                        item.status = arr.getJSONObject(i).getString("created");
                        item.channel = arr.getJSONObject(i).getString("name");
                        item.detail = arr.getJSONObject(i).getString("status");
                        item.token = arr.getJSONObject(i).getString("reffNo");

                        loanItems.add(item);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


                adapter = new TransactionHistoryAdapter(loanItems, CekSttausLoanMenuActivity.this);

                setListAdapter(adapter);
            }
            else if (requestChoice == 3) {
                System.out.println("masuk choice 3");
                // The raw detail reply is passed unparsed to the receipt screen, tagged with the
                // header text cekStatusLoan.
                receiptResult = serverResponse;
                Intent receiptIntent = new Intent(this, TransactionReceiptActivity.class);
                receiptIntent.putExtra("portfolio", portfolio);
                receiptIntent.putExtra("rest_result", receiptResult);
                receiptIntent.putExtra("headertext", "cekStatusLoan");
                receiptIntent.putExtra("status", loanStatus);
                startActivityForResult(receiptIntent, 1);
            }
            else if (requestChoice == 4) {
                System.out.println("masuk choice 4");
                // Follows the same route as choice 3 but sends no status extra.
                detailResult = serverResponse;
                System.out.println("resultDetailStatus2"+detailResult);
                Intent receiptIntent2 = new Intent(this, TransactionReceiptActivity.class);
                receiptIntent2.putExtra("portfolio", portfolio);
                System.out.println("ISI portfolioDefault2" + portfolio);
                receiptIntent2.putExtra("rest_result", detailResult);
                receiptIntent2.putExtra("headertext", "cekStatusLoan");
                startActivityForResult(receiptIntent2, 1);
            }
		}
	}
    
}
