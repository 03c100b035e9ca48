package app.loan.ui.personal;

import android.view.View;

import b.a.t.b_2;

import com.elrobex.bankntt.mb.nttmobile.activity.pinjamanpersonal.NewTakeSelfieDigitalLoanActivity;

public class SelfieCameraToggleListener implements View.OnClickListener {

    public final NewTakeSelfieDigitalLoanActivity activity;

    public SelfieCameraToggleListener(NewTakeSelfieDigitalLoanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The flag is flipped first, so the call below uses its new value. true picks b_2.c() and
        // false picks b_2.f().
        activity.useFrontCamera = !activity.useFrontCamera;
        activity.camera.a(activity.useFrontCamera ? b_2.c() : b_2.f(), activity.config);
    }
}
