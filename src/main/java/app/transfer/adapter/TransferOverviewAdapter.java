/*
 * Shows TransactionItem records as rows with title, subtitle and description text. Each position
 * reports itself as its own view type, and onCreateViewHolder ignores the type. Every row
 * therefore uses one layout, but holders are never shared between positions.
 */
package app.transfer.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.util.AppHelper;
import app.model.TransactionItem;

public class TransferOverviewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public List<TransactionItem> items;

    public TransferOverviewAdapter(Context context, List<TransactionItem> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // The size is printed every time RecyclerView asks for the count.
        int sizeItem = items.size();
        System.out.println("COUNT SIZE  " + sizeItem);
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is not read, so all the per-position types produce the same layout.
        View view = AppHelper.inflate(parent, 2131558636, parent, false);
        RecyclerView.ViewHolder holder = new TransferOverviewViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TransferOverviewViewHolder transferOverviewViewHolder = (TransferOverviewViewHolder) holder;
        TransactionItem transactionItem = items.get(position);
        transferOverviewViewHolder.titleText.setText(transactionItem.title);
        transferOverviewViewHolder.subtitleText.setText(transactionItem.subtitle);
        transferOverviewViewHolder.detailText.setText(transactionItem.description);
    }


    /**
     * With one type per position, a holder made for position 3 is only reused for position 3.
     */
    public int getItemViewType(int position) {
        return position;
    }


    public class TransferOverviewViewHolder extends RecyclerView.ViewHolder {
        public TextView detailText;
        public TextView subtitleText;
        public TextView titleText;

        public TransferOverviewViewHolder(View view) {
            super(view);
            this.titleText = view.findViewById(2131363056);
            this.subtitleText = view.findViewById(2131363274);
            this.detailText = view.findViewById(2131361857);
        }
    }
}
