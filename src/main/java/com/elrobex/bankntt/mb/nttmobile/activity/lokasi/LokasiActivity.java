/*
 * Shows nearest-location results in two tabs. It waits for a GPS fix, posts the fix to a remote
 * lookup endpoint and passes the raw response to a fragment. onCreate opens a progress dialog and
 * starts NearestTypeTwoLookupTask, and selecting a tab rebuilds the location helper and dialog
 * before starting one of the two lookup tasks. Both tasks share the activity's locationHelper,
 * progressDialog, handler and latitude/longitude fields. They poll for a fix off the main thread
 * and, in onPostExecute, show a timeout toast, prompt for GPS, or swap in a result fragment.
 */
package com.elrobex.bankntt.mb.nttmobile.activity.lokasi;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.util.AppUtils;

import com.elrobex.bankntt.mb.nttmobile.activity.LoginActivity;
import app.location.LastLocationFinder;
import app.locator.ui.AtmLocationFragment;
import app.locator.ui.BranchLocationFragment;
import com.google.android.material.tabs.TabLayout;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

public class LokasiActivity extends AppCompatActivity {

    public TextView titleText;
    public ImageView backButton;
    public TabLayout tabLayout;

    /**
     * Holds the fragment last placed in the content container; each task's onPostExecute reassigns
     * it on success.
     */
    public Fragment contentFragment = null;
    public ProgressDialog progressDialog;
    /**
     * Coordinates of the last fix used by a lookup; a task writes them in the background when a
     * new fix differs, and onPostExecute sets them to 0 on timeout.
     */
    public double latitude, longitude;
    /**
     * Created when the activity is constructed, and handed by both tasks to startLocationUpdates.
     */
    public Handler handler = new Handler();
    /**
     * Replaced by a fresh instance on every tab selection; tasks read it through this field, so a
     * task still running sees the replacement.
     */
    public LastLocationFinder locationHelper;

    @Override
    public void onBackPressed() {
        // Clears LokasiCache before leaving, then starts LoginActivity and finishes this activity
        // instead of returning to the previous screen.
        LokasiCache.clear();

        Intent i = new Intent(LokasiActivity.this, LoginActivity.class);
        startActivity(i);
        finish();
    }

    /**
     * Static entry point used by both tasks when the GPS provider is off; it only forwards to the
     * instance dialog.
     */
    public static void promptGpsActivation(LokasiActivity activity) {

        final LokasiActivity m = activity;
        m.showActivateGpsDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(2131558530);

        titleText = (TextView) findViewById(2131363121);
        titleText.setText("Lokasi ATM & Cabang");

        backButton = (ImageView) findViewById(2131361934);
        // Routes the on-screen back button through onBackPressed, so it gets the same cache
        // clearing and LoginActivity redirect.
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });

        tabLayout = (TabLayout) findViewById(2131362973);
        // Unselected tab text uses #cfd8dc and the selected tab uses white.
        tabLayout.setTabTextColors(Color.parseColor("#cfd8dc"), Color.parseColor("#ffffff"));
        tabLayout.setSelectedTabIndicatorColor(Color.parseColor("#ffffff"));

        FrameLayout layout=(FrameLayout)findViewById(2131362232);

        locationHelper = new LastLocationFinder((
                LocationManager) this.getSystemService(Context.LOCATION_SERVICE));
        // The dialog is cancelable with an empty cancel listener, so cancelling only hides it; the
        // task keeps running and still calls dismiss later.
        progressDialog = ProgressDialog.show(LokasiActivity.this,
                "Please wait...", "Getting GPS position and data", true, true,
                new DialogInterface.OnCancelListener() {

                    public void onCancel(DialogInterface dialogInterface) {

                    }
                });

        // The first load runs the type-two lookup, the same task that tab 0 runs; the single null
        // argument is never read by doInBackground.
        new NearestTypeTwoLookupTask().execute(new Object[]{null});

        // The listener is added after the initial load, so the default tab does not trigger a
        // second fetch; reselecting a tab does nothing because onTabReselected is empty.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                switch (tab.getPosition()) {
                    case 0:
                        // Each selection overwrites locationHelper and progressDialog with new
                        // instances before starting a task, so both tasks and the dialog calls use
                        // the new ones.
                        locationHelper = new LastLocationFinder((
                                LocationManager) getSystemService(Context.LOCATION_SERVICE));
                        progressDialog = ProgressDialog.show(LokasiActivity.this,
                                "Please wait...", "Getting GPS position and data", true, true,
                                new DialogInterface.OnCancelListener() {

                                    public void onCancel(DialogInterface dialogInterface) {

                                    }
                                });

                        new NearestTypeTwoLookupTask().execute(new Object[]{null});
                        break;
                    case 1:
                        locationHelper = new LastLocationFinder((
                                LocationManager) getSystemService(Context.LOCATION_SERVICE));
                        progressDialog = ProgressDialog.show(LokasiActivity.this,
                                "Please wait...", "Getting GPS position and data", true, true,
                                new DialogInterface.OnCancelListener() {

                                    public void onCancel(DialogInterface dialogInterface) {

                                    }
                                });

                        new NearestTypeOneLookupTask().execute(new Object[]{null});
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Requests locationTypeId 1 and shows the response in BranchLocationFragment; apart from that
     * it matches NearestTypeTwoLookupTask step for step.
     */
    public class NearestTypeOneLookupTask extends
            AsyncTask<Object, Void, Object> {
        @Override
        public Object doInBackground(Object... args) {
            // Default returned when anything throws before the request finishes; it is non-null,
            // so onPostExecute still passes it to the fragment as the result.
            String result = "{\"errorCode\":\"IB-0000\"}";
            try {
                int versionCode = getPackageManager().getPackageInfo(getPackageName(),
                        0).versionCode;
                Map<String, String> params = new HashMap<String, String>();
                Location l = null;
                int waiting_loc_ctr = 0;
                // Polls until a fix arrives. The counter rises once per pass, followed by a 5000
                // ms sleep, so the sixth pass returns LOCATION_NOT_FOUND after about 30 s. That
                // check runs after the re-read, so the sixth pass returns even if that read found
                // a fix.
                while (l == null) {
                    l = locationHelper.getLastLocation();
                    if (l == null) {
                        // With no fix and the gps provider disabled, it gives up at once instead
                        // of waiting out the six passes.
                        if (!locationHelper.locationManager.isProviderEnabled("gps")) {
                            // Dismissed here because onPostExecute returns early for
                            // NO_GPS_AVAILABLE and never reaches its own dismiss.
                            progressDialog.dismiss();
                            return "NO_GPS_AVAILABLE";
                        }

                        // Starts updates only when the helper is not already listening, so later
                        // passes do not register again.
                        if (!locationHelper.isListening()) {
                            locationHelper.startLocationUpdates(handler);
                        }

                        waiting_loc_ctr++;

                        try {
                            Thread.sleep(5000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // this updates the location
                        l = locationHelper.getLastLocation();

                        if (waiting_loc_ctr == 6) {
                            return "LOCATION_NOT_FOUND";
                        }
                    }
                }

                // Only the shared fields are updated here; the request below always uses l
                // directly.
                if (l.getLatitude() != latitude
                        || l.getLongitude() != longitude) {
                    latitude = l.getLatitude();
                    longitude = l.getLongitude();
                }
                String deviceId = AppUtils.getDeviceSignature(LokasiActivity.this);
                // The hash input is deviceId followed by its own first five characters, e.g.
                // "abcdef123" becomes "abcdef123abcde". A deviceId shorter than five characters
                // makes substring throw, which the catch below absorbs, leaving the IB-0000
                // default.
                String sh = AppUtils.md5(deviceId + deviceId.substring(0,5));
                List<NameValuePair> httpParams = new ArrayList<NameValuePair>();
                httpParams.add(new BasicNameValuePair("locationTypeId",
                        String.valueOf(1)));
                httpParams.add(new BasicNameValuePair("latitude", String
                        .valueOf(l.getLatitude())));
                httpParams.add(new BasicNameValuePair("longitude", String
                        .valueOf(l.getLongitude())));
                httpParams.add(new BasicNameValuePair("securityHash", sh));
                httpParams.add(new BasicNameValuePair("deviceId", deviceId));

                // Sends the fix, type id, device id and hash as a form-encoded body; the returned
                // string becomes the result handed to the fragment.
                result = AppUtils.sendHttpRequest(
                        "https://api.example/ib/rest/location/nearestPost", 2,
                        new UrlEncodedFormEntity(httpParams), 10000, LokasiActivity.this);

                // A literal "null" or "[]" body, in any letter case, becomes an IB-0002 error
                // object. If the request yields a null reference, this call throws and the catch
                // leaves result null, so onPostExecute shows no fragment.
                if (result.equalsIgnoreCase("null") || result.equalsIgnoreCase("[]")) {
                    result = "{\"errorCode\":\"IB-0002\"}";
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        public void onPostExecute(Object result) {
            // The task can outlive the activity, so UI work is skipped once it is finishing or
            // destroyed.
            if (isFinishing() || isDestroyed()) return;
            // On timeout the coordinates are zeroed and a toast is shown; the current fragment
            // stays as it is, and the dialog is still dismissed below.
            if ("LOCATION_NOT_FOUND".equals(result)) {
                latitude = 0;
                longitude = 0;
                Toast.makeText(
                        LokasiActivity.this,
                        "Timeout: Can't Get GPS Location. Please retry.",
                        Toast.LENGTH_LONG).show();
            }
            else if ("NO_GPS_AVAILABLE".equals(result)) {
                // Returns before the dismiss below, since doInBackground already dismissed the
                // dialog on this path.
                promptGpsActivation(LokasiActivity.this);
                return;
            }
            else if (result != null) {
                //start fragment
                String remoteParams = (String) result;
                // Every success builds a new fragment and replaces the container with the same id
                // as the FrameLayout looked up in onCreate, passing the raw response under
                // "rest_result".
                contentFragment = new BranchLocationFragment();
                Bundle requestBundle = new Bundle();
                requestBundle.putString("rest_result", remoteParams);

                contentFragment.setArguments(requestBundle);
                FragmentTransaction transaction = getSupportFragmentManager()
                        .beginTransaction();
                transaction.replace(2131362232, contentFragment);
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                transaction.commit();
            }
            // Reached on timeout, on success and on a null result; only the GPS-prompt path skips
            // it.
            progressDialog.dismiss();
        }

    }

    /**
     * Requests locationTypeId 2 and shows the response in AtmLocationFragment; it serves the
     * initial load and tab 0.
     */
    public class NearestTypeTwoLookupTask extends
            AsyncTask<Object, Void, Object> {
        @Override
        public Object doInBackground(Object... args) {
            String result = "{\"errorCode\":\"IB-0000\"}";
            try {
                int versionCode = getPackageManager().getPackageInfo(getPackageName(),
                        0).versionCode;
                Map<String, String> params = new HashMap<String, String>();
                Location l = null;
                int waiting_loc_ctr = 0;
                // Same wait as the type-one task: up to six 5000 ms passes, with an immediate
                // NO_GPS_AVAILABLE when the gps provider is off.
                while (l == null) {
                    l = locationHelper.getLastLocation();
                    if (l == null) {
                        if (!locationHelper.locationManager.isProviderEnabled("gps")) {
                            progressDialog.dismiss();
                            return "NO_GPS_AVAILABLE";
                        }

                        if (!locationHelper.isListening()) {
                            locationHelper.startLocationUpdates(handler);
                        }

                        waiting_loc_ctr++;

                        try {
                            Thread.sleep(5000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // this updates the location
                        l = locationHelper.getLastLocation();

                        // Checked after the re-read, so the sixth pass reports a timeout even if
                        // that read returned a fix.
                        if (waiting_loc_ctr == 6) {
                            return "LOCATION_NOT_FOUND";
                        }
                    }
                }

                if (l.getLatitude() != latitude
                        || l.getLongitude() != longitude) {
                    latitude = l.getLatitude();
                    longitude = l.getLongitude();
                }
                String deviceId = AppUtils.getDeviceSignature(LokasiActivity.this);
                // Same hash rule as the type-one task: deviceId plus its first five characters,
                // with short ids caught as an exception.
                String sh = AppUtils.md5(deviceId + deviceId.substring(0,5));
                List<NameValuePair> httpParams = new ArrayList<NameValuePair>();
                // This id is the only request parameter that differs from
                // NearestTypeOneLookupTask.
                httpParams.add(new BasicNameValuePair("locationTypeId",
                        String.valueOf(2)));
                httpParams.add(new BasicNameValuePair("latitude", String
                        .valueOf(l.getLatitude())));
                httpParams.add(new BasicNameValuePair("longitude", String
                        .valueOf(l.getLongitude())));
                httpParams.add(new BasicNameValuePair("securityHash", sh));
                httpParams.add(new BasicNameValuePair("deviceId", deviceId));

                result = AppUtils.sendHttpRequest(
                        "https://api.example/ib/rest/location/nearestPost", 2,
                        new UrlEncodedFormEntity(httpParams), 10000, LokasiActivity.this);

                // An empty body ("null" or "[]") is mapped to IB-0002 here too, so
                // AtmLocationFragment always gets a string unless the request itself returned
                // null.
                if (result.equalsIgnoreCase("null") || result.equalsIgnoreCase("[]")) {
                    result = "{\"errorCode\":\"IB-0002\"}";
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        public void onPostExecute(Object result) {
            // Skips the toast, fragment transaction and dismiss if the activity is already going
            // away.
            if (isFinishing() || isDestroyed()) return;
            if ("LOCATION_NOT_FOUND".equals(result)) {
                latitude = 0;
                longitude = 0;
                Toast.makeText(
                        LokasiActivity.this,
                        "Timeout: Can't Get GPS Location. Please retry.",
                        Toast.LENGTH_LONG).show();
            }
            else if ("NO_GPS_AVAILABLE".equals(result)) {
                promptGpsActivation(LokasiActivity.this);
                return;
            }
            else if (result != null) {
                //start fragment
                String remoteParams = (String) result;
                // A new AtmLocationFragment replaces whatever fragment the container held,
                // including a BranchLocationFragment from the other tab.
                contentFragment = new AtmLocationFragment();
                Bundle requestBundle = new Bundle();
                requestBundle.putString("rest_result", remoteParams);

                contentFragment.setArguments(requestBundle);
                FragmentTransaction transaction = getSupportFragmentManager()
                        .beginTransaction();
                transaction.replace(2131362232, contentFragment);
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                transaction.commit();
            }
            progressDialog.dismiss();
        }

    }
    /**
     * Builds a non-cancelable dialog, so the user must answer Yes or No. Yes opens the system
     * location source settings with request code 1; No just closes the dialog. Neither choice
     * starts a new lookup here, so a later fetch waits for the next tab selection.
     */
    public final void showActivateGpsDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final String ACTION = "Activate GPS ?";
        builder.setMessage(ACTION).setCancelable(false)
                .setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {
                            public void onClick(
                                    @SuppressWarnings("unused") final DialogInterface dialog,
                                    @SuppressWarnings("unused") final int id) {
                                Intent settings = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                startActivityForResult(settings, 1);
                            }
                        })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog,
                                        @SuppressWarnings("unused") final int id) {
                        dialog.cancel();
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();

    }
}
