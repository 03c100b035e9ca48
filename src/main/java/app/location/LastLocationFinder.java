/*
 * Provides a device location from a cached fix, from the enabled providers' last known locations,
 * or from a single update from network and GPS listeners. startLocationUpdates registers both
 * listeners. The first fix from either one is stored in lastLocation and both are unregistered.
 * After that, getLastLocation returns the fix and isListening returns false.
 */
package app.location;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;

import java.util.List;

public class LastLocationFinder {

    public LocationManager locationManager;
    public LocationListener networkListener;
    public LocationListener gpsListener;
    /**
     * volatile, so a fix written by the callback on the handler's thread is seen by any thread
     * that calls getLastLocation.
     */
    public volatile Location lastLocation;

    public LastLocationFinder(LocationManager locationManager) {
        this.locationManager = locationManager;
        this.networkListener = null;
        this.gpsListener = null;
    }

    public Location getLastLocation() {
        if(lastLocation != null) {
            return lastLocation;
        }
        List<String> providers = locationManager.getProviders(true);
        Location bestLocation = null;

        // walk the enabled providers from last to first, keep the first known location found
        for (int i=providers.size()-1; i>=0; i--) {
            if (bestLocation == null) {
                bestLocation = locationManager.getLastKnownLocation(providers.get(i));
            }
        }
        return bestLocation;
    }

    public Location startLocationUpdates(Handler handler) {
        locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

        networkListener =  new LocationUpdateListener();
        gpsListener =  new LocationUpdateListener();
        // Registration is posted to the handler so that requestLocationUpdates runs on that
        // handler's thread, whose Looper then delivers the callbacks.
        handler.post(new Runnable() {
            @Override
            public void run() {
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, networkListener);
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, gpsListener);
            }
        });

        // Returns the cached fix as it is at the moment of the call, which is null until the first
        // update arrives. Later fixes are read through getLastLocation.
        return lastLocation;
    }

    public boolean isListening(){
        return (networkListener !=null && gpsListener!=null);
    }

    public class LocationUpdateListener implements LocationListener {

        @Override
        public void onLocationChanged(Location location) {
            // The first fix from either provider wins. Removing both listeners and nulling the
            // fields makes the listening happen only once. A later queued fix just overwrites
            // lastLocation, because the null checks skip removal.
            lastLocation = location;
            if(networkListener !=null){
                locationManager.removeUpdates(networkListener);
            }
            if(gpsListener!=null){
                locationManager.removeUpdates(gpsListener);
            }
            networkListener =null;
            gpsListener =null;
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }

    }

}
