package com.elrobex.bankntt.mb.nttmobile.activity.transfer.bifast;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.model.BranchItem;
import app.model.Portfolio;
import app.net.HttpPostTask;
import app.net.TaskCallback;
import app.ui.base.TimedListActivity;
import app.util.AppUtils;

import com.elrobex.bankntt.mb.nttmobile.R;
import com.elrobex.bankntt.mb.nttmobile.activity.transfer.PilihKotaTransfer;

import app.util.AppHelper;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Class used for selecting a BI-FAST bank.
 * In this activity there is a search box that act as filter when listing bank items.
 * The banks which are listed in this activity are given by API
 */

public class PilihBankTransferBIfast extends TimedListActivity implements TaskCallback<Object>, View.OnClickListener {

    /**
     * bankList keeps every bank from the response. filteredBanks is the list the adapter shows,
     * and it is refilled in place. It is final because the adapter holds this same list object.
     */
    public List<BranchItem> bankList;
    public BranchItem selectedBank;
    public final List<BranchItem> filteredBanks = new ArrayList<BranchItem>();
    public Button backButton;
    public Portfolio portfolio;
    public boolean isTransfer = false;
    public String transferType;

    /**
     * task callback which will performed when the server respond and give some data
     */
    @Override
    public void onResult(Object... result) {
        String rest_result = (String) result[0];
        System.out.println("ini result kota = "+rest_result);
        // selectedBank is set in onListItemClick before the city request is sent, so it is already
        // filled when this response arrives.
        if (AppUtils.handleErrorResponse(rest_result, this)) {
            Intent nextActivity = new Intent(this, PilihKotaTransfer.class);

            nextActivity.putExtra("bankCode", selectedBank.branchCode);
            nextActivity.putExtra("bankName", selectedBank.branchName);
            AppHelper.printAppended(AppHelper.newBuilder("BIFAST Nama 2"), selectedBank.branchName, System.out);

            nextActivity.putExtra("isTransfer", isTransfer);
            nextActivity.putExtra("portfolio", this.portfolio);
            // The raw city-list response is handed on for PilihKotaTransfer to parse.
            nextActivity.putExtra("rest_result", rest_result);

            startActivityForResult(nextActivity, 1);
        }
    }

    /**
     * first method that will run when this activity open and the component will initiated in this method
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pilihbank_transfer);

        // Extras must exist and hold a portfolio, because portfolio.accountNumber is read at once below.
        Bundle extra = getIntent().getExtras();
        String restString = extra.getString("rest_result");
        this.isTransfer = extra.getBoolean("isTransfer");
        this.transferType = extra.getString("transferType");

        this.portfolio = getIntent().getExtras().getParcelable("portfolio");
        System.out.println(AppHelper.newBuilder("masuk sini bambank ").append(portfolio.accountNumber).toString());
        backButton = (Button) findViewById(R.id.btn_back);
        backButton.setOnClickListener(this);
        bankList = new ArrayList<>();
        try {
            // rest_result must be a JSON array of objects with "bankNickname" and "bankId". If an
            // entry fails to parse, the banks before it stay listed and the rest are dropped.
            JSONArray jsonArray = new JSONArray(restString);

            for (int i = 0; i < jsonArray.length(); i++) {
                BranchItem item = new BranchItem();
                item.branchName = jsonArray.getJSONObject(i).getString("bankNickname");
                item.branchCode = jsonArray.getJSONObject(i).getString("bankId");
                bankList.add(item);
                filteredBanks.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        System.out.println("masuk pilih bank bifast"+restString);
        setListAdapter(new BankListAdapter(this, R.layout.listitem_pilih_transfer_bank, filteredBanks));
        final EditText editText = findViewById(R.id.input_search_account_bank);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke rebuilds the shown list from bankList. A name shorter than the
                // typed text, or a null name, is skipped before matchesInput is asked.
                int typedLength = editText.getText().length();
                filteredBanks.clear();
                for (BranchItem item : bankList) {
                    String bankName = item.branchName;
                    if(bankName != null && (typedLength <= bankName.length())){

                        bankName = item.branchName;
                        if(AppHelper.matchesInput(editText,bankName)){
                            // Keeps a bank from showing twice in the filtered list.
                            if(!filteredBanks.contains(item)){
                                filteredBanks.add(item);
                            }
                        }
                    }
                }
                ((BankListAdapter)getListAdapter()).notifyDataSetChanged();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * function or method that will run when one of the items in the list that shown in this activity clicked
     * for registration (type T2) the selected bank is returned to the caller,
     * otherwise the city list of the selected bank is requested
     */
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // The position refers to the filtered list, not to bankList.
        selectedBank = (BranchItem) getListAdapter().getItem(position);
        // For type "T2" no request is made. bankId, bankName and portfolio go back to the caller
        // as result data, and RegisterNorekBifastActivity reads them under request code 1. The
        // Intent is only a carrier and is never started.
        if("T2".equals(transferType)){
            System.out.println("MASUK PILIH BANK BI FAST");
            Intent nextActivity = new Intent(this, RegisterNorekBifastActivity.class);
            nextActivity.putExtra("bankId", selectedBank.branchCode);
            AppHelper.printAppended(AppHelper.newBuilder("BIFAST bankId"), selectedBank.branchCode, System.out);
            nextActivity.putExtra("bankName", selectedBank.branchName);
            AppHelper.printAppended(AppHelper.newBuilder("BIFAST Nama"), selectedBank.branchName, System.out);
            nextActivity.putExtra("portfolio", this.portfolio);
            setResult(RESULT_OK,nextActivity);
            finish();
        }else{
            System.out.println("MASUK IF TYPE");
            try {
                String signature = AppUtils.getDeviceSignature(this);
                StringBuilder url = new StringBuilder();
                url.append("https://mobile.service.example/ib/rest/");
                url.append("transfer/getCityListPost");
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("customerId", String.valueOf(userId)));
                params.add(new BasicNameValuePair("sessionId", sessionName));
                params.add(new BasicNameValuePair("deviceId", signature));
                // For other types the city list of the chosen bank is fetched. onResult then opens
                // PilihKotaTransfer.
                params.add(new BasicNameValuePair("bankId", selectedBank.branchCode));

                UrlEncodedFormEntity urlEncodedFormEntity = new UrlEncodedFormEntity(params);

                String test22 = url.toString()+"======="+params.toString();
                HttpPostTask httpPostTask = new HttpPostTask(this,this);
                httpPostTask.execute(url.toString(), 2, urlEncodedFormEntity);
            } catch (UnsupportedEncodingException e) {
                // Building the form entity failed, so no request was sent.
                e.printStackTrace();
            }
        }

    }

    /**
     * function that will be run if user pressed the back button on the user device
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * override function when one of button can be press
     * in this activity button that can be pressed only button that save on variable backButton
     */
    @Override
    public void onClick(View view) {
        if(view == backButton)
        {
            onBackPressed();
        }
    }

    /**
     * adapter listing the banks by name
     */
    public class BankListAdapter extends ArrayAdapter<BranchItem> {

        public final List<BranchItem> items;

        /**
         * initiate bankListAdapter for this class
         * in initiation there is context, couldLayoutId, and List<BranchItem> items parameters
         */
        public BankListAdapter(Context context, int couldLayoutId, List<BranchItem> items) {
            // items is the same list given to super, so getView and the adapter's count always
            // read the same data.
            super(context, couldLayoutId, items);
            this.items = items;
        }

        /**
         * shows the bank name of the item at the given position
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A recycled row is reused; only a new row is inflated.
            View view = convertView;
            if (view == null) {
                LayoutInflater inflater = getLayoutInflater();
                view = inflater.inflate(R.layout.listitem_pilih_transfer_bank, null);
            }
            BranchItem item = items.get(position);
            // Only the bank name is shown in each row. The code stays in the item.
            if (item != null) {
                ((TextView) view.findViewById(R.id.tvlabel)).setText(item.branchName);
            }
            return view;
        }
    }
}
