/*
 * A bottom sheet that lists the user's accounts and reports which row was tapped. onAttach
 * captures the host activity as the selection listener. onCreateView reads a JSON array from the
 * "portfolio" argument, keeps only entries of type T, TB, G or GB (ignoring case) and binds them
 * to a ListView through AccountListAdapter. A tap passes the row position to the listener and then
 * dismisses the sheet. That position indexes the filtered list, not the JSON array.
 */
package app.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import app.transfer.adapter.AccountListAdapter;
import app.model.Portfolio;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class AccountPickerSheet extends BottomSheetDialogFragment {
    public AccountSelectListener listener;
    public ListView listView;
    public AccountListAdapter adapter;
    public List<Portfolio> accounts;
    public String portfolioJson;


    public interface AccountSelectListener {
        void onAccountSelected(int position);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            listener = (AccountSelectListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement onSomeEventListener");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(2131558537, container, false);
        // Arguments with a "portfolio" string must be set before the sheet is shown, because
        // without arguments getArguments returns null and this throws.
        portfolioJson = getArguments().getString("portfolio");
        System.out.println("ISI JSON di BottomSheetFragmentPilihNorek "+ portfolioJson);

        String orderLogin = portfolioJson;
        try {
            System.out.println("MASUK METHOD PORTFOLIO");
           JSONArray jsonArray = new JSONArray(orderLogin);
            // The list is reused and cleared when the view is rebuilt, so the adapter never sees
            // rows duplicated from an earlier pass.
            if (accounts == null) {
                accounts = new ArrayList<>();
            } else {
                accounts.clear();
            }

            for (int i = 0; i < jsonArray.length(); i++) {
                Portfolio portfolio = new Portfolio();
                // portfolioType, portfolioId, field1 to field4 and isoCurrency are required. A
                // missing key throws JSONException, which ends the whole loop and keeps only the
                // rows collected so far.
                portfolio.portfolioType = jsonArray.getJSONObject(i).getString("portfolioType");
                portfolio.portfolioId = jsonArray.getJSONObject(i).getLong("portfolioId");
                portfolio.field1 = jsonArray.getJSONObject(i).getString("field1");
                portfolio.field2 = jsonArray.getJSONObject(i).getString("field2");
                portfolio.field3 = jsonArray.getJSONObject(i).getString("field3");
                portfolio.field4 = jsonArray.getJSONObject(i).getString("field4");
                // field5 and jointStatus are optional and keep the Portfolio default when absent.
                if (jsonArray.getJSONObject(i).has("field5")) {
                    portfolio.field5 = jsonArray.getJSONObject(i).getString("field5");

                }
                portfolio.isoCurrency = jsonArray.getJSONObject(i).getString("isoCurrency");
                if (jsonArray.getJSONObject(i).has("jointStatus")) {
                    portfolio.jointStatus = jsonArray.getJSONObject(i).getString("jointStatus");

                }
                // Example: for types [T, S, gb], only the first and third entries are kept, and
                // they land at list positions 0 and 1.
                if (jsonArray.getJSONObject(i).getString("portfolioType").equalsIgnoreCase("T") ||
                        jsonArray.getJSONObject(i).getString("portfolioType").equalsIgnoreCase("TB") ||
                        jsonArray.getJSONObject(i).getString("portfolioType").equalsIgnoreCase("G") ||
                        jsonArray.getJSONObject(i).getString("portfolioType").equalsIgnoreCase("GB")) {

                    accounts.add(portfolio);
                    System.out.println("PilihNoRek "+portfolio.portfolioType);
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }



        listView = v.findViewById(2131362453);
        // If the argument is not a JSON array the first time the view is built, accounts is still
        // null when it is handed to the adapter.
        adapter = new AccountListAdapter(accounts, getActivity());
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
        long id) {

            // The listener is the host activity captured in onAttach, and position counts rows of
            // the filtered list.
            listener.onAccountSelected(position);
            System.out.println("posisi = "+position);
            dismiss();
        }

        });

        return v;
    }

    @Override
    public int getTheme() {
        return 2132017375;
    }
}
