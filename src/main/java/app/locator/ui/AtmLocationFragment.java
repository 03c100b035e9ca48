/*
 * Shows a searchable list of ATM locations parsed from a JSON array passed in the fragment
 * arguments. onCreateView builds the full list once, binds it to a LocationAdapter, and attaches
 * an AtmSearchWatcher. On every edit, that watcher rebuilds filteredLocations and swaps in a new
 * adapter. The watcher reads and writes this fragment's public fields directly, so views and lists
 * must be set before typing starts.
 */
package app.locator.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elrobex.bankntt.mb.nttmobile.R;

import app.model.Branch;
import app.transfer.adapter.LocationAdapter;
import app.util.AppConstants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class AtmLocationFragment  extends Fragment {
    public EditText searchInput;
    public TextView title;
    public RecyclerView resultList;
    public LinearLayoutManager layoutManager;
    public List<Branch> allLocations;
    /**
     * Created with the fragment so the watcher can clear and refill this one list; every adapter
     * it builds is handed this same instance.
     */
    public List<Branch> filteredLocations = new ArrayList<>();
    public LocationAdapter adapter;
    public String restResult;
    public String searchText;
    public int searchLength;

    public AtmLocationFragment(){

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_locator, container, false);
        title = layout.findViewById(R.id.title);
        title.setText("Lokasi ATM Terdekat");
        resultList = layout.findViewById(R.id.locator_list);
        List<Branch> locations = new ArrayList<>();
        layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        resultList.setLayoutManager(layoutManager);
        // The arguments must carry a "rest_result" string holding a JSON array; with no arguments
        // set, getArguments() returns null and this call fails.
        restResult = getArguments().getString("rest_result");
        allLocations = new ArrayList<>();
        try{
            JSONArray array = new JSONArray(restResult);
            for(int i =0; i < array.length(); i++){
                Branch branch = new Branch();
                // Optional keys fall back to defaults: id 1, latitude and longitude 0, and
                // distance AppConstants.unitScale; province is left unset when absent.
                branch.id =  array.getJSONObject(i).has("id")? array.getJSONObject(i).getLong("id") : Long.valueOf("1");
                // city, description and street are required: getString throws JSONException when
                // one is missing, which ends the loop, so branches parsed before it stay in the
                // list and later ones are skipped.
                branch.city = array.getJSONObject(i).getString("city");
                branch.description = array.getJSONObject(i).getString("description");
                branch.latitude = array.getJSONObject(i).has("latitude") ? array.getJSONObject(i).getDouble("latitude") : Double.valueOf("0");

                branch.longitude = array.getJSONObject(i).has("longitude") ? array.getJSONObject(i).getDouble("longitude") : Double.valueOf("0");
                branch.street = array.getJSONObject(i).getString("street");
                branch.distance = array.getJSONObject(i).has("distance") ? Double.valueOf(array.getJSONObject(i).getDouble("distance")) : AppConstants.unitScale;
                if(array.getJSONObject(i).has("province")){
                    branch.province = array.getJSONObject(i).getString("province");
                }
                allLocations.add(branch);
            }
        }catch (JSONException je){
            String err = je.getMessage();
        }
        searchInput = layout.findViewById(R.id.search_input);
        // The watcher is registered before the adapter is set, but it only fires on user edits,
        // which come after this method returns.
        searchInput.addTextChangedListener(new AtmSearchWatcher(this));
        // Until the first edit, the list shows every parsed location.
        adapter = new LocationAdapter(getContext(), allLocations);
        resultList.setAdapter(adapter);
        return layout;
    }
}
