/*
 * Binds AmountRecord entries to price-list rows. Each row shows a shortened "Pulsa …rb"
 * denomination and the formatted fee. Each bound row gets a PulsaProductClickListener holding this
 * adapter and the record, and that listener later casts the listener field to a concrete type. The
 * row layout and formatting match PlnProductAdapter, apart from the label word.
 */
package app.transfer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.AmountRecord;
import com.elrobex.bankntt.mb.nttmobile.R;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;

public class PulsaProductAdapter extends RecyclerView.Adapter {

    public interface OnPulsaProductSelectedListener {
    }

    public List<AmountRecord> items;
    public OnPulsaProductSelectedListener listener;

    public class PulsaProductViewHolder extends RecyclerView.ViewHolder {

        public TextView priceText;
        public TextView detailText;

        public PulsaProductViewHolder(View view) {
            super(view);
            priceText = (TextView) view.findViewById(R.id.denom_text);
            detailText = (TextView) view.findViewById(R.id.price_text);
        }
    }

    public PulsaProductAdapter(Context context, List<AmountRecord> items, OnPulsaProductSelectedListener listener) {
        this.listener = listener;
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.i_purchasepricelist, parent, false);
        return new PulsaProductViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PulsaProductViewHolder vh = (PulsaProductViewHolder) holder;
        AmountRecord item = items.get(position);
        // The amount is formatted as a price, and then the "Rp" prefix is replaced with "Pulsa".
        String value = formatPrice(item.amount).replaceAll("Rp", "Pulsa");
        // Removes the last four characters, meaning the separator and three digits, and appends
        // "rb". Example: 10000 becomes "Rp 10.000", then "Pulsa 10.000", then "Pulsa 10rb".
        // Amounts that are not whole thousands lose their real last digits.
        String token = value.substring(0, value.length() - 4) + "rb";
        String price = formatPrice(item.fee);
        vh.priceText.setText(token);
        vh.detailText.setText(price);

        vh.itemView.setOnClickListener(new PulsaProductClickListener(this, item));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Formats with grouping by three and no fraction digits, so values round to whole units.
     * Commas are turned into dots so the output is the same across locales. Example: 25000 gives
     * "Rp 25.000".
     */
    public final String formatPrice(BigDecimal amount) {
        DecimalFormatSymbols s = new DecimalFormatSymbols();
        s.setDecimalSeparator('.');
        DecimalFormat format = new DecimalFormat("Rp ###,###,###,###", s);
        return format.format(amount).replaceAll(",", ".");
    }
}
