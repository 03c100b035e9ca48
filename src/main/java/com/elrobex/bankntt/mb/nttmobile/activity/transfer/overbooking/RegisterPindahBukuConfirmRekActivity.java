/*
 * Shows the receiver name and account number found by the inquiry, asks for the PIN and then
 * registers the destination account. The next button starts the PIN screen with request code 0.
 * Its result drives onActivityResult, which builds the registration payload from the transaction
 * extra and posts it. The reply reaches onResult, which opens the final confirmation screen and
 * closes this one. Only one kind of request is sent from here, so onResult needs no mode switch.
 */
package com.elrobex.bankntt.mb.nttmobile.activity.transfer.overbooking;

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

public class RegisterPindahBukuConfirmRekActivity extends SessionGuardActivity implements View.OnClickListener, TaskCallback<Object>{
   public TextView receiverNameView, accountNumberView;
    /**
     * Display copies of the 'receivername' and 'norek' extras, set once in onCreate.
     */
    public String receiverName, accountNumber;
    public TransactionDetail transaction;
    public Portfolio portfolio;
    public Button nextButton;
    public ImageView backButton;


    @Override
    public void onActivityResult(final int requestMode, final int resultCode, final Intent data) {
        super.onActivityResult(requestMode, resultCode, data);
        // Only request code 0 with RESULT_OK is handled, the code onClick uses to start the PIN
        // screen. In that case data must carry a 'pin' extra.
        if (requestMode == 0 && resultCode == RESULT_OK) {
            final String pin = data.getStringExtra("pin");
            if (AppHelper.isNotBlank(pin)) {
                // A null or blank PIN shows pin_empty, and one under six characters, such as
                // "12345", shows pin_length_wrong. Only six or more characters send the request.
                if (pin.length() >= 6) {

                    String data_device = AppUtils.getDeviceSignature(this);
                    StringBuilder stringBuilder = new StringBuilder();
                    JSONObject jsonObjProcessNonfinancial = new JSONObject();
                    try {
                        // Fields are read from the transaction extra: accountName becomes the
                        // customer reference, branch the receiver name and recipientBank the
                        // destination note. They sit next to fixed type and biller codes.
                        jsonObjProcessNonfinancial.put("customerId", userId);
                        jsonObjProcessNonfinancial.put("transactionType", "71");
                        jsonObjProcessNonfinancial.put("customerReference", transaction.getAccountName());
                        jsonObjProcessNonfinancial.put("billerCode", "566");
                        jsonObjProcessNonfinancial.put("billerName", "Sample Lender");
                        jsonObjProcessNonfinancial.put("toAccountType", "00");
                        jsonObjProcessNonfinancial.put("receiverName", transaction.branch);
                        jsonObjProcessNonfinancial.put("destinationNote", transaction.recipientBank);
                        jsonObjProcessNonfinancial.put("currency", transaction.getDescription());

                        stringBuilder.append("https://ibank.example/ib/rest/");
                        stringBuilder.append("transfer/registerPost");

                        List<NameValuePair> paramsPayProcessNonfinancial = new ArrayList<NameValuePair>();
                        paramsPayProcessNonfinancial.add(new BasicNameValuePair("customerId", String.valueOf(userId)));
                        // The session id comes from the shared SessionState instance.
                        paramsPayProcessNonfinancial.add(new BasicNameValuePair("sessionId", SessionState.instance.sessionId));
                        paramsPayProcessNonfinancial.add(new BasicNameValuePair("deviceId", data_device));
                        paramsPayProcessNonfinancial.add(new BasicNameValuePair("json", jsonObjProcessNonfinancial.toString()));

                        String log = stringBuilder.toString() + " ======= " + paramsPayProcessNonfinancial.toString();

                        String url_process_nonfinancial = stringBuilder.toString();

                        // The PIN and sessionKey go to the task as arguments beside the JSON text
                        // and the form list. The reply arrives in onResult.
                        new RequestTask(this, this)
                                .execute(url_process_nonfinancial, 2, sessionKey, pin, jsonObjProcessNonfinancial.toString(), paramsPayProcessNonfinancial);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    new AlertDialog.Builder(this).setTitle(getString(R.string.title_info)).setMessage(getString(R.string.pin_length_wrong)).setNeutralButton(getString(R.string.text_button_ok), null).show();
                }
            } else {
                new AlertDialog.Builder(this).setTitle(getString(R.string.title_info)).setMessage(getString(R.string.pin_empty)).setNeutralButton(getString(R.string.text_button_ok), null).show();
            }
        }
    }


    @Override
    public void onClick(View view) {
        // Back only calls onBackPressed; next opens InputPinActivity with request code 0, which
        // onActivityResult checks for.
        if (view.getId() == R.id.btn_back) {
            onBackPressed();
        } else if (view.getId() == R.id.next_btn) {
            Intent intent = new Intent(this, InputPinActivity.class);
            startActivityForResult(intent, 0);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_pindah_buku_confirm_rek);

        // Must run before the extras are shown, because it assigns the TextViews used below.
        initViews();

        receiverName = getIntent().getStringExtra("receivername");
        accountNumber = getIntent().getStringExtra("norek");

        // getExtras() must be non-null and hold both 'portfolio' and 'transaction', since both are
        // dereferenced a few lines below and again in the PIN step.
        portfolio = getIntent().getExtras().getParcelable("portfolio");
        transaction = getIntent().getExtras().getParcelable("transaction");

        receiverNameView.setText(receiverName);
        accountNumberView.setText(accountNumber);

        System.out.println("tesssssssss === " + receiverName + " jbcudis " + accountNumber);
        System.out.println("tesss lagiiiiiii === " + portfolio.accountNumber + "     " + transaction.branch);

    }

    /**
     * A missing next_btn or btn_back in the layout makes its setOnClickListener call throw on the
     * null view.
     */
    public void initViews() {
        this.receiverNameView = (TextView) findViewById(R.id.receivernamevalue);
        this.accountNumberView = (TextView) findViewById(R.id.accountnumbervalue);
        this.nextButton = (Button) findViewById(R.id.next_btn);
        this.nextButton.setOnClickListener(this);
        this.backButton = (ImageView) findViewById(R.id.btn_back);
        this.backButton.setOnClickListener(this);
    }

    @Override
    public void onResult(Object... args) {
        // The response is cast to String and parsed only when handleErrorResponse returns true. A
        // reply without description throws JSONException, which is logged, and the screen stays
        // open.
        String response = (String) args[0];
        if (AppUtils.handleErrorResponse(response, this)) {
            try {
                JSONObject jObj = new JSONObject(response);

                Intent newIntent = new Intent(this, RegisterPindahBukuConfirmActivity.class);
                newIntent.putExtra("portfolio", portfolio);
                newIntent.putExtra("transaction", transaction);
                newIntent.putExtra("headerText",getString(R.string.menu_title_pindah_buku));
                newIntent.putExtra("bodyText", jObj.getString("description"));
                newIntent.putExtra("backDestination", "wantTransfer");

                startActivityForResult(newIntent, 1);
                // Closes this screen right after starting the confirmation, so back from there
                // skips it.
                finish();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
