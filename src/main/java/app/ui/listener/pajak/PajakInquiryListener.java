/*
 * Sends the PajakDaerah payment inquiry when clicked. The JSON body combines the selected account,
 * the trimmed payment code, the selected biller's product code and the chosen tax type. It is
 * posted as one field of a URL-encoded form, next to the customer, device and session identifiers,
 * through HttpPostTask, which receives the activity for both constructor arguments.
 * selectedAccount, selectedBiller and selectedPajak must all be set before a click; selectedPajak
 * is kept by PajakTaxTypeSelectListener.
 */
package app.ui.listener.pajak;

import android.view.View;

import com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.PajakDaerah.PaymentInputPajakDaerahActivity;

import app.net.HttpPostTask;
import app.util.AppUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class PajakInquiryListener implements View.OnClickListener {
    public final PaymentInputPajakDaerahActivity activity;

    public PajakInquiryListener(PaymentInputPajakDaerahActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Records on the activity which request is in flight, before sending.
        this.activity.requestType = "inquiryPajakDaerah";
        String deviceId = AppUtils.getDeviceSignature(activity);
        try {
            JSONObject json = new JSONObject();
            json.put("accountNumber", this.activity.selectedAccount.field2);
            json.put("kodeBayar", activity.customerNumberInput.getText().toString().trim());
            json.put("productCode", this.activity.selectedBiller.productCode);
            // The tax type comes from the spinner selection that the activity holds.
            json.put("jenisPajak", this.activity.selectedPajak.pajakCode);
            String path = "payment/inquiryPdPost";
            StringBuilder sb = new StringBuilder();
            sb.append("https://ibank.bank.example/ib/rest/");
            sb.append(path);
            List<BasicNameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("customerId", String.valueOf(activity.userId)));
            params.add(new BasicNameValuePair("deviceId", deviceId));
            params.add(new BasicNameValuePair("sessionId", this.activity.sessionName));
            params.add(new BasicNameValuePair("json", json.toString()));
            UrlEncodedFormEntity urlEntity = new UrlEncodedFormEntity(params);
            // Logs only the endpoint address, not the form fields.
            System.out.println("REQ inquiryPdPost " + sb);
            String url = sb.toString();
            String debugMessage = (sb + "=======" + params);
            // Passes the address, the number 2 and the form entity as an explicit Object array.
            new HttpPostTask(activity, activity).execute(new Object[] { url, 2, urlEntity });
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}
