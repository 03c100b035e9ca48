package app.loan.ui.personal;

import android.view.View;

import io.fotoapparat.selector.LensPositionSelectorsKt;

import com.elrobex.bankntt.mb.nttmobile.activity.pinjamanpersonal.NewTakeSelfieDigitalLoanActivity;

public class SelfieCameraToggleListener implements View.OnClickListener {

    public final NewTakeSelfieDigitalLoanActivity activity;

    public SelfieCameraToggleListener(NewTakeSelfieDigitalLoanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The flag is flipped first, so the call below uses its new value. true picks back() and
        // false picks front().
        activity.useFrontCamera = !activity.useFrontCamera;
        activity.camera.switchTo(activity.useFrontCamera ? LensPositionSelectorsKt.back() : LensPositionSelectorsKt.front(), activity.config);
    }
}
