/*
 * Shows a splash layout with a loading dialog for three seconds, then picks the next screen from
 * the launching intent and the login session. onCreate builds the countdown, onStart starts it and
 * onStop cancels it, so the three seconds start over each time the screen becomes visible again.
 * The timer's onFinish runs SplashNavigateTask, whose onPostExecute runs on the main thread. It
 * dismisses the dialog, starts LoginActivity or InboxActivity and finishes the splash screen.
 * Every intent it starts carries IS_FROM_PUSH_NOTIF set to true and FLAG_ACTIVITY_CLEAR_TOP.
 */
package app.notif;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;

import app.listeners.LoadingDialogFragment;
import app.session.SessionState;

import com.elrobex.bankntt.mb.nttmobile.activity.LoginActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.inbox.InboxActivity;

/**
 * Activity class - Splashscreen
 *
 */

public class SplashActivity extends Activity
{
	public LoadingDialogFragment loadingDialog;
	/**
	 * Public and static, so the value stored during navigation outlives this activity instance.
	 */
	public static boolean pushNotifFlag = false;
	public Boolean fromPushNotif;
	private CountDownTimer splashTimer;
	
	public SplashActivity()
	{
		// Created with the activity, so the field is already set when onCreate shows the dialog.
		loadingDialog = new LoadingDialogFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2131558637);

		loadingDialog.show(getFragmentManager(), "DF_FLAG");

		// 3000 ms in total with 1000 ms ticks. onTick is empty, so only onFinish has an effect.
		splashTimer = new CountDownTimer(3000, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {
			}

			@Override
			public void onFinish() {
				SplashNavigateTask SplashNavigateTask = new SplashNavigateTask();
				// The null argument reaches doInBackground, which ignores it and returns null to
				// onPostExecute.
				SplashNavigateTask.execute((Object)null);
			}
		};

				// false when the launching intent has no such extra (a launcher intent has none).
				fromPushNotif = getIntent().getBooleanExtra("IS_FROM_PUSH_NOTIF", false);
				String loginStatus = SessionState.instance.loginStatus;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Starting here rather than in onCreate pairs with the cancel in onStop, so the countdown
		// runs only while the screen is visible.
		splashTimer.start();
	}

	@Override
	protected void onStop() {
		// Cancelling keeps onFinish from firing, so a splash that is hidden before three seconds
		// does not navigate from the background.
		splashTimer.cancel();
		super.onStop();
	}

	public class SplashNavigateTask extends AsyncTask<Object, Object, Object> {
		@Override
		public Object doInBackground(Object... args) {
			return null;
		}
		
		@Override
		public void onPostExecute(Object result) {
			// doInBackground returns null, so intent starts as null and each branch below assigns
			// it before use.
			Intent intent = (Intent) result;

			if (null != loadingDialog) {
				loadingDialog.dismiss();
			}

			// A launch without extras, such as one from the launcher, skips to the else branch and
			// opens LoginActivity.
			if(getIntent().getExtras() != null){
                if (fromPushNotif == null){
                    intent = new Intent(SplashActivity.this, LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    Bundle des = new Bundle();
                    des.putBoolean("IS_FROM_PUSH_NOTIF", true);
                    intent.putExtras(des);
                    startActivity(intent);
                }else{
                    // Reads the same key directly from the extras Bundle, which yields false when
                    // the key is absent.
                    final boolean isPushNotif = getIntent().getExtras().getBoolean("IS_FROM_PUSH_NOTIF");
                    pushNotifFlag = isPushNotif;
                    if(pushNotifFlag){
                        // Logged in ("Y") while the session from the login is open.
                        String loginStatus = SessionState.instance.sessionId != null ? "Y" : null;
                        Bundle extras;
                        if(loginStatus != null){
                            // loginStatus holds "Y" here, so the first test succeeds and the "T"
                            // comparison is short-circuited. An open session therefore leads to
                            // InboxActivity.
                            if(loginStatus.equals("Y") || SessionState.instance.loginStatus.equals("T")){
                                Intent intent1 = new Intent(SplashActivity.this, InboxActivity.class);
                                intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                extras = new Bundle();
                                extras.putBoolean("IS_FROM_PUSH_NOTIF", true);
                                intent1.putExtras(extras);
                                startActivity(intent1);
                            }else{
                                Intent intent1 = new Intent(SplashActivity.this, LoginActivity.class);
                                intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                extras = new Bundle();
                                extras.putBoolean("IS_FROM_PUSH_NOTIF", true);
                                intent1.putExtras(extras);
                                startActivity(intent1);
                            }
                        }else{
                            // Without a session id, a push launch goes to LoginActivity and stays
                            // flagged as coming from a push notification.
                            Intent intent1 = new Intent(SplashActivity.this, LoginActivity.class);
                            intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            extras = new Bundle();
                            extras.putBoolean("IS_FROM_PUSH_NOTIF", true);
                            intent1.putExtras(extras);
                            startActivity(intent1);
                        }
                        // The push branch plays the transition and finishes here, then returns so
                        // the shared finish at the end does not run a second time.
                        overridePendingTransition(2131558595, 2131558596);
                        finish();
                        return;
                    }else{
                        // Extras are present but the flag is false: the app opens LoginActivity,
                        // and the new intent still carries the flag set to true.
                        intent = new Intent(SplashActivity.this, LoginActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        Bundle des = new Bundle();
                        des.putBoolean("IS_FROM_PUSH_NOTIF", true);
                        intent.putExtras(des);
                        startActivity(intent);
                    }
                }
            }else{
                intent = new Intent(SplashActivity.this, LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                Bundle des = new Bundle();
                des.putBoolean("IS_FROM_PUSH_NOTIF", true);
                intent.putExtras(des);
                startActivity(intent);
            }

			// Finishing removes the splash from the back stack, so pressing back on the next
			// screen does not return here.
			finish();
			overridePendingTransition(2131558595, 2131558596);
		}
	}

}
