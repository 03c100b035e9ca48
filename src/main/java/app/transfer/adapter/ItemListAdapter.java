/*
 * Binds a list of Portfolio entries to rows inflated from i_newpickproduct, one row per element
 * and in list order. The view holder looks up the row's views once. Each bind then hides the
 * indicator view, picks an icon from portfolioType, fills the three texts and installs a fresh
 * click listener carrying that row's Portfolio. The adapter keeps a reference to the caller's list
 * rather than its own, so whoever changes that list must notify the adapter.
 */
package app.transfer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elrobex.bankntt.mb.nttmobile.R;

import app.model.Portfolio;

import java.util.List;

/**
 * Rows of the portfolio bottom sheet: product name with account number (field1, field2), field3
 * and the balance (field4). A tap hands the row's portfolio to BankSelectClickListener, which
 * reports it through actionListener's sheet.
 */
public class ItemListAdapter extends RecyclerView.Adapter<ItemListAdapter.ItemViewHolder> {

    /**
     * Declares no methods, so any object implementing it is accepted; the adapter only stores it
     * in actionListener.
     */
    public interface ItemActionListener {
    }

    public Context context;
    public List<Portfolio> items;
    public ItemActionListener actionListener;

    public ItemListAdapter(Context context, List<Portfolio> items, ItemActionListener actionListener) {
        this.context = context;
        this.items = items;
        this.actionListener = actionListener;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView headerText;
        public ImageView productImage;
        public TextView nameText;
        public TextView detailText;
        public TextView balanceText;

        public ItemViewHolder(View itemView) {
            super(itemView);
            headerText = itemView.findViewById(R.id.indicator);
            productImage = itemView.findViewById(R.id.product_image);
            nameText = itemView.findViewById(R.id.amount2);
            detailText = itemView.findViewById(R.id.name);
            balanceText = itemView.findViewById(R.id.account_image);
        }
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.i_newpickproduct, parent, false);
        return new ItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        // position runs from 0 to getItemCount() - 1, so the list must not shrink without the
        // adapter being told.
        Portfolio item = items.get(position);
        // The indicator view is hidden on every bind, so it never shows in this list.
        holder.headerText.setVisibility(View.GONE);
        // Only the codes T and TB (deposit icon) and G and GB (SBN icon) set the image; for any
        // other code the image view is not touched here. The constant comes first in equals, so a
        // null portfolioType matches neither branch.
        if ("T".equals(item.portfolioType) || "TB".equals(item.portfolioType)) {
            holder.productImage.setImageResource(R.drawable.ic_icon_deposito);
        } else if ("G".equals(item.portfolioType) || "GB".equals(item.portfolioType)) {
            holder.productImage.setImageResource(R.drawable.ic_icon_sbn);
        }
        // String concatenation writes null for a missing part, e.g. field1 "Tabungan" with field2
        // null shows "Tabungan (null)".
        holder.nameText.setText(item.field1 + " (" + item.field2 + ")");
        holder.detailText.setText(item.field3);
        holder.balanceText.setText(item.field4);
        // A new listener on every bind ties the click to this position's current item, because
        // holders are reused for other positions as the list scrolls.
        holder.itemView.setOnClickListener(new BankSelectClickListener(this, item));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
