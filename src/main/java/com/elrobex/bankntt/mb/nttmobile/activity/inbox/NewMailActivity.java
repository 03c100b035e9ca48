/*
 * Composes and sends a mail to the bank, either as a new message or as a reply. Any intent extras
 * switch it into reply mode: the original mail's JSON from rest_result fills a "RE:" subject and a
 * quoted body. The send button checks that subject and then content are filled, and posts them
 * with the session identifiers through HttpPostTask. The reply arrives in onResult, which clears
 * the form, opens AdminReceiptActivity with the server's description and finishes this screen.
 */
package com.elrobex.bankntt.mb.nttmobile.activity.inbox;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.karumi.dexter.R;

import app.util.AppHelper;
import app.net.HttpPostTask;
import app.net.TaskCallback;
import app.ui.base.SessionGuardActivity;
import app.util.AppUtils;
import app.util.TypefaceCache;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class NewMailActivity extends SessionGuardActivity implements View.OnClickListener, TaskCallback<Object>{
    /**
     * True whenever the launching intent carries any extras, whether or not rest_result is among
     * them.
     */
    public boolean isReply = false;
    public EditText subjectField;
    public EditText contentField;
    /**
     * Raw JSON of the mail being answered; it must have subject, created and content fields for
     * the form to be prefilled.
     */
    public String originalMail;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(2131558698);

        if(getIntent().getExtras() != null){
            // typeMailBox is read but its value is not used.
            getIntent().getExtras().getInt("typeMailBox");
            originalMail = getIntent().getExtras().getString("rest_result");
            isReply = true;
        }

        TextView labelHeader = (TextView) findViewById(2131362270);
        labelHeader.setText(getString(2131951937));
        // The header starts with the new-mail title and is overwritten by the reply title when
        // isReply is set.
        if(isReply)
            labelHeader.setText(getString(2131951967));
        labelHeader.setTypeface(TypefaceCache.getTypeface(NewMailActivity.this, 2));

        subjectField = (EditText)findViewById(2131362957);
        subjectField.setTypeface(TypefaceCache.getDefaultTypeface(NewMailActivity.this));

        contentField = (EditText)findViewById(R.id.content);
        contentField.setTypeface(TypefaceCache.getDefaultTypeface(NewMailActivity.this));

        if(isReply){
            try {
                JSONObject jsonObject = new JSONObject(originalMail);
                // Example: an original subject "Card" with content "Hi" gives the subject "RE:
                // Card" and a body of three blank lines, the separator, a Date line, "Topic :
                // Card", a blank line and "Hi", which leaves room to type above the quote.
                subjectField.setText("RE: " + jsonObject.getString("subject"));
                String date = jsonObject.getString("created");
                String topic = jsonObject.getString("subject");
                String content = jsonObject.getString("content");
                contentField.setText(("\n\n\n--------- Original Mail ----------\n"
                        + "Date  : " + date
                        + "\nTopic : "+ topic + "\n\n" +content));

            } catch (JSONException e) {
                // A missing field stops prefill at that point, so the subject may already be set
                // while the body stays empty.
                e.printStackTrace();
            }
        }

        contentField.setFocusable(true);

        Button sendMailBtn = (Button) findViewById(2131362960);
        sendMailBtn.setOnClickListener(this);

        Button backBtn = (Button) findViewById(2131361899);
        backBtn.setOnClickListener(this);

        TextView textView = (TextView) findViewById(2131362394);
        textView.setTypeface(TypefaceCache.getDefaultTypeface(NewMailActivity.this));

        textView = (TextView) findViewById(2131362390);
        textView.setTypeface(TypefaceCache.getDefaultTypeface(NewMailActivity.this));
    }

    @Override
    public void onResult(Object... data) {

        String result = (String) data[0];
        // Only an accepted reply clears the form and shows the receipt; otherwise the typed
        // subject and content stay for another try.
        if (AppUtils.handleErrorResponse(result,this)) {
            try {
                subjectField.setText("");
                contentField.setText("");
                //show dialog  and back to inbox

                JSONObject jsonObject = new JSONObject(result);
                final Intent intent = new Intent(this, AdminReceiptActivity.class);
                intent.putExtra("headerText", getString(2131951937));
                // The receipt body is the reply's description field; without it the JSONException
                // skips the receipt and leaves the form cleared.
                intent.putExtra("bodyText", jsonObject.getString("description"));
                startActivityForResult(intent, 1);
                // Finishing right after starting the receipt means going back from it does not
                // return to this form.
                this.finish();
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The button id decides the action: the send button validates and posts, and the back button
     * behaves like the system back key.
     */
    public void onClick(View v) {
        if (v.getId() == 2131362960) {
            // Subject is checked before content, so when both are empty only the subject warning
            // appears.
            if (AppHelper.isFilled(subjectField)) {
                if (AppHelper.isFilled(contentField)) {
                    String deviceId = AppUtils.getDeviceSignature(this);
                    StringBuilder path = AppHelper.buildPath(
                            "https://banking.example/ib/rest/", "account/sendMailPost");
                    try {
                        List<NameValuePair> nameValuePairs = new ArrayList<>();
                        nameValuePairs.add(new BasicNameValuePair("customerId",
                                String.valueOf(userId)));
                        nameValuePairs.add(new BasicNameValuePair("sessionId",
                                sessionName));
                        nameValuePairs.add(new BasicNameValuePair("deviceId",
                                deviceId));
                        nameValuePairs.add(new BasicNameValuePair("subject" ,
                                subjectField.getText().toString()));
                        nameValuePairs.add(new BasicNameValuePair("content" ,
                                contentField.getText().toString()));
                        // The request posts customerId, sessionId, deviceId, subject and content
                        // as form fields; the response comes back through onResult.
                        final UrlEncodedFormEntity entity = new UrlEncodedFormEntity(nameValuePairs);
                        final HttpPostTask task = new HttpPostTask(this,this);
                        task.execute(path.toString(), 2, entity);
                    }
                    catch (final UnsupportedEncodingException ignored) {
                        // An encoding failure only logs; nothing is sent and the form stays as
                        // typed.
                        ignored.printStackTrace();
                    }
                }
                else {
                    // Empty content shows a warning dialog with a single dismiss button and leaves
                    // the subject untouched.
                    new AlertDialog.Builder(this)
                            .setTitle(getString(2131951936))
                            .setMessage(getString(2131951780))
                            .setNeutralButton(getString(2131951666), null)
                            .show();
                    contentField.setFocusable(true);
                }
            }
            else {
                // Empty subject shows its own warning; content is not checked in this case.
                new AlertDialog.Builder(this)
                        .setTitle(getString(2131951936))
                        .setMessage(getString(2131951796))
                        .setNeutralButton(getString(2131951666), null)
                        .show();
                subjectField.setFocusable(true);
            }
        }
        else if(v.getId() == 2131361899){
            this.onBackPressed();
        }
    }
}
