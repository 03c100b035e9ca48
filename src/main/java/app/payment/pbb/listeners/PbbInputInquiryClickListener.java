/*
 * Sends the PBB inquiry when the inquiry button is clicked. It sets the activity's flagTask and
 * loads the stored identity record and the device signature. It then puts the account, reference,
 * product and year into a JSON object. That JSON is posted as a form, with the customer, device
 * and session ids, on a background HttpPostTask; the activity is passed in both of the task's
 * constructor slots.
 */
package app.payment.pbb.listeners;

import android.view.View;

import com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.pbb.PaymentPBBInputActivity;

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

public class PbbInputInquiryClickListener implements View.OnClickListener {
    public final PaymentPBBInputActivity activity;

    public PbbInputInquiryClickListener(PaymentPBBInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Set first, before any network call, so flagTask already holds inquiryBphtb while the
        // task runs.
        activity.flagTask = "inquiryBphtb";
        LocalRecordStore localRecordStore = new LocalRecordStore(activity);
        IdentityRecord record = localRecordStore.loadRecord();
        String deviceId = AppUtils.getDeviceSignature(activity);

        JSONObject jsonObject = new JSONObject();
        StringBuilder strUrl = new StringBuilder();
        try {
            // defaultPortfolio, selectedProduct and a spinner selection must exist before the
            // click. A null here throws a NullPointerException, which the catch below does not
            // handle.
            jsonObject.put("accountNumber", activity.defaultPortfolio.field2);
            jsonObject.put("customerReference", activity.editPhone.getText().toString().trim());
            jsonObject.put("productCode", activity.selectedProduct.productCode.trim());
            jsonObject.put("tahunBayar", activity.spinnerTahun.getSelectedItem().toString());

            strUrl.append("https://mobile.bank.example/ib/rest/").append("payment").append("/inquiryLocalTaxPost");
            List<NameValuePair> postParameter = new ArrayList<NameValuePair>();
            // The form carries four fields: customerId taken from record.minAmount, the device
            // signature, the current session id, and the whole JSON text as one string.
            postParameter.add(new BasicNameValuePair("customerId", record.minAmount.toString()));
            postParameter.add(new BasicNameValuePair("deviceId", deviceId));
            postParameter.add(new BasicNameValuePair("sessionId", SessionState.instance.sessionId));
            postParameter.add(new BasicNameValuePair("json", jsonObject.toString()));

            UrlEncodedFormEntity postEntity = new UrlEncodedFormEntity(postParameter);
            System.out.println("REQ inquiryLocalTax " + strUrl.toString());
            // The task runs asynchronously: this method returns at once, and the response goes to
            // the task rather than to this listener.
            new HttpPostTask(activity, activity).execute(strUrl.toString(), Integer.valueOf(2), postEntity);
        } catch (JSONException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}
