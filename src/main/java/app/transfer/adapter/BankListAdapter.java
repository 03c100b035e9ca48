/*
 * Shows a list of AddressRecord entries as bank rows and reports a tap through BankSelectListener.
 * onBindViewHolder fills three text views from each record and attaches a BankItemClickListener
 * that holds the adapter and the record. A click therefore runs from the row to that listener and
 * on to adapter.listener.onBankSelected. The constructor stores the items list itself, so a caller
 * that changes it must notify the adapter.
 */
package app.transfer.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.util.AppHelper;
import app.model.AddressRecord;

public class BankListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public BankSelectListener listener;
    public List<AddressRecord> items;

    public BankListAdapter(Context context, List<AddressRecord> items, BankSelectListener listener) {
        this.listener = listener;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every viewType gets the same layout, so all rows share one holder class.
        View view = AppHelper.inflate(parent, 2131558837, parent, false);
        RecyclerView.ViewHolder holder = new BankViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BankViewHolder billerViewHolder = (BankViewHolder) holder;
        AddressRecord item = items.get(position);
        billerViewHolder.nameText.setText(item.name);
        billerViewHolder.valueText.setText(item.description);
        billerViewHolder.labelText.setText(item.code);
        // A new listener is made on each bind and captures the record rather than its index, so a
        // recycled row always reports the item it currently shows.
        billerViewHolder.itemView.setOnClickListener(new BankItemClickListener(BankListAdapter.this, item));
    }


    public interface BankSelectListener {
        void onBankSelected(AddressRecord value);
    }


    public class BankViewHolder extends RecyclerView.ViewHolder {
        public TextView labelText;
        public TextView nameText;
        public TextView valueText;

        public BankViewHolder(View view) {
            super(view);
            labelText = view.findViewById(2131363154);
            nameText = view.findViewById(2131363155);
            valueText = view.findViewById(2131363153);
        }
    }
}
