/*
 * List-screen version of the session guard. onCreate reads the customer id and session id from
 * SessionState, or goes to SplashActivity when no customer is set. onPause records the time.
 * onResume finishes the tracked contexts and restarts at SplashActivity when the customer is gone,
 * and it also goes to SplashActivity when resumed more than ten minutes after the last pause.
 */
package app.ui.base;

import android.content.Intent;
import android.os.Bundle;

import com.elrobex.bankntt.mb.nttmobile.activity.LoginActivity;
import app.notif.SplashActivity;

import app.session.SessionState;

public class TimedListActivity extends BaseListActivity {

    public Long userId;
    public String sessionName;
    /**
     * This is set at construction, so the first onResume right after onCreate sees a gap near zero
     * and does not time out.
     */
    public long lastActiveTime = System.currentTimeMillis();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SessionState session = SessionState.instance;
        // Without a logged-in customer, go to SplashActivity. The return leaves the session
        // fields null.
        if (session.customerId == null) {
            Intent intent = new Intent(this, SplashActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            return;
        }
        userId = session.customerId;
        sessionName = session.sessionId;
        String sessionKey = session.accessToken;
    }

    @Override
    public void onResume() {
        super.onResume();
        SessionState session = SessionState.instance;
        if (session.customerId== null) {
            // finishActivities closes the screens listed in session.contexts before the splash
            // screen starts, so none of them stay behind the new task top.
            LoginActivity.finishActivities(session.contexts);
            Intent intent = new Intent(this, SplashActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            return;
        }
        // 600_000 ms: resuming more than 10 minutes after the last pause returns to
        // SplashActivity, not the login screen.
        if (System.currentTimeMillis() - lastActiveTime > 600_000) { // 10 minutes
            Intent intent = new Intent(this, SplashActivity.class);
            startActivity(intent);
            this.overridePendingTransition(0, 0);
            finish();
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        lastActiveTime = System.currentTimeMillis();
    }
}
