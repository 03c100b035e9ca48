/*
 * Shows TransactionItems as registered-biller rows and deletes a registration both on the server
 * and in the list. onBindViewHolder fills each row and attaches an OnlineItemClickListener holding
 * that row's position; the listener reads context, items and portfolio from this adapter.
 * deleteRegistration sends the request through HttpPostTask with this adapter as the callback,
 * then drops the row at once instead of waiting for onResult. SwipeDeleteCallbackBiller animates
 * the rowLayout of this adapter's BillerViewHolder.
 */
package app.transfer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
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

import app.model.Portfolio;
import app.model.TransactionItem;
import app.net.HttpPostTask;
import app.net.TaskCallback;
import app.session.SessionState;
import app.util.AppUtils;

public class BillerAdapter extends RecyclerView.Adapter implements TaskCallback<Object> {

    public Context context;
    public List<TransactionItem> items;
    /**
     * Holds the last item bound and is overwritten on every bind, so it does not tell which row
     * was tapped.
     */
    public TransactionItem currentItem;
    /**
     * OnlineItemClickListener fills this from the session on each tap; this adapter does not set
     * it.
     */
    public Portfolio portfolio;
    public String sessionId;
    public Long customerId;

    public class BillerViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView subtitleView;
        public TextView initialsView;
        public RelativeLayout rowLayout;

        public BillerViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView)itemView.findViewById(R.id.title_view);
            subtitleView = (TextView)itemView.findViewById(R.id.charging_info_view);
            initialsView = (TextView)itemView.findViewById(R.id.initials_view);
            rowLayout  = (RelativeLayout)itemView.findViewById(R.id.linear);

            rowLayout = (RelativeLayout)itemView.findViewById(R.id.row_layout);
        }
    }

    public interface BillerListener {
    }

    /**
     * The listener argument is not kept. The caller's list is stored by reference, replacing the
     * empty ArrayList right away, so later changes to that list show only after a notify call.
     */
    public BillerAdapter(Context context, List<TransactionItem> items, BillerListener listener) {
        super();
        this.items = new ArrayList<>();
        this.context = context;
        this.items = items;
    }

    /**
     * Needs a valid index into items and a set SessionState.instance; a null customerId is sent as
     * the text "null". Example: deleting position 1 of 4 posts the registerId of items[1], removes
     * that row, leaving 3, then rebinds 3 - 1 = 2 rows from index 1.
     */
    public void deleteRegistration(int position){
        final SessionState instance = SessionState.instance;
        customerId = instance.customerId;
        sessionId = instance.sessionId;
        String token = instance.accessToken ;
        String deviceInfo = AppUtils.getDeviceSignature(context);

        try {
            final StringBuilder builder = new StringBuilder();
            builder.append("https://service.example/ib/rest/");
            builder.append("transfer/".concat("deleteRegisterPost"));

            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("customerId", String.valueOf(customerId)));
            params.add(new BasicNameValuePair("sessionId", sessionId));
            params.add(new BasicNameValuePair("deviceId", deviceInfo));
            // The id has to be read here, before items.remove below drops the row.
            params.add(new BasicNameValuePair("registerId", String.valueOf(items.get(position).id)));

            UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(params);

            System.out.println("URL " + builder.toString());

            String url = builder.toString();

            HttpPostTask asyncTask = new HttpPostTask(context, this);
            // The response comes back later through onResult on this adapter.
            asyncTask.execute(url, 2, formEntity);

        } catch (UnsupportedEncodingException e) {
            // If the form cannot be encoded, no request is sent, but the row is still removed
            // below.
            e.printStackTrace();
        }

        // The row is removed as soon as the request is queued, whatever the server later answers.
        items.remove(position);
        notifyItemRemoved(position);
        // The rows below are rebound, so their click listeners take their new positions.
        notifyItemRangeChanged(position, items.size() - position);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.menu_registered_biller, parent, false);
        return new BillerViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BillerViewHolder vh = (BillerViewHolder) holder;
        currentItem = items.get(position);

        System.out.println("ISI INI " + currentItem.id);

        vh.initialsView.setText(currentItem.subtitle);
        vh.titleView.setText(currentItem.subtitle);
        vh.subtitleView.setText(currentItem.label + " - " + currentItem.flag);

        // A new listener on each bind keeps the captured position in step with the row's current
        // index.
        vh.itemView.setOnClickListener(new OnlineItemClickListener(this, position));

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onResult(Object... object) {
        // Expects at least one argument, with a String first; otherwise the indexing or the cast
        // throws.
        String result = (String) object[0];
        System.out.println("ISI IKI " + result);

    }
}
