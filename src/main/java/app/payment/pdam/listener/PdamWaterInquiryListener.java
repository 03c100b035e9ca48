/*
 * Sends the PDAM water bill inquiry for the biller picked in the spinner, as a form post whose
 * json field holds the account, customer reference and product details. It differs from
 * PdamWaterInquiry2Listener only in the request tag and in reading the product from
 * selectedProduct1.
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

public class PdamWaterInquiryListener implements View.OnClickListener {

    public final PaymentPDAMInputActivity activity;

    public PdamWaterInquiryListener(PaymentPDAMInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {

        // The tag inquiryWater is set on the activity before the post starts.
        activity.currentRequest = "inquiryWater";

        LocalRecordStore localStorage = new LocalRecordStore(activity);
        IdentityRecord localData = localStorage.loadRecord();
        String deviceId = AppUtils.getDeviceSignature(activity);

        JSONObject jsonObject = new JSONObject();
        StringBuilder urlBuilder = new StringBuilder();

        try {

            jsonObject.put("accountNumber", activity.accountDefault.field2);
            // The typed customer number is trimmed, so " 1234567 " is sent as "1234567".
            jsonObject.put("customerReference", activity.etinputnowater.getText().toString().trim());
            // selectedProduct1 must already be set, which PdamBillerSpinnerListener does on each
            // spinner selection, because its three fields are read without a null check.
            jsonObject.put("billerCode", activity.selectedProduct1.billerCode);
            jsonObject.put("productCode", activity.selectedProduct1.productCode);
            jsonObject.put("productName", activity.selectedProduct1.productName);

            jsonObject.put("save", false);

            String baseUrl = "https://mobile-banking.example/ib/rest/";
            urlBuilder.append(baseUrl).append("payment/inquiryWaterPost");

            List<NameValuePair> params = new ArrayList<>();
            // The customer id comes from the stored record's minAmount, the device id from
            // AppUtils.getDeviceSignature and the session id from the SessionState singleton.
            params.add(new BasicNameValuePair("customerId", localData.minAmount.toString()));
            params.add(new BasicNameValuePair("deviceId", deviceId));
            params.add(new BasicNameValuePair("sessionId", SessionState.instance.sessionId));
            params.add(new BasicNameValuePair("json", jsonObject.toString()));

            UrlEncodedFormEntity encodedFormEntity = new UrlEncodedFormEntity(params);
            String targetUrl = urlBuilder.toString();
            String debugInfo = urlBuilder.toString() + "=======" + params.toString();
            System.out.println("masuk inquirywaterpost " + urlBuilder.toString());
            // The request is posted through HttpPostTask, with the activity passed as both
            // arguments.
            new HttpPostTask(activity, activity).execute(targetUrl, 2, encodedFormEntity);
        } catch (JSONException exception) {

            // On a JSON or encoding failure only a stack trace is printed, and nothing is sent.
            exception.printStackTrace();
        } catch (UnsupportedEncodingException exception) {

            exception.printStackTrace();
        }
    }
}
