/*
 * Sends one token-signed HTTP request off the UI thread. onPreExecute shows a progress dialog, and
 * doInBackground advances a stored counter, builds a token and sends the form, turning empty
 * replies and failures into JSON error codes. onPostExecute then dismisses the dialog and passes
 * the resulting string to the callback.
 */
package app.net;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import app.R;
import app.listing.storage.LocalRecordStore;

import app.util.AppUtils;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.message.BasicNameValuePair;

import token.TokenGenerator;

public class RequestTask extends AsyncTask{
    public String result = null;
    public Context context;
    public ProgressDialog progressDialog;
    public TaskCallback<Object> callback;

    public RequestTask(Context context, TaskCallback<Object> callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void onPreExecute() {
        // The dialog is indeterminate and not cancelable, and its cancel listener does nothing, so
        // it stays up until onPostExecute dismisses it.
        progressDialog = ProgressDialog.show(
                context,
                context.getResources().getString(R.string.loading),
                context.getResources().getString(R.string.loading_wait),
                true,
                false,
                new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                    }
                });
    }

    @Override
    public Object doInBackground(Object[] params) {

        // Expected params are 0 path, 1 type, 2 secret key, 3 PIN hash, 4 JSON body, 5 a mutable
        // list of form pairs, and optionally 7 a timeout. A wrong type at any index throws
        // ClassCastException here, before the try, so it bypasses the error-code mapping.
        String path = (String) params[0];
        int type = (int) params[1];
        String secretKey = (String) params[2];
        String hashMobilePin = (String) params[3];
        String json = (String) params[4];
        List<NameValuePair> nameValuePairs = (List<NameValuePair>) params[5];
        // optional timeout in milliseconds at index 7
        int timeOut = params.length > 7 ? (int) params[7] : 90000;
        String imei = AppUtils.getDeviceSignature(context);
        try
        {
            LocalRecordStore store = new LocalRecordStore(context);
            // A null stored value makes counter + 1 throw, and the final catch turns that into
            // IB-0600.
            Long counter = store.getStoredValue();
            // the stored value moves on, the token uses the value read
            store.updateStoredValue(counter + 1);
            store.database.close();

            String hashPin = AppUtils.md5(hashMobilePin + imei);

            String key = AppUtils.decryptKey(hashMobilePin, secretKey, context);

            if(key == null){
                key = "01234567890123456789";
            }

            // The challenge input combines the JSON body with the PIN hashed together with the
            // device signature, so a change to any of them changes the token.
            String challenge = AppUtils.crc32(json + hashPin);

            String token = TokenGenerator.generateToken(key, challenge, counter);

            // The token is appended to the caller's own list, so reusing that list for another
            // request sends an extra token pair.
            nameValuePairs.add(new BasicNameValuePair("token", token));

            result = AppUtils.sendHttpRequest(path, type, new UrlEncodedFormEntity(nameValuePairs), timeOut, context);

            // A literal null or empty-array reply becomes IB-0002. A null result would throw here
            // instead and end up as IB-0600.
            if(result.equalsIgnoreCase("null") || result.equalsIgnoreCase("[]")){
                result = "{\"errorCode\":\"IB-0002\"}";
            }

        }catch(ClientProtocolException e){
            result = "{\"errorCode\":\"IB-0000\"}";
            e.printStackTrace();
        }catch(SocketException e){
            result = "{\"errorCode\":\"IB-0000\"}";
            e.printStackTrace();
        }catch(SocketTimeoutException e){
            result = "{\"errorCode\":\"IB-1015\"}";
            e.printStackTrace();
        }catch(ConnectTimeoutException e){
            result = "{\"errorCode\":\"IB-1015\"}";
            e.printStackTrace();
        }catch(Exception e){
            result = "{\"errorCode\":\"IB-0600\"}";
            e.printStackTrace();
        }

        return result;
    }

    @Override
    public void onPostExecute(Object result) {
        // The value is either the server reply or one of the error JSON strings set in
        // doInBackground.
        String response = (String) result;
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        this.callback.onResult(response);
    }
}
