/*
 * A bottom sheet that lists the login portfolios of type T, TB, G or GB in a vertical
 * RecyclerView. onAttach captures the host context as the PortfolioSelectListener, and onDetach
 * clears it. onViewCreated parses the "portofolioLogin" argument, filters it, and binds the result
 * to an ItemListAdapter together with a SheetActionListener that refers back to this sheet.
 */
package app.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import app.transfer.adapter.ItemListAdapter;
import app.model.Portfolio;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class PortfolioSheet extends BottomSheetDialogFragment {
    public PortfolioSelectListener listener;
    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;
    public ItemListAdapter.ItemActionListener itemListener;
    public ItemListAdapter adapter;
    public List<Portfolio> portfolios;
    public Portfolio selectedPortfolio;

    /**
     * Receives the chosen Portfolio object itself, not a row position.
     */
    public interface PortfolioSelectListener {
        void onPortfolioSelected(Portfolio portfolio);
    }

    /**
     * The adapter's row listener. It carries this sheet, so a tapped row can report to listener and
     * dismiss the sheet (BankSelectClickListener).
     */
    public class SheetActionListener implements ItemListAdapter.ItemActionListener {
        /**
         * Refers to the sheet instance that created this listener.
         */
        public final PortfolioSheet sheet = PortfolioSheet.this;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This only inflates the view. The list is built in onViewCreated, once the view exists
        // for findViewById.
        return inflater.inflate(2131558540, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The key must match this spelling exactly, and getArguments must not be null.
        String portfolioJson = getArguments().getString("portofolioLogin");
        try {
            JSONArray jsonArray = new JSONArray(portfolioJson);
            // Reused and cleared when the view is rebuilt, so rows are not duplicated.
            if (portfolios == null) {
                portfolios = new ArrayList<>();
            } else {
                portfolios.clear();
            }

            for (int i = 0; i < jsonArray.length(); i++) {
                Portfolio portfolio = new Portfolio();
                portfolio.portfolioType = jsonArray.getJSONObject(i).getString("portfolioType");
                // getLong accepts a number or a numeric string. Any other value throws
                // JSONException, which ends the loop and keeps the rows collected so far.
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
                // Example: for types [TB, X, g], two portfolios are kept, the TB entry first and
                // the g entry second.
                if (jsonArray.getJSONObject(i).getString("portfolioType").equalsIgnoreCase("T") || jsonArray.getJSONObject(i).getString("portfolioType").equalsIgnoreCase("TB") ||
                        jsonArray.getJSONObject(i).getString("portfolioType").equalsIgnoreCase("G") || jsonArray.getJSONObject(i).getString("portfolioType").equalsIgnoreCase("GB") ) {
                    System.out.println("MASUK IF NIH");
                    portfolios.add(portfolio);
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        recyclerView= view.findViewById(2131362835);
        // Vertical and not reversed, so rows run from the top in the filtered JSON order.
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // The listener carries this sheet, so a tapped row reports to listener and dismisses it.
        itemListener = new SheetActionListener();
        // If parsing failed before the list was created, portfolios is still null when handed to
        // the adapter.
        adapter = new ItemListAdapter(getContext(), portfolios, itemListener);

        recyclerView.setAdapter(adapter);

    }

    @Override
    public int getTheme() {
        return 2132017375;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws unless the host context implements PortfolioSelectListener, so the sheet cannot
        // attach without somewhere to report to.
        if (context instanceof PortfolioSelectListener) {
            listener = (PortfolioSelectListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement ItemClickListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the sheet holds no reference to a host it has left. A selection after this
        // would find listener null.
        listener = null;
    }

}
