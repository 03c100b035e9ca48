/*
 * Lists registered transfer targets as TransactionItem rows and deletes them. deleteRegister sends
 * a form post through HttpPostTask, with this adapter as the callback, and removes the row at once
 * without waiting for the reply. onResult only prints the reply. A tap on a row goes to
 * TransferBiFastClickListener, which reads items, context and portfolio straight from the public
 * fields here.
 */
package app.transfer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.Portfolio;
import app.model.TransactionItem;
import app.net.HttpPostTask;
import app.net.TaskCallback;
import app.session.SessionState;
import app.util.AppUtils;
import com.elrobex.bankntt.mb.nttmobile.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

public class TransferRegisterAdapter2 extends RecyclerView.Adapter implements TaskCallback<Object> {

    public interface OnRegisterChangedListener {
    }

    public List<TransactionItem> items;
    public Context context;
    /**
     * Overwritten at every bind, so it holds the last bound row, not the tapped one.
     */
    public TransactionItem selected;
    /**
     * Set by TransferBiFastClickListener from the session config on each tap; it is null until the
     * first tap.
     */
    public Portfolio portfolio;
    /**
     * Copied from SessionState each time deleteRegister runs.
     */
    public Long customerId;
    public String sessionId;

    public TransferRegisterAdapter2(Context context, List<TransactionItem> items, OnRegisterChangedListener listener) {
        new ArrayList<>();
        this.context = context;
        this.items = items;
    }

    /**
     * position must be a valid index. The register id is read from items before the row is removed
     * further down.
     */
    public void deleteRegister(int position){

        SessionState temp = SessionState.instance;

        customerId = temp.customerId;
        sessionId = temp.sessionId;
        String access = temp.accessToken;
        String encodeKey = AppUtils.getDeviceSignature(context);

        try {

            StringBuilder url = new StringBuilder();
            String customUrl = "https://ibank.bank.example/ib/rest/";
            url.append(customUrl);
            // The endpoint is a fixed base address with the delete path appended.
            url.append("transfer/deleteRegisterPost");

            List<NameValuePair> param;

            param = new ArrayList<>();
            // customerId is a Long, so a null value is sent as the text "null" through
            // String.valueOf.
            param.add(new BasicNameValuePair("customerId", String.valueOf(customerId)));
            param.add(new BasicNameValuePair("sessionId", sessionId));
            // The device id sent is the signature from AppUtils.getDeviceSignature, not a raw
            // hardware id.
            param.add(new BasicNameValuePair("deviceId", encodeKey));
            param.add(new BasicNameValuePair("registerId", String.valueOf(items.get(position).id)));

            // This constructor can throw UnsupportedEncodingException. When it does, the stack
            // trace is printed and no request goes out, but the row is still removed below.
            UrlEncodedFormEntity request = new UrlEncodedFormEntity(param);

            // parameters carry session and device ids, so only the URL is printed
            System.out.println("URL " + url.toString());

            HttpPostTask task = new app.net.HttpPostTask(context, this);
            // The post runs in the task, and the reply comes back later through onResult on this
            // adapter.
            task.execute(url.toString(), 2, request);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // The row is removed as soon as the request is started, whatever the server later answers.
        items.remove(position);
        notifyItemRemoved(position);
        // The rows below are rebound, so their click listeners take their new positions.
        notifyItemRangeChanged(position, items.size() - position);
    }

    @Override
    public void onResult(Object... params) {
        // params[0] must be a String, or the cast throws. The reply is only printed and never
        // checked.
        String response = (String) params[0];
        System.out.println("ISI IKI " + response);
    }

    public class TransferRegisterViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public TextView amountText;
        public TextView badgeText;
        public RelativeLayout containerLayout;

        public TransferRegisterViewHolder(View view) {
            super(view);
            nameText = (TextView) view.findViewById(R.id.amount2);
            amountText = (TextView) view.findViewById(R.id.name);
            badgeText = (TextView) view.findViewById(R.id.profile);
            RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.register_layout);
            containerLayout = (RelativeLayout) view.findViewById(R.id.register_container);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.i_contactlistbiller, parent, false);
        return new TransferRegisterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TransferRegisterViewHolder vh = (TransferRegisterViewHolder) holder;
        // items.get(position) is read here, and the result is stored in the shared selected field.
        selected = items.get(position);
        System.out.println("ISI INI "+selected.id);
        String[] label = selected.label.split(";;");

        // The badge shows the first two characters of subtitle, so "ABCD" gives "AB". A subtitle
        // shorter than two characters throws.
        vh.badgeText.setText(selected.subtitle.substring(0, 2));
        vh.nameText.setText(selected.subtitle);
        vh.amountText.setText(selected.flag);

        // The listener stores the position, not the item, so it reads items at tap time and
        // depends on the rebinding done after a deletion.
        vh.itemView.setOnClickListener(new TransferBiFastClickListener(this, position));
    }


    @Override
    public int getItemCount() {
        return items.size();
    }
}
