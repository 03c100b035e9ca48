/*
 * Lets the user pick a branch during onboarding. On resume, if the host activity's shouldRefresh
 * flag is set, it reads the device location and asks the server for the nearest branches through
 * the injected RxJava Service. It parses the JSON array into Branch objects and shows them in a
 * vertical RecyclerView with a search field. submitBranchUpdate posts a chosen branch code and
 * description through HttpPostTask, and onResult moves the host to its next step on a success
 * status. The host must be an OnlineOnboardingInputActivity, since it is cast to that type
 * throughout.
 */
package app.onboarding.biodata;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elrobex.bankntt.mb.nttmobile.onboarding.Application;
import com.elrobex.bankntt.mb.nttmobile.onboarding.R;
import com.elrobex.bankntt.mb.nttmobile.onboarding.network.request.Service;
import com.elrobex.bankntt.mb.nttmobile.onboarding.ui.boarding.OnlineOnboardingInputActivity;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import app.location.LastLocationFinder;
import app.model.Branch;
import app.net.HttpPostTask;
import app.network.di.NetworkComponent;
import app.ui.base2.BaseObserver;
import app.ui.branch.BranchAdapter;
import app.ui.session.SessionActivity;
import app.util.AppConstants;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BranchListFragment extends BaseFormFragment {

    public int searchLength;
    public String searchText;

    public View rootView;

    public RecyclerView branchList;

    public List<Branch> branches;

    public Service service;
    /**
     * Raw body of the last accepted nearest-branch response; parseBranches reads only this field,
     * so it must be assigned before parsing.
     */
    public String responseJson = "";

    /**
     * Handler bound to the thread that builds the fragment, passed to the location finder when
     * updates start.
     */
    public final Handler handler = new Handler();

    public LastLocationFinder locationHelper;
    public double latitude, longitude;

    public BranchAdapter adapter;

    public EditText searchField;

    public final List<Branch> filteredBranches = new ArrayList<>();

    /**
     * Replaces branches with a new list on every call. A missing "id" becomes 1, a missing
     * latitude or longitude becomes 0, a missing distance becomes AppConstants.unitScale, and a
     * missing province leaves the field unset. city, description, street and branchCode are
     * required: if one is absent, getString throws and the loop stops, keeping only earlier
     * entries. For example, in an array of three where the second object lacks "street", branches
     * ends with one entry.
     */
    public final void parseBranches() {
        branches = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(responseJson);
            for (int i = 0; i < array.length(); i++) {
                final Branch branch = new Branch();
                branch.id = array.getJSONObject(i).has("id") ? Long.valueOf(array.getJSONObject(i).getLong("id")) : Long.valueOf("1");
                branch.city = array.getJSONObject(i).getString("city");
                branch.description = array.getJSONObject(i).getString("description");
                branch.latitude = array.getJSONObject(i).has("latitude") ? Double.valueOf(array.getJSONObject(i).getDouble("latitude")) : Double.valueOf("0");
                branch.longitude = array.getJSONObject(i).has("longitude") ? Double.valueOf(array.getJSONObject(i).getDouble("longitude")) : Double.valueOf("0");
                branch.street = array.getJSONObject(i).getString("street");
                branch.distance = array.getJSONObject(i).has("distance") ? Double.valueOf(array.getJSONObject(i).getDouble("distance")) : AppConstants.unitScale;
                if (array.getJSONObject(i).has("province")) {
                    branch.province = array.getJSONObject(i).getString("province");
                }
                branch.branchCode = array.getJSONObject(i).getString("branchCode");
                branches.add(branch);
            }
        } catch (JSONException e) {
            e.getMessage();
        }
    }

    /**
     * Shows loading first; the request path runs only when the GPS provider is enabled, otherwise
     * loading is hidden and a non-cancelable alert offers to open location settings.
     */
    public void loadNearestBranches() {
        showLoading();

        final boolean enabled = locationHelper.locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (enabled) {
            // Starts updates only when the finder is not already listening, so a second load on
            // the same finder does not start them again.
            if (!locationHelper.isListening()) {
                locationHelper.startLocationUpdates(handler);
            }

            try {
                // Blocks the calling thread for one second between starting updates and reading
                // the last known location.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            Location location = locationHelper.getLastLocation();
            // Falls back to the location held by the host activity when the finder has no fix.
            if (location == null) {
                location = ((OnlineOnboardingInputActivity) activity).currentLocation;
            }

            latitude = location.getLatitude();
            longitude = location.getLongitude();

            final String deviceId = AppUtils.getDeviceSignature(activity);
            // The signature is the md5 of the device id followed by its own first five characters,
            // e.g. "abcdef12" hashes "abcdef12abcde"; substring requires the id to have at least
            // five characters.
            final String signature = AppUtils.md5(deviceId + deviceId.substring(0, 5));
            Flowable<String> request = service.getNearestBranch("https://ibank.bank.example/ib/rest/location/nearestPost", String.valueOf(3L), String.valueOf(latitude), String.valueOf(longitude), signature, deviceId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
            BaseObserver observer = new BaseObserver((SessionActivity) getActivity()) {
                @Override
                public void onSuccess(Object o) {
                    String response = (String) o;
                    BranchListFragment.this.hideLoading();

                    // Only a response that passes the error check is stored, parsed and shown;
                    // each accepted load creates a new search watcher and a new adapter over the
                    // fresh list.
                    if (AppUtils.handleErrorResponseSkipCheck(response, BranchListFragment.this.activity)) {
                        responseJson = response;
                        parseBranches();

                        searchField = (EditText) rootView.findViewById(R.id.search_field);
                        searchField.addTextChangedListener(new BranchSearchWatcher(BranchListFragment.this));
                        adapter = new BranchAdapter(getContext(), branches, BranchListFragment.this);
                        branchList.setAdapter(adapter);
                    }
                }
            };
            request.subscribe(observer);
            // The observer is kept in disposables2 alongside the fragment's other subscriptions.
            disposables2.add(observer);
        } else {
            hideLoading();
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
            alertDialog.setMessage("Mohon aktifkan GPS Anda?")
                    .setCancelable(false)
                    .setPositiveButton("Yes", (dialog, id) -> startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 1));
            AlertDialog alert = alertDialog.create();
            alert.show();

        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onResume, so service is set before loadNearestBranches uses it.
        NetworkComponent component = (NetworkComponent) ((Application) activity.getApplication()).networkComponent;
        service = component.serviceProvider.get();
    }

    /**
     * Wraps the code and description as JSON in the "json" form field, next to the host's
     * onboarding id and application id. It posts them URL-encoded with this fragment as callback,
     * so the status arrives in onResult. A JSON or encoding exception is printed and no request is
     * sent.
     */
    public void submitBranchUpdate(String branchCode, String description) {
        try {

            JSONObject _merchant = new JSONObject();
            _merchant.put("branchCode", branchCode);
            _merchant.put("description", description);

            List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
            parameters.add(new BasicNameValuePair("id", ((OnlineOnboardingInputActivity) activity).onboardingData.id));
            parameters.add(new BasicNameValuePair("applicationId", ((OnlineOnboardingInputActivity) activity).onboardingData.applicationId));
            parameters.add(new BasicNameValuePair("json", _merchant.toString()));

            String _url = "https://onboarding-dev.example:8443/oob/rest/" + "onboarding/updateBranch";

            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(parameters);
            new HttpPostTask(activity, this).execute(_url, 2, entity);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onResult(Object... result) {
        // The first result element is the status string; any non-success status leaves the user on
        // this step.
        final String status = (String) result[0];

        if (isSuccessResponse(status)) {
            ((OnlineOnboardingInputActivity) activity).goToNextStep();
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Kept in a field because onSuccess looks up the search field in this view after the
        // request returns.
        rootView = inflater.inflate(R.layout.fragment_branch_listz, container, false);
        branchList = rootView.findViewById(R.id.branch_list);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        branchList.setLayoutManager(layoutManager);

        return rootView;
    }


    @Override
    public void onResume() {
        super.onResume();

        // A fresh finder on each resume pairs with onPause removing the listeners of the current
        // one.
        locationHelper = new LastLocationFinder((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE));

        if (((OnlineOnboardingInputActivity) activity).shouldRefresh) {
            loadNearestBranches();
        }
    }

    @Override
    public void onPause() {
        // The next resume makes a new finder, so this one's updates end here.
        if (locationHelper.isListening()) {
            locationHelper.locationManager.removeUpdates(locationHelper.networkListener);
            locationHelper.locationManager.removeUpdates(locationHelper.gpsListener);
        }
        super.onPause();
    }
}
