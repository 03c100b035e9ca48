/*
 * Shows each camera error as a long toast on the selfie activity. The message text is the
 * exception's toString.
 */
package app.loan.ui.personal;

import android.widget.Toast;

import io.fotoapparat.error.CameraErrorListener;
import io.fotoapparat.exception.camera.CameraException;

import com.elrobex.bankntt.mb.nttmobile.activity.pinjamanpersonal.NewTakeSelfieDigitalLoanActivity;

public class SelfieErrorToastListener implements CameraErrorListener {

    public final NewTakeSelfieDigitalLoanActivity activity;

    public SelfieErrorToastListener(NewTakeSelfieDigitalLoanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(CameraException cameraError) {
        Toast.makeText(activity, cameraError.toString(), Toast.LENGTH_LONG).show();
    }
}
