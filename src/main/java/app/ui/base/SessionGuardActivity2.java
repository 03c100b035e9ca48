/*
 * Base tab activity that sends the user to SplashActivity whenever the shared SessionState has no
 * customerId, checked in onCreate and again on every resume. It also restarts from the splash
 * screen when more than ten minutes pass between onPause and onResume, using pausedAt as its only
 * per-instance state.
 */
package app.ui.base;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;

import app.session.SessionState;

import com.elrobex.bankntt.mb.nttmobile.activity.LoginActivity;
import app.notif.SplashActivity;

public class SessionGuardActivity2 extends TabActivity
{

  /**
   * Set when the activity is created, so the first onResume measures from creation; onPause
   * updates it afterwards.
   */
  public long pausedAt = System.currentTimeMillis();

  @Override
  public void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    Intent localIntent = null;
    getClass().getName();
    if (SessionState.instance.customerId == null)
    {
      localIntent = new Intent(this, SplashActivity.class);
      localIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      startActivity(localIntent);
      finish();
    }else {
      String sessionId = SessionState.instance.sessionId;
      String accessToken = SessionState.instance.accessToken;
    }
  }

  @Override
  public void onPause()
  {
    super.onPause();
    this.pausedAt = System.currentTimeMillis();
  }

  @Override
  public void onResume()
  {
    super.onResume();
    Intent localIntent = null;
    if (SessionState.instance.customerId == null)
    {
      // Finishes the activities tracked in the session before relaunching the splash screen with
      // CLEAR_TOP.
      LoginActivity.finishActivities(SessionState.instance.contexts);
      localIntent = new Intent(this, SplashActivity.class);
      localIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      startActivity(localIntent);
      finish();
      return;
    }

    // Back to the welcome screen after ten minutes in the background
    if (System.currentTimeMillis() - this.pausedAt > 600000L)
    {
      Intent intent = new Intent(this, SplashActivity.class);
      startActivity(intent);
      overridePendingTransition(0, 0);
      finish();
    }
  }
}
