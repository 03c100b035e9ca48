/*
 * Fetches the customer's recent transactions of code "8c" and shows them in a horizontal card
 * list, or an empty-state card when none match. onCreateView copies the ids from SessionState,
 * sets state to "1" and posts the form request with this fragment as callback. onResult handles
 * only the first reply. buildList parses it and calls showTransactions to bind the kept items.
 */
package app.billing.history;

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

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

import app.R;
import app.util.AppHelper;
import app.model.TransactionItem;
import app.net.HttpPostTask;
import app.net.TaskCallback;
import app.session.SessionState;
import app.transfer.adapter.TransferOverviewAdapter;
import app.util.AppUtils;

public class LatestPurchaseFragment extends Fragment implements TaskCallback<Object> {

    public RecyclerView recyclerView;
    public CardView emptyCard;
    public List<TransactionItem> transactions;
    public TransferOverviewAdapter adapter;
    public String response, state;
    public Long customerId;
    public String sessionId;

    @Override
    public void onResult(Object... args) {

        // The reply body is the first callback argument; a non-String value there throws
        // ClassCastException.
        String result = (String) args[0];

        AppHelper.log("masuk list transaksi terakhir2 ", result, System.out);

        // State moves to "2" on the first reply, so any later call to onResult changes nothing.
        if (state == "1") {
            state = "2";
            // Only this exact body is treated as empty; other error bodies go to buildList and
            // fail to parse as an array.
            if ("{\"errorCode\":\"IB-0002\"}".equals(result)) {
                // kosong
                System.out.println("sini");
                System.out.println("MASUK IF RESULT");
                emptyCard.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            } else {
                AppHelper.log("sini2 ", result, System.out);
                // tidak kosong
                System.out.println("MASUK ELSE RESULT");
                response = result;
                buildList(response);
            }
        }
    }

    /**
     * Each element needs the string keys transactionType, subtitle, description and title. A
     * missing key or a non-array body throws JSONException, which is only printed, leaving
     * whatever earlier elements set. An empty array "[]" changes neither view.
     */
    private void buildList(final String response) {

        transactions = new ArrayList<>();

        try {

            JSONArray array = new JSONArray(response);
            System.out.println("MASUK TRY NYA BUILD");

            for (int i = 0; i < array.length(); i++) {
                System.out.println("MASUK FOR NYA BUILD");
                TransactionItem item = new TransactionItem();
                item.transactionType = array.getJSONObject(i).getString("transactionType");
                item.subtitle = array.getJSONObject(i).getString("subtitle");
                item.description = array.getJSONObject(i).getString("description");
                item.title = array.getJSONObject(i).getString("title");

                String channnelId = array.getJSONObject(i).getString("transactionType");
                String id = "8c";

                // Keeps only items whose transactionType is exactly "8c", matching the code in the
                // request.
                if (id.equals(channnelId)) {
                    // melakukan penambahan list berdasar channel_id
                    transactions.add(item);
                }

                // Runs after every element, so the last element decides. For types [p2, 8c], the
                // empty card shows after the first element, then the list shows with one item.
                // Each further element rebinds the list through showTransactions.
                if (transactions.size() > 0)
                {
                    emptyCard.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    showTransactions(transactions);
                }
                else
                {
                    emptyCard.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }

            }

        } catch (final JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.activity_item_card_last_transaction, container, false);

        recyclerView = (RecyclerView) view.findViewById(R.id.rvLastTransaction);
        emptyCard = (CardView) view.findViewById(R.id.cvLastTrxListEmpty);

        /** set state */
        Long lastCustomerId = SessionState.instance.customerId;
        customerId = lastCustomerId;
        String lastSessionId = SessionState.instance.sessionId;
        sessionId = lastSessionId;

        // Set before the request so that onResult accepts its reply.
        state = "1";

        /** get device signature */
        final String signature = AppUtils.getDeviceSignature(getActivity());

        /** building url */
        StringBuilder url = AppHelper.buildUrl("https://ibank.example/ib/rest/", "account/getLastTransactionPost");

        /** building array of name value pairs */
        try {

            // customerId, sessionId, deviceId
            List<NameValuePair> nvps = new ArrayList<>();
            // A null customerId goes through String.valueOf(Object) and is sent as the text
            // "null".
            nvps.add(new BasicNameValuePair("customerId",
                    String.valueOf(customerId)));
            nvps.add(new BasicNameValuePair("sessionId", sessionId));
            nvps.add(new BasicNameValuePair("deviceId", signature));
            nvps.add(new BasicNameValuePair("type", "PAYMENT"));
            nvps.add(new BasicNameValuePair("transactionType", "8c"));

            /** executing request */
            String logs = url.toString() + "=======" + nvps.toString();
            // If this throws, no request is sent and onResult never runs, so the views stay as
            // inflated.
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(nvps);
            new HttpPostTask(getActivity(), this)
                    .execute(url.toString(), 2, entity);
            System.out.println("masuk lastTansaction "+url.toString());

        } catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
        }

        return view;
    }

    /**
     * Builds a new adapter over the given list and attaches it. With reverseLayout true, the first
     * item sits at the trailing end of the horizontal row. Callers set visibility themselves.
     */
    public final void showTransactions(List<TransactionItem> transactions) {
        adapter = new TransferOverviewAdapter(getActivity(), transactions);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, true));
        recyclerView.setAdapter(adapter);
        System.out.println(AppHelper.startLog("masuk rvLastPurchase ").append(recyclerView).toString());
    }


}
