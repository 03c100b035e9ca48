/*
 * Forwards a click on the notification message screen's back control to the activity's own back
 * handling, so it acts like the system back key.
 */
package app.notif;

import android.view.View;

import com.elrobex.bankntt.mb.nttmobile.activity.notif.PesanNotifActivity;

public class PesanNotifBackListener implements View.OnClickListener {
    public final PesanNotifActivity activity;

    public PesanNotifBackListener(PesanNotifActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }

}
