/*
 * Fetches the customer's recent transactions by POST and shows those whose transactionType is "91"
 * in a horizontal list, or else an empty-state card. onCreateView reads the customer and session
 * ids from SessionState and sends them with the device signature and the type PURCHASE. It passes
 * this fragment to the HttpPostTask as its callback. onResult takes one response, gated by state,
 * and either shows the empty card for a fixed error body or passes the text to
 * JsonBuildTransaction, which builds the list and sets visibility.
 */
package app.loan.ui.expand;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elrobex.bankntt.mb.nttmobile.R;

import app.model.TransactionItem;
import app.net.HttpPostTask;
import app.net.TaskCallback;
import app.session.SessionState;
import app.transfer.adapter.TransferOverviewAdapter;
import app.util.AppUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

public class LastTransactionFragment extends Fragment implements TaskCallback<Object> {
    public List<TransactionItem> transactions;
    public TransferOverviewAdapter adapter;
    public RecyclerView recyclerView;
    public CardView emptyCard;
    public Long userId;
    public String sessionId;
    /**
     * Set to "1" when the request is prepared and to "2" once onResult has taken a response.
     */
    public String state;
    public String responseBody;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_transfer_overview, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerViewTransaction);
        emptyCard = (CardView) view.findViewById(R.id.emptyTransactionCard);

        SessionState sessionManager = SessionState.instance;
        userId = sessionManager.customerId;
        sessionId = sessionManager.sessionId;
        // Set before the post, so onResult will accept the first response that arrives.
        state = "1";

        String timemillis = AppUtils.getDeviceSignature(getActivity());

        StringBuilder devurl = new StringBuilder("https://api.bank.example/ib/rest/");
        // dataurl refers to the same StringBuilder as devurl, so appending the path changes both.
        StringBuilder dataurl = devurl;
        dataurl.append("account/getLastTransactionPost");

        try {
            List<NameValuePair> nameValuePairs = new ArrayList<>();
            // String.valueOf on a null Long gives the text null, which would then be sent as the
            // customer id.
            nameValuePairs.add(new BasicNameValuePair("customerId", String.valueOf (userId)));
            nameValuePairs.add(new BasicNameValuePair("sessionId", sessionId));
            nameValuePairs.add(new BasicNameValuePair("deviceId", timemillis));
            nameValuePairs.add(new BasicNameValuePair ("type", "PURCHASE"));
            String reqlog = dataurl.toString()+"=======" + nameValuePairs.toString();

            // Builds a form-urlencoded body from the pairs; the constructor can throw
            // UnsupportedEncodingException, handled below.
            UrlEncodedFormEntity urlEncodedFormEntity = new UrlEncodedFormEntity(nameValuePairs);

            new HttpPostTask(getActivity(), this).execute(dataurl.toString(), 2, urlEncodedFormEntity);

        } catch (UnsupportedEncodingException e) {
            // On this path nothing is posted, state remains "1" and the list and card keep their
            // layout visibility.
            e.printStackTrace();
        }
        return view;
    }

    @Override
    public void onResult(Object... results) {
        // only the first response after the request is handled
        if ("1".equals(state)) {
            // Because state changes first, repeated calls do nothing, even when the parse below
            // fails.
            state = "2";
            String value;
            value = (String) results[0];
            // Only a body exactly equal to this text shows the empty card; every other body, other
            // errors included, is parsed as a list.
            if ("{\"errorCode\":\"IB-0002\"}".equals(value)) {
                System.out.println("MASUK IF RESULT");
                emptyCard.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            } else {
                System.out.println("MASUK ELSE RESULT");
                responseBody = (String) results[0];
                JsonBuildTransaction(responseBody);
            }


        }
    }

    /**
     * Reads the response as a JSON array whose objects carry transactionType, subtitle,
     * description and title, and keeps only type "91". Text that is not a JSON array raises
     * JSONException, whose stack trace is printed, and the views are left untouched.
     */
    private void JsonBuildTransaction(String response) {
        String responseJson = response;
        transactions = new ArrayList<>();

        try {
            JSONArray json = new JSONArray(responseJson);
            System.out.println("MASUK TRY NYA BUILD");
            for (int i = 0; i < json.length(); i++) {
                System.out.println("MASUK FOR NYA BUILD");
                TransactionItem transactionItem = new TransactionItem();
                transactionItem.setTransactionType(json.getJSONObject(i).getString("transactionType"));
                transactionItem.setSubtitle(json.getJSONObject(i).getString("subtitle"));
                transactionItem.setDescription(json.getJSONObject(i).getString("description"));
                transactionItem.setTitle(json.getJSONObject(i).getString("title"));

                // The four getString calls come before this test, so an element lacking any key
                // ends the whole loop, even if its type would not match.
                if ("91".equals(json.getJSONObject(i).getString("transactionType"))) {
                    transactions.add(transactionItem);
                }

                // Evaluated for every element, so the adapter is recreated per element and the
                // last pass decides what is visible. An empty array changes neither view.
                if (transactions.size() > 0) {
                    emptyCard.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);

                    List<TransactionItem> newValue = transactions;
                    adapter = new TransferOverviewAdapter(getActivity(), newValue);
                    // The true flag reverses the layout, so the horizontal list fills from its end
                    // edge.
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(),LinearLayoutManager.HORIZONTAL, true);
                    recyclerView.setLayoutManager(linearLayoutManager);
                    recyclerView.setAdapter(adapter);
                } else {
                    emptyCard.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
