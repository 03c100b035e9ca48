/*
 * Shows mobile credit denominations in a two-column grid, parsed from a JSON array string in the
 * fragment arguments under denomHpList. onCreateView turns each array element into an AmountRecord
 * and prints the raw argument. It then gives the list and a listener that wraps this fragment to
 * the pulsa product adapter. The helpers format amounts as rupiah text and as short thousands
 * labels.
 */
package app.loan.ui.expand;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elrobex.bankntt.mb.nttmobile.R;

import app.model.AmountRecord;
import app.transfer.adapter.PulsaProductAdapter;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class PulsaDenomFragment extends Fragment {
    public RecyclerView recyclerView;
    public PulsaProductAdapter.OnPulsaProductSelectedListener listener;
    public PulsaProductAdapter adapter;
    public RecyclerView.LayoutManager layoutManager;
    public Bundle arguments;
    public List<AmountRecord> denoms;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_denom, container, false);
        // getArguments returns null if no bundle was set on the fragment, and the getString call
        // then throws NullPointerException.
        arguments = this.getArguments();
        String valueDenom = arguments.getString("denomHpList");
        denoms = new ArrayList<>();

        try {
            JSONArray json = new JSONArray(valueDenom);
            for (int i = 0; i < json.length(); i++) {
                AmountRecord amountRecord = new AmountRecord();
                // Fields are filled from these keys: providerCode into reference, denomination
                // into amount, price into fee, fee into limit and promo into balance.
                amountRecord. reference = json.getJSONObject(i).getString("providerCode");
                // A non-numeric value throws NumberFormatException, which the catch below also
                // takes.
                amountRecord. amount = new BigDecimal (json.getJSONObject(i).getString("denomination"));
                amountRecord. fee = new BigDecimal (json.getJSONObject(i).getString("price"));
                amountRecord. limit = new BigDecimal (json.getJSONObject(i).getString("fee"));
                amountRecord. balance = new BigDecimal (json.getJSONObject(i).getString("promo"));
                denoms.add (amountRecord);
            }

        } catch (JSONException | NumberFormatException e) {
            // a malformed list keeps the entries parsed so far
        }

        // Prints the raw argument string to standard output, even when parsing failed.
        System.out.println("masuk denom hp list "+arguments.getString("denomHpList"));

        recyclerView = (RecyclerView) view.findViewById(R.id.rv_plnbuy);
        // The listener keeps this fragment and is passed to the adapter with the parsed list.
        listener = new PulsaDenomAdapterListener(this);
        // A span count of 2 lays the denominations out in two columns.
        layoutManager = new GridLayoutManager(getContext(),2);
        recyclerView.setLayoutManager (layoutManager);
        adapter = new PulsaProductAdapter(getActivity().getBaseContext(), denoms, listener);
        recyclerView.setAdapter (adapter);
        return view;
    }

    // Shortens a formatted amount to thousands, e.g. "Rp 10.000" becomes "Pulsa 10rb".
    public final String formatDenomLabel(String text) {
        String label = text.replaceAll("Rp", "Pulsa");
        // Cuts the last four characters, so it assumes a trailing separator and three-digit group.
        // Text under four characters after the replacement throws StringIndexOutOfBoundsException.
        return label.substring(0, label.length() - 4) + "rb";
    }

    // Rupiah amount with dots between the thousands.
    public final String formatRupiah(BigDecimal amount) {
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setDecimalSeparator('.');
        // Without fraction digits in the pattern, decimals are rounded off. Commas from the
        // locale's grouping are replaced with dots, e.g. 5000 formats as Rp 5,000 and becomes Rp
        // 5.000.
        return new DecimalFormat("Rp ###,###,###,###", symbols).format(amount).replaceAll(",", ".");
    }
}
