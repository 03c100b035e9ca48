/*
 * Lists registered transfer entries as TransactionItem rows, opens the transfer screen on a tap
 * and deletes an entry on request. Binding fills the initials, title and detail text and attaches
 * a TransferBookingClickListener holding this adapter and the position. deleteRegistration posts a
 * delete request through HttpPostTask with this adapter as its TaskCallback. It then removes the
 * row from the list without checking any result, and onResult only logs the response text.
 */
package app.transfer.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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

public class ProxyRegisterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements TaskCallback<Object> {

    public Context context;
    public List<TransactionItem> items;
    /**
     * Overwritten on every bind, so it holds the last item bound, not a clicked one.
     */
    public TransactionItem selectedRegistration;


    /**
     * deleteRegistration fills sessionId and customerId from SessionState, and
     * TransferBookingClickListener fills portfolio.
     */
    public String sessionId;
    public Long customerId;
    public Portfolio portfolio;

    public ProxyRegisterAdapter(Context context, List<TransactionItem> items, ProxyRegisterListener proxyRegisterClickedListener) {
        super();
        new ArrayList<>();
        this.context = context;
        this.items = items;
    }

    @Override
    public void onResult(Object... params) {
        String response = (String) params[0];
        AppHelper.logTo("ISI IKI ", response, System.out);

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = AppHelper.inflate(parent, 2131558567, parent, false);
        RecyclerView.ViewHolder holder = new ProxyRegisterViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ProxyRegisterViewHolder proxyRegisterViewHolder = (ProxyRegisterViewHolder) holder;
        selectedRegistration = items.get(position);
        System.out.println(AppHelper.createBuilder("ISI INI ").append(selectedRegistration.id).toString());
        // subtitle must have at least two characters, because substring(0, 2) throws otherwise;
        // "ABCD" gives "AB".
        proxyRegisterViewHolder.initialsText.setText(selectedRegistration.subtitle.substring(0,2));
        proxyRegisterViewHolder.titleText.setText(selectedRegistration.subtitle);
        TextView detailText = proxyRegisterViewHolder.detailText;
        // The builder holds label followed by " - ", and it is passed together with flag to
        // AppHelper.setDetailText.
        AppHelper.setDetailText(new StringBuilder().append(selectedRegistration.label).append(" - "), selectedRegistration.flag, detailText);
        proxyRegisterViewHolder.itemView.setOnClickListener(new TransferBookingClickListener(ProxyRegisterAdapter.this, position));

    }


    /**
     * position must be a valid index into items, since both the request body and the local removal
     * use it.
     */
    public void deleteRegistration(int position) {
        sessionId = SessionState.instance.sessionId;
        customerId = SessionState.instance.customerId;
        String accessToken = SessionState.instance.accessToken;
        String deviceId = AppUtils.getDeviceSignature(context);
        try {
            StringBuilder bodyBuilder = new StringBuilder();
            bodyBuilder.append("https://ibank.example/ib/rest/");
            bodyBuilder.append("transfer/deleteRegisterPost");

            List<NameValuePair> requestParams = new ArrayList<>();

            // String.valueOf on a null customerId yields the text "null" rather than throwing.
            requestParams.add(new BasicNameValuePair("customerId", String.valueOf(customerId)));
            requestParams.add(new BasicNameValuePair("sessionId", sessionId));
            requestParams.add(new BasicNameValuePair("deviceId", deviceId));
            // The id is read before items.remove below; reversing that order would send the id of
            // the following row.
            requestParams.add(new BasicNameValuePair("registerId", String.valueOf(items.get(position).id)));

            // Encoding the form can throw UnsupportedEncodingException. The catch only prints it,
            // and the row is still removed below.
            UrlEncodedFormEntity queryString = new UrlEncodedFormEntity(requestParams);

            System.out.println("URL " + bodyBuilder.toString());
            String bilernyaBody = bodyBuilder.toString();
            // Passes the URL string, the value 2 and the form entity, with this adapter as the
            // callback.
            new HttpPostTask(context, this).execute(bilernyaBody, 2, queryString);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        items.remove(position);
        // With five rows and position 1, the list drops to four and notifyItemRangeChanged covers
        // rows 1 to 3.
        notifyItemRemoved(position);
        // The rows below are rebound, so their click listeners take their new positions.
        notifyItemRangeChanged(position, items.size() - position);
    }

    public interface ProxyRegisterListener {
    }


    public class ProxyRegisterViewHolder extends RecyclerView.ViewHolder {
        public TextView titleText;
        public TextView detailText;
        public TextView initialsText;
        public RelativeLayout layout;

        public ProxyRegisterViewHolder(View view) {
            super(view);
            this.titleText = view.findViewById(2131363045);
            this.detailText = view.findViewById(2131361925);
            this.initialsText = view.findViewById(2131362329);

            RelativeLayout layoutContainer = view.findViewById(2131363325);
            this.layout = view.findViewById(2131363327);
        }
    }
}
