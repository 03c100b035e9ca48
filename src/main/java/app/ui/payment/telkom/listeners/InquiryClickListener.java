/*
 * Sends the bill inquiry when tapped. It marks the activity's requestType, then builds a JSON body
 * from the chosen portfolio account, the typed customer reference and the selected product. That
 * body is wrapped with the customer, device and session ids as form fields and posted through
 * HttpPostTask. The activity itself is passed as the callback, so it receives the reply, and
 * requestType is set beforehand so the activity has it when that reply arrives.
 */
package app.ui.payment.telkom.listeners;

import android.view.View;

import com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.telkom.PaymentTelkomInputActivity;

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

public class InquiryClickListener implements View.OnClickListener {
    public final PaymentTelkomInputActivity activity;

    public InquiryClickListener(PaymentTelkomInputActivity act) {
        this.activity = act;
    }

    @Override
    public void onClick(View view) {
        activity.requestType = "inquiryTelkom";

        LocalRecordStore recordStore = new LocalRecordStore(activity);
        IdentityRecord currentUser = recordStore.loadRecord();

        String devSig = AppUtils.getDeviceSignature(activity);
        JSONObject jsonRequest = new JSONObject();
        StringBuilder url = new StringBuilder();

        try
        {
            jsonRequest.put("accountNumber", activity.portfolio.field2);
            // trim removes spaces around the reference, so " 1234 " is sent as "1234".
            jsonRequest.put("customerReference", activity.accountInput.getText().toString().trim());
            // selectedProduct must already be set by the spinner listener. If it is null, these
            // lines throw NullPointerException, which the catches below do not handle.
            jsonRequest.put("productName", activity.selectedProduct.productName);
            jsonRequest.put("billerCode", activity.selectedProduct.billerCode);
            jsonRequest.put("productCode", activity.selectedProduct.productCode);
            jsonRequest.put("save", false);

            url.append("https://ibank.example/ib/rest/");
            url.append("payment/inquiryTelkomPost");

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("customerId", currentUser.minAmount.toString()));
            nameValuePairs.add(new BasicNameValuePair("deviceId", devSig));
            nameValuePairs.add(new BasicNameValuePair("sessionId", SessionState.instance.sessionId));
            // The whole JSON object travels as one form field and is URL-encoded together with the
            // other fields.
            nameValuePairs.add(new BasicNameValuePair("json", jsonRequest.toString()));

            final UrlEncodedFormEntity se = new UrlEncodedFormEntity(nameValuePairs);
            final String urlString = url.toString();

            String requestSummary = url.toString() + "=======" + nameValuePairs.toString();
            // The post runs asynchronously, and this method returns before any reply.
            new HttpPostTask(activity, activity).execute(urlString, 2, se);
        }catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}
