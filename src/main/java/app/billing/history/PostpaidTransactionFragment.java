/*
 * Shows the customer's latest payment transactions of type "89". onCreateView inflates the history
 * layout, reads the customer and session ids from SessionState, and posts a form request through
 * HttpPostTask with this fragment as the callback. onResult then receives the raw reply.
 * requestState is set to "1" before the post and switched to "2" on the first reply, so one reply
 * is handled per view creation. The reply is either the fixed error body, which shows the empty
 * card, or a JSON array whose matching items fill the RecyclerView.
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
import app.transfer.adapter.InfoListAdapter;
import app.util.AppHelper;
import app.util.AppUtils;

public class PostpaidTransactionFragment extends Fragment implements TaskCallback<Object> {

    public String responseBody;
    /**
     * Holds the items kept from the last reply. It is replaced by a fresh list on each non-error
     * reply, so results from earlier replies never pile up.
     */
    public List<TransactionItem> transactions;
    /**
     * Holds "1" while a request is outstanding and "2" once its reply has been taken. onResult
     * ignores a reply in any other state.
     */
    public String requestState;
    public String sessionId;
    public Long customerId;
    public RecyclerView transactionList;
    public InfoListAdapter adapter;
    /**
     * Shown in place of the list. Every branch that changes one of these two views sets the other
     * to the opposite state.
     */
    public CardView emptyStateCard;

    public PostpaidTransactionFragment()
    {}

    @Override
    public void onResult(Object... result) {
        // The first callback argument is taken as the reply body. A value that is not a String
        // throws ClassCastException here.
        final String serverReply = (String) result[0];
        if (requestState == "1") {
            // The state is flipped right away, so a second callback for the same request does
            // nothing.
            requestState = "2";

            // This matches only when the whole body equals the error text exactly. Any other text
            // goes to the JSON branch.
            if("{\"errorCode\":\"IB-0002\"}".equals(serverReply)) {
                System.out.println("MASUK IF RESULT");
                emptyStateCard.setVisibility(View.VISIBLE);
                transactionList.setVisibility(View.GONE);
            }
            else {
                System.out.println("MASUK ELSE RESULT");
                this.responseBody = serverReply;

                final String json = this.responseBody;
                transactions = new ArrayList<>();

                try {

                    // If the reply is not a JSON array, or an item lacks one of the four keys, a
                    // JSONException ends the loop. The views then keep whatever the last finished
                    // iteration set.
                    JSONArray json_array = new JSONArray(json);

                    System.out.println("MASUK TRY NYA BUILD");
                    for (int i = 0; i < json_array.length(); i++) {

                        System.out.println("MASUK FOR NYA BUILD");
                        TransactionItem transactionItem = new TransactionItem();

                        // All four fields are read before the type check, so even an item that is
                        // skipped must carry every key.
                        transactionItem.transactionType = json_array.getJSONObject(i).getString("transactionType");
                        transactionItem.subtitle = json_array.getJSONObject(i).getString("subtitle");
                        transactionItem.description = json_array.getJSONObject(i).getString("description");
                        transactionItem.title = json_array.getJSONObject(i).getString("title");
                        // Only items of type "89" are kept, the same code sent in the request. For
                        // example, items typed "89", "80", "89" give two rows.
                        if("89".equals(json_array.getJSONObject(i).getString("transactionType"))) {
                        transactions.add(transactionItem);
                        }

                        // This check runs after every item, so the final views reflect the whole
                        // array. With an empty array the loop never runs and neither view is
                        // touched.
                        if(transactions.size() > 0) {
                            emptyStateCard.setVisibility(View.GONE);
                            transactionList.setVisibility(View.VISIBLE);

                            // Show results
                            List<TransactionItem> data = transactions;
                            adapter = new InfoListAdapter(getActivity(), data);
                            // The layout is horizontal with reverseLayout true, so the first kept
                            // item is placed at the far end of the row.
                            transactionList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, true));
                            transactionList.setAdapter(adapter);
                        }
                        else
                        {
                            emptyStateCard.setVisibility(View.VISIBLE);
                            transactionList.setVisibility(View.GONE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v =  inflater.inflate(R.layout.activity_transaction_history_result, container, false);
        transactionList = v.findViewById(R.id.transaction_history_list);
        emptyStateCard = v.findViewById(R.id.transaction_history_empty);

        // The ids are read once per view creation. String.valueOf sends a null customerId as the
        // text "null".
        customerId = SessionState.instance.customerId;
        sessionId = SessionState.instance.sessionId;

        // This must be set before execute, or onResult would drop the reply.
        requestState = "1";
        String devSig = AppUtils.getDeviceSignature(getActivity());
        final StringBuilder url = AppHelper.buildUrl("https://ibank.example/ib/rest/", "account/getLastTransactionPost");

        List<NameValuePair> nameValuePairs;
        try
        {
            nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("customerId", String.valueOf(customerId)));
            nameValuePairs.add(new BasicNameValuePair("sessionId", sessionId));
            nameValuePairs.add(new BasicNameValuePair("deviceId", devSig));
            nameValuePairs.add(new BasicNameValuePair("type", "PAYMENT"));
            nameValuePairs.add(new BasicNameValuePair("transactionType", "89"));


            String requestSummary = url.toString() + "=======" + nameValuePairs.toString();
            // The UrlEncodedFormEntity constructor declares UnsupportedEncodingException, which is
            // why the request is built inside this try.
            UrlEncodedFormEntity se = new UrlEncodedFormEntity(nameValuePairs);
            // The post runs asynchronously. This method returns the view first, and results arrive
            // later in onResult.
            new HttpPostTask(getActivity(), this).execute(url.toString(), 2, se);
        } catch (UnsupportedEncodingException e) {
            // On failure nothing is posted, so requestState stays "1" and the views keep their
            // layout defaults.
            e.printStackTrace();
        }

        return v;
    }

}
