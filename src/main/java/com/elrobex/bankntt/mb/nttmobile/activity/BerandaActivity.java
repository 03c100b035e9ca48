/*
 * Runs the home screen. onCreate places HomeFragment, wires the bottom navigation and the QRIS
 * button, and posts a portfolio summary request. The portfolio, QRIS inquiry and logout calls all
 * reply through the single onResult, which branches on the shared requestType field, so each
 * sender sets that field just before posting. The QRIS flow runs in order: the button sets
 * pendingRequestCode to 655 and opens the scanner, onActivityResult posts the scanned text with
 * accountNumber, and onResult opens the payment screen. Resuming after more than ten minutes away
 * restarts the app from SplashActivity.
 */
package com.elrobex.bankntt.mb.nttmobile.activity;

import app.notif.SplashActivity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.net.HttpPostTask;
import app.net.TaskCallback;
import app.session.SessionState;
import app.ui.base.SessionGuardActivity;
import app.portfolio.home.HomeFragment;
import app.util.AppUtils;

import com.elrobex.bankntt.mb.nttmobile.R;
import com.elrobex.bankntt.mb.nttmobile.activity.account.AccountActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.history.HistoryActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.inbox.InboxActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.qris.CustomScannerQrisActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.qris.PaymentQrisInputActivity;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import androidx.fragment.app.FragmentTransaction;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class BerandaActivity extends SessionGuardActivity implements OnClickListener, TaskCallback<Object> {
	
	/**
	 * Added to the R.id.fragment container in onCreate; one instance per activity.
	 */
	public HomeFragment portfolioFragment = new HomeFragment();

    /**
     * Routing key for onResult: "R" for the portfolio post, "Q" for the QRIS inquiry and "Logout"
     * for logout. It is one shared field, so a reply is routed by whichever value was set last,
     * not by the request that produced it.
     */
    public String requestType;
    public IntentIntegrator qrScanner;
    // 655 marks a pending QRIS scan
    public int pendingRequestCode;
    public SwipeRefreshLayout refreshLayout;

    /**
     * Copied from SessionState in onCreate and forwarded as the portfolio extra to the payment
     * screen.
     */
    public String portfolioJson;
    /**
     * Primary account number from SessionState.instance.config.field2, sent as accountNumber
     * inside the QRIS inquiry JSON.
     */
    public String accountNumber;
    /**
     * Taken from the inquiry reply's merchantCode and passed on as the qr extra.
     */
    public String merchantCode;

    /**
     * One callback serves all three requests. requestType picks the branch; the QRIS inquiry post
     * sets it to "Q", and the portfolio and logout posts set their own values.
     */
    @Override
    public void onResult(Object... obj) {

        // The first callback argument is cast to the response body string; an argument of any
        // other type throws ClassCastException here.
        String result = (String) obj[0];

        // When AppUtils.handleErrorResponse returns false, the reply is dropped before any branch
        // runs, so no screen is opened.
        if (!AppUtils.handleErrorResponse(result, this)) {
            return;
        }

        if("Q".equals(requestType)) {
            System.out.println("MASUK SINI TAH?");
            // Cleared so that a later scan result is not treated as QRIS unless the button is
            // pressed again.
            pendingRequestCode = 0;

            Intent intent = new Intent(BerandaActivity.this, PaymentQrisInputActivity.class);

            try {
                System.out.println("MASUK SINI TRY ?");

                JSONObject jsonObject = new JSONObject(result);

                // inquiryData is itself a JSON string. If it or merchantCode is missing or
                // malformed, a JSONException goes to the catch below and the payment screen is not
                // opened.
                JSONObject billData = new JSONObject(jsonObject.getString("inquiryData"));


                System.out.println("HAAHHA");

                merchantCode = jsonObject.getString("merchantCode");

                intent.putExtra("rest_result", result);
                intent.putExtra("icon", "payment");
                intent.putExtra("qr", merchantCode);
                // portfolioJson is the value read from SessionState.instance.portfolioJson in
                // onCreate.
                intent.putExtra("portfolio",portfolioJson);

                System.out.println("ISI PORT " + portfolioJson);

                // Request code 1. That result comes back through onActivityResult, where the zxing
                // parser does not recognise it and passes it to super.
                startActivityForResult(intent, 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestType.equals("R")) {
			System.out.println("MASUK SINI OI");

			// Kept so that onClick can forward it as rest_result to every navigation target.
			this.lastRestResult = result;
			
			// userId is overwritten with the current time in milliseconds, and deviceToken with
			// the raw reply text.
			SessionState.instance.userId = System.currentTimeMillis();
			SessionState.instance.deviceToken = result;
        } else {
			// Reached for every other requestType, which in this class is the "Logout" post. The
			// three flags start LoginActivity in a fresh task and clear the existing one, so back
			// cannot return here.
			Intent intent = new Intent(getApplicationContext() , LoginActivity.class);
			intent.putExtra("message", "");
			intent.putExtra("updateStatus", "");
			intent.putExtra("updateStatusMessage", "");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
		}
	}

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent intent) {

        // zxing returns null when requestCode is not its own scan request, which sends all other
        // results to super.onActivityResult.
        final IntentResult contents = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if(contents != null) {
            System.out.println("MASUK ONRESULT 1");
            System.out.println("RESULT : " + contents.toString());

            // Null contents means the scan was cancelled: the activity starts a new instance of
            // itself and finishes this one.
            if(contents.getContents() == null) {
                System.out.println("MASUK ONRESULT CANCEL");

                Intent intentHome = new Intent(getApplicationContext(), BerandaActivity.class);
                startActivity(intentHome);
                finish();
            }
            else {
                System.out.println("MASUK ONRESULT NON CANCEL");

                System.out.println("RESULT CONTENTS : " + pendingRequestCode);

                // Only a scan started by the QRIS button (655) posts an inquiry; other scan
                // results do nothing.
                if ((pendingRequestCode == 655)) {

                    // billReference is the raw text read from the scanned QR code.
                    String billReference = contents.getContents();
                    String deviceId = AppUtils.getDeviceSignature(this);
                    // call rest url
                    StringBuilder urlBuilder = new StringBuilder("https://mbank.example/ib/rest/").append("payment/inquiryQrisPost");

                    JSONObject jsonObject = new JSONObject();

                    try {
                        jsonObject.put("billReference", billReference);
                        jsonObject.put("accountNumber", accountNumber);

                        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                        // userId and sessionName are the inherited fields that loadPortfolio,
                        // called from onCreate, copies from SessionState.
                        nameValuePairs.add(new BasicNameValuePair("customerId", String.valueOf(userId)));
                        nameValuePairs.add(new BasicNameValuePair("deviceId", deviceId));
                        nameValuePairs.add(new BasicNameValuePair("sessionId", sessionName));
                        nameValuePairs.add(new BasicNameValuePair("json", jsonObject.toString()));

                        // The parameters are form-encoded. The constructor can throw
                        // UnsupportedEncodingException, which is caught below with nothing sent.
                        UrlEncodedFormEntity urlEncodedFormEntity = new UrlEncodedFormEntity(nameValuePairs);

                        String requestLog = urlBuilder.toString()+"======="+nameValuePairs.toString();
                        // The reply arrives in onResult, where requestType "Q" routes it to
                        // the payment screen.
                        requestType = "Q";
                        pendingRequestCode = 0;
                        new HttpPostTask(BerandaActivity.this, this)
                                .execute(urlBuilder.toString(), 2, urlEncodedFormEntity);

                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }

        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    public FloatingActionButton scanQrisButton;
    public long lastPauseTime = System.currentTimeMillis();
    public String lastRestResult;
    public Long startTime;

    @Override
    public void onClick(View view) {
        Intent i;
        // Every navigation target, including a fresh home screen, receives lastRestResult as
        // rest_result; it stays null until a portfolio reply has been handled.
        if (view.getId() == R.id.navigation_home_layout) {
            i = new Intent(this, BerandaActivity.class);
        } else if (view.getId() == R.id.navigation_inbox_layout) {
            i = new Intent(this, InboxActivity.class);
        } else if (view.getId() == R.id.navigation_history_layout) {
            i = new Intent(this, HistoryActivity.class);
        } else if (view.getId() == R.id.navigation_account_layout) {
            i = new Intent(this, AccountActivity.class);
        } else if (view == scanQrisButton) {
            // This is set before the scanner starts so onActivityResult treats the next scan
            // result as QRIS.
            pendingRequestCode = 655;
            // The scanner uses CustomScannerQrisActivity as its capture screen, with an empty
            // prompt, no beep and locked orientation.
            qrScanner = new IntentIntegrator(this);
            qrScanner.setPrompt("");
            qrScanner.setBeepEnabled(false);
            qrScanner.setOrientationLocked(true);
            qrScanner.setCaptureActivity(CustomScannerQrisActivity.class);
            qrScanner.initiateScan();
            return;
        } else {
            // Any other view is ignored.
            return;
        }
        i.putExtra("rest_result", lastRestResult);
        startActivity(i);
	}

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_beranda);

        // This local shadows the inherited userId field; the POST requests read the field, which
        // loadPortfolio sets.
        Long userId = SessionState.instance.userId;

		// Add control with id fragment then fragment placed into control with id fragment
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.add(R.id.fragment, portfolioFragment, null);
		transaction.show(portfolioFragment);
		transaction.commit();
		
		LinearLayout navigationHomeLayout = (LinearLayout) findViewById(R.id.navigation_home_layout);
		navigationHomeLayout.setOnClickListener(this);
		LinearLayout navigationInboxLayout = (LinearLayout) findViewById(R.id.navigation_inbox_layout);
		navigationInboxLayout.setOnClickListener(this);
		LinearLayout navigationHistoryLayout = (LinearLayout) findViewById(R.id.navigation_history_layout);
		navigationHistoryLayout.setOnClickListener(this);
		LinearLayout navigationAccountLayout = (LinearLayout) findViewById(R.id.navigation_account_layout);
		navigationAccountLayout.setOnClickListener(this);

        scanQrisButton = (FloatingActionButton) findViewById(R.id.fab_scan_qr_qris);
        scanQrisButton.setOnClickListener(this);

        // The request is only sent here. portfolioJson below is read from SessionState as it
        // stands now, not from this request's reply.
        loadPortfolio();

        portfolioJson = SessionState.instance.portfolioJson;

        System.out.println("json beranda" + portfolioJson);

        // The primary account must be set before this screen opens. A null account number sends the
        // user to login, but onCreate still continues.
        String temp = SessionState.instance.config.field2;
        if(temp != null) {
            accountNumber = temp;
        } else {
            AppUtils.redirectToLogin(this, getString(R.string.global_error_session_expired));
        }

        System.out.println("ISI INI " + accountNumber);

        // The field starts null, so only the first onCreate of an instance sets startTime.
        if (startTime == null) {
            startTime = System.currentTimeMillis();
        }

        refreshLayout = ((SwipeRefreshLayout)findViewById(R.id.swipe_container));

        // Pull-to-refresh waits 3000 ms, reposts the portfolio request, then stops the spinner, so
        // the spinner stops without waiting for the reply.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshPortfolio(BerandaActivity.this);
                        refreshLayout.setRefreshing(false);
                    }
                }, 3000);

            }

        });

	}

    /**
     * Copies customerId and sessionId from SessionState into the inherited userId and sessionName
     * fields that every later POST here reads. It then sets requestType to "R" and posts
     * customerId, sessionId and deviceId as a form.
     */
    public final void loadPortfolio() {
        SessionState state = SessionState.instance;
        userId = state.customerId;
        sessionName = state.sessionId;
        String deviceId = AppUtils.getDeviceSignature(this);

        // call rest url
        StringBuilder urlBuilder = new StringBuilder("https://mbank.example/ib/rest/").append("account/portfolioSummaryPost");
        requestType = "R";

        try {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("customerId", String.valueOf(userId)));
            nameValuePairs.add(new BasicNameValuePair("sessionId", sessionName));
            nameValuePairs.add(new BasicNameValuePair("deviceId", deviceId));

            UrlEncodedFormEntity urlEncodedFormEntity = new UrlEncodedFormEntity(nameValuePairs);

            String requestLog = urlBuilder.toString()+"======="+nameValuePairs.toString();
            new HttpPostTask(this, this)
                    .execute(urlBuilder.toString(), 2, urlEncodedFormEntity);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Static entry point that reruns loadPortfolio on the given activity; used by the refresh
     * handler.
     */
    public static void refreshPortfolio(BerandaActivity berandaActivity) {
        berandaActivity.loadPortfolio();
    }

    /**
     * Back shows a confirmation dialog instead of leaving. OK posts a logout with requestType
     * "Logout", whose reply onResult turns into a jump to LoginActivity; Cancel only dismisses the
     * dialog.
     */
    @Override
    public void onBackPressed(){
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.custom_alert_dialog);
        dialog.setTitle("Title...");

        Button dialogCancelButton = (Button) dialog.findViewById(R.id.btn_cancel);
        Button dialogOkeButton = (Button) dialog.findViewById(R.id.btn_submit);

        dialogOkeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                String deviceId = AppUtils.getDeviceSignature(BerandaActivity.this);

                StringBuilder urlBuilder = new StringBuilder("https://mbank.example/ib/rest/").append("authentication/logoutPost");
                requestType = "Logout";

                try {
                    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                    nameValuePairs.add(new BasicNameValuePair("customerId", String.valueOf(userId)));
                    nameValuePairs.add(new BasicNameValuePair("sessionId", sessionName));
                    nameValuePairs.add(new BasicNameValuePair("deviceId", deviceId));
                    UrlEncodedFormEntity urlEncodedFormEntity = new UrlEncodedFormEntity(nameValuePairs);
                    new HttpPostTask(BerandaActivity.this, BerandaActivity.this)
                            .execute(urlBuilder.toString(), 2, urlEncodedFormEntity);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

            }

        });

        dialogCancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();

            }

        });

        dialog.show();
    }

	@Override
	public void onPause(){
		super.onPause();
		// Read by onResume to measure how long the screen was away.
		lastPauseTime = System.currentTimeMillis();
	}
	
	@Override
	public void onResume(){
		super.onResume();
		// 600000 ms is ten minutes. lastPauseTime is set when the object is built, so the first
		// onResume after onCreate does not trigger this. After a longer pause, the app restarts at
		// SplashActivity with no transition animation and this screen finishes.
		if(System.currentTimeMillis() - lastPauseTime > 600000){
			final Intent i = new Intent(this, SplashActivity.class);
			startActivity(i);
			overridePendingTransition( 0, 0);
			finish();
		}
	}

}
