/*
 * Base activity for session screens. It owns a non-cancelable loading dialog that fragments drive
 * through showLoading and hideLoading. It also shows server error messages, reapplies the saved
 * language on every resume, and plays slide transitions on entry and on back. Between onResume and
 * onStop it listens for local "SESSION_DATA" broadcasts. On each one it starts MainActivity with
 * the broadcast's session_from and session_to extras.
 */
package app.ui.session;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.model.dto.ApiResponse;
import app.ui.dialog.LoadingDialog;
import app.dialogs.MessageDialog;
import app.ui.base.BackNavigation;

import com.elrobex.bankntt.mb.nttmobile.R;
import com.elrobex.bankntt.mb.nttmobile.firebase.FirebaseMessaging;
import com.elrobex.bankntt.mb.nttmobile.video_fcm.view.main.MainActivity;
import com.google.gson.Gson;

import io.reactivex.disposables.CompositeDisposable;

import java.util.Locale;

public class SessionActivity extends AppCompatActivity {
        /**
         * Created in onCreate; showLoading or hideLoading called before that would fail on null.
         */
        public LoadingDialog loadingDialog;

    public BroadcastReceiver sessionReceiver;
    public CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public void onBackPressed() {
        // Back goes to BackNavigation.notifyBack instead of super.onBackPressed, so this method
        // does not itself finish the activity.
        BackNavigation.notifyBack(this);
        overridePendingTransition(R.anim.in_game_slide_in_left, R.anim.in_game_slide_out_right);

    }
    public boolean showResponseMessage(ApiResponse apiResponse) {
        hideLoading();
        boolean isSuccess;
        // Unlike BaseFragment's version, a null errorCode also counts as success.
        if (apiResponse.errorCode==null || apiResponse.errorCode.equals("")) {
            isSuccess = true;
        } else {
            isSuccess = false;
            MessageDialog dialog = new MessageDialog(this);
            dialog.show();
            dialog.titleView.setText("Pesan");
            dialog.contentView.setText(apiResponse.fullMessage);
        }

        return isSuccess;
    }
    public boolean showErrorResponse(String content){
        hideLoading();
        boolean isSuccess = true;
        // content must be non-null, and a substring test decides the outcome. When "errorCode" is
        // present, the body is parsed and false is returned. Code IB-0000 then shows the
        // global_error_message string instead of fullMessage.
        if (content.contains("errorCode")) {
            Gson gson = new Gson();
            ApiResponse apiResponse =  gson.fromJson(content, ApiResponse.class);
            isSuccess = false;
            MessageDialog dialog = new MessageDialog(this);
            dialog.show();
            dialog.titleView.setText("Pesan");
            if ("IB-0000".equals(apiResponse.errorCode)) {
                dialog.contentView.setText(getString(R.string.global_error_message));
            }else {
                dialog.contentView.setText(apiResponse.fullMessage);
            }
        }
        return isSuccess;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadingDialog = new LoadingDialog(this);
        // Neither back nor an outside tap can dismiss it; only hideLoading does.
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        overridePendingTransition(R.anim.in_game_slide_in_right, R.anim.in_game_slide_out_left);

        sessionReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Any failure while starting MainActivity is caught and ignored.
                try {
                    Intent i = new Intent(getApplication(), MainActivity.class);
                    String sessionFrom = intent.getStringExtra("session_from");
                    String sessionTo = intent.getStringExtra("session_to");
                    i.putExtra("session_from", sessionFrom);
                    i.putExtra("session_to", sessionTo);
                    startActivity(i);
                } catch (Exception e){
                }
            }
        };
    }
    @Override
    public void onDestroy() {
        // clear rather than dispose leaves the set reusable. The static ringtone held by
        // FirebaseMessaging is also stopped.
        disposables.clear();
        if (FirebaseMessaging.ringtone!=null) {
            FirebaseMessaging.ringtone.stop();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        applyLocale();
        // Unregistering first keeps repeated resumes from registering the receiver twice.
        // LocalBroadcastManager ignores an unregister for a receiver that is not registered.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(sessionReceiver);
        LocalBroadcastManager.getInstance(this).registerReceiver(sessionReceiver, new IntentFilter("SESSION_DATA"));
        super.onResume();
    }

    @Override
    public void onStop() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(sessionReceiver);
        super.onStop();
    }
    public void hideLoading() {
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
    public void applyLocale() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // A missing key gives "en". A stored empty string falls back to the current default
        // locale's language, e.g. "" on a device set to French gives "fr".
        String languageToLoad  = prefs.getString("pref_locale", "en");
        if (languageToLoad.equals("")) {
             languageToLoad = Locale.getDefault().getLanguage();
        }

        Configuration config = getBaseContext().getResources().getConfiguration();
        Locale locale = new Locale(languageToLoad);
        // Because the JVM default is also set, later Locale.getDefault calls return this language,
        // including the empty-string fallback on the next resume.
        Locale.setDefault(locale);
        config.setLocale(locale);
        // updateConfiguration changes the base context's resources in place, so strings looked up
        // afterwards use the new locale.
        getBaseContext().getResources().updateConfiguration(config,
                getBaseContext().getResources().getDisplayMetrics());
    }

    public void showLoading() {
        loadingDialog.show();
    }
}
