/*
 * Builds the rows of a transaction-history list from TransactionDetail records for a
 * BaseAdapter-backed list view. Each getView inflates a new row titled "Overbooking". The row
 * shows the amount without any minus sign, coloured by recipient and note, along with the record's
 * code and its updatedDate as dd-MMM-yyyy, and the status line is hidden.
 */
package app.transfer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrobex.bankntt.mb.nttmobile.R;

import java.util.List;

import app.model.TransactionDetail;
import app.util.DateUtils;
import app.util.AppUtils;

public class HistoryAdapter extends BaseAdapter {

    public Context context;
    public List<TransactionDetail> items;

    public HistoryAdapter(List<TransactionDetail> items, Context context)
    {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Uses the record's own id as the row id, so ids follow the data rather than the position.
        return items.get(i).id;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        TransactionDetail item = items.get(i);

        // The recycled view argument is ignored, and a new row is inflated on every call.
        LinearLayout itemLayout = (LinearLayout)LayoutInflater.from(context).inflate(R.layout.menu_history_all, viewGroup, false);

        // set value into textview
        TextView title = (TextView) itemLayout.findViewById(R.id.history_transaction_type);
        title.setText("Overbooking");

        TextView labelDate = (TextView) itemLayout.findViewById(R.id.history_total_amount);
        String amount = item.amount.toString();
        // A leading "-" marks a negative amount and is stripped before formatting; for example,
        // "-25000" becomes formatRupiah("25000"). Both branches pick the colour the same way:
        // darkgrey when recipientName is "-" or note is "(C)", red otherwise. Both fields must be
        // non-null.
        if (item.amount.toString().substring(0,1).equals("-")) {
            labelDate.setText(AppUtils.formatRupiah(amount.substring(1,amount.length())));
            if(item.recipientName.equalsIgnoreCase("-") || item.note.equalsIgnoreCase("(C)")){
                labelDate.setTextColor(context.getResources().getColor(R.color.darkgrey));
            }else{
                labelDate.setTextColor(context.getResources().getColor(R.color.red));
            }
        }else{
            labelDate.setText(AppUtils.formatRupiah(amount));
            if(item.recipientName.equalsIgnoreCase("-") || item.note.equalsIgnoreCase("(C)")){
                labelDate.setTextColor(context.getResources().getColor(R.color.darkgrey));
            }else{
                labelDate.setTextColor(context.getResources().getColor(R.color.red));
            }
        }

        TextView code = (TextView) itemLayout.findViewById(R.id.charging_info_view);
        code.setText(item.code);
        TextView date = (TextView) itemLayout.findViewById(R.id.history_date);
        // updatedDate must be non-null for the formatter.
        date.setText(DateUtils.getFormatter("dd-MMM-yyyy").format(item.updatedDate));

        TextView status = (TextView) itemLayout.findViewById(R.id.history_message);
        status.setVisibility(View.GONE);

        return itemLayout;
    }
}
