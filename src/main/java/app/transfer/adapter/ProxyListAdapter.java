/*
 * Lists Profile records as proxy rows and opens a detail screen when one is tapped. Each bind
 * reads one Profile, fills the initials, name, number, detail and status text, and attaches a
 * ProxyItemClickListener holding this adapter and the row position. That listener reads items,
 * context and portfolio from the adapter at click time. As a TaskCallback, onResult only logs the
 * response text.
 */
package app.transfer.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.util.AppHelper;
import app.model.Portfolio;
import app.model.Profile;
import app.net.TaskCallback;

public class ProxyListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements TaskCallback<Object> {

    public final Context context;
    public final List<Profile> items;
    /**
     * Overwritten on every bind, so it holds the last item bound, which need not be the one
     * clicked.
     */
    public Profile selectedRegistration;
    public Portfolio portfolio;


    public ProxyListAdapter(Context context, List<Profile> items, ProxyItemListener proxyItemClickedListener) {
        super();
        new ArrayList<>();
        this.context = context;
        this.items = items;
    }

    /**
     * The first parameter must be a String; anything else throws ClassCastException, and a call
     * with no parameters throws ArrayIndexOutOfBoundsException.
     */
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
        View view = AppHelper.inflate(parent, 2131558564, parent, false);
        RecyclerView.ViewHolder holder = new ProxyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ProxyViewHolder proxyViewHolder = (ProxyViewHolder) holder;
        selectedRegistration = items.get(position);
        // idNumber must have at least two characters, because substring(0, 2) throws otherwise;
        // for "3201" the initials are "32".
        proxyViewHolder.initialsText.setText(selectedRegistration.idNumber.substring(0,2));
        proxyViewHolder.nameText.setText(selectedRegistration.address);
        proxyViewHolder.numberText.setText(selectedRegistration.idNumber);
        TextView detailText = proxyViewHolder.detailText;
        // The builder holds the gender followed by " - ", and it is passed together with the email
        // to AppHelper.setDetailText.
        AppHelper.setDetailText(new StringBuilder().append(selectedRegistration.getGender()).append(" - "), selectedRegistration.email, detailText);
        // Status comes from postalCode, compared ignoring case. A value other than ACTV or SUSP
        // leaves the text and colour from this holder's earlier bind, and a null postalCode throws
        // NullPointerException.
        if(selectedRegistration.postalCode.equalsIgnoreCase("ACTV")){
            proxyViewHolder.statusText.setText("Aktif");
            proxyViewHolder.statusText.setTextColor(context.getResources().getColor(2131099905));
        }else if(selectedRegistration.postalCode.equalsIgnoreCase("SUSP")){
            proxyViewHolder.statusText.setText("Blokir");
            proxyViewHolder.statusText.setTextColor(context.getResources().getColor(2131099774));
        }
        // The listener keeps the bound position, so a tap reads whatever item sits at that index
        // at click time.
        proxyViewHolder.itemView.setOnClickListener(new ProxyItemClickListener(ProxyListAdapter.this, position));

    }

    public interface ProxyItemListener {
    }


    public class ProxyViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public TextView numberText;
        public TextView initialsText;
        public TextView detailText;
        public TextView statusText;

        public ProxyViewHolder(View view) {
            super(view);
            this.nameText = view.findViewById(2131363045);
            this.numberText = view.findViewById(2131362572);
            this.detailText = view.findViewById(2131361925);
            this.statusText = view.findViewById(2131361926);
            this.initialsText = view.findViewById(2131362329);
            RelativeLayout layoutContainer = view.findViewById(2131363325);
            RelativeLayout layout = view.findViewById(2131363327);

        }
    }
}
