/*
 * A fragment that fetches the customer's recent purchase transactions and shows them in a
 * horizontal list. onCreateView takes the ids from SessionState and sets requestState to "1". It
 * then posts a URL-encoded form with type PURCHASE through HttpPostTask, with itself as the
 * callback. onResult acts only while requestState is "1" and then sets it to "2". It shows the
 * empty card for one exact error-code body, or else parses a JSON array of transactions into a
 * TransferOverviewAdapter.
 */
package app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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

public class PurchaseHistoryFragment extends Fragment implements TaskCallback<Object> {
    public RecyclerView recyclerView;
    public TransferOverviewAdapter adapter;
    public List<TransactionItem> transactions;
    public CardView emptyCard;
    public String responseJson;
    public String requestState;

    public Long customerId;
    public String sessionId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(2131558614, container, false);

        recyclerView = v.findViewById(2131362824);
        emptyCard = v.findViewById(2131362015);


        SessionState instance = SessionState.instance;
        customerId = instance.customerId;
        sessionId = instance.sessionId;

        // Reset on every view creation, so the response to each new request gets handled once.
        requestState = "1";

        String deviceId = AppUtils.getDeviceSignature(getActivity());

        StringBuilder sb = new StringBuilder("https://ibank.bank.example/ib/rest/");
        sb.append("account/getLastTransactionPost");


        try {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            // String.valueOf on a null Long sends the text "null" instead of failing.
            nameValuePairs.add(new BasicNameValuePair("customerId", String.valueOf(customerId)));
            nameValuePairs.add(new BasicNameValuePair("sessionId", sessionId));
            nameValuePairs.add(new BasicNameValuePair("deviceId", deviceId));
            nameValuePairs.add(new BasicNameValuePair("type", "PURCHASE"));


            String TAG = sb.toString()+"=======" + nameValuePairs.toString();
            // If the encoding is unsupported, no request is sent and requestState stays "1".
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
        // Only the first response after the view is created is handled
        if (requestState == "1"){
            // Set before any other work, so the empty-card path or a failed parse still uses up
            // the single handled response.
            requestState = "2";
            // Only an exact match of this body shows the empty card. Any other error text goes on
            // to the JSON parse.
            if("{\"errorCode\":\"IB-0002\"}".equals(responsePIN)){
                System.out.println("MASUK IF RESULT");
                emptyCard.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);

            }else{
                System.out.println("MASUK ELSE RESULT");
                responseJson = responsePIN;
                String orderLogin = responseJson;
                // A fresh list for each handled response, so rows are never appended to an earlier
                // result.
                transactions = new ArrayList<>();
                try {
                    JSONArray jsonArray = new JSONArray(orderLogin);
                    System.out.println("MASUK TRY NYA BUILD");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        System.out.println("MASUK FOR NYA BUILD");
                        TransactionItem transactionItem = new TransactionItem();
                        transactionItem.transactionType = jsonArray.getJSONObject(i).getString("transactionType");
                        // The JSON "subtitle" goes into title and the JSON "title" goes into
                        // subtitle.
                        transactionItem.title = jsonArray.getJSONObject(i).getString("subtitle");
                        transactionItem.description = jsonArray.getJSONObject(i).getString("description");
                        transactionItem.subtitle = jsonArray.getJSONObject(i).getString("title");
                        System.out.println("ISI 1 "+transactionItem.subtitle);
                        System.out.println("ISI 2 "+transactionItem.description);
                        System.out.println("ISI 3 "+transactionItem.title);
                        transactions.add(transactionItem);
                        adapter = new TransferOverviewAdapter(getActivity(), transactions);
                        // Horizontal with reverseLayout true, so item 0 is drawn at the end edge
                        // (the right side in left-to-right layouts).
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
}
