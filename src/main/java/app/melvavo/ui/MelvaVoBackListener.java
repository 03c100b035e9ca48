/*
 * Click handler that makes whatever view it is attached to act like the system back button, by
 * calling the activity's onBackPressed.
 */
package app.melvavo.ui;

import android.view.View;

import com.elrobex.bankntt.mb.nttmobile.activity.melvaVo.GenerateLoginMelvaVoActivity;

public class MelvaVoBackListener implements View.OnClickListener {

    public final GenerateLoginMelvaVoActivity activity;

    public MelvaVoBackListener(GenerateLoginMelvaVoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onBackPressed();
    }
}
