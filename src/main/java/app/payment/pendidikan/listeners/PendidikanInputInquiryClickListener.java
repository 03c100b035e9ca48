/*
 * Sends the Pendidikan inquiry when clicked. It records the request type on the activity and loads
 * the stored identity record and the device signature. It builds a JSON body from the account, the
 * reference and the chosen biller. It posts that body as a URL-encoded form, with customer, device
 * and session ids, to inquiryPendidikanPost through an asynchronous HttpPostTask.
 */
package app.payment.pendidikan.listeners;

import android.view.View;

import com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.pendidikan.PaymentPendidikanInputActivity;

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

public class PendidikanInputInquiryClickListener implements View.OnClickListener {
    public final PaymentPendidikanInputActivity activity;

    public PendidikanInputInquiryClickListener(PaymentPendidikanInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // requestType is set before the task starts, so it already holds inquiryPendidikan while
        // the request is in flight.
        activity.requestType = "inquiryPendidikan";
        LocalRecordStore localRecordStore = new LocalRecordStore(activity);
        IdentityRecord record = localRecordStore.loadRecord();
        String deviceId = AppUtils.getDeviceSignature(activity);

        JSONObject jsonObject = new JSONObject();
        System.out.println("isi jsonObject "+ jsonObject);
        StringBuilder strUrl = new StringBuilder();
        try {
            // accountInfo must be set before the click. A null here throws a NullPointerException,
            // which neither catch handles.
            jsonObject.put("accountNumber", activity.accountInfo.field2);
            jsonObject.put("customerReference", activity.numberInput.getText().toString().trim());
            // billerCode, productName and productCode are the biller picked in PembayaranBiller, so
            // it must be picked before this click.
            jsonObject.put("billerCode", activity.billerCode2);
            jsonObject.put("productName", activity.productName);
            jsonObject.put("productCode", activity.productCode);
            // This listener always sends save as false.
            jsonObject.put("save", false);

            strUrl.append("https://mobile.bank.example/ib/rest/").append("payment").append("/inquiryPendidikanPost");

            List<NameValuePair> param = new ArrayList<>();
            // customerId comes from record.minAmount. The device signature, session id and JSON
            // text make up the other three form fields.
            param.add(new BasicNameValuePair("customerId", record.minAmount.toString()));
            param.add(new BasicNameValuePair("deviceId", deviceId));
            param.add(new BasicNameValuePair("sessionId", SessionState.instance.sessionId));
            param.add(new BasicNameValuePair("json", jsonObject.toString()));

            UrlEncodedFormEntity postEntity = new UrlEncodedFormEntity(param);
            String url = strUrl.toString();

            System.out.println("get inq pendidikan "+ strUrl.toString());
            String test = strUrl.toString()+ "=======" + param.toString();
            // The task runs asynchronously: this method returns at once and never sees the
            // response.
            new HttpPostTask(activity, activity).execute(url, Integer.valueOf(2), postEntity);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}
