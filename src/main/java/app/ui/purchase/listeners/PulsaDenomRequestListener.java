/*
 * Posts a form request for one biller's data-package denomination list, but only when the
 * activity's selected biller is "TSEL". For any other biller the click only sets transactionType.
 * The request combines the customer record from LocalRecordStore, the device signature and the
 * SessionState session id with the portfolio account and the biller code given at construction,
 * then hands the URL-encoded form to HttpPostTask.
 */
package app.ui.purchase.listeners;

import android.view.View;

import com.elrobex.bankntt.mb.nttmobile.activity.pembelian.PurchasePulsaActivity;

import app.listing.storage.LocalRecordStore;
import app.model.IdentityRecord;
import app.net.HttpPostTask;
import app.session.SessionState;
import app.util.AppUtils;

import app.util.AppHelper;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

public class PulsaDenomRequestListener implements View.OnClickListener {

    public final PurchasePulsaActivity activity;
    /**
     * Fixed at construction and sent as the billerCode field. The activity's selectedBiller, not
     * this value, decides whether anything is sent at all.
     */
    public final String billerCode;

    public PulsaDenomRequestListener(PurchasePulsaActivity activity, String billerCode) {
        this.activity = activity;
        this.billerCode = billerCode;
    }

    @Override
    public void onClick(View view) {
        // Set on every click, even when the biller test below fails and no request follows.
        activity.transactionType = "93";
        // selectedBiller must be non-null, since equals is called on it.
        if (activity.selectedBiller.equals("TSEL")) {
            activity.requestType = "denomDAT";
            LocalRecordStore localRecordStore = new LocalRecordStore(activity);
            IdentityRecord identityRecord = localRecordStore.loadRecord();
            final String deviceId = AppUtils.getDeviceSignature(activity);
            final String sessionId = SessionState.instance.sessionId;
            final StringBuilder url = AppHelper.buildUrl("https://bank.example/ib/rest/", "purchase/getHpDenomListPost");

            try {
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                // customerId comes from the record's minAmount via toString. If the record or
                // minAmount is null, a NullPointerException escapes, because only
                // UnsupportedEncodingException is caught below.
                NameValuePair customerId = new BasicNameValuePair("customerId", identityRecord.minAmount.toString());
                NameValuePair deviceID = new BasicNameValuePair("deviceId", deviceId);
                NameValuePair sessionID = new BasicNameValuePair("sessionId", sessionId);
                NameValuePair accNumber = new BasicNameValuePair("accountNumber", activity.portfolio.field2);
                // This repeats the "93" set on the activity at the top of onClick. The productCode
                // "DAT" pairs with the requestType "denomDAT".
                NameValuePair trxType = new BasicNameValuePair("transactionType", "93");
                NameValuePair rbillerCode = new BasicNameValuePair("billerCode", billerCode);
                NameValuePair productCode = new BasicNameValuePair("productCode", "DAT");
                // Pairs are added in this order, so the encoded body lists customerId, deviceId,
                // sessionId, accountNumber, transactionType, billerCode and then productCode.
                nameValuePairs.add(customerId);
                nameValuePairs.add(deviceID);
                nameValuePairs.add(sessionID);
                nameValuePairs.add(accNumber);
                nameValuePairs.add(trxType);
                nameValuePairs.add(rbillerCode);
                nameValuePairs.add(productCode);

                // This constructor declares UnsupportedEncodingException, which is the only
                // exception the catch below handles.
                UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(nameValuePairs);

                String requestInfo = url.toString() + "=======" + nameValuePairs.toString();

                String path = url.toString();

                // The activity is passed as both the first and the second constructor argument.
                HttpPostTask httpPostTask = new HttpPostTask(activity, activity);
                // The task is started with the path, the value 2 and the form entity, in that
                // order.
                httpPostTask.execute(path, 2, formEntity);
            } catch (UnsupportedEncodingException e) {
                // On an encoding failure the stack trace is printed and no request is sent, but
                // requestType and transactionType stay set.
                e.printStackTrace();
            }
        }
    }
}
