/*
 * Serves as the entry screen with two paths: mobile activation through the EULA screen, and online
 * onboarding that first needs overlay permission and GPS. The onboarding click handler and
 * onActivityResult repeat the same checks, so coming back from the overlay settings screen picks
 * the flow up where it stopped. A saved JSON application in preferences decides whether onboarding
 * starts fresh or lists the existing application. While the screen is resumed, a local receiver
 * for "SESSION_DATA" forwards session extras to MainActivity, and any location fixes delivered
 * here are rebroadcast locally.
 */
package com.elrobex.bankntt.mb.nttmobile.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.Ringtone;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elrobex.bankntt.mb.nttmobile.R;
import com.elrobex.bankntt.mb.nttmobile.activity.aktivasi.NewActivation;
import com.elrobex.bankntt.mb.nttmobile.firebase.FirebaseMessaging;
import com.elrobex.bankntt.mb.nttmobile.onboarding.Application;
import com.elrobex.bankntt.mb.nttmobile.onboarding.ui.boarding.ListApplicationActivity;
import com.elrobex.bankntt.mb.nttmobile.onboarding.ui.boarding.OnlineOnboardingActivity;
import com.elrobex.bankntt.mb.nttmobile.video_fcm.view.main.MainActivity;
import com.google.gson.Gson;

import app.model.submission.ApplicationInfo;
import app.network.di.NetworkComponent;
import app.util.TypefaceCache;

/**
 * LocationListener is implemented only to rebroadcast fixes; the three provider callbacks are left
 * empty.
 */
public class NewOptionActivity extends AppCompatActivity implements LocationListener {

    /**
     * Obtained from the application's network component, so other code reading keys such as
     * "onboardingApplication" sees the same store.
     */
    public SharedPreferences prefs;
    public LocationManager locationManager;

    /**
     * Created in onCreate and registered only between onResume and onPause, so it reacts only
     * while this screen is in front.
     */
    public BroadcastReceiver sessionReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_option_new);
        prefs = ((NetworkComponent) ((Application) getApplication()).networkComponent).preferencesProvider.get();
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        TextView tv_appversion = findViewById(R.id.tv_appversion);
        tv_appversion.setTypeface(TypefaceCache.getTypeface(this, Typeface.BOLD));
        try {
            // The label reads the app_version string, a space, then the installed versionName; if
            // the package lookup throws, the label keeps its layout text.
            tv_appversion.setText(getResources().getString(R.string.app_version) + " " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Button activationButton = findViewById(R.id.activationBtn);
        activationButton.setOnClickListener(v -> {
            Intent intent = new Intent(NewOptionActivity.this, EulaActivity.class);
            // EulaActivity receives the class name of the next screen under "destination", not a
            // class reference.
            intent.putExtra("destination", NewActivation.class.getName());
            startActivity(intent);
        });

        LinearLayout onboardingButton = findViewById(R.id.ll_registration);
        onboardingButton.setOnClickListener(v -> {
            // Overlay permission is checked first; without it the user is sent to this package's
            // system settings page, and request code 1000 brings control back to onActivityResult.
            if (!Settings.canDrawOverlays(NewOptionActivity.this)) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, 1000);
            } else {
                if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    showGpsDialog();
                } else {
                    // An empty stored string means no application was saved, so onboarding starts
                    // fresh; otherwise the stored JSON is turned back into ApplicationInfo and
                    // passed to the list screen as "application".
                    if (prefs.getString("onboardingApplication", "").equals("")) {
                        Intent openOnline = new Intent(NewOptionActivity.this, OnlineOnboardingActivity.class);
                        startActivity(openOnline);
                    } else {
                        ApplicationInfo applicationInfo = new Gson().fromJson(prefs.getString("onboardingApplication", ""), ApplicationInfo.class);
                        Intent intent = new Intent(NewOptionActivity.this, ListApplicationActivity.class);
                        intent.putExtra("application", applicationInfo);
                        startActivity(intent);
                    }
                }
            }
        });
        sessionReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    Intent goMainIntent = new Intent(NewOptionActivity.this, MainActivity.class);
                    // Only the two session extras are copied over; any exception is swallowed, so
                    // a failed launch leaves this screen as it is.
                    goMainIntent.putExtra("session_from", intent.getStringExtra("session_from"));
                    goMainIntent.putExtra("session_to", intent.getStringExtra("session_to"));
                    startActivity(goMainIntent);
                } catch (Exception ignored) {
                }
            }
        };
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs after the overlay settings screen closes; the permission is checked again because
        // the user may return without granting it, in which case a long toast says the permission
        // is required.
        if (requestCode == 1000) {
            if (!Settings.canDrawOverlays(NewOptionActivity.this)) {
                Toast.makeText(NewOptionActivity.this,
                        "Aplikasi ini membutuhkan perizinan untuk berjalan di latar belakang",
                        Toast.LENGTH_LONG).show();
            } else {
                // Repeats the GPS and saved-application steps of the click handler, so the flow
                // continues without a second tap.
                if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    showGpsDialog();
                } else {
                    if (prefs.getString("onboardingApplication", "").equals("")) {
                        Intent openOnline = new Intent(NewOptionActivity.this, OnlineOnboardingActivity.class);
                        startActivity(openOnline);
                    } else {
                        ApplicationInfo applicationInfo = new Gson().fromJson(prefs.getString("onboardingApplication", ""), ApplicationInfo.class);
                        Intent intent = new Intent(NewOptionActivity.this, ListApplicationActivity.class);
                        intent.putExtra("application", applicationInfo);
                        startActivity(intent);
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The ringtone is a static field of FirebaseMessaging; stopping it here keeps a ringing
        // notification from outliving this screen.
        Ringtone ringtone = FirebaseMessaging.ringtone;
        if (ringtone != null) {
            ringtone.stop();
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Each fix is wrapped in a local "BROADCAST_LOCATION" intent under the "location" extra,
        // for receivers in the same process.
        Intent intent = new Intent("BROADCAST_LOCATION");
        intent.putExtra("location", location);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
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

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the unregister in onPause, so each resume registers the receiver exactly
        // once.
        LocalBroadcastManager.getInstance(this).registerReceiver(sessionReceiver, new IntentFilter("SESSION_DATA"));
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(sessionReceiver);
    }

    public final void showGpsDialog() {
        // The dialog cannot be dismissed by back or outside taps and has only a positive button,
        // which opens location settings with request code 1; onActivityResult here acts only on
        // 1000, so returning from settings does not resume onboarding.
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Mohon aktifkan GPS Anda?")
                .setCancelable(false)
                .setPositiveButton("Yes", (dialog, id) -> {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivityForResult(intent, 1);
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }
}
