/*
 * Sends the TV bill inquiry for the product chosen in the spinner as a form post, and copies that
 * product into the activity's extras bundle. The json form field holds the account number, the
 * trimmed customer number, the biller and product codes and a save flag. The customer id, device
 * signature and session id go as separate form fields.
 */
package app.payment.tv.listener;

import android.view.View;

import com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.tv.PaymentTVInputActivity;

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

public class TvInquiryClickListener implements View.OnClickListener {

    public final PaymentTVInputActivity activity;


    @Override
    public void onClick(View view) {

        // The tag is set on the activity before the post starts.
        activity.requestType = "inquiryTV";

        LocalRecordStore localStorage = new LocalRecordStore(activity);
        IdentityRecord localData = localStorage.loadRecord();
        String deviceId = AppUtils.getDeviceSignature(activity);

        JSONObject jsonObject = new JSONObject();
        StringBuilder urlBuilder = new StringBuilder();

        try {

            jsonObject.put("accountNumber", activity.portfolio.field2);
            jsonObject.put("customerReference", activity.numberInput.getText().toString().trim());
            // selectedProduct, which TvBillerSpinnerListener assigns, must be non-null because its
            // fields are read directly.
            jsonObject.put("billerCode", activity.selectedProduct.billerCode);
            jsonObject.put("productCode", activity.selectedProduct.productCode);

            // The extras also get productName, which the JSON body does not carry; these puts come
            // before the encoding step, so an encoding failure still leaves them stored.
            activity.extras.putString("billerCode", activity.selectedProduct.billerCode);
            activity.extras.putString("productCode", activity.selectedProduct.productCode);
            activity.extras.putString("productName", activity.selectedProduct.productName);

            jsonObject.put("save", false);

            String baseUrl = "https://mobile-banking.example/ib/rest/";
            urlBuilder.append(baseUrl).append("payment/inquiryTvPost");

            List<NameValuePair> params = new ArrayList<>();
            // The stored record's minAmount is sent as customerId.
            params.add(new BasicNameValuePair("customerId", localData.minAmount.toString()));
            params.add(new BasicNameValuePair("deviceId", deviceId));
            params.add(new BasicNameValuePair("sessionId", SessionState.instance.sessionId));
            params.add(new BasicNameValuePair("json", jsonObject.toString()));

            UrlEncodedFormEntity encodedFormEntity = new UrlEncodedFormEntity(params);
            String targetUrl = urlBuilder.toString();
            String debugInfo = urlBuilder.toString() + "=======" + params.toString();

            // The request is posted through HttpPostTask, with the activity passed as both
            // arguments.
            new HttpPostTask(activity, activity).execute(targetUrl, 2, encodedFormEntity);
        } catch (JSONException exception) {

            // A failure only prints the stack trace, and nothing is posted.
            exception.printStackTrace();
        } catch (UnsupportedEncodingException exception) {

            exception.printStackTrace();
        }
    }

    public TvInquiryClickListener(PaymentTVInputActivity activity) {
        this.activity = activity;
    }
}
