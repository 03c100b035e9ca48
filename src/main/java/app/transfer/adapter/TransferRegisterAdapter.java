/*
 * RecyclerView adapter for saved transfer registrations. SwipeCallback relies on this adapter's
 * TransferViewHolder. Each row shows the destination account, its first two characters as
 * initials, and the first part of the currency field before the source account. Tapping a row
 * opens the transfer input through TransactionClickListener with that row's position.
 * deleteRegistration posts a delete request with the session's customer and session ids and the
 * item's id. It then removes the row locally and rebinds the rows after it. The server reply only
 * reaches onResult for logging.
 */
package app.transfer.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elrobex.bankntt.mb.nttmobile.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

import app.util.AppHelper;
import app.model.Portfolio;
import app.model.TransactionItem;
import app.net.HttpPostTask;
import app.net.TaskCallback;
import app.session.SessionState;
import app.util.AppUtils;

public class TransferRegisterAdapter extends RecyclerView.Adapter<TransferRegisterAdapter.TransferViewHolder> implements TaskCallback<Object> {

    public interface TransferRegisterListener {

    }

    public Context context;

    /**
     * The constructor replaces this default with the caller's list, so deletions change that same
     * list.
     */
    public List<TransactionItem> items = new ArrayList<>();

    public Long customerId;
    public String sessionId;
    public Portfolio portfolio;
    /**
     * Holds the item bound most recently; it is overwritten on every bind and is not tied to any
     * particular row.
     */
    public TransactionItem currentItem;

    public TransferRegisterAdapter(Context context, List<TransactionItem> items, TransferRegisterListener listener) {
        this.context = context;

        this.items = items;
    }



    public class TransferViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public TextView detailText;
        public TextView initialsText;
        public RelativeLayout layoutContainer;

        public TransferViewHolder(View itemView) {
            super(itemView);

            nameText = itemView.findViewById(R.id.text_favorite_name);
            detailText = itemView.findViewById(R.id.desc_transx);
            initialsText = itemView.findViewById(R.id.text_initials);
            RelativeLayout deleteLayout = itemView.findViewById(R.id.layoutDelete);
            layoutContainer = itemView.findViewById(R.id.layout_container);
        }
    }

    @Override
    public TransferViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = AppHelper.inflate(parent, R.layout.layout_favorite_list, parent, false);

        return new TransferViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(TransferViewHolder holder, int position) {
        currentItem = items.get(position);
        System.out.println(AppHelper.toBuilder("YANG INI? ").append(currentItem.id));

        String curr = currentItem.currency;
        // Only the part before the first ";;" is shown, so "A;;B" displays A. A value made only of
        // separators, such as ";;", splits to an empty array, and index 0 then throws.
        String[] bankNameSplit = curr.split(";;");
        String currency = bankNameSplit[0];


        // Shows at most the first two characters of destinationAccount.
        holder.initialsText.setText(currentItem.destinationAccount.substring(0, Math.min(2, currentItem.destinationAccount.length())));
        holder.nameText.setText(currentItem.destinationAccount);
        AppHelper.bindText(new StringBuilder().append(currency).append(" - "), currentItem.sourceAccount, holder.detailText);
        // The listener captures the position rather than the item, which is why deleteRegistration
        // rebinds the rows that shift up.
        holder.itemView.setOnClickListener(new TransactionClickListener(this,position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onResult(Object... results) {
        // The first result is cast to the server's response string and is only logged.
        String response = (String)results[0];
        AppHelper.log("ISI IKI ", response, System.out);
    }

    /**
     * pos must be a valid index into items, because it is read for logging and for the request
     * before the item is removed.
     */
    public void deleteRegistration(int pos){
        System.out.println("ISI INI APAAN OI ? "+pos);
        System.out.println(AppHelper.toBuilder("ISI KALAU YANG INI ? ").append(items.get(pos).id));
        SessionState state = SessionState.instance;
        customerId = state.customerId;
        sessionId = state.sessionId;
        String accessToken = state.accessToken;
        String deviceId = AppUtils.getDeviceSignature(context);

        try{
            String url = new StringBuilder()
                    .append("https://api.bank.example/ib/rest/")
                    .append("transfer/deleteRegisterPost")
                    .toString();
            List<NameValuePair> pairs = new ArrayList<NameValuePair>();
            pairs.add(new BasicNameValuePair("customerId", String.valueOf(customerId)));
            pairs.add(new BasicNameValuePair("sessionId", sessionId));
            pairs.add(new BasicNameValuePair("deviceId", deviceId));
            // The registration is identified to the server by the item's id, sent as text.
            pairs.add(new BasicNameValuePair("registerId", String.valueOf(items.get(pos).id)));
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(pairs);
            System.out.println("URL "+url);
            // The reply to this post is delivered asynchronously to onResult on this adapter.
            new HttpPostTask(context,this).execute(url, Integer.valueOf(2), entity);
        } catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
        }
        // The item is removed locally whatever the server answers, since the reply arrives later
        // and is only logged.
        items.remove(pos);
        notifyItemRemoved(pos);
        // The rows below are rebound, so their click listeners take their new positions.
        notifyItemRangeChanged(pos, items.size() - pos);
    }
}
