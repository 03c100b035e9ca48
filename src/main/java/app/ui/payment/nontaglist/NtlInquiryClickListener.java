/*
 * Click handler that sends the inquiry request for the reference typed into numberInput. It sets
 * the activity's requestType, loads the stored identity record and the device id, and builds a
 * JSON body. That body is wrapped with customer, device and session fields into a URL-encoded
 * form. The form is handed to an HttpPostTask created with the activity for both constructor
 * arguments.
 */
package app.ui.payment.nontaglist;

import android.view.View;

import com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.nontaglist.PaymentNTLInputActivity;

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

public class NtlInquiryClickListener implements View.OnClickListener {
    public final PaymentNTLInputActivity activity;

    public NtlInquiryClickListener(PaymentNTLInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // do request
        activity.requestType = "inquiryNtl";
        // The stored record supplies the customerId form field below. If loadRecord returns null,
        // reading its field throws a NullPointerException, which neither catch block handles.
        LocalRecordStore localRecordStore = new LocalRecordStore(activity);
        IdentityRecord identityRecord = localRecordStore.loadRecord();

        String deviceId = AppUtils.getDeviceId(activity);

        JSONObject requestObject;
        requestObject = new JSONObject();
        StringBuilder sb;
        sb = new StringBuilder();

        try{


            // The account number comes from defaultAccount.field2. The customer reference is
            // trimmed so leading or trailing spaces from the input are not sent.
            requestObject.put("accountNumber", activity.defaultAccount.field2);
            requestObject.put("customerReference", activity.numberInput.getText().toString().trim());
            requestObject.put("save",false);

            sb.append("https://ibank.bank.example/ib/rest/");
            sb.append("payment/inquiryNontaglistPost");

            List<NameValuePair> props = new ArrayList<NameValuePair>();
            // customerId is taken from the record's minAmount field via toString.
            props.add(new BasicNameValuePair("customerId", identityRecord.minAmount.toString()));
            props.add(new BasicNameValuePair("deviceId", deviceId));
            // The session id is read from the shared SessionState instance at click time.
            props.add(new BasicNameValuePair("sessionId", SessionState.instance.sessionId));
            // The whole JSON body travels as a single form field named "json" alongside the
            // session fields.
            props.add(new BasicNameValuePair("json", requestObject.toString()));

            // Encodes the four pairs as the POST body. This constructor is the source of the
            // UnsupportedEncodingException caught below.
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(props);

            String postURL = sb.toString();
            String req = sb.toString() + "=======" + props.toString();



            HttpPostTask postTask = new HttpPostTask(activity,activity);
            // The task is given the URL, the integer 2 and the form entity; what follows the
            // request is left to the task and the activity passed to it.
            postTask.execute(postURL, 2, entity);

        }catch (JSONException e){
            // JSON or encoding failures are only printed. No request starts and nothing is shown
            // to the user.
            e.printStackTrace();
        } catch (UnsupportedEncodingException e){
            e.printStackTrace();
        }
    }
}
