package app.transfer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elrobex.bankntt.mb.nttmobile.R;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;

import app.model.AmountRecord;

/**
 * Lists data-package denominations. A tap is handled by PulsaItemClickListener.
 */
public class PaketDataAdapter extends RecyclerView.Adapter {

    public PaketDataAdapter(Context context, List<AmountRecord> amounts, PaketDataListener listener) {
        super();
        this.listener = listener;
        this.items = amounts;
    }

    public interface PaketDataListener {
    }

    public PaketDataListener listener;
    public List<AmountRecord> items;

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public class PaketDataViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;
        public TextView priceView;

        public PaketDataViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView)itemView.findViewById(R.id.denom_title_view);
            priceView = (TextView)itemView.findViewById(R.id.price_view);
        }
    }

    // Create new views (invoked by the layout manager)
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.menu_topup_denom, parent, false);
        return new PaketDataViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PaketDataViewHolder vh = (PaketDataViewHolder) holder;
        AmountRecord item = items.get(position);

        // Example: 25000 becomes "Rp 25.000", then "Paket Data 25.000".
        String price = formatPrice(item.amount);
        price = price.replaceAll("Rp", "Paket Data");

        // Cutting the last 4 characters (".000") gives "Paket Data 25rb". This relies on whole
        // thousands of at least 1000. 1500 would print "Paket Data 1rb", and below 1000 digits are
        // lost.
        String title = price.substring(0, price.length() - 4) + "rb";

        String fee = formatPrice(item.fee);

        vh.titleView.setText(title);
        vh.priceView.setText(fee);
        vh.itemView.setOnClickListener(new PulsaItemClickListener(this, item));
    }

    /**
     * The pattern has no fraction digits, so decimals are rounded half-even. Example: 1500000
     * becomes "Rp 1.500.000".
     */
    public final String formatPrice(BigDecimal amount) {
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setDecimalSeparator('.');
        DecimalFormat format = new DecimalFormat("Rp ###,###,###,###", symbols);
        // The grouping separator comes from the default locale, and any comma it produces is
        // turned into '.'.
        return format.format(amount).replaceAll(",", ".");
    }
}
