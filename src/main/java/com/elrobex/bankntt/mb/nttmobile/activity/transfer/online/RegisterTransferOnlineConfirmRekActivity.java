/*
 * Shows the receiver name and account number passed in by the previous screen, asks for a PIN, and
 * sends a transfer registration request built from the parcelled transfer item. The confirm button
 * starts the PIN screen with request code 0. onActivityResult checks the returned PIN and, when it
 * is present and at least six characters long, posts the request through RequestTask with this
 * activity as the callback. The reply arrives in onResult, which turns it into a new
 * TransactionDetail and hands it, with the portfolio read in onCreate, to the next confirmation
 * screen.
 */
package com.elrobex.bankntt.mb.nttmobile.activity.transfer.online;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrobex.bankntt.mb.nttmobile.R;
import com.elrobex.bankntt.mb.nttmobile.activity.InputPinActivity;

import app.model.Portfolio;
import app.model.TransactionDetail;
import app.model.TransactionItem;
import app.net.RequestTask;
import app.net.TaskCallback;
import app.session.SessionState;
import app.ui.base.SessionGuardActivity;
import app.util.AppUtils;
import app.util.AppHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterTransferOnlineConfirmRekActivity extends SessionGuardActivity implements View.OnClickListener, TaskCallback<Object> {

    /**
     * Filled once in onCreate from the "receivername" and "norek" extras and not read back later.
     */
    public TextView receiverNameView, accountNumberView;
    public ImageView backButton;
    public Button confirmButton;
    public String accountNumber, receiverName;
    public TextView footerView;
    /**
     * Parcelled transfer from the "transfer" extra; its fields make up the request JSON in
     * onActivityResult.
     */
    public TransactionItem transfer;
    public Portfolio portfolio;
    /**
     * Starts as the "transaction" extra, but onResult replaces it with a new object built from the
     * server reply before passing it on.
     */
    public TransactionDetail transaction;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.portrait_chk_trx_register_transfer_online_rek);

        // Views must be bound before the setText calls below, which would otherwise hit null
        // fields.
        initViews();

        receiverName = getIntent().getStringExtra("receivername");
        accountNumber = getIntent().getStringExtra("norek");

        // getExtras() is not null-checked, so this screen needs an intent that carries extras; the
        // portfolio travels on unchanged to the next screen.
        portfolio = (Portfolio) getIntent().getExtras().getParcelable("portfolio");
        transaction = getIntent().getExtras().getParcelable("transaction");
        transfer = getIntent().getExtras().getParcelable("transfer");
        receiverNameView.setText(receiverName);
        accountNumberView.setText(accountNumber);
    }

    /**
     * Both buttons share this activity's onClick, which tells them apart by view id.
     */
    public void initViews(){
        receiverNameView = findViewById(R.id.tvTransferOverBookingRekeningTujuanDescription);
        accountNumberView = findViewById(R.id.tvTransferOverBookingRekeningTujuanLabel);
        confirmButton = (Button)findViewById(R.id.btn_ok);
        confirmButton.setOnClickListener(this);
        backButton = (ImageView)findViewById(R.id.btn_back);
        backButton.setOnClickListener(this);
        footerView = (TextView)findViewById(R.id.tv_footerText);
        footerView.setText(getResources().getString(R.string.appName));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Request code 0 matches the PIN screen started from onClick; a cancelled PIN screen or
        // any other request code does nothing.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            String pin = intent.getStringExtra("pin");

            // A blank PIN shows the wrong-PIN dialog and sends nothing, and the user can press OK
            // again to retry.
            if (!AppHelper.isNotBlank(pin)) {
                new AlertDialog.Builder(this)
                        .setTitle(getString(R.string.error))
                        .setMessage(getString(R.string.error_wrong_pin))
                        .setNeutralButton(getString(R.string.ok), null)
                        .show();
            } else if (pin.length() < 6) {
                // The minimum length is six: a five-character PIN such as "12345" stops here with
                // the short-PIN dialog, while "123456" goes on.
                new AlertDialog.Builder(this)
                        .setTitle(getString(R.string.error))
                        .setMessage(getString(R.string.error_pin_short))
                        .setNeutralButton(getString(R.string.ok), null)
                        .show();
            } else {

                // The device signature is sent as the deviceId form field, next to the inherited
                // user id and the shared session id.
                String deviceId = AppUtils.getDeviceSignature(this);
                StringBuilder urlBuilder = new StringBuilder("https://api.bank.example/ib/rest/").append("transfer/registerPost");
                JSONObject json = new JSONObject();
                try {
                    // The transaction type is fixed at "73" for this request; the remaining keys
                    // copy fields of the transfer item as they are.
                    json.put("transactionType", "73");
                    json.put("customerReference", transfer.sourceAccount);
                    json.put("billerCode", transfer.time);
                    json.put("billerName", transfer.currency);
                    json.put("receiverName", transfer.destinationAccount);
                    json.put("destinationNote", transfer.description);
                    json.put("currencyCode", transfer.note);

                    List<NameValuePair> nameValuePairs = new ArrayList<>();
                    // userId and sessionKey are not declared here and come from the
                    // SessionGuardActivity base; the session id comes from the shared SessionState
                    // instance.
                    nameValuePairs.add(new BasicNameValuePair("customerId", String.valueOf(userId)));
                    nameValuePairs.add(new BasicNameValuePair("sessionId", SessionState.instance.sessionId));
                    nameValuePairs.add(new BasicNameValuePair("deviceId", deviceId));
                    nameValuePairs.add(new BasicNameValuePair("json", json.toString()));

                    String url = urlBuilder.toString();

                    // The JSON string goes both as the body argument and inside the "json" form
                    // field, and the reply comes back asynchronously to onResult because this
                    // activity is the callback.
                    new RequestTask(this, this).execute(
                            url,
                            2,
                            sessionKey,
                            pin,
                            json.toString(),
                            nameValuePairs
                    );

                    String keyLog = url + "=======" + nameValuePairs.toString();

                } catch (JSONException e) {
                    // A JSON error sends nothing and only prints the stack trace, leaving the
                    // screen as it was.
                    e.printStackTrace();
                }
            }

        }
    }

    @Override
    public void onClick(View v) {

        // Back and OK are the only ids handled; clicks on any other view are ignored.
        if (v.getId() == R.id.btn_back) {
            onBackPressed();

        } else if (v.getId() == R.id.btn_ok){
            startActivityForResult (new Intent(this, InputPinActivity.class), 0);
        }
    }

    @Override
    public void onResult(Object... params) {

        // The first callback argument is the raw response text.
        String jsonString = (String) params[0];
        // Parsing runs only when AppUtils.handleErrorResponse returns true; otherwise nothing more
        // happens here.
        if(AppUtils.handleErrorResponse(jsonString,this)){

            try {
                JSONObject jsonObject = new JSONObject(jsonString);

                // receiverName, customerReference and description from the reply fill branch, memo
                // and remark, while branchName comes from the local transfer item.
                transaction = new TransactionDetail();
                transaction.branch = String.valueOf(jsonObject.getString("receiverName"));
                transaction.memo = String.valueOf(jsonObject.getString("customerReference"));
                transaction.remark = String.valueOf(jsonObject.getString("description"));
                transaction.branchName=transfer.currency;

                Intent intent = new Intent(this,RegisterTransferOnlineConfirmActivity.class);
                intent.putExtra("portfolio", portfolio);
                intent.putExtra("transaction", transaction);
                intent.putExtra("headerText", getString(R.string.touch_approve));
                // The reply's description is also used as the body text; a missing key throws
                // JSONException, so the screen stays open.
                intent.putExtra("bodyText", jsonObject.getString("description"));
                intent.putExtra("backDestination", "wantTransfer");
                // finish() right after closes this screen, so it is not returned to and never
                // reads result code 1.
                startActivityForResult(intent, 1);
                finish();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
