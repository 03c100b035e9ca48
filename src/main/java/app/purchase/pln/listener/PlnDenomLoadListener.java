/*
 * Click handler that asks the server for the PLN denomination list. Each click loads the stored
 * identity record and builds a form with the customer, device, session and selected account. It
 * posts the form with an HttpPostTask that receives the input activity as both its context and its
 * callback.
 */
package app.purchase.pln.listener;

import android.view.View;

import com.elrobex.bankntt.mb.nttmobile.activity.pembelian.pln.PurchasePLNInputActivity;

import app.listing.storage.LocalRecordStore;
import app.model.IdentityRecord;
import app.net.HttpPostTask;
import app.session.SessionState;
import app.util.AppUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

public class PlnDenomLoadListener implements View.OnClickListener {
    public final PurchasePLNInputActivity activity;

    public PlnDenomLoadListener(PurchasePLNInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // requestType is set on the activity before the post, so it already reads denomPlnList
        // when a response reaches the activity.
        activity.requestType = "denomPlnList";
        LocalRecordStore localRecordStore = new LocalRecordStore(activity);
        IdentityRecord identityRecord = localRecordStore.loadRecord();
        String deviceid = AppUtils.getDeviceSignature(activity);
        StringBuilder devurl = new StringBuilder ("https://api.bank.example/ib/rest/");
        StringBuilder urlData = devurl;
        urlData.append("purchase/getPlnDenomListPost");

        try {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair> ();

            // The customerId value comes from the stored record's minAmount field; toString throws
            // NullPointerException if that field is null.
            nameValuePairs.add(new BasicNameValuePair("customerId", identityRecord. minAmount.toString()));
            nameValuePairs.add(new BasicNameValuePair("deviceId", deviceid));
            nameValuePairs.add(new BasicNameValuePair("sessionId", SessionState.instance.sessionId));
            // The account number is taken from field2 of the account currently selected on the
            // activity.
            nameValuePairs.add(new BasicNameValuePair("accountNumber", activity.selectedAccount.field2));
            nameValuePairs.add(new BasicNameValuePair("transactionType", "91"));

            UrlEncodedFormEntity urlEncodedFormEntity = new UrlEncodedFormEntity (nameValuePairs);
            String aai = urlData.toString();

            new HttpPostTask(activity, activity).execute (aai, 2, urlEncodedFormEntity);

        } catch (UnsupportedEncodingException e) {
            // When encoding fails, nothing is posted, but requestType has already been changed.
            e.printStackTrace();
        }
    }
}
