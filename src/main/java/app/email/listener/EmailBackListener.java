/*
 * Returns to the previous screen: clicking the view this listener is attached to calls the email
 * detail activity's onBackPressed.
 */
package app.email.listener;

import android.view.View;

import com.elrobex.bankntt.mb.nttmobile.activity.inbox.EmailDetailActivity;

public class EmailBackListener implements View.OnClickListener {
    public final EmailDetailActivity activity;

    public EmailBackListener(EmailDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.onBackPressed();
    }
}
