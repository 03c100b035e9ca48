/*
 * Lists recent payment entries of transactionType "81" in a horizontal row, keeping each entry's
 * customerReference, or shows an empty-state card. onCreateView inflates the layout, takes the
 * customer and session ids from SessionState, sets requestState to "1" and posts a form request
 * through HttpPostTask with this fragment as the callback. onResult prints the body, handles it
 * only while requestState is "1", then switches to "2". An exact IB-0002 error body shows the
 * empty card; any other body is parsed as a JSON array whose "81" entries feed a
 * TransferOverviewAdapter.
 */
package app.billing.history;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.elrobex.bankntt.mb.nttmobile.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

import app.model.TransactionItem;
import app.net.HttpPostTask;
import app.net.TaskCallback;
import app.session.SessionState;
import app.transfer.adapter.TransferOverviewAdapter;
import app.util.AppUtils;

public class PlnLastPaymentFragment extends Fragment implements TaskCallback<Object>{

    /**
     * Guard value: "1" while the request from onCreateView awaits its reply, "2" once onResult has
     * handled one.
     */
    public String requestState;
    public Long customerId;
    public String sessionId;
    public RecyclerView recyclerView;

    public TransferOverviewAdapter adapter;
    public CardView emptyCard;
    /**
     * A fresh list for each handled reply, so the adapter only sees entries from that reply.
     */
    public List<TransactionItem> transactions;
    public String rawResponse;


    @Override
    public void onResult(Object... result) {
        // result[0] must be the body as a String; another type throws ClassCastException here.
        String res = (String)result[0];
        System.out.println("RESULT LAST PAYMENT " + res);

        // Switching to "2" before parsing makes later callbacks do nothing.
        if(requestState == "1") {
            requestState = "2";
            // Equality with the full body text: only this exact error object shows the empty card
            // without parsing.
            if("{\"errorCode\":\"IB-0002\"}".equals(res)){
                System.out.println("MASUK IF RESULT");
                emptyCard.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }else {
                System.out.println("MASUK ELSE RESULT");
                rawResponse = res;
                String strdata = rawResponse;
                transactions = new ArrayList<TransactionItem>();

                try{
                    // A body that is not a JSON array throws JSONException, the catch prints it,
                    // and the views keep their visibility.
                    JSONArray jsonArray = new JSONArray(strdata);
                    System.out.println("ISI ARRAY Last Payment PLN " + jsonArray);
                    System.out.println("MASUK TRY NYA BUILD");
                    for(int i=0; i<jsonArray.length(); i++){
                        System.out.println("MASUK FOR NYA BUILD");
                        TransactionItem list_item = new TransactionItem();
                        // Five keys are read per element, customerReference included; any missing
                        // key throws and stops the loop, leaving earlier results shown.
                        list_item.transactionType = jsonArray.getJSONObject(i).getString("transactionType");
                        list_item.subtitle = jsonArray.getJSONObject(i).getString("subtitle");
                        list_item.description = jsonArray.getJSONObject(i).getString("description");
                        list_item.title = jsonArray.getJSONObject(i).getString("title");
                        // customerReference is kept in the item's flag field, so the adapter
                        // receives it alongside title and description.
                        list_item.flag = jsonArray.getJSONObject(i).getString("customerReference");

                        // Only "81" entries are listed; elements typed 81, 82, 81 give a list of
                        // two.
                        if ("81".equals(jsonArray.getJSONObject(i).getString("transactionType"))) {
                            transactions.add(list_item);
                        }

                        // Checked after every element, so the final element fixes the state; an
                        // empty array bypasses the loop and the layout defaults stay.
                        if(transactions.size()>0) {
                            emptyCard.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            adapter = new TransferOverviewAdapter(getActivity(), transactions);
                            // reverseLayout true: the first entry is placed at the end of the
                            // horizontal row.
                            RecyclerView.LayoutManager recylerViewLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL , true);
                            recyclerView.setLayoutManager(recylerViewLayoutManager);
                            recyclerView.setAdapter(adapter);

                        }else {
                            emptyCard.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        }

                    }

                }catch(JSONException e){
                    e.printStackTrace();
                }
            }

        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_last_transaction, container,false);
        recyclerView = (RecyclerView) view.findViewById(R.id.cardListView);
        emptyCard = (CardView) view.findViewById(R.id.emptyCard);

        // Session values are read per view creation; a null customerId is posted as the text
        // "null".
        SessionState ss = SessionState.instance;
        customerId = ss.customerId;
        sessionId = ss.sessionId;
        // Set before posting so that the reply passes the guard in onResult.
        requestState = "1";
        String deviceID = AppUtils.getDeviceSignature(getActivity());
        StringBuilder req = new StringBuilder("https://ibank.example/ib/rest/").append("account/getLastTransactionPost");

        try {
            List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
            nameValuePair.add(new BasicNameValuePair("customerId", String.valueOf(customerId)));
            nameValuePair.add(new BasicNameValuePair("sessionId", sessionId));
            nameValuePair.add(new BasicNameValuePair("deviceId", deviceID));
            nameValuePair.add(new BasicNameValuePair("type", "PAYMENT"));
            // Requests type "81"; onResult filters each entry on "81" again.
            nameValuePair.add(new BasicNameValuePair("transactionType", "81"));

            System.out.println(" REQ Last Payment Transaction " + req.toString());
            String reqFS;
            reqFS = req.toString() + "=======" + nameValuePair.toString();

            // If form encoding fails, the catch below prints the error, nothing is posted, and the
            // view is returned with default visibility.
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(nameValuePair);
            // Because this fragment is passed as the callback, the reply arrives in onResult,
            // which uses the view fields assigned above.
            new HttpPostTask(getActivity(), this).execute(req.toString(), 2, entity);
        } catch(UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return view;
    }
}
