/*
 * A fragment that fetches the customer's recent payment transactions and shows them in a
 * horizontal list. onCreateView takes the customer and session ids from the shared SessionState.
 * It posts them, with the device signature and type PAYMENT, as a URL-encoded form through
 * HttpPostTask, and passes itself as the callback. onResult either shows the empty card, when the
 * response is one exact error-code body, or parses the response as a JSON array and binds it to a
 * TransferOverviewAdapter.
 */
package app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.session.SessionState;
import app.util.AppUtils;
import app.model.TransactionItem;
import app.net.HttpPostTask;
import app.net.TaskCallback;
import app.transfer.adapter.TransferOverviewAdapter;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

public class PaymentHistoryFragment extends Fragment implements TaskCallback<Object> {
    public RecyclerView recyclerView;
    public TransferOverviewAdapter adapter;
    public List<TransactionItem> transactions;
    public CardView emptyCard;
    public String responseJson;

    public Long customerId;
    public String sessionId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(2131558614, container, false);

        LinearLayout contentArea = v.findViewById(2131362403);
        recyclerView = v.findViewById(2131362824);
        emptyCard = v.findViewById(2131362015);


        // The ids are read once per view creation, so a session change is only picked up when the
        // view is rebuilt.
        SessionState instance = SessionState.instance;
        customerId = instance.customerId;
        sessionId = instance.sessionId;

        String deviceId = AppUtils.getDeviceSignature(getActivity());

        StringBuilder sb = new StringBuilder("https://ibank.bank.example/ib/rest/");
        sb.append("account/getLastTransactionPost");


        try {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            // String.valueOf on a null Long sends the text "null" instead of failing.
            nameValuePairs.add(new BasicNameValuePair("customerId", String.valueOf(customerId)));
            nameValuePairs.add(new BasicNameValuePair("sessionId", sessionId));
            nameValuePairs.add(new BasicNameValuePair("deviceId", deviceId));
            nameValuePairs.add(new BasicNameValuePair("type", "PAYMENT"));


            String TAG = sb.toString()+"=======" + nameValuePairs.toString();
            // If the encoding is unsupported, the catch below runs: no request is sent and the
            // view stays exactly as inflated.
            UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(nameValuePairs);
            // This fragment is the callback, so the task's response arrives in onResult.
            new HttpPostTask(getActivity(), this).execute(sb.toString(), 2, formEntity);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }



        return v;
    }

    @Override
    public void onResult(Object... result){
        // result[0] must be the response body as a String, otherwise this throws
        // ClassCastException.
        String responsePIN = (String) result[0];

        System.out.println("masuk last pembayaran "+responsePIN);
        // Only an exact match of this body shows the empty card. Any other error text falls
        // through to the JSON parse below.
        if("{\"errorCode\":\"IB-0002\"}".equals(responsePIN)){
            System.out.println("MASUK IF RESULT");
            emptyCard.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);

        }else{
            System.out.println("MASUK ELSE RESULT");
            responseJson = responsePIN;
            String orderLogin = responseJson;
            // A fresh list for each response, so a repeated callback replaces the rows instead of
            // appending to them.
            transactions = new ArrayList<>();
            try {
                JSONArray jsonArray = new JSONArray(orderLogin);
                System.out.println("MASUK TRY NYA BUILD");
                for (int i = 0; i < jsonArray.length(); i++) {
                    System.out.println("MASUK FOR NYA BUILD");
                    TransactionItem transactionItem = new TransactionItem();
                    transactionItem.transactionType = jsonArray.getJSONObject(i).getString("transactionType");
                    // The JSON "subtitle" goes into title and the JSON "title" goes into subtitle.
                    transactionItem.title = jsonArray.getJSONObject(i).getString("subtitle");
                    transactionItem.description = jsonArray.getJSONObject(i).getString("description");
                    transactionItem.subtitle = jsonArray.getJSONObject(i).getString("title");
                    transactions.add(transactionItem);
                    adapter = new TransferOverviewAdapter(getActivity(), transactions);
                    // A horizontal layout with reverseLayout true, so item 0 is drawn at the end
                    // edge (the right side in left-to-right layouts).
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, true);
                    recyclerView.setLayoutManager(linearLayoutManager);
                    recyclerView.setAdapter(adapter);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }
}
