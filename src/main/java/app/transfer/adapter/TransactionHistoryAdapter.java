/*
 * ListView adapter that renders transaction history rows from a list of PaymentItem. getView
 * inflates a fresh row each time and picks a main icon and a status badge from the channel name.
 * It then fills in the channel title, the formatted amount, the name, the token, the date and the
 * status text. Each row's id is the item's timestamp.
 */
package app.transfer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrobex.bankntt.mb.nttmobile.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import app.model.PaymentItem;
import app.util.AppUtils;

public class TransactionHistoryAdapter extends BaseAdapter {
    public Context context;
    public List<PaymentItem> transactions;

    public TransactionHistoryAdapter(List<PaymentItem> transactions, Context context) {
        this.transactions = transactions;
        this.context = context;
    }

    @Override
    public int getCount() {
        return transactions.size();
    }

    @Override
    public Object getItem(int position) {
        return transactions.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The timestamp serves as the row id, so two items with the same timestamp report the same
        // id.
        return transactions.get(position).timestamp;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PaymentItem item = transactions.get(position);

        LayoutInflater inflater = LayoutInflater.from(context);

        // convertView is never reused: every call inflates a new row, so no state carries over
        // between positions.
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.listview_location,
                parent, false);
        ImageView dp = (ImageView) layout.findViewById(R.id.image_icon);
        CircleImageView badge = (CircleImageView) layout.findViewById(R.id.badge);
        // channel must be non-null. The branches are tried in order and stop at the first match,
        // mixing substring tests (contains) with case-insensitive whole-string matches; "Trf ke
        // Rekening NTT Tabungan" matches the first test. A channel matching no branch gets no
        // image set here.
        if (item.channel.contains("Trf ke Rekening NTT")){
            dp.setImageResource(R.drawable.ic_to_rek_ntt);
            badge.setImageResource(R.drawable.ic_check_circle);
        } else if (item.channel.equalsIgnoreCase("Trf Online")){
            dp.setImageResource(R.drawable.ic_transfer);
            badge.setImageResource(R.drawable.ic_schedule);
        } else if (item.channel.contains("Trf SKN")){
            dp.setImageResource(R.drawable.ic_transfer);
            badge.setImageResource(R.drawable.ic_done);
        } else if (item.channel.equalsIgnoreCase("Transfer Virtual Account")){
            dp.setImageResource(R.drawable.ic_send);
            badge.setImageResource(R.drawable.ic_check_circle);
        } else if (item.channel.equalsIgnoreCase("Pulsa Isi Ulang")){
            dp.setImageResource(R.drawable.ic_smartphone);
            badge.setImageResource(R.drawable.ic_check_circle);
        } else if (item.channel.equalsIgnoreCase("PLN Prepaid")
                || item.channel.equalsIgnoreCase("Pulsa PLN")){
            dp.setImageResource(R.drawable.ic_flash);
            badge.setImageResource(R.drawable.ic_schedule);
        } else if (item.channel.equalsIgnoreCase("Handphone Pascabayar")){
            dp.setImageResource(R.drawable.ic_smartphone);
            badge.setImageResource(R.drawable.ic_check_circle);
        } else if (item.channel.equalsIgnoreCase("PDAM")){
            dp.setImageResource(R.drawable.ic_pam_ntt);
            badge.setImageResource(R.drawable.ic_check_circle);
        } else if (item.channel.equalsIgnoreCase("PLN")){
            dp.setImageResource(R.drawable.ic_flash);
            badge.setImageResource(R.drawable.ic_schedule);
        } else if (item.channel.equalsIgnoreCase("PLN Nontaglis")){
            dp.setImageResource(R.drawable.ic_flash);
            badge.setImageResource(R.drawable.ic_done);
        } else if (item.channel.contains("Pinjaman")){
            dp.setImageResource(R.drawable.ic_invoice);
            badge.setImageResource(R.drawable.ic_check_circle);
        } else if (item.channel.contains("Tarik Tunai")){
            dp.setImageResource(R.drawable.ic_tarik_tunai);
            badge.setImageResource(R.drawable.ic_schedule);
        }
        TextView title = (TextView) layout.findViewById(R.id.title);
        title.setText(item.channel);
        TextView total = (TextView) layout.findViewById(R.id.total);
        // The amount shown is the reference field, formatted by formatRupiah.
        total.setText(AppUtils.formatRupiah(item.reference));
        TextView userId = (TextView) layout.findViewById(R.id.desc_transx);
        userId.setText(item.name);

        TextView vacc = (TextView) layout.findViewById(R.id.text_vacc);
        vacc.setText(item.token);

        TextView date = (TextView) layout.findViewById(R.id.date);
        date.setText(item.status);
        TextView time = (TextView) layout.findViewById(R.id.time);
        // detail is a one-letter status: S, P and F become SUKSES, PENDING and GAGAL. Any other
        // value leaves the inflated text in place, and a null detail throws.
        if (item.detail.equals("S")) {
            time.setText("SUKSES");
        } else if (item.detail.equals("P")) {
            time.setText("PENDING");
        } else if (item.detail.equals("F")) {
            time.setText("GAGAL");
        }

        return layout;
    }
}
