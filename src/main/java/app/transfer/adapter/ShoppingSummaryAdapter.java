/*
 * Shows NameValue pairs as label and value rows in a summary list. Only the row whose key is
 * "Total Pembayaran" gets a special colour. The stored context is used only to resolve that colour
 * resource.
 */
package app.transfer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.model.NameValue;
import com.elrobex.bankntt.mb.nttmobile.R;

import java.util.List;

public class ShoppingSummaryAdapter extends RecyclerView.Adapter {

    public List<NameValue> items;
    public Context context;

    public class SummaryViewHolder extends RecyclerView.ViewHolder {

        public TextView labelText;
        public TextView valueText;

        public SummaryViewHolder(View view) {
            super(view);
            labelText = (TextView) view.findViewById(R.id.noref_transaction);
            valueText = (TextView) view.findViewById(R.id.signature);

            // Setting a listener makes the row clickable, so taps are consumed here with no
            // action.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });

        }
    }

    public ShoppingSummaryAdapter(Context context, List<NameValue> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.i_statementlisttransaction, parent, false);
        return new SummaryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SummaryViewHolder vh = (SummaryViewHolder) holder;
        NameValue item = items.get(position);
        // Key and value are shown as given, with no formatting.
        vh.labelText.setText(item.key);
        vh.valueText.setText(item.value);

        // The match is exact and case-sensitive, and item.key must not be null, because equals is
        // called on it.
        if (item.key.equals("Total Pembayaran")) {
            // accent2 is resolved through ContextCompat, so it works on every API level the
            // library supports.
            vh.valueText.setTextColor(ContextCompat.getColor(context, R.color.accent2));
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
