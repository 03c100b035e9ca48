/*
 * Shows saved favourites in a RecyclerView and deletes them on request. Each row shows message as
 * its title and title as its number, with actionUrl in the operator line. The row's icon is chosen
 * first by actionUrl and then by body. Tapping a row hands the item to the
 * FavoriteSelectionListener through FavoriteClickListener. deleteFavorite posts a form request
 * built from SessionState values and the row's count, and the reply only reaches onResult for
 * logging. The row is removed locally as soon as the request is started.
 */
package app.transfer.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import app.model.ResponseInfo;
import app.net.HttpPostTask;
import app.net.TaskCallback;
import app.session.SessionState;
import app.util.AppUtils;

public class FavoriteAdapter extends RecyclerView.Adapter<FavoriteAdapter.FavoriteViewHolder> implements TaskCallback<Object> {
    public final Context context;

    public final List<ResponseInfo> items;

    /**
     * FavoriteClickListener reads this field at click time, so replacing it redirects taps on rows
     * that are already bound.
     */
    public FavoriteSelectionListener listener;
    public Long customerId;
    public String sessionId;

    public FavoriteAdapter(Context context, List<ResponseInfo> items, FavoriteSelectionListener listener) {
        new ArrayList<>();
        this.context = context;

        this.listener = listener;
        this.items = items;
    }

    public interface FavoriteSelectionListener {
        void onFavoriteSelected(ResponseInfo favorite);
    }

    public class FavoriteViewHolder extends RecyclerView.ViewHolder {
        public TextView titleText;
        public TextView operatorText;
        public TextView numberText;
        public ImageView iconView;
        public ImageView plnIconView;
        public RelativeLayout layoutContainer;

        public FavoriteViewHolder(View itemView) {
            super(itemView);

            titleText = itemView.findViewById(2131363145);
            operatorText = itemView.findViewById(R.id.desc_favorite);
            numberText = itemView.findViewById(R.id.desc_favorite_number);
            iconView = itemView.findViewById(R.id.image_dp_telcom);
            plnIconView = itemView.findViewById(R.id.img_pln_icon);
            RelativeLayout deleteLayout = itemView.findViewById(R.id.layoutDelete);
            layoutContainer = itemView.findViewById(R.id.layout_container);
        }
    }

    @Override
    public FavoriteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = AppHelper.inflate(parent, R.layout.layout_favorite, parent, false);

        return new FavoriteViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(FavoriteViewHolder holder, int position) {
        ResponseInfo currentItem = items.get(position);

        holder.titleText.setText(currentItem.message);
        holder.numberText.setText(currentItem.title);
        AppHelper.bindText(new StringBuilder(), currentItem.actionUrl, " - ", holder.operatorText);

        // actionUrl must be non-null, since equals is called on it directly. The checks run in
        // order and the first match wins: an item with actionUrl "Three" gets new_tri even when
        // its body is "PBB".
        if (currentItem.actionUrl.equals("Indosat Ooredoo")) {
            holder.iconView.setImageResource(R.drawable.isat);
        } else if (currentItem.actionUrl.equals("AS") || currentItem.actionUrl.equals("Simpati")) {
            holder.iconView.setImageResource(R.drawable.ic_simpati);
        } else if (currentItem.actionUrl.equals("Three")) {
            holder.iconView.setImageResource(R.drawable.new_tri);
        } else if (currentItem.actionUrl.equals("Smartfren")) {
            holder.iconView.setImageResource(R.drawable.ic_smart);
        } else if (currentItem.actionUrl.equals("PLN Prabayar")) {
            // For PLN prepaid, the operator icon is hidden and the separate PLN icon view is shown
            // instead of changing the image.
            holder.iconView.setVisibility(View.GONE);
            holder.plnIconView.setVisibility(View.VISIBLE);
        } else if (currentItem.actionUrl.equalsIgnoreCase("MNC Vision")){
            holder.iconView.setImageResource(R.drawable.ic_mnc);
        } else if (currentItem.body.equalsIgnoreCase("PBB")){
            holder.iconView.setImageResource(R.drawable.ic_pbb);
        } else if (currentItem.body.equalsIgnoreCase("Samsat")){
            holder.iconView.setImageResource(R.drawable.ic_samsat);
        } else if (currentItem.body.equalsIgnoreCase("PAMNTT")){
            holder.iconView.setImageResource(R.drawable.ic_pam_ntt);
        } else if (currentItem.body.equalsIgnoreCase("EDU")){
            holder.iconView.setImageResource(R.drawable.ic_education);
        }

        // A new listener is made on every bind and captures the item itself, not its position, so
        // a tap reports the item shown when the row was bound.
        holder.itemView.setOnClickListener(new FavoriteClickListener(this, currentItem));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onResult(Object... results) {
        // The first result is cast to the response string; the cast fails for any other type.
        String response = (String)results[0];
        AppHelper.log("ISI RESULT Hapus Fav ", response, System.out);
    }

    /**
     * Deletes the favourite at adapter position pos, which must be a valid index in items because
     * it is read for the request and then removed.
     */
    public void deleteFavorite(int pos){
        SessionState state = SessionState.instance;
        // The ids are also kept on the adapter; String.valueOf turns a null customerId into the
        // text "null" in the form.
        customerId = state.customerId;
        sessionId = state.sessionId;
        String accessToken = state.accessToken;
        String deviceId = AppUtils.getDeviceSignature(context);

        try{
            String url = new StringBuilder()
                    .append("https://api.bank.example/ib/rest/")
                    .append("payment/deleteRegisterPost")
                    .toString();
            List<NameValuePair> pairs = new ArrayList<NameValuePair>();
            pairs.add(new BasicNameValuePair("customerId", String.valueOf(customerId)));
            pairs.add(new BasicNameValuePair("sessionId", sessionId));
            pairs.add(new BasicNameValuePair("deviceId", deviceId));
            // The server identifies the favourite by the item's count field, sent in its string
            // form.
            pairs.add(new BasicNameValuePair("registerId", String.valueOf(items.get(pos).count)));
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(pairs);
            System.out.println("REQ HAPUS FAV LIST  "+url);
            // The reply to this post is delivered to this adapter's onResult.
            new HttpPostTask(context,this).execute(url, Integer.valueOf(2), entity);
        } catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
        }
        // The list and the view are updated whether or not the request was started, because the
        // encoding exception above is only printed; notifyItemRemoved animates just this row.
        items.remove(pos);
        notifyItemRemoved(pos);
    }
}
