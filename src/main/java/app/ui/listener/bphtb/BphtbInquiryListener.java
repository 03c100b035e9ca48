/*
 * Sends the BPHTB payment-code inquiry when the submit control is clicked. The JSON body holds the
 * default portfolio account, the typed code and the selected product. It is wrapped with the
 * customer, device and session identifiers into a URL-encoded form and handed to HttpPostTask,
 * which receives the activity for both constructor arguments. The activity must already hold
 * defaultPortfolio, selectedProduct, userId and sessionName before a click.
 */
package app.ui.listener.bphtb;

import android.view.View;

import com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.bphtb.PaymentBphtpInputActivity;

import app.net.HttpPostTask;
import app.util.AppUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class BphtbInquiryListener implements View.OnClickListener {
    public final PaymentBphtpInputActivity activity;

    public BphtbInquiryListener(PaymentBphtpInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Records on the activity which request is in flight, before anything is sent.
        this.activity.requestTask = "inquiryBphtb";
        String deviceId = AppUtils.getDeviceSignature(this.activity);
        JSONObject json = new JSONObject();
        StringBuilder sb = new StringBuilder();
        try {
            json.put("accountNumber", this.activity.defaultPortfolio.field2);
            // The code is trimmed so that leading or trailing spaces are not sent.
            json.put("kodeBayar", this.activity.phoneInput.getText().toString().trim());
            json.put("productCode", this.activity.selectedProduct.productCode);

            String path = "payment/inquiryBphtbPost";
            sb.append("https://ibank.bank.example/ib/rest/").append(path);

            List<BasicNameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("customerId", String.valueOf(this.activity.userId)));
            params.add(new BasicNameValuePair("deviceId", deviceId));
            params.add(new BasicNameValuePair("sessionId", this.activity.sessionName));
            // The whole JSON body travels as a single form field named json, next to the
            // identifier fields.
            params.add(new BasicNameValuePair("json", json.toString()));

            UrlEncodedFormEntity urlEntity = new UrlEncodedFormEntity(params);
            new HttpPostTask(activity, activity).execute(sb.toString(), 2, urlEntity);
        } catch (JSONException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}
