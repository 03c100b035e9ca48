/*
 * Lists Branch records by description and street, and a tap opens a map for the tapped branch
 * through an ACTION_VIEW intent. Each holder's click listener is set once, when the holder is
 * created, and reads the holder's item field, which onBindViewHolder refreshes on every bind. A
 * recycled holder therefore always acts on the branch it currently shows. With a last known device
 * location, the map shows a route from there to the branch; without one, it centres on the branch.
 */
package app.transfer.adapter;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elrobex.bankntt.mb.nttmobile.R;

import java.util.List;
import java.util.Locale;

import app.location.LastLocationFinder;
import app.model.Branch;

public class LocationAdapter extends RecyclerView.Adapter {
    public Context context;
    public List<Branch> items;

    public LocationAdapter(Context context, List<Branch> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.memu_location, parent, false);
        return new LocationViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LocationViewHolder vh = (LocationViewHolder) holder;
        Branch item = items.get(position);
        vh.nameView.setText(item.description);
        vh.detailView.setText(item.street);
        // Must be set on every bind, because the click listener made in the holder constructor
        // reads this field.
        vh.item = item;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class LocationViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView;
        public TextView detailView;
        public Branch item;

        public LastLocationFinder locationHelper;

        public LocationViewHolder(View itemView) {
            super(itemView);

            nameView = (TextView)itemView.findViewById(R.id.location_name_view);
            detailView = (TextView)itemView.findViewById(R.id.description_view);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A new finder is built on every tap and kept in the holder field.
                    locationHelper = new LastLocationFinder((LocationManager)context.getSystemService(Context.LOCATION_SERVICE));
                    Location location = locationHelper.getLastLocation();

                    Intent openMap;

                    // With no last known location, a geo URI centred on the branch at zoom 18 is
                    // opened, and the method returns.
                    if (location == null) {
                        // Locale.US keeps a dot as the decimal separator, and %f gives six
                        // decimals, so a latitude of -10.1 becomes -10.100000.
                        String mapUrl = String.format(Locale.US, "geo:%f,%f?z=18", item.latitude, item.longitude);
                        openMap = new Intent(Intent.ACTION_VIEW, Uri.parse(mapUrl));
                        context.startActivity(openMap);
                        return;
                    }

                    // With a location, a maps web URL is opened with the current position as saddr
                    // and the branch as daddr.
                    String mapUrl = String.format(Locale.US, "http://maps.google.com/maps?saddr=%f,%f&daddr=%f,%f", location.getLatitude(), location.getLongitude(), item.latitude, item.longitude);

                    openMap = new Intent(Intent.ACTION_VIEW, Uri.parse(mapUrl));
                    context.startActivity(openMap);

                }
            });
        }
    }
}
