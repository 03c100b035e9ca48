/*
 * Shared base for session screens. It applies the locale saved in default preferences before
 * creation and on every resume, and tries to update the security provider through Google Play
 * services. It listens for local "SESSION_DATA" broadcasts only while resumed; each one launches
 * MainActivity with the session_from and session_to extras copied over. The receiver is built in
 * onCreate, registered in onResume and unregistered in onPause, so that order must hold. It also
 * offers a cancel dialog that returns to login, and it stops the shared notification ringtone when
 * destroyed.
 */
package app.ui.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.Ringtone;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

import com.elrobex.bankntt.mb.nttmobile.activity.LoginActivity;
import com.elrobex.bankntt.mb.nttmobile.firebase.FirebaseMessaging;
import com.elrobex.bankntt.mb.nttmobile.video_fcm.view.main.MainActivity;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;

import app.dialogs.MessageDialog;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.Locale;

public abstract class BaseSessionActivity extends AppCompatActivity {

    public BroadcastReceiver sessionReceiver;

    @Override
    public void onBackPressed() {
        // There is no call to super, so the default back handling does not finish this activity.
        // That is left to BackNavigation.notifyBack(), which finishes it.
        BackNavigation.notifyBack(this);
        overridePendingTransition(2130772017, 2130772020);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Apply saved locale before anything else
        applyLocale();
        // applyLocale runs before super.onCreate so that resources loaded during creation already
        // use the saved language.
        super.onCreate(savedInstanceState);

        try {
            // A repairable Play services failure posts a system notification so the user can fix
            // it. An unavailable-services failure is ignored, and creation continues either way.
            ProviderInstaller.installIfNeeded(this);
        } catch (GooglePlayServicesRepairableException e) {
            GoogleApiAvailability.getInstance().showErrorNotification(this, e.getConnectionStatusCode());
        } catch (GooglePlayServicesNotAvailableException e) {
            // Installation failed
        }

        overridePendingTransition(2130772018, 2130772019);
        getClass().getName();
        // The receiver is created here and only registered in onResume, so it is already non-null
        // when onResume and onPause use it.
        sessionReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Any exception from building or starting the intent is swallowed, so a failed
                // launch leaves the current screen as it was.
                try {
                    Intent mainInt = new Intent(getApplication(), MainActivity.class);
                    mainInt.putExtra("session_from", intent.getStringExtra("session_from"));
                    mainInt.putExtra("session_to", intent.getStringExtra("session_to"));
                    startActivity(mainInt);
                } catch (Exception e) {

                }
            }
        };
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The ringtone is a static field on FirebaseMessaging, so destroying any subclass screen
        // stops it.
        Ringtone ringtone = FirebaseMessaging.ringtone;
        if (ringtone != null)
            ringtone.stop();
    }


    @Override
    public void onResume() {

        applyLocale();
        super.onResume();
        LocalBroadcastManager.getInstance(this).registerReceiver(
                sessionReceiver,
                new IntentFilter("SESSION_DATA")
        );
    }

    @Override
    public void onPause() {
        // Unregistering before super.onPause mirrors the registration after super.onResume, so
        // broadcasts reach only the resumed screen.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(sessionReceiver);
        super.onPause();
    }

    public void showCancelDialog() {
        MessageDialog dialog = new MessageDialog(this);
        dialog.show();
        dialog.titleView.setText("Batal");
        dialog.contentView.setText("Batalkan proses?");
        // Only the negative "Ya" button gets a listener here; the positive "Tidak" button keeps
        // whatever click handling MessageDialog gives it.
        dialog.positiveButton.setText("Tidak");

        dialog.negativeButton.setText("Ya");
        dialog.negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(dialog.getActivity(), LoginActivity.class);
                // NEW_TASK together with CLEAR_TOP brings up LoginActivity and removes any
                // activities above an existing instance of it. The dialog's activity is then
                // finished.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                dialog.getActivity().finish();
            }
        });
    }

    public void applyLocale() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        // A missing key gives "en", while a stored empty string falls back to the device language.
        // For example, a stored "id" becomes new Locale("id") and also the JVM default locale.
        String langCode = sp.getString("pref_locale", "en"); // default to English

        if (langCode.equals("")) {
            langCode = Locale.getDefault().getLanguage();
        }

        Configuration config = getBaseContext().getResources().getConfiguration();
        Locale locale = new Locale(langCode);
        Locale.setDefault(locale);
        // Configuration.setLocale exists from API 17; older versions assign the public locale
        // field directly.
        if (Build.VERSION.SDK_INT >= 17) {
            config.setLocale(locale);
        } else {
            config.locale = locale;
        }

        // The base context's resources are updated in place, so strings loaded afterwards in this
        // activity use the new locale.
        getBaseContext().getResources().updateConfiguration(
                config,
                getBaseContext().getResources().getDisplayMetrics()
        );
    }
}
