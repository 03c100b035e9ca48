/*
 * Sends a PLN inquiry when clicked. It records the request type on the input activity and loads
 * the stored identity record and device signature. It then builds a JSON body with the paying
 * account and the typed customer reference. That JSON goes as one field of a URL-encoded form,
 * next to the customer, device and session ids, and HttpPostTask posts the form to the inquiry
 * endpoint.
 */
package app.payment.pln.listener;

import android.view.View;

import com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.pln.PaymentPLNInputActivity;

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
import org.json.JSONException;
import org.json.JSONObject;

public class PlnInquiryListener implements View.OnClickListener {
    private final PaymentPLNInputActivity activity;

    public PlnInquiryListener(PaymentPLNInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // This is set first, so the activity carries the new request type even if building the
        // request fails below.
        activity.requestType = "inquiryPln";
        LocalRecordStore localRecordStore = new LocalRecordStore(activity);
        IdentityRecord identityRecord = localRecordStore.loadRecord();

        String deviceId = AppUtils.getDeviceSignature(activity);

        JSONObject jsonObject = new JSONObject();
        StringBuilder endpoint = new StringBuilder();
        try {
            // The paying account is the default portfolio's field2, and the customer reference is
            // the typed number with surrounding spaces trimmed.
            jsonObject.put("accountNumber", activity.defaultPortfolio.field2);
            jsonObject.put("customerReference", activity.accountNumberInput.getText().toString().trim());
            jsonObject.put("save", false);

            endpoint.append("https://service.example/ib/rest/");
            endpoint.append("payment/");
            endpoint.append("inquiryPlnPost");

            List<NameValuePair> pairs = new ArrayList<NameValuePair>();
            // If loadRecord returns null, this line throws a NullPointerException, which neither
            // catch clause below handles.
            pairs.add(new BasicNameValuePair("customerId", identityRecord.minAmount.toString()));
            pairs.add(new BasicNameValuePair("deviceId", deviceId));
            pairs.add(new BasicNameValuePair("sessionId", SessionState.instance.sessionId));
            pairs.add(new BasicNameValuePair("json", jsonObject.toString()));

            // Building the form entity can throw UnsupportedEncodingException, which is why the
            // second catch exists.
            UrlEncodedFormEntity params = new UrlEncodedFormEntity(pairs);

            String url = endpoint.toString();
            String log = endpoint.toString() + "=======" + pairs.toString();

            HttpPostTask task = new HttpPostTask(activity, activity);
            task.execute(url, 2, params);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}
