package app.loan.ui.personal;

import android.widget.Toast;

import b.a.m.a;

import com.elrobex.bankntt.mb.nttmobile.activity.pinjamanpersonal.NewTakeSelfieDigitalLoanActivity;

/**
 * Shows the error's string form in a long toast, using the activity as context.
 */
public class SelfieErrorToastListener implements a {

    public final NewTakeSelfieDigitalLoanActivity activity;

    public SelfieErrorToastListener(NewTakeSelfieDigitalLoanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(b.a.n.c.a cameraError) {
        Toast.makeText(activity, cameraError.toString(), Toast.LENGTH_LONG).show();
    }
}
