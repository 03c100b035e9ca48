/*
 * Shows the account menu with rows for changing the password, changing the PIN and logging out.
 * onCreate wires the three rows to onClick and reads the rest_result extra, which both change
 * screens receive unchanged. Logout opens a confirmation dialog. Confirming posts the customer id,
 * session name and device signature to the logout endpoint. onResult then restarts LoginActivity
 * in a fresh task, whatever the server answered.
 */
package com.elrobex.bankntt.mb.nttmobile.activity.account;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrobex.bankntt.mb.nttmobile.R;
import com.elrobex.bankntt.mb.nttmobile.activity.LoginActivity;

import app.net.HttpPostTask;
import app.net.TaskCallback;
import app.session.SessionState;
import app.ui.base.SessionGuardActivity;
import app.util.AppUtils;
import app.util.AppHelper;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

public class AccountActivity extends SessionGuardActivity implements View.OnClickListener, TaskCallback<Object> {
    public RelativeLayout changePasswordLayout, changePinLayout, logoutLayout;
    /**
     * Raw extra from the launching intent. It is never parsed here and is only forwarded to the
     * password and PIN screens, so the caller must supply extras or getExtras() is null.
     */
    public String restResult;
    public String lastError;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_preference);

        changePasswordLayout = (RelativeLayout) findViewById(R.id.linearChangePassword);
        changePasswordLayout.setOnClickListener(this);
        changePinLayout = (RelativeLayout) findViewById(R.id.linearChangePin);
        changePinLayout.setOnClickListener(this);
        logoutLayout = (RelativeLayout) findViewById(R.id.linearLogout);
        logoutLayout.setOnClickListener(this);

        // get account data
        restResult = getIntent().getExtras().getString("rest_result");

        // Despite its name, lastError holds the customer name from the shared SessionState
        // singleton. Its first two characters become the initials, so the name must have at least
        // two characters or substring throws.
        lastError = SessionState.instance.customerName;
        TextView textTerakhirLogin = (TextView) findViewById(R.id.text_terakhir_login);
        textTerakhirLogin.setText(lastError);

        TextView text_char = (TextView) findViewById(R.id.text_char);
        text_char.setText(lastError.substring(0, 2));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
    }

    @Override
    public void onClick(View v) {
        // The password and PIN rows both forward restResult. The logout check below is a separate
        // if, but the three ids differ, so at most one branch acts per click.
        if (v.getId() == R.id.linearChangePassword) {
            Intent i = new Intent(AccountActivity.this, ChangePasswordActivity.class);
            i.putExtra("rest_result", restResult);
            startActivity(i);
        } else if (v.getId() == R.id.linearChangePin) {
            Intent i = new Intent(AccountActivity.this, ChangePinActivity.class);
            i.putExtra("rest_result", restResult);
            startActivity(i);
        }

        if(v.getId() == R.id.linearLogout) {
            // A new dialog is built on every tap. Only the cancel button dismisses it; the confirm
            // listener leaves it open while the request runs.
            final Dialog dialog = new Dialog(this);
            dialog.setContentView(R.layout.logout);
            dialog.setTitle("Title...");
            Button batal = (Button) dialog.findViewById(R.id.btn_batal);
            Button ya = (Button) dialog.findViewById(R.id.btn_ya);
            ya.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String deviceID = AppUtils.getDeviceSignature(AccountActivity.this);
                    StringBuilder url = AppHelper.join("https://ibank.example/ib/rest/", "authentication/logoutPost");
                    try{
                         List<NameValuePair> param = new ArrayList<NameValuePair>();
                         // userId and sessionName are inherited from SessionGuardActivity. The
                         // form-encoded body carries customerId, sessionId and deviceId.
                         param.add(new BasicNameValuePair("customerId", String.valueOf(userId)));
                         param.add(new BasicNameValuePair("sessionId", AccountActivity.this.sessionName));
                         param.add(new BasicNameValuePair("deviceId", deviceID));
                         UrlEncodedFormEntity reqParams = new UrlEncodedFormEntity(param);
                         // The activity is passed as both context and callback, so the server
                         // reply arrives in onResult below.
                         new HttpPostTask(AccountActivity.this, AccountActivity.this).execute(url.toString(), 2, reqParams);

                    }catch (UnsupportedEncodingException e) {
                         // UrlEncodedFormEntity declares this exception. When it is thrown, no
                         // request is sent and the dialog stays open.
                         e.printStackTrace();
                    }
                }
            });
            batal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    @Override
    public void onResult(Object... results) {
        // The response text is cast but never inspected, so any reply leads to the login screen.
        String result = (String) results[0];
        Intent i = new Intent(getApplicationContext(), LoginActivity.class);
        // CLEAR_TASK together with NEW_TASK finishes every activity in the current task, so Back
        // cannot return to the logged-in screens.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // All three extras are sent as empty strings rather than left out, so LoginActivity finds
        // the keys present.
        i.putExtra("message", "");
        i.putExtra("updateStatus", "");
        i.putExtra("updateStatusMessage", "");
        startActivity(i);
    }
}
