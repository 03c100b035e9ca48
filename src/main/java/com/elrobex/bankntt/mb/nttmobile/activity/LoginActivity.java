/*
 * Runs the sign-in screen. onCreate posts the device signature to fetch banner data, reads any
 * update notice passed in the intent, loads the stored customer record and starts a background
 * search for the last known location. Clicks on the activation, registration, location, footer and
 * info areas open other screens. The login button sends a credential check; its reply either sends
 * a customer with no stored id to the agreement screen or triggers the final authentication
 * request, whose reply fills SessionState and opens the home screen. loginStep carries the stage
 * between these asynchronous calls, and latitude, longitude and imageResult pass values from
 * earlier work to later steps.
 */
package com.elrobex.bankntt.mb.nttmobile.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrobex.bankntt.mb.nttmobile.R;
import com.elrobex.bankntt.mb.nttmobile.activity.aktivasi.NewActivation;
import com.elrobex.bankntt.mb.nttmobile.activity.lokasi.LokasiActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.registration.RegistrationActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.melvaVo.GenerateLoginMelvaVoActivity;
import com.google.firebase.iid.FirebaseInstanceId;

import common.utils.FormatUtils;

import app.ui.listener.BannerTouchListener;
import app.model.IdentityRecord;
import app.model.Portfolio;
import app.util.TypefaceCache;
import app.util.AppUtils;
import app.net.TaskCallback;
import app.net.HttpPostTask;
import app.listing.storage.LocalRecordStore;
import app.location.LastLocationFinder;
import app.session.SessionState;
import app.ui.base.BaseSessionActivity;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every login HTTP response lands in onResult, and loginStep decides what it is taken for: the
 * credential check or the final login. The banner lookup has its own callback. A login response
 * is matched by whatever step is current when it arrives, not by which request sent it.
 */
public class LoginActivity extends BaseSessionActivity implements View.OnClickListener, TaskCallback<Object>{

	public Intent homeIntent;
	public EditText usernameField;
	public EditText passwordField;
	public Button loginButton;
	public LinearLayout footerLayout;
	/**
	 * Stored customer record loaded in onCreate. When its minAmount is not null it is sent as
	 * customerId; when it is null, a checked login goes to the agreement screen instead of the
	 * final request.
	 */
	public IdentityRecord customerStore;
	public Portfolio primaryPortfolio;
	/**
	 * Filled by parsePortfolioList from the final login reply; the first entry becomes the
	 * session's primary portfolio.
	 */
	public List<Portfolio> portfolioList;
	/**
	 * Created in the constructor, so it is bound to the thread that constructs the activity; it is
	 * handed to the location finder when updates start.
	 */
	public Handler handler;
	public ImageView bannerImage;
	public LastLocationFinder locationHelper;
	/**
	 * Written by LocationFetchTask when a fix is found and left at 0.0 until then; the credential
	 * check reads whatever they hold at click time.
	 */
	public double latitude;
	public double longitude;
	/**
	 * Holds the current stage and must be set before each request that uses this activity as its
	 * callback, because onResult reads it to decide what the reply means.
	 */
	public int loginStep;
	/**
	 * Set when the credential check is sent, so the next accepted reply is treated as that check.
	 */
	public final static int LOGIN_VALIDATION = 123;
	/**
	 * Set once the check reply is accepted, so the following accepted reply is treated as the
	 * final login.
	 */
	public final static int SUCCESS_LOGIN_VALIDATION = 456;
	/**
	 * Set in onCreate before any login request, while only the banner request is in flight.
	 */
	public final static int IMAGE_RESULT = 1;

	/**
	 * Copied from the launching intent's extras in onCreate; only the value "1" shows the notice,
	 * using updateStatusMessage as its text.
	 */
	public String updateStatus;
	public String updateStatusMessage;
	public String imageResult;


	public LoginActivity() {
		System.currentTimeMillis();
		handler = new Handler();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		TextView tvVersi = (TextView) findViewById(R.id.tv_versi);
		tvVersi.setTypeface(TypefaceCache.getTypeface(this, 1));
		String versionName;
		String version = "";
		// The label reads the app_version string, a space and the installed versionName; if the
		// package lookup fails, the label keeps its layout text.
		try {
			versionName = getResources().getString( R.string.app_version );
			version = versionName + " " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			tvVersi.setText(version);
		} catch (Exception e2) {
			e2.printStackTrace();
		}

		usernameField = (EditText) findViewById(R.id.username_field);
		passwordField = (EditText) findViewById(R.id.password_field);
		bannerImage = (ImageView) findViewById(R.id.image_banner);
		bannerImage.setOnTouchListener(new BannerTouchListener(this));
		loginButton = (Button) findViewById(R.id.login_button);
		loginButton.setOnClickListener(this);
		footerLayout = (LinearLayout) findViewById(R.id.footer_layout);
		footerLayout.setOnClickListener(this);

		((LinearLayout) findViewById(R.id.lay_aktivasi)).setOnClickListener(this);
		((LinearLayout) findViewById(R.id.lay_registrasi)).setOnClickListener(this);
		((LinearLayout) findViewById(R.id.lay_lokasi)).setOnClickListener(this);
		((LinearLayout) findViewById(R.id.lay_info)).setOnClickListener(this);

		LinearLayout layLogin = (LinearLayout) findViewById(R.id.layout_login);


		// The banner response goes to its own callback and is stored in imageResult, never read
		// as a login result.
		loginStep = IMAGE_RESULT;
		String deviceUUID = AppUtils.getDeviceSignature(this);
		// The banner request posts only the device signature as deviceId.
		StringBuilder restUrl = new StringBuilder( "https://api.service.example/ib/rest/" + "authentication/getImageNamePost");
		UrlEncodedFormEntity entity;
		try {
			List<BasicNameValuePair> postValue = new ArrayList<BasicNameValuePair>();
			postValue.add(new BasicNameValuePair("deviceId", deviceUUID));

			entity = new UrlEncodedFormEntity(postValue);
			HttpPostTask updateTask = new HttpPostTask(this, new TaskCallback<Object>() {
				@Override
				public void onResult(Object... results) {
					String result = (String) results[0];
					// An IB-0002 reply is turned into an empty JSON array, so it reaches the error
					// check as an empty result rather than an error code.
					if ("{\"errorCode\":\"IB-0002\"}".equals(result)) {
						result = "[]";
					}
					// Only a reply the error check accepts replaces imageResult; otherwise it
					// stays null, and null is what the session later receives.
					if (AppUtils.handleErrorResponseSkipCheck(result, LoginActivity.this)) {
						imageResult = result;
						System.out.println("ISI resultImage " + imageResult);
					}
				}
			});
			updateTask.execute(restUrl.toString(), 2, entity);
			System.out.println("REQ Image Banner "+restUrl.toString()+postValue.toString());
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		// The launching intent may carry "updateStatus" and "updateStatusMessage". The notice is
		// shown only when updateStatus equals "1", case-insensitively.
		final Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
		if (extras.getString("updateStatusMessage") != null) {
			updateStatusMessage = extras.getString("updateStatusMessage");
		}
		if (extras.getString("updateStatus") != null) {
			updateStatus = extras.getString("updateStatus");
		}
		if ("1".equalsIgnoreCase(updateStatus)) {
			new AlertDialog.Builder(this)
			.setTitle(getString(R.string.informasi))
			.setMessage(updateStatusMessage)
			.setNegativeButton("tutup", null)
			.show();
		}
		// load customer data
		customerStore = new LocalRecordStore(this).loadRecord();

		// get lastknown location
		locationHelper = new LastLocationFinder((LocationManager)getSystemService(Context.LOCATION_SERVICE));
		// The search runs off the main thread because it may sleep through up to six 5-second
		// waits.
		new LocationFetchTask().execute((Object) null);
	}


	/**
	 * Polls for a last known location and copies it into latitude and longitude. It returns
	 * "NO_GPS_AVAILABLE" on a miss while the gps provider is off, "LOCATION_NOT_FOUND" on the
	 * sixth wait, and an IB-0000 error-code JSON otherwise, including after any caught exception.
	 */
	public class LocationFetchTask extends AsyncTask<Object, Void, Object> {
		@Override
		public Object doInBackground(Object... params) {
			String locationResultStatus;
			int retryLocation = 0;
			try {
				int versionId;
				versionId = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
				new HashMap<String, String>();
				// trying to get lastknown location
				Location location = null;
				// Each pass checks the last location; on a miss it starts listening, waits 5
				// seconds and checks again, so six misses take about 30 seconds before the task
				// gives up.
				while(location == null) {
					// invoke lastknown location
					location = locationHelper.getLastLocation();
					if (location == null) {
						// With the gps provider off, the task ends on the first miss instead of
						// waiting.
						if(!locationHelper.locationManager.isProviderEnabled("gps")) {
							// return gps is disabled
							return "NO_GPS_AVAILABLE";
						}
						// trying to invoke location update only if GPS is enabled
						if(!locationHelper.isListening()) {
							// The isListening check keeps later passes from starting updates a
							// second time.
							locationHelper.startLocationUpdates(handler);
						}
						retryLocation = retryLocation+1;
						try {
							Thread.sleep(5000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						// invoke last location again
						location = locationHelper.getLastLocation();
						if (retryLocation==6) {
							return "LOCATION_NOT_FOUND";
						}
					}
				}

				// trying to save lastknown location
				if (location.getLatitude()!=latitude || location.getLongitude()!=longitude) {
					latitude = location.getLatitude();
					longitude = location.getLongitude();
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			} catch(Exception e) {
				e.printStackTrace();
			}
			// Reached both after a fix is stored and after any caught exception, so this status
			// alone does not mean a location was found.
			locationResultStatus = "{\"errorCode\":\"IB-0000\"}";
			return locationResultStatus;
		}
	}

	/**
	 * A child screen that returns RESULT_OK for request code 10, or for code 0 (the value of
	 * RESULT_CANCELED), relaunches this screen from its own intent without animation and finishes
	 * the current instance. This rebuilds the login screen from scratch.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 10 || requestCode == Activity.RESULT_CANCELED) {
				Intent sameIntent = getIntent();
				sameIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				startActivity(sameIntent);
				finish();
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		System.currentTimeMillis();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Activation and registration both go through EulaActivity, with the real target's class name
	 * in "destination". Location, footer and info open their screens directly, info with tokenType
	 * "RC". Only the login button sends a request, and any intent chosen here is started at the
	 * end.
	 */
	@Override
	public void onClick(View v) {
		Intent pageIntent = null;
		if (v.getId() == R.id.lay_aktivasi) {
			pageIntent = new Intent(LoginActivity.this,EulaActivity.class);
	        Class<?> tujuan = NewActivation.class;
	        pageIntent.putExtra("destination", tujuan.getName());
		} else if(v.getId() == R.id.lay_registrasi) {
			pageIntent = new Intent(LoginActivity.this,EulaActivity.class);
	        Class<?> tujuan = RegistrationActivity.class;
	        pageIntent.putExtra("destination", tujuan.getName());
		} else if(v.getId() == R.id.lay_lokasi) {
			pageIntent = new Intent(LoginActivity.this,LokasiActivity.class);
		} else if(v.getId() == R.id.footer_layout) {
			pageIntent = new Intent(LoginActivity.this,NewOptionActivity.class);
		} else if(v.getId() == R.id.lay_info) {
			pageIntent = new Intent(LoginActivity.this,GenerateLoginMelvaVoActivity.class);
			pageIntent.putExtra("tokenType", "RC");
		} else if(v.getId() == R.id.login_button) {
			String username = usernameField.getText().toString();
			String password = passwordField.getText().toString();
			boolean isEntryValid = true;

			// The username is checked first, so when both fields are blank only the username alert
			// is shown.
			if (FormatUtils.isBlank(username)) {
				isEntryValid = false;
				new AlertDialog.Builder(LoginActivity.this)
				.setTitle(getString(R.string.informasi))
				.setMessage(getString(R.string.usernameblankalert))
				.setNeutralButton("Tutup", null)
				.show();
			} else if (FormatUtils.isBlank(password)) {
				isEntryValid = false;
				new AlertDialog.Builder(LoginActivity.this)
				.setTitle(getString(R.string.informasi))
				.setMessage(getString(R.string.passwordblankalert))
				.setNeutralButton("Tutup", null)
				.show();
			}

			if (isEntryValid) {
				String deviceUUID = AppUtils.getDeviceSignature(this);
				StringBuilder restUrl = new StringBuilder( "https://api.service.example/ib/rest/" + "authentication/authenticateCheckPost" );
				// Set before the request is sent, so that its reply is read as the credential
				// check.
				loginStep = LOGIN_VALIDATION;

				JSONObject jsonObject1;
				UrlEncodedFormEntity entity;
				try {
					// The coordinates go in as strings; when no fix has been found, 0.0 becomes
					// "0.0".
					jsonObject1 = new JSONObject();
					jsonObject1.put("latitude", String.valueOf(latitude));
					jsonObject1.put("longitude", String.valueOf(longitude));

					System.out.println("cek jsonObject1 == "+jsonObject1.toString());

					try {
						List<BasicNameValuePair> postValue = new ArrayList<BasicNameValuePair>();
						// customerId is added only when the loaded record has a non-null
						// minAmount. The username is upper-cased and the password is sent as
						// typed.
						if (customerStore.minAmount != null)
							postValue.add(new BasicNameValuePair("customerId", customerStore.minAmount.toString()));
						postValue.add(new BasicNameValuePair("username", usernameField.getText().toString().toUpperCase() ));
						postValue.add(new BasicNameValuePair("password", passwordField.getText().toString() ));
						postValue.add(new BasicNameValuePair("deviceId", deviceUUID));
						entity = new UrlEncodedFormEntity(postValue);
						String sinkronReq=restUrl.toString()+"======="+postValue.toString();

						// This activity is the callback, so the reply arrives in onResult under
						// the LOGIN_VALIDATION step.
						HttpPostTask updateTask = new HttpPostTask(this, this);
						updateTask.execute(restUrl.toString(), 2, entity);

						// The session username is stored as soon as the request is sent, before
						// any reply, in the same upper-case form sent to the server.
						SessionState.instance.username = usernameField.getText().toString().toUpperCase();
						String sessionUsername = SessionState.instance.username;
					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}

		if(pageIntent!=null){
			startActivity(pageIntent);
		}
	}

	/**
	 * Each reply is normalised (IB-0002 becomes "[]") and passed to the error check. Only accepted
	 * replies are handled by step; a rejected reply leaves the step and the typed fields
	 * unchanged.
	 */
	@Override
	public void onResult(Object... results) {
		String result = (String)results[0];
		System.out.println("RESULT LOGIN received");

		if ("{\"errorCode\":\"IB-0002\"}".equals(result)) {
			// treat IB-0002 as an empty result
			result = "[]";
		}

		if (AppUtils.handleErrorResponseSkipCheck(result, this)) {
			if (loginStep==LOGIN_VALIDATION) {
				try {
					// The step advances before the reply is parsed. A reply that is not a JSON
					// object, such as "[]" from IB-0002, throws here and sends nothing further.
					loginStep = SUCCESS_LOGIN_VALIDATION;
					JSONObject jsonObject1 = new JSONObject(result);

					// Without a stored customer id, the user goes to EulaActivity with a trimmed,
					// upper-cased username and a trimmed password instead of a second request.
					if (customerStore.minAmount == null) {
						Intent activateIntent = new Intent(LoginActivity.this, EulaActivity.class);
						activateIntent.putExtra("username", usernameField.getText().toString().trim().toUpperCase());
						activateIntent.putExtra("password", passwordField.getText().toString().trim());
						startActivity(activateIntent);

					} else {
						String deviceUUID = AppUtils.getDeviceSignature(this);
						StringBuilder restUrl = new StringBuilder( "https://api.service.example/ib/rest/" + "authentication/authenticatePost" );
						try {
							// The final request adds the installed versionCode and the Firebase
							// token to the check's fields; a failed package lookup skips the
							// request.
							int versionId = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
							List<BasicNameValuePair> postValue = new ArrayList<BasicNameValuePair>();
							if (customerStore.minAmount != null)
								postValue.add(new BasicNameValuePair("customerId", customerStore.minAmount.toString()));
							postValue.add(new BasicNameValuePair("username", usernameField.getText().toString().toUpperCase() ));
							postValue.add(new BasicNameValuePair("password", passwordField.getText().toString() ));
							postValue.add(new BasicNameValuePair("versionId", String.valueOf(versionId)));
							postValue.add(new BasicNameValuePair("deviceId", deviceUUID));
							postValue.add(new BasicNameValuePair("FCMToken", String.valueOf(FirebaseInstanceId.getInstance().c())));
							String.valueOf(FirebaseInstanceId.getInstance().c());

							UrlEncodedFormEntity entity = new UrlEncodedFormEntity(postValue);
							String sinkronReq=restUrl.toString()+" === "+postValue.toString();

							// The reply comes back to onResult under SUCCESS_LOGIN_VALIDATION and
							// takes the final branch.
							HttpPostTask updateTask = new HttpPostTask(this, this);
							updateTask.execute(restUrl.toString(), 2, entity);

						} catch (UnsupportedEncodingException e1) {
							e1.printStackTrace();
						} catch (PackageManager.NameNotFoundException e) {
							e.printStackTrace();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			} else if (loginStep==IMAGE_RESULT) {
				imageResult = result;
				System.out.println("ISI resultImage " + imageResult);
			} else {
				System.out.println("cek result received");
				// The final reply must contain sessionId and portfolioList; if either key is
				// missing, the code throws before any session field is set and the screen stays
				// open.
				homeIntent = new Intent(LoginActivity.this,BerandaActivity.class);
				try {
					final JSONObject data = new JSONObject(result);
					final String sessionId = data.getString("sessionId");
					final String portfolioListStr = data.getString("portfolioList");
					System.out.println("ISI JSON portfolioList "+portfolioListStr);
					parsePortfolioList(portfolioListStr);
					// An empty portfolio list leaves SessionState.config as it was.
					if (portfolioList.size()!=0) {
						primaryPortfolio = portfolioList.get(0);
						System.out.println("INI INDEX 0 = " + primaryPortfolio.field3);
						SessionState.instance.config = primaryPortfolio;
						System.out.println("ISI REK UTAMA " + primaryPortfolio.field2);
					}
					SessionState.instance.sessionId = sessionId;
					SessionState.instance.customerId = customerStore.minAmount;
					// customerName falls back to the name in the stored record when the reply
					// lacks it.
					SessionState.instance.customerName = data.optString("customerName", customerStore.name);
					SessionState.instance.portfolioList = portfolioListStr;
					// The same portfolio string is stored in both portfolioList and portfolioJson
					// and passed as an extra, and the banner data fetched at start is handed to
					// the session here.
					SessionState.instance.loginTime = System.currentTimeMillis();

					SessionState.instance.portfolioJson = portfolioListStr;
					SessionState.instance.imageResult = imageResult;
					homeIntent.putExtra("portfolioList", portfolioListStr);
					// finish removes the login screen, so the home screen does not lead back to
					// it.
					homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(homeIntent);
					LoginActivity.this.finish();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}


			// The fields are cleared after every accepted login response. The outgoing requests
			// and intents were already built from them by then.
			usernameField.setText("");
			usernameField.requestFocus();
			passwordField.setText("");
		}
	}

	/**
	 * Rebuilds portfolioList from a JSON array, reusing the list if it already exists.
	 * portfolioType, portfolioId, field1 to field4 and isoCurrency are required; field5 and
	 * jointStatus are read only when present. A missing required key ends the loop but keeps the
	 * entries added before it: with three entries where the second lacks isoCurrency, the list
	 * holds only the first.
	 */
	public final void parsePortfolioList(final String strJSON) {
		try {
			final JSONArray jArray = new JSONArray(strJSON);

			if (portfolioList == null) {
				portfolioList = new ArrayList<Portfolio>();
			} else {
				portfolioList.clear();
			}

			for (int i = 0; i < jArray.length(); i++) {
				Portfolio portfolio = new Portfolio();
				portfolio.portfolioType = jArray.getJSONObject(i).getString("portfolioType");
				portfolio.portfolioId = jArray.getJSONObject(i).getLong("portfolioId");
				portfolio.field1 = jArray.getJSONObject(i).getString("field1");
				portfolio.field2 = jArray.getJSONObject(i).getString("field2");
				// field2 is the account number, which the transaction screens read as accountNumber
				portfolio.accountNumber = portfolio.field2;
				portfolio.field3 = jArray.getJSONObject(i).getString("field3");
				portfolio.field4 = jArray.getJSONObject(i).getString("field4");
				if (jArray.getJSONObject(i).has("field5")) {
					portfolio.field5 = jArray.getJSONObject(i).getString("field5");
				}
				portfolio.isoCurrency = jArray.getJSONObject(i).getString("isoCurrency");

				if (jArray.getJSONObject(i).has("jointStatus")) {
					portfolio.jointStatus = jArray.getJSONObject(i).getString("jointStatus");
				}
				portfolioList.add(portfolio);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Finishes each given activity; a null list does nothing.
	 */
	public static void finishActivities(List<Activity> activities) {
		if (activities != null) {
			for (Activity activity : activities) {
				activity.finish();
			}
		}
	}

	/**
	 * Back finishes the activities kept in SessionState.contexts and then this one, instead of
	 * returning to a previous screen.
	 */
	@Override
	public void onBackPressed() {

		// close all login context
		finishActivities(SessionState.instance.contexts);

		// close login activity
		finish();
	}
}
