/*
 * A started Android service that relays device locations through local broadcasts, using the
 * action BROADCAST_LOCATION with the Location in the location extra. On creation it subscribes to
 * GPS and network updates and then sends the last known GPS fix, if one exists. Each later update
 * is rebroadcast the same way, and onDestroy unsubscribes the listener.
 */
package com.elrobex.bankntt.mb.nttmobile.onboarding.service;

import android.Manifest;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import androidx.core.content.ContextCompat;

public class LocationService extends Service implements LocationListener {

    public LocationManager locationManager;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind to this service.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);

        // Without either location permission, onCreate returns early: no updates are requested and
        // nothing is broadcast.
        if (ContextCompat.checkSelfPermission(this,Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this,Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {

            return;
        }
        Location location=  locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        // Each provider reports to this listener with a minimum interval of 1000 ms and a minimum
        // distance of 1 metre.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 1.0f, this);
        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 1.0f, this);

        // The cached GPS fix is read before the requests are registered but broadcast after them.
        // If GPS has no cached fix, nothing is sent here.
        if(location!=null){
            Intent intent1 = new Intent("BROADCAST_LOCATION");
            intent1.putExtra("location", location);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent1);
        }
    }

    @Override
    public void onDestroy() {
        locationManager.removeUpdates(this);
        super.onDestroy();
    }

    @Override
    public void onLocationChanged(Location location) {
        // Receivers cannot tell a live update from the initial cached fix, because both use the
        // same action and extra.
        Intent intent = new Intent("BROADCAST_LOCATION");
        intent.putExtra("location", location);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {
        // Fires for either registered provider; the provider name in s is not included in the
        // message.
        Toast.makeText(this, "GPS Provider Enabled", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onProviderDisabled(String s) {
        Toast.makeText(this, "GPS Provider Disabled", Toast.LENGTH_SHORT).show();
    }
}
