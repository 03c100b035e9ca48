/*
 * Sends the PDAM water bill inquiry for a biller chosen from favorites, as a form post whose json
 * field carries the bill details. The biller, product and name come from the fields that
 * PdamInquiryCallback fills. The customer id, device signature and session id go as separate form
 * fields.
 */
package app.payment.pdam.listener;

import android.view.View;

import com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.water.PaymentPDAMInputActivity;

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

public class PdamWaterInquiry2Listener implements View.OnClickListener {

    public final PaymentPDAMInputActivity activity;

    public PdamWaterInquiry2Listener(PaymentPDAMInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {

        // Records on the shared activity which inquiry is in flight before the post starts;
        // PdamWaterInquiryListener posts to the same endpoint with the value inquiryWater.
        activity.currentRequest = "inquiryWater2";

        LocalRecordStore localStorage = new LocalRecordStore(activity);
        IdentityRecord localData = localStorage.loadRecord();
        String deviceId = AppUtils.getDeviceSignature(activity);

        JSONObject jsonObject = new JSONObject();
        StringBuilder urlBuilder = new StringBuilder();

        try {

            jsonObject.put("accountNumber", activity.accountDefault.field2);
            jsonObject.put("customerReference", activity.etinputnowater.getText().toString().trim());
            jsonObject.put("billerCode", activity.billerCode2);
            jsonObject.put("productCode", activity.productcode3);
            jsonObject.put("productName", activity.productName);

            // save is sent as false, as in the spinner-based inquiry.
            jsonObject.put("save", false);

            String baseUrl = "https://mobile-banking.example/ib/rest/";
            urlBuilder.append(baseUrl).append("payment/inquiryWaterPost");

            List<NameValuePair> params = new ArrayList<>();
            // localData.minAmount is sent as the customerId form field, and loadRecord must return
            // a record because it is used without a check.
            params.add(new BasicNameValuePair("customerId", localData.minAmount.toString()));
            params.add(new BasicNameValuePair("deviceId", deviceId));
            params.add(new BasicNameValuePair("sessionId", SessionState.instance.sessionId));
            params.add(new BasicNameValuePair("json", jsonObject.toString()));

            UrlEncodedFormEntity encodedFormEntity = new UrlEncodedFormEntity(params);
            String targetUrl = urlBuilder.toString();
            String debugInfo = urlBuilder.toString() + "=======" + params.toString();
            System.out.println("masuk inquirywaterpost " + urlBuilder.toString());
            // The request goes out through HttpPostTask, with the activity given for both
            // constructor arguments.
            new HttpPostTask(activity, activity).execute(targetUrl, 2, encodedFormEntity);
        } catch (JSONException exception) {

            // A JSON or encoding failure only prints a stack trace, so no request is sent, though
            // currentRequest has already been changed.
            exception.printStackTrace();
        } catch (UnsupportedEncodingException exception) {

            exception.printStackTrace();
        }
    }
}
