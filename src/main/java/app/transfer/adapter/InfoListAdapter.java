/*
 * Displays TransactionItems as display-only rows in a RecyclerView, putting title, subtitle and
 * description into each menu_info row. Every position gets its own view type, and every row gets a
 * click listener that does nothing.
 */
package app.transfer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elrobex.bankntt.mb.nttmobile.R;

import java.util.List;

import app.model.TransactionItem;

public class InfoListAdapter extends RecyclerView.Adapter {
    public List<TransactionItem> items;

    public class InfoViewHolder extends RecyclerView.ViewHolder{
        public TextView titleView;
        public TextView subtitleView;
        public TextView amountView;
        public InfoViewHolder(View itemView){
            super(itemView);
            titleView = (TextView)itemView.findViewById(R.id.info_title_view);
            subtitleView = (TextView)itemView.findViewById(R.id.subtitle_view);
            amountView = (TextView) itemView.findViewById(R.id.amount_view);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With the position as the view type, a holder is reused only for the same position, so
        // onCreateViewHolder runs once for each distinct position shown.
        return position;
    }

    /**
     * The context is not kept. The list is held by reference, so later changes appear only after a
     * notify call.
     */
    public InfoListAdapter(Context context, List<TransactionItem> items) {

        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.menu_info, parent, false);
        return new InfoViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        int itemCount = items.size();
        System.out.println("COUNT SIZE  "+itemCount);

        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        InfoViewHolder vh = (InfoViewHolder) holder;

        TransactionItem item = items.get(position);
        vh.titleView.setText(item.title);
        vh.subtitleView.setText(item.subtitle);
        // The description field fills the amount view.
        vh.amountView.setText(item.description);
        // Setting even an empty listener makes the row clickable, so a tap is consumed here and
        // goes no further.
        vh.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });


    }
}
