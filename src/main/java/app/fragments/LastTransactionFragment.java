/*
 * Shows the customer's recent transfers in a horizontal list, or an error card in place of the
 * list. onCreateView binds both views, copies customerId and sessionId from the shared
 * SessionState singleton, and then calls loadTransactions. loadTransactions posts a form to the
 * last-transaction endpoint through HttpPostTask, with this fragment as the callback. The reply
 * arrives in onResult, which either shows errorCard and hides the list, or parses a JSON array
 * into TransactionItem objects for a TransferOverviewAdapter. The views are bound before the
 * request starts because onResult writes to them.
 */
package app.fragments;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.R;
import app.model.TransactionItem;
import app.net.HttpPostTask;
import app.net.TaskCallback;
import app.session.SessionState;
import app.transfer.adapter.TransferOverviewAdapter;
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

/**
 * Implements TaskCallback itself so the HTTP task can hand its reply straight back to this
 * fragment.
 */
public class LastTransactionFragment extends Fragment implements TaskCallback<Object> {

    /**
     * Replaced by a new list on each non-error reply and null until the first such reply.
     */
    public List<TransactionItem> transactions;
    public RecyclerView recyclerView;
    public TransferOverviewAdapter adapter;
    public CardView errorCard;


    public Long customerId;
    public String sessionId;

    /**
     * Set only on the parsing path; the error reply leaves it unchanged.
     */
    public String rawJson;


    @Override
    public void onResult(Object... value) {

        // The first callback value is taken as the reply body, so a non-String value makes this
        // cast throw ClassCastException.
        String result = (String) value[0];


        // This is an exact text match against one error body, so any other text takes the parsing
        // branch, including the same JSON with different spacing.
        if ("{\"errorCode\":\"IB-0002\"}".equals(result)) {

            System.out.println("MASUK IF RESULT");
            errorCard.setVisibility(CardView.VISIBLE);
            recyclerView.setVisibility(RecyclerView.GONE);


        } else {

            System.out.println("MASUK ELSE RESULT");
            rawJson = result;
            String jsonString = rawJson;
            // A fresh list for each reply keeps items from an earlier reply from carrying over.
            transactions = new ArrayList<TransactionItem>();

            JSONArray array;
            try {
                array = new JSONArray(jsonString);
                System.out.println("MASUK TRY NYA BUILD");
                // Each element must have transactionType, subtitle, description and title. A
                // missing key throws JSONException, which ends the loop, and items read before it
                // are already shown. For an empty array the body never runs, so no adapter is
                // attached.
                for (int i = 0; i < array.length(); i++) {
                    System.out.println("MASUK FOR NYA BUILD");
                    TransactionItem item = new TransactionItem();
                    item.transactionType = array.getJSONObject(i).getString("transactionType");
                    item.subtitle = array.getJSONObject(i).getString("subtitle");
                    item.description = array.getJSONObject(i).getString("description");
                    item.title = array.getJSONObject(i).getString("title");

                    transactions.add(item);
                    adapter = new TransferOverviewAdapter(getActivity(), transactions);
                    // HORIZONTAL with reverseLayout true lays the list out from the end, so the
                    // first parsed item sits at the end edge and later items move toward the
                    // start.
                    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, true));
                    recyclerView.setAdapter(adapter);

                }

            } catch (JSONException e) {
                // Parse failures are only printed, and the visibility of the card and the list
                // stays as it was.
                e.getMessage();
                e.printStackTrace();
            }

        }

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment system attaches the returned view itself.
        View rootView = inflater.inflate(R.layout.fragment_last_transaction, container, false);

        recyclerView = rootView.findViewById(R.id.recyclerView);
        errorCard = rootView.findViewById(R.id.error_card);


        // These values are copied once, when the view is created, so a later change in
        // SessionState is not seen until the view is recreated.
        SessionState session = SessionState.instance;

        customerId = session.customerId;
        sessionId = session.sessionId;

        // Called only after both views are bound, since the reply handler uses them.
        loadTransactions();

        PreferenceManager.getDefaultSharedPreferences(getActivity());


        return rootView;
    }


    /**
     * Sends customerId, sessionId, deviceId and type TRANSFER as a form body, and the reply comes
     * back later through onResult.
     */
    public void loadTransactions() {

        String deviceID = AppUtils.getDeviceSignature(getActivity());
        StringBuilder urlMethod = AppHelper.concat("https://bank.example/ib/rest/", "account/getLastTransactionPost");

        try {
            List<NameValuePair> ps = new ArrayList();

            // String.valueOf turns a null customerId into the text "null" instead of throwing.
            ps.add(new BasicNameValuePair("customerId", String.valueOf(customerId)));
            ps.add(new BasicNameValuePair("sessionId", sessionId));
            ps.add(new BasicNameValuePair("deviceId", deviceID));
            ps.add(new BasicNameValuePair("type", "TRANSFER"));

            String param = urlMethod.toString() + "=======" + ps.toString();

            // The form entity constructor declares UnsupportedEncodingException, which is why this
            // block sits in a try.
            UrlEncodedFormEntity requestBody = new UrlEncodedFormEntity(ps);

            // Passing this fragment as the callback routes the server reply into onResult.
            new HttpPostTask(getActivity(), this).execute(urlMethod.toString(), 2, requestBody);


        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }





}
