/*
 * Binds ContactRecord rows to transfer history cards, reusing the record's fields for other
 * purposes. The type field holds a year and month, which is shown as an Indonesian month name and
 * year. bankCode, name and bankName fill the created date, expiry date and withdrawal code lines,
 * and accountNumber is shown as the remark. The code field holds a number that is formatted as a
 * rupiah amount. Month names and labels are fixed strings in the code.
 */
package app.transfer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.ContactRecord;
import com.elrobex.bankntt.mb.nttmobile.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;

public class TransferHistoryAdapter2 extends RecyclerView.Adapter {

    public List<ContactRecord> items;

    public class TransferHistoryViewHolder extends RecyclerView.ViewHolder {

        public TextView dateText;
        public TextView createdText;
        public TextView expiryText;
        public TextView codeText;
        public TextView detailText;
        public TextView amountText;

        public TransferHistoryViewHolder(View view) {
            super(view);
            LinearLayout containerLayout = (LinearLayout) view.findViewById(R.id.container);
            dateText = (TextView) view.findViewById(R.id.expired_date);
            amountText = (TextView) view.findViewById(R.id.amount);
            createdText = (TextView) view.findViewById(R.id.created);
            expiryText = (TextView) view.findViewById(R.id.expired);
            detailText = (TextView) view.findViewById(R.id.remark);
            codeText = (TextView) view.findViewById(R.id.code);
        }
    }

    public TransferHistoryAdapter2(Context context, List<ContactRecord> items) {
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.i_statementlistransferhistory, parent, false);
        return new TransferHistoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TransferHistoryViewHolder vh = (TransferHistoryViewHolder) holder;
        ContactRecord item = items.get(position);

        // type is expected to be a yyyyMM string. Example: "202403" gives year "2024" and month
        // "03", which produces "MARET 2024".
        String date = item.type;
        String year = date.substring(0, 4); // yyyy
        // The month is everything after the fourth character, not just two digits. Strings shorter
        // than four characters throw, and anything other than the twelve codes below matches
        // nothing.
        String month = date.substring(4, date.length());

        final String DATE_JANUARY = "JANUARI ";
        final String DATE_FEBRUARY = "FEBRUARI ";
        final String DATE_MARCH = "MARET ";
        final String DATE_APRIL = "APRIL ";
        final String DATE_MAY = "MEI ";
        final String DATE_JUNE = "JUNI ";
        final String DATE_JULY = "JULI ";
        final String DATE_AUGUST = "AGUSTUS ";
        final String DATE_SEPTEMBER = "SEPTEMBER ";
        final String DATE_OCTOBER = "OKTOBER ";
        final String DATE_NOVEMBER = "NOVEMBER ";
        final String DATE_DECEMBER = "DESEMBER ";

        // When no month code matches, date still holds the raw type text, and that is what gets
        // shown.
        if (month.equals("01")) {
            date = DATE_JANUARY + year;
        } else if (month.equals("02")) {
            date = DATE_FEBRUARY + year;
        } else if (month.equals("03")) {
            date = DATE_MARCH + year;
        } else if (month.equals("04")) {
            date = DATE_APRIL + year;
        } else if (month.equals("05")) {
            date = DATE_MAY + year;
        } else if (month.equals("06")) {
            date = DATE_JUNE + year;
        } else if (month.equals("07")) {
            date = DATE_JULY + year;
        } else if (month.equals("08")) {
            date = DATE_AUGUST + year;
        } else if (month.equals("09")) {
            date = DATE_SEPTEMBER + year;
        } else if (month.equals("10")) {
            date = DATE_OCTOBER + year;
        } else if (month.equals("11")) {
            date = DATE_NOVEMBER + year;
        } else if (month.equals("12")) {
            date = DATE_DECEMBER + year;
        }

        vh.dateText.setText(date);

        // Each line pairs a fixed Indonesian label with a raw field value, shown without date
        // parsing or formatting.
        vh.createdText.setText("Tanggal Dibuat : " + item.bankCode);
        vh.expiryText.setText("Tanggal Kadaluarsa : " + item.name);
        vh.codeText.setText("Kode Tarik : " + item.bankName);
        vh.detailText.setText(item.accountNumber);

        // nominal
        DecimalFormatSymbols s = new DecimalFormatSymbols();
        s.setDecimalSeparator('.');
        DecimalFormat format = new DecimalFormat("Rp ###,###,###,###", s);
        // code must parse as a double: null throws NullPointerException and non-numeric text
        // throws NumberFormatException. The pattern has no fraction digits and rounds half to
        // even. For example, "1500000" becomes "Rp 1.500.000", and "2500.5" becomes "Rp 2.500".
        String amount = format.format(Double.parseDouble(item.code)).replaceAll(",", ".");
        vh.amountText.setText(amount);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

}
