/*
 * Runs one form POST off the main thread behind a modal progress dialog and always hands the
 * callback a JSON string: either the server's reply or a made-up errorCode object. onPreExecute
 * shows the dialog, doInBackground sends the request and sorts the outcome, and onPostExecute
 * closes the dialog and delivers the result.
 */
package app.net;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import app.R;
import app.util.AppUtils;

import java.net.SocketException;
import java.net.SocketTimeoutException;

import org.apache.http.HttpEntity;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.ConnectTimeoutException;

/**
 * Posts a form without a token: execute(url, method, entity). The reply text goes to
 * callback.onResult; "null" or "[]" becomes IB-0002, transport failures IB-0000 / IB-1015 / IB-0600.
 */
public class HttpPostTask extends AsyncTask<Object, Void, String> {
    public String result = null;
    public Context context;
    public ProgressDialog progressDialog;
    public TaskCallback callback;

    public HttpPostTask(Context context, TaskCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void onPreExecute() {
        // The dialog is indeterminate and not cancelable, so the back key never reaches the empty
        // cancel listener; the dialog stays until onPostExecute.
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
    public String doInBackground(Object... params) {
        String path = String.valueOf(params[0]);
        // These casts sit outside the try, so params must hold a path value, an Integer and an
        // HttpEntity. An optional fourth Integer replaces the 90000 timeout.
        int type = (Integer) params[1];
        HttpEntity entity = (HttpEntity) params[2];
        int timeOut = params.length > 3 ? (Integer) params[3] : 90000;
        try {
            result = AppUtils.sendHttpRequest(path, type, entity, timeOut, context);
            // A null body, or the literal text null or [] in any letter case, is treated as an
            // empty reply.
            if (result == null || result.equalsIgnoreCase("null") || result.equalsIgnoreCase("[]")) {
                result = "{\"errorCode\":\"IB-0002\"}";
            }
        } catch (ClientProtocolException e) {
            result = "{\"errorCode\":\"IB-0000\"}";
            e.printStackTrace();
        } catch (SocketTimeoutException e) {
            // Both timeout kinds share one code, so the callback cannot tell a slow connect from a
            // slow read.
            result = "{\"errorCode\":\"IB-1015\"}";
            e.printStackTrace();
        } catch (ConnectTimeoutException e) {
            result = "{\"errorCode\":\"IB-1015\"}";
            e.printStackTrace();
        } catch (SocketException e) {
            result = "{\"errorCode\":\"IB-0000\"}";
            e.printStackTrace();
        } catch (Exception e) {
            // Anything not matched above, including runtime errors thrown during the request, gets
            // the generic code.
            result = "{\"errorCode\":\"IB-0600\"}";
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public void onPostExecute(String response) {
        // Checked because the dialog may already be gone. The callback runs either way, and
        // response is never null.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        this.callback.onResult(response);
    }
}
