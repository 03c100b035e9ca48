/*
 * Shows NameValue pairs as label and status rows. The status text is coloured by its value: one
 * fixed colour for "Sukses" or "SUCCEED", another for "Gagal" or "FAILED". Any other value keeps
 * the layout's colour. The constructor's context is not kept.
 */
package app.transfer.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.NameValue;
import com.elrobex.bankntt.mb.nttmobile.R;

import java.util.List;

public class StatusListAdapter extends RecyclerView.Adapter {

    public List<NameValue> items;

    public class StatusViewHolder extends RecyclerView.ViewHolder {
        public TextView labelText;
        public TextView statusText;

        public StatusViewHolder(View view) {
            super(view);
            labelText = (TextView) view.findViewById(R.id.noref_transaction);
            statusText = (TextView) view.findViewById(R.id.signature);

            // Giving the row a listener makes it clickable, so taps are absorbed without doing
            // anything.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
        }
    }

    public StatusListAdapter(Context context, List<NameValue> items) {
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.i_statementlisttransactionstatus, parent, false);
        return new StatusViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        StatusViewHolder vh = (StatusViewHolder) holder;
        NameValue item = items.get(position);
        // Label and status text are copied directly from the pair's key and value.
        vh.labelText.setText(item.key);
        vh.statusText.setText(item.value);

        // Both the Indonesian and English status words are accepted. Comparison is exact and
        // case-sensitive, so "sukses" or "Succeed" fall through to no colour. item.value must not
        // be null.
        if (item.value.equals("Sukses") || item.value.equals("SUCCEED")) {
            vh.statusText.setTextColor(Color.parseColor("#66bb6a"));
        } else if (item.value.equals("Gagal") || item.value.equals("FAILED")) {
            vh.statusText.setTextColor(Color.parseColor("#ff5252"));
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
