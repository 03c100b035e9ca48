/*
 * Binds AmountRecord entries to price-list rows. Each row shows a shortened "Token …rb"
 * denomination and the formatted fee. Each bound row gets a PlnProductClickListener holding this
 * adapter and the record, and that listener later casts the listener field to a concrete type.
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

public class PlnProductAdapter extends RecyclerView.Adapter {

    public interface OnPlnProductSelectedListener {
    }

    public List<AmountRecord> items;
    public OnPlnProductSelectedListener listener;

    public class PlnProductViewHolder extends RecyclerView.ViewHolder {

        public TextView priceText;
        public TextView detailText;

        public PlnProductViewHolder(View view) {
            super(view);
            priceText = (TextView) view.findViewById(R.id.denom_text);
            detailText = (TextView) view.findViewById(R.id.price_text);
        }
    }

    public PlnProductAdapter(Context context, List<AmountRecord> items, OnPlnProductSelectedListener listener) {
        this.listener = listener;
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.i_purchasepricelist, parent, false);
        return new PlnProductViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PlnProductViewHolder vh = (PlnProductViewHolder) holder;
        AmountRecord item = items.get(position);
        // The amount is formatted the same way as prices, and then "Rp" is swapped for "Token".
        String value = formatPrice(item.amount).replaceAll("Rp", "Token");
        // Drops the last four characters, meaning the separator and three digits, and appends
        // "rb". Example: 20000 becomes "Rp 20.000", then "Token 20.000", then "Token 20rb". The
        // cut expects whole thousands; for 500 the result is "Tokenrb".
        String token = value.substring(0, value.length() - 4) + "rb";
        String price = formatPrice(item.fee);
        vh.priceText.setText(token);
        vh.detailText.setText(price);

        vh.itemView.setOnClickListener(new PlnProductClickListener(this, item));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Formats with grouping by three and no fraction digits, so values round to whole units. Any
     * comma used as the grouping separator in the default locale is turned into a dot. Example:
     * 1500000 gives "Rp 1.500.000". PulsaProductAdapter holds a copy of this method, so a change
     * to the format must be made in both places.
     */
    public final String formatPrice(BigDecimal amount) {
        DecimalFormatSymbols s = new DecimalFormatSymbols();
        s.setDecimalSeparator('.');
        DecimalFormat format = new DecimalFormat("Rp ###,###,###,###", s);
        return format.format(amount).replaceAll(",", ".");
    }
}
