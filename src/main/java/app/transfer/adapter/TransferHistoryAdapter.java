/*
 * Builds rows for a ListView-style list from PaymentItem records. getView picks an icon pair from
 * the item's channel text through a chain of tests. It then fills five text views, formatting the
 * reference with FormatUtils.formatRupiah. Item ids are the records' timestamps.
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

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import common.utils.FormatUtils;
import app.model.PaymentItem;

public class TransferHistoryAdapter extends BaseAdapter  {

    public List<PaymentItem> items;
    public Context context;

    public TransferHistoryAdapter(List<PaymentItem> items, Context context){
        this.items = items;
        this.context = context;
    }

    public int getCount(){
        return items.size();
    }

    public Object getItem(int position){
        return items.get(position);
    }

    /**
     * The id is the item's timestamp, so two items with the same timestamp share an id.
     */
    public long getItemId(int position){
        return items.get(position).timestamp;
    }

    /**
     * A new row is inflated on every call instead of reusing the passed view, so each returned row
     * is fresh.
     */
    public View getView(int position, View view, ViewGroup parent){

        PaymentItem paymentItem = items.get(position);

        LayoutInflater inflater = LayoutInflater.from(context);
        LinearLayout layoutItem = (LinearLayout) inflater.inflate(2131558694, parent, false);

        ImageView mainIcon = (ImageView) layoutItem.findViewById(2131362281);
        CircleImageView badgeIcon = (CircleImageView) layoutItem.findViewById(2131362239);

        // The tests run in order and the first match wins. contains tests are case-sensitive,
        // equalsIgnoreCase tests are not, and a null channel throws here. For channel "trf online"
        // the first test fails, the second matches, and the pair 2131231033 and 2131230864 is set.
        if(!paymentItem.channel.contains("Trf ke Rekening NTT")) {
            if (!paymentItem.channel.equalsIgnoreCase("Trf Online")) {
                if(!paymentItem.channel.contains("Trf SKN")) {
                    // The three tests above are negated, so their matches are handled by the else
                    // branches further down; this is the first positive test.
                    if(paymentItem.channel.equalsIgnoreCase("Transfer Virtual Account")) {
                        mainIcon.setImageResource(2131231070);
                        badgeIcon.setImageResource(2131230863);
                    } else if(!paymentItem.channel.equalsIgnoreCase("Pulsa Isi Ulang")) {
                        // Either value tested here gives the same pair as the exact-match case
                        // handled in the else near the end of this chain.
                        if(paymentItem.channel.equalsIgnoreCase("PLN Prepaid") || paymentItem.channel.equalsIgnoreCase("Pulsa PLN")) {
                            mainIcon.setImageResource(2131231043);
                            badgeIcon.setImageResource(2131230864);
                        } else if(paymentItem.channel.equalsIgnoreCase("Handphone Pascabayar")) {
                            mainIcon.setImageResource(2131231024);
                            badgeIcon.setImageResource(2131230863);
                        } else if(paymentItem.channel.equalsIgnoreCase("PDAM")) {
                            mainIcon.setImageResource(2131231039);
                            badgeIcon.setImageResource(2131230863);
                        } else if(!paymentItem.channel.equalsIgnoreCase("PLN")) {
                            if(paymentItem.channel.equalsIgnoreCase("PLN Nontaglis")) {
                                mainIcon.setImageResource(2131231043);
                                badgeIcon.setImageResource(2131230865);
                            } else if(paymentItem.channel.contains("Pinjaman")) {
                                mainIcon.setImageResource(2131231011);
                                badgeIcon.setImageResource(2131230863);
                            } else if(paymentItem.channel.contains("Tarik Tunai")) {
                                mainIcon.setImageResource(2131230971);
                                badgeIcon.setImageResource(2131230864);
                            }
                        } else {
                            mainIcon.setImageResource(2131231043);
                            badgeIcon.setImageResource(2131230864);
                        }
                    } else {
                        mainIcon.setImageResource(2131231024);
                        badgeIcon.setImageResource(2131230863);
                    }
                } else {
                    mainIcon.setImageResource(2131231033);
                    badgeIcon.setImageResource(2131230865);
                }
            } else {
                mainIcon.setImageResource(2131231033);
                badgeIcon.setImageResource(2131230864);
            }
        } else {
            mainIcon.setImageResource(2131231034);
            badgeIcon.setImageResource(2131230863);
        }

        TextView headerText = (TextView) layoutItem.findViewById(2131363046);
        headerText.setText(paymentItem.channel);

        TextView valueText = (TextView) layoutItem.findViewById(2131363047);
        // reference is passed through FormatUtils.formatRupiah, and only the formatted text is
        // shown.
        valueText.setText(FormatUtils.formatRupiah(paymentItem.reference));

        TextView titleText = (TextView) layoutItem.findViewById(2131361925);
        titleText.setText(paymentItem.name);

        TextView statusText = (TextView) layoutItem.findViewById(2131361927);
        statusText.setText(paymentItem.status);

        TextView detailText = (TextView) layoutItem.findViewById(2131361930);
        detailText.setText(paymentItem.detail);

        return layoutItem;
    }
}
